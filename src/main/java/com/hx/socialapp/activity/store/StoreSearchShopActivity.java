/*
 * Searches shops by keyword within a small area, shows them as a paged list and opens a shop's
 * page when a row is tapped. It follows the goods search flow: area id and keyword come from the
 * launching intent, and onCreate requests page 0. Refresh, load-more and the search button all
 * call requestShopSearch, where mCurPage chooses between replacing and appending to mShopList. The
 * inner ShopAdapter renders straight from mShopList, so list changes appear once notifySetChanged
 * is called.
 */
package com.hx.socialapp.activity.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.ShopEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.CustomListView;
import com.hx.socialapp.view.RefreshLoadMoreLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class StoreSearchShopActivity extends BaseActivity implements View.OnClickListener,
		RefreshLoadMoreLayout.CallBack {
	
	private static final String TAG = StoreSearchShopActivity.class.getSimpleName();
	
	/**
	 * Keys a caller uses to pass the area id and keyword; without an area id the search uses 0.
	 */
	public static final String smallareaid = "smallareaid";
	public static final String keyword = "keyword";
	private RelativeLayout mSearchLauoyt;
	private EditText mSearchEdit;
	private Button mSearchBtn;
	private TextView mEmptyText;
	private CustomListView mShopListView;
	private RefreshLoadMoreLayout mRefreshLayout;
	private Context mContext;

	private ShopAdapter mShopAdapter;

	// 服务器数据总数
	private int mTotal = 0;
	// 当前页码数
	private int mCurPage = 0;
	// 每页显示几条
	private static int PAGE_SIZE = 10;
	private int mSmallareaId = 0;
	private String mKeyWord = "";

	/**
	 * Rows from every page loaded so far; the adapter and the row click handler both index it by
	 * position.
	 */
	private List<ShopEntity> mShopList = new ArrayList<ShopEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mSmallareaId = this.getIntent().getIntExtra(smallareaid, 0);
		mKeyWord = this.getIntent().getStringExtra(keyword);
		setContentView(R.layout.activity_storesearchshop);
		initViews();

		String loading = mContext.getResources().getString(R.string.loading);
		this.showProgress(loading);


		requestShopSearch();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public void initViews() {

		mSearchEdit = (EditText) this.findViewById(R.id.common_search_title_search_edit);
		mSearchBtn = (Button) this.findViewById(R.id.common_search_title_search_button);
		mSearchLauoyt = (RelativeLayout) this.findViewById(R.id.common_search_title_search_layout);
		mEmptyText = (TextView) this.findViewById(R.id.store_search_shop_result_text);
		mShopListView = (CustomListView) this.findViewById(R.id.store_search_shop_listview);
		mRefreshLayout = (RefreshLoadMoreLayout) this.findViewById(R.id.store_search_shop_refresh_layout);
		// Load-more starts off and is only enabled once a reply shows fewer shops held than the
		// server count.
		mRefreshLayout.init(new RefreshLoadMoreLayout.Config(this).showLastRefreshTime(StoreSearchShopActivity.class).canLoadMore(false));
		this.findViewById(R.id.common_search_title_back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StoreSearchShopActivity.this.finish();
			}
		});

		mSearchEdit.setText(mKeyWord);
		
		mSearchBtn.setOnClickListener(this);
		mSearchEdit.setOnClickListener(this);
		mSearchLauoyt.setOnClickListener(this);
		mSearchBtn.setText(mContext.getResources().getString(R.string.search));
		
	}

	/**
	 * Called after each successful reply; builds the adapter on first use, then only redraws it,
	 * and attaches the row click listener anew each time.
	 */
	private void freshShop() {
		if (mShopAdapter == null) {
			mShopAdapter = new ShopAdapter(mContext);
			mShopListView.setAdapter(mShopAdapter);
		}
		mShopAdapter.notifySetChanged();
		mShopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, ShopActivity.class);
				Bundle bundle = new Bundle();
				// The tapped shop's id is passed to ShopActivity under the extra key "id".
				bundle.putSerializable("id", mShopList.get(position).getId());
				intent.putExtras(bundle);
				startActivity(intent);// 启动
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the title search area or the edit box closes this screen and returns to the
		// previous one.
		case R.id.common_search_title_search_layout:// 返回
			finish();
			break;
		case R.id.common_search_title_search_edit: // 进入搜索页面
			finish();
			break;
		case R.id.common_search_title_search_button:
			// A new keyword restarts at page 0; the current rows remain until a successful reply
			// clears them.
			mKeyWord = mSearchEdit.getText().toString();
			mCurPage = 0;
			requestShopSearch();
			break;
		}
	}

	// 网络请求 搜索店铺
	private void requestShopSearch() {

		// Requires a user object stored under "USER", as its id is read without a check and sent
		// with each request.
		UserEntity userInfo = (UserEntity) AppConfig.readObject(mContext,
				"USER");
		String userinfoid = userInfo.getId();
		
		String type = "shop";
		String version = ContantUrl.SERVER_VERSION_NAME;
		// Same endpoint as the product search. Only the type "shop" differs.
		RequestParams params = ParamsUtil.getInstances().getStoreSearchList(mCurPage+ "", PAGE_SIZE + "", userinfoid, mSmallareaId+"", type, mKeyWord, version);
		String url = "https://shop.example:9993/sp/products/searching";
		
		app.httpRequest.xPostjson(mContext, params, url, new RequestResultJsonCallBack() {

			@Override
			public void onSucess(String result) {
				Map<String, Object> map = Constant.getPerson(result, Map.class);
				CommonEntity info = Constant.getPerson(result, CommonEntity.class);
				String data = map.get("data") + "";

				// Only a success code touches the list; any other code shows no message but still
				// falls through to end the indicators below.
				if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					// Page 0 means a new search or refresh, so earlier shops are dropped before
					// the new page is added.
					if (mCurPage == 0) {
						mShopList.clear();
					}
					mTotal = info.getCount();
					List<ShopEntity> tempList = Constant.getPersons(data, ShopEntity.class);
					mShopList.addAll(tempList);
					freshShop();
				} 
				if (mCurPage == 0) {
					mRefreshLayout.stopRefresh();
				} else {
					mRefreshLayout.stopLoadMore();
				}
				// With a total of 15, ten shops held keep load-more on, and fifteen turn it off.
				if (mShopList.size() >= mTotal) {
					mRefreshLayout.setCanLoadMore(false);
				} else {
					mRefreshLayout.setCanLoadMore(true);
				}
				if (mShopList.size() == 0) {
					mEmptyText.setVisibility(View.VISIBLE);
				}else{
					mEmptyText.setVisibility(View.GONE);
				}
				hideProgress();
			}

			// A failure leaves the list and load-more setting untouched, ends the active indicator
			// and shows the error text.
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
	@Override
	public void onRefresh() {
		mCurPage = 0;
		requestShopSearch();
	}

	@Override
	public void onLoadMore() {
		// The next zero-based page equals the count of full pages held: 10 shops ask for page 1,
		// and 14 shops also give 1.
		mCurPage = mShopList.size() / PAGE_SIZE;
		requestShopSearch();
	}
	
	/**
	 * Has no list of its own: count and rows come from mShopList, and each row shows the shop
	 * image, name and shopcatid value.
	 */
	public class ShopAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public ShopAdapter(Context context) {
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mShopList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ShopEntity info = mShopList.get(position);
			ViewHolder holder;
			// Inflates a row only when no recycled view is given and caches its views in a
			// ViewHolder tag, so scrolling reuses rows instead of looking views up again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_search_shop, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_search_shop_image);
				holder.name = (TextView) convertView.findViewById(R.id.item_search_shop_name);
				holder.type = (TextView) convertView.findViewById(R.id.item_search_shop_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The image path from the entity is appended to a fixed host prefix and loaded with
			// the options from Utils.setLoaderRoundImg.
			ImageLoader.getInstance().displayImage("https://shop.example:" + info.getImage(), holder.image, Utils.setLoaderRoundImg());// 显示网络图片
			
			holder.name.setText(info.getShopname());
			holder.type.setText(info.getShopcatid());

			return convertView;
		}
		public void notifySetChanged() {
			super.notifyDataSetChanged();
		}
		private class ViewHolder {
			ImageView image;
			TextView name;
			TextView type;
			TextView oldprice;
		}
	}

}
