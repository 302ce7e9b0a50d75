/*
 * Shows a list of hot-selling commodities. The list comes from the CommodityListEntity passed in
 * the launching intent, or, when that list is empty, is fetched page by page from the hot-sales
 * endpoint. onCreate seeds mCommodityList, builds the views and registers a receiver for the
 * cart-count action. requestHotSales fills the list and then updates the refresh, load-more and
 * empty-text state, and freshCommodity binds the adapter and the click handlers. Adding an item
 * bumps the shared Constant.CART_COUNT, stores the item through ShopCartTable and broadcasts the
 * cart-count action so badges can be redrawn.
 */
package com.hx.socialapp.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.activity.store.CommodityActivity;
import com.hx.socialapp.activity.store.ShopCartActivity;
import com.hx.socialapp.adapter.CommodityAdapter;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.base.BaseApplication;
import com.hx.socialapp.datastruct.CommodityEntity;
import com.hx.socialapp.datastruct.CommodityListEntity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.ShopCartEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.db.ShopCartTable;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.view.CustomListView;
import com.hx.socialapp.view.RefreshLoadMoreLayout;
import com.hx.socialapp.view.RefreshLoadMoreLayout.CallBack;
import com.jauker.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class HotSalesActivity extends BaseActivity implements OnClickListener,
		CallBack {

	private static final String TAG = "SalesHotActivity";
	/**
	 * Intent extra key for the serializable CommodityListEntity; onCreate casts it and calls
	 * getList on it, so the launcher must supply it.
	 */
	public static final String item = "item";

	private TextView mTitleText;
	private TextView mEmptyText;
	private RelativeLayout mCartLayout;
	private Context mContext;
	private CustomListView mCommodityListView;
	private CommodityAdapter mCommodityAdapter;
	private RefreshLoadMoreLayout mRefreshLayout;
	private BadgeView mBdgeView = null;
	private BroadcastReceiver mBroadcastReceiver = null;
	/**
	 * Total reported by the server through CommonEntity.getCount; load-more is switched off once
	 * mCommodityList holds at least this many items.
	 */
	private int mTotal = 0;
	/**
	 * Page index sent to the server. Page 0 replaces the list and any other page appends to it;
	 * the callbacks also read it to choose between stopRefresh and stopLoadMore.
	 */
	private int mCurPage = 0;
	private static int PAGE_SIZE = 10;
	/**
	 * requestHotSales clears and appends to this list in place rather than reassigning it, and
	 * freshCommodity passes it to the adapter only once.
	 */
	private List<CommodityEntity> mCommodityList = new ArrayList<CommodityEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		CommodityListEntity info = (CommodityListEntity) getIntent()
				.getSerializableExtra(item);
		// Replaces the default empty list with the one from the intent; an empty list triggers the
		// network load below.
		mCommodityList = info.getList();
		setContentView(R.layout.activity_hotsales);
		initViews();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.hx.socialapp.cartcount");
		this.mBroadcastReceiver = new cartReceiver();
		// The receiver redraws the badge on each cart-count broadcast; onDestroy unregisters it.
		Constant.registerAppReceiver(this, this.mBroadcastReceiver, intentFilter);

		// With no preloaded items, this shows a progress dialog and requests page 0; otherwise it
		// binds the passed list directly and hides the empty text.
		if (mCommodityList.size() == 0) {
			String string = mContext.getResources()
					.getString(R.string.loading);
			showProgress(string);
			requestHotSales();
		} else {
			freshCommodity();
			mEmptyText.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 初始化
	 */
	public void initViews() {

		mTitleText = (TextView) findViewById(R.id.title_text);
		mEmptyText = (TextView) findViewById(R.id.hotsales_empty_text);
		mCartLayout = (RelativeLayout) findViewById(R.id.hotsales_shopcart_layout);
		mCommodityListView = (CustomListView) findViewById(R.id.hotsales_commodity_listview);
		mRefreshLayout = (RefreshLoadMoreLayout) findViewById(R.id.hotsales_refresh_layout);
		// Pull-to-refresh records its last time under this class, and load-more starts disabled
		// until requestHotSales finds fewer items held than mTotal.
		mRefreshLayout.init(new RefreshLoadMoreLayout.Config(this)
				.showLastRefreshTime(HotSalesActivity.class).canLoadMore(false));
		
		findViewById(R.id.title_layout).setBackgroundColor(
				getResources().getColor(R.color.white));
		findViewById(R.id.back_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

		mTitleText.setText(mContext.getResources().getString(
				R.string.home_hot_sales));
		mTitleText.setTextColor(mContext.getResources().getColor(
				R.color.title_color));

		mCartLayout.setOnClickListener(this);

		showBdgeView();
	}

	/**
	 * 刷新商品
	 */
	private void freshCommodity() {

		// The adapter is created only on the first call and later calls just notify it, while both
		// listeners below are reattached on every call.
		if (null == mCommodityAdapter) {
			mCommodityAdapter = new CommodityAdapter(mContext, mCommodityList);
			mCommodityListView.setAdapter(mCommodityAdapter);
		}
		mCommodityAdapter.notifySetChanged();

		mCommodityListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long arg3) {
						Intent intent = new Intent(mContext,
								CommodityActivity.class);
						Bundle bundle = new Bundle();
						// Only the id is passed, under the "commodityid" key, and the clicked
						// position indexes straight into mCommodityList.
						bundle.putSerializable("commodityid",
								mCommodityList.get(position).getId());
						intent.putExtras(bundle);
						startActivity(intent);

					}
				});
		mCommodityAdapter
				.setAddkListener(new CommodityAdapter.OnAddCListener() {

					public void onClick(final int position) {
						CommodityEntity item = mCommodityList.get(position);
						// Stock of 0 rejects the add with a toast and changes nothing.
						if (item.getStockcount() == 0) {
							String stock_exception = mContext.getResources()
									.getString(R.string.stock_exception);
							Toast.makeText(mContext, stock_exception,
									Toast.LENGTH_LONG).show();
						} else {
							// 判断数据库是否存在,如果存在则数量++,不存在则新增一条
							ShopCartEntity temp = ShopCartTable.getItem(item
									.getId());
							// An existing cart row with a non-empty shop product id supplies the
							// current quantity; if that already reaches the stock (for example 5
							// in the cart with stock 5), the add is refused.
							if (temp != null
									&& !TextUtils.isEmpty(temp
											.getShopproductid())) {
								if (temp.getQuantity() >= item.getStockcount()) {
									String stock_exception = mContext
											.getResources().getString(
													R.string.stock_exception);
									Toast.makeText(mContext, stock_exception,
											Toast.LENGTH_LONG).show();
									return;
								}
								item.setQuantity(temp.getQuantity());
							} else {
								item.setQuantity(0);
							}
							// Quantity becomes the existing count plus one (2 in the cart becomes
							// 3) or 1 for a new row, and then the whole entity is written with
							// insertCommodity.
							int count = item.getQuantity();
							Log.i(TAG, "countcountcountcount" + count);
							item.setQuantity(count + 1);
							// The shared counter grows once per add action, so adding the same
							// product twice raises the badge by 2.
							Constant.CART_COUNT++;
							ShopCartTable.insertCommodity(mCommodityList
									.get(position));
							showBdgeView();
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							intent.putExtras(bundle);
							intent.setAction("com.hx.socialapp.cartcount");
							// This screen already redrew its badge above; the broadcast lets every
							// receiver of the cart-count action refresh theirs.
							mContext.sendBroadcast(intent);
						}

					}
				});

	}

	/**
	 * Hides the badge when the counter is 0; otherwise it creates the BadgeView lazily, pins it to
	 * the top-right of the cart layout and shows the count.
	 */
	private void showBdgeView() {
		int cartCount = Constant.CART_COUNT;
		if (cartCount == 0) {
			if (mBdgeView != null) {
				mBdgeView.setVisibility(View.GONE);
			}
		} else {
			if (mBdgeView == null)
				mBdgeView = new BadgeView(mContext);
			mBdgeView.setTargetView(mCartLayout);
			mBdgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
			mBdgeView.setBadgeCount(cartCount);
			mBdgeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads the shared counter rather than any intent extras, so the badge matches whatever screen
	 * sent the broadcast.
	 */
	public class cartReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "messageReceiver intent.getAction()"
					+ "intent.getAction()" + intent.getAction());

			if (intent.getAction().equals("com.hx.socialapp.cartcount")) {
				showBdgeView();
			}
		}
	}

	@Override
	public void onRefresh() {
		// Restarting at page 0 makes the success callback clear the list before appending.
		mCurPage = 0;
		requestHotSales();
	}

	@Override
	public void onLoadMore() {
		// Next page comes from the items held: 20 items with PAGE_SIZE 10 gives page 2.
		mCurPage = mCommodityList.size() / PAGE_SIZE;
		requestHotSales();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.hotsales_shopcart_layout:
			Intent intent = new Intent(mContext, ShopCartActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/*
	 热销
	 */
	private void requestHotSales() {
		
		// Reads the cached user stored under "USER" and calls getId on it directly, so a stored
		// user object is required.
		String userinfoid = ((UserEntity) AppConfig
				.readObject(mContext, "USER")).getId();
		// Page and size go to the server as strings, along with the user id and the server version
		// name.
		RequestParams params = ParamsUtil.getInstances().hotSales(mCurPage+"",PAGE_SIZE+"", userinfoid, ContantUrl.SERVER_VERSION_NAME);
		BaseApplication.getInstance().httpRequest.xPostjson(mContext, params,
				"https://api.example:9993/sp/shop/hotSales", new RequestResultJsonCallBack() {

					@SuppressWarnings({ "unchecked", "rawtypes" })
					public void onSucess(String result) {

						Map obj = Constant.getPerson(result, Map.class);
						final CommonEntity info = Constant
								.getPerson(result, CommonEntity.class);
						// The "data" field is taken from a generic Map parse and then parsed again
						// as a CommodityEntity list below.
						String datastr = obj.get("data") + "";
						if (info.getRetCode().equals(
								Constant.RETURN_SUCCESS_CODE)) {
							List<CommodityEntity> temp;
							// Only a page-0 response replaces the list; other pages add to it.
							if (mCurPage == 0) {
								mCommodityList.clear();
							}
							mTotal = info.getCount();
							temp = Constant.getPersons(
									datastr, CommodityEntity.class);
							mCommodityList.addAll(temp);
							// 显示列表
							freshCommodity();
						} else {
							Toast.makeText(mContext, info.getRtnMsg(),
									Toast.LENGTH_SHORT).show();
						}

						
						// 刷新结束
						if (mCurPage == 0) {
							mRefreshLayout.stopRefresh();
						} else {
							mRefreshLayout.stopLoadMore();
						}
						// 设置加载更多控件
						if (mCommodityList.size() >= mTotal) {
							// Load-more stays on only while fewer items are held than mTotal; for
							// example, 10 of 23 enables it and 23 of 23 disables it.
							mRefreshLayout.setCanLoadMore(false);
						} else {
							mRefreshLayout.setCanLoadMore(true);
						}
						// 设置无数据控件
						
						if (mCommodityList.size() == 0) {
							mEmptyText.setVisibility(View.VISIBLE);
						} else {
							mEmptyText.setVisibility(View.GONE);
						}
						hideProgress();
						
					}

					// On failure the list is left as it was, and the refresh, load-more and
					// empty-text state is recomputed exactly as on success before the error toast.
					public void onFailure(int errorCode, String errorMsg) {
						// 刷新结束
						if (mCurPage == 0) {
							mRefreshLayout.stopRefresh();
						} else {
							mRefreshLayout.stopLoadMore();
						}
						// 设置加载更多控件
						if (mCommodityList.size() >= mTotal) {
							mRefreshLayout.setCanLoadMore(false);
						} else {
							mRefreshLayout.setCanLoadMore(true);
						}
						// 设置无数据控件
						if (mCommodityList.size() == 0) {
							mEmptyText.setVisibility(View.VISIBLE);
						} else {
							mEmptyText.setVisibility(View.GONE);
						}
						hideProgress();
						Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

}
