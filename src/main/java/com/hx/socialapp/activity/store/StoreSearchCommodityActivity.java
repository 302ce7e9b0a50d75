/*
 * Searches goods by keyword within a small area, shows the results as a paged list, and lets the
 * user add a listed item to the shopping cart. onCreate takes the area id and keyword from the
 * launching intent, shows progress and requests page 0. Refresh, load-more and the search button
 * all go through requestCommoditySearch, where mCurPage decides whether a reply replaces or
 * extends mCommodityList. That list is shared by the adapter and both click handlers, which index
 * it by row position. The cart badge follows the app-wide Constant.CART_COUNT and is redrawn
 * directly and on the cart-count broadcast this screen both sends and receives.
 */
package com.hx.socialapp.activity.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.adapter.CommodityAdapter;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.CommodityEntity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.ShopCartEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.db.ShopCartTable;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.view.CustomListView;
import com.hx.socialapp.view.RefreshLoadMoreLayout;
import com.jauker.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class StoreSearchCommodityActivity extends BaseActivity implements View.OnClickListener,
		RefreshLoadMoreLayout.CallBack {
	
	private static final String TAG = StoreSearchCommodityActivity.class.getSimpleName();

	/**
	 * Intent extra keys for the area id and the search keyword; a missing area id falls back to 0.
	 */
	public static final String smallareaid = "smallareaid";
	public static final String keyword = "keyword";
	private RelativeLayout mSearchLauoyt;
	private EditText mSearchEdit;

	private Button mSearchBtn;

	private TextView mEmptyText;
	private CustomListView mCommodityListView;
	private RefreshLoadMoreLayout mRefreshLayout;
	private RelativeLayout mCartLayout;//购物车
	private Context mContext;

	private CommodityAdapter mCommodityAdapter;
	private BadgeView mBdgeView = null;// 角标

	private BroadcastReceiver mBroadcastReceiver = null;// 广播
	// 服务器数据总数
	private int mTotal = 0;
	// 当前页码数
	private int mCurPage = 0;
	// 每页显示几条
	private static int PAGE_SIZE = 10;
	private int mSmallareaId = 0;
	private String mKeyWord = "";

	/**
	 * Rows from every page loaded so far, in server order; the adapter reads it directly.
	 */
	private List<CommodityEntity> mCommodityList = new ArrayList<CommodityEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mSmallareaId = this.getIntent().getIntExtra(smallareaid, 0);
		mKeyWord = this.getIntent().getStringExtra(keyword);
		setContentView(R.layout.activity_storesearchcommodity);
		initViews();

		String loading = mContext.getResources().getString(R.string.loading);
		this.showProgress(loading);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.hx.socialapp.cartcount");
		mBroadcastReceiver = new cartReceiver();
		// Registered before any request so that cart-count broadcasts, including the one this
		// screen sends on an add, redraw the badge.
		Constant.registerAppReceiver(this, mBroadcastReceiver, intentFilter);

		requestCommoditySearch();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBroadcastReceiver != null) {
			this.unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public void initViews() {

		mSearchEdit = (EditText) this.findViewById(R.id.common_search_title_search_edit);
		mSearchBtn = (Button) this.findViewById(R.id.common_search_title_search_button);
		mSearchLauoyt = (RelativeLayout) this.findViewById(R.id.common_search_title_search_layout);
		mEmptyText = (TextView) this.findViewById(R.id.store_search_commodity_result_text);
		mCartLayout = (RelativeLayout) this.findViewById(R.id.store_search_commodity_shopcart_layout);
		mCommodityListView = (CustomListView) this.findViewById(R.id.store_search_commodity_listview);
		mRefreshLayout = (RefreshLoadMoreLayout) this.findViewById(R.id.store_search_commodity_refresh_layout);
		// Load-more starts off and is turned on only after a reply shows fewer rows held than the
		// server count.
		mRefreshLayout.init(new RefreshLoadMoreLayout.Config(this).showLastRefreshTime(StoreSearchCommodityActivity.class).canLoadMore(false));
		this.findViewById(R.id.common_search_title_back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StoreSearchCommodityActivity.this.finish();
			}
		});

		mSearchEdit.setText(mKeyWord);
		
		mSearchBtn.setOnClickListener(this);
		mSearchEdit.setOnClickListener(this);
		mSearchLauoyt.setOnClickListener(this);
		mCartLayout.setOnClickListener(this);
		mSearchBtn.setText(mContext.getResources().getString(R.string.search));
		
		showBdgeView();
	}

	/**
	 * Runs after each successful reply: the adapter is built once around the shared list, later
	 * calls only redraw it, and both listeners are attached again each time.
	 */
	private void freshCommodity() {
		if (mCommodityAdapter == null) {
			mCommodityAdapter = new CommodityAdapter(mContext, mCommodityList);
			mCommodityListView.setAdapter(mCommodityAdapter);
		}
		mCommodityAdapter.notifySetChanged();
		mCommodityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, CommodityActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("commodityid", mCommodityList.get(position).getId());
				intent.putExtras(bundle);
				startActivity(intent);// 启动
			}
		});
		
		mCommodityAdapter.setAddkListener(new CommodityAdapter.OnAddCListener() {

			@Override
			public void onClick(int position) {
				CommodityEntity commodityInfo = mCommodityList.get(position);// 商品
				ShopCartEntity cartInfo = ShopCartTable.getItem(commodityInfo.getId());// 根据id在数据库查询是否有这个商品

				// A cart row without a product id counts as absent, so the count restarts at 0; a
				// stored quantity of 2 becomes 3 before the entity is written back.
				if (cartInfo != null && !TextUtils.isEmpty(cartInfo.getShopproductid())) {// 有
					commodityInfo.setQuantity(cartInfo.getQuantity());// 设数量

				} else {// 没有
					commodityInfo.setQuantity(0);
				}
				commodityInfo.setQuantity(commodityInfo.getQuantity() + 1);// 数量加1

				// The app-wide count rises by one per tap, whichever item is added.
				Constant.CART_COUNT += 1;
				ShopCartTable.insertCommodity(mCommodityList.get(position));

				showBdgeView();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				intent.setAction("com.hx.socialapp.cartcount");
				mContext.sendBroadcast(intent);
			}
		});
	
	}

	/**
	 * A count of 0 hides an existing badge and never creates one; any other count lazily creates
	 * it, pins it to the cart layout's top-right corner and shows the number.
	 */
	private void showBdgeView() {
		final int index = Constant.CART_COUNT;
		if (index == 0) {
			if (mBdgeView!=null) {
				mBdgeView.setVisibility(View.GONE);
			}
			return;
		}
		if (mBdgeView == null) {
			mBdgeView = new BadgeView(mContext);
		}
		mBdgeView.setTargetView(mCartLayout);
		mBdgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
		mBdgeView.setBadgeCount(index);
		mBdgeView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRefresh() {
		mCurPage = 0;
		requestCommoditySearch();
	}

	@Override
	public void onLoadMore() {
		// Pages start at 0, so the next page is the number of full pages held: 20 rows ask for
		// page 2, and 25 rows also give 2 by integer division.
		mCurPage = mCommodityList.size() / PAGE_SIZE;
		requestCommoditySearch();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the title search area or the edit box closes this screen rather than editing
		// here.
		case R.id.common_search_title_search_layout:// 返回
			finish();
			break;
		case R.id.common_search_title_search_edit: // 进入搜索页面
			finish();
			break;
		case R.id.store_search_commodity_shopcart_layout: { // 购物车
			Intent intent = new Intent(mContext, ShopCartActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
		case R.id.common_search_title_search_button:
			// A new keyword restarts at page 0; old rows stay shown until a successful reply
			// clears them.
			mKeyWord = mSearchEdit.getText().toString();
			mCurPage = 0;
			requestCommoditySearch();
			break;
		}
	}

	public class cartReceiver extends BroadcastReceiver {// 购物车广播内部类
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.hx.socialapp.cartcount")) {
				showBdgeView();
			}
		}
	}

	// 网络请求 搜索商品
	private void requestCommoditySearch() {

		// Needs a user object stored under "USER", as its id is read without a check.
		UserEntity userInfo = (UserEntity) AppConfig.readObject(mContext,
				"USER");
		String userinfoid = userInfo.getId();
		
		String type = "product";
		String version = ContantUrl.SERVER_VERSION_NAME;
		// The type "product" selects goods.
		RequestParams params = ParamsUtil.getInstances().getStoreSearchList(mCurPage+ "", PAGE_SIZE + "", userinfoid, mSmallareaId+"", type, mKeyWord, version);
		String url = "https://shop.example:9993/sp/products/searching";
		
		app.httpRequest.xPostjson(mContext, params, url, new RequestResultJsonCallBack() {

			@Override
			public void onSucess(String result) {
				// The reply is parsed twice: as a map to take the raw "data" value as text for the
				// list parse, and as CommonEntity for code, message and total.
				Map<String, Object> map = Constant.getPerson(result, Map.class);
				CommonEntity info = Constant.getPerson(result, CommonEntity.class);
				String data = map.get("data") + "";

				if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					// Page 0 means a new search or refresh, so old rows are dropped before the
					// page is appended.
					if (mCurPage == 0) {
						mCommodityList.clear();
					}
					mTotal = info.getCount();
					List<CommodityEntity> tempList = Constant.getPersons(data, CommodityEntity.class);
					mCommodityList.addAll(tempList);
					freshCommodity();
				} else {
					Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_SHORT).show();
				}
				if (mCurPage == 0) {
					mRefreshLayout.stopRefresh();
				} else {
					mRefreshLayout.stopLoadMore();
				}
				// Load-more stays on only while fewer rows are held than the total: with a total
				// of 23, 20 rows keep it on and 23 turn it off.
				if (mCommodityList.size() >= mTotal) {
					mRefreshLayout.setCanLoadMore(false);
				} else {
					mRefreshLayout.setCanLoadMore(true);
				}

				if (mCommodityList.size() == 0) {
					mEmptyText.setVisibility(View.VISIBLE);
				}else{
					mEmptyText.setVisibility(View.GONE);
				}
				hideProgress();
			}

			// A failure keeps the list and the load-more setting and only ends the indicators and
			// shows the error.
			@Override
			public void onFailure(int errorCode, String errorMsg) {
				if (mCurPage == 0) {
					mRefreshLayout.stopRefresh();
				} else {
					mRefreshLayout.stopLoadMore();
				}
				hideProgress();
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});

	}

}
