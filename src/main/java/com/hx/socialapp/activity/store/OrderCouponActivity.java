/*
 * Lets the user pick one coupon to apply to an order and returns the choice to the caller.
 * onCreate reads the order's ShopCartListEntity and an initially selected index from the intent.
 * requestCoupon then fetches the user's coupons, keeps only those for shops present in the order,
 * marks each as usable or not, and hands them to CouponAdapter through freshCoupon. A row click
 * checks the coupon against the shop subtotal and its end time before updateItem toggles
 * checkboxes in the visible rows. The click handler, the adapter and the exit paths share
 * mOrgIndex, mNowIndex and mCheck, and leaving through the back image or the back key sets the
 * result.
 */
package com.hx.socialapp.activity.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.CouponEntity;
import com.hx.socialapp.datastruct.ShopCartEntity;
import com.hx.socialapp.datastruct.ShopCartListEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.view.CustomListView;
import com.hx.socialapp.view.RefreshLoadMoreLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 我的订单优惠券
 * 
 */
public class OrderCouponActivity extends BaseActivity implements
		View.OnClickListener, RefreshLoadMoreLayout.CallBack {
	private static final String TAG = "OrderCouponActivity";
	private Context mContext;
	private TextView mTitleText;
	private TextView mEmptyText;
	private CustomListView mCouponListView;
	private RefreshLoadMoreLayout mRefreshLayout;
	private CouponAdapter mCouponAdapter;
	private List<CouponEntity> mCouponList = new ArrayList<CouponEntity>();
	private List<ShopCartEntity> mCommodityList = new ArrayList<ShopCartEntity>();
	public static final String item = "item";
	public static final String index = "index";
	/**
	 * Position that was selected before the latest click, or -1 for none. updateItem compares it
	 * with mNowIndex to decide whether to toggle one row or move the check from one row to
	 * another.
	 */
	private int mOrgIndex = -1;
	/**
	 * Currently selected position in mCouponList, or -1. It is used as an index when building the
	 * result, so it must be valid whenever mCheck is true.
	 */
	private int mNowIndex = -1;
	private String mCouponString = "";
	/**
	 * True when a coupon is chosen. On exit it decides between RESULT_OK with coupon data and
	 * RESULT_CANCELED.
	 */
	private Boolean mCheck = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = OrderCouponActivity.this;

		setContentView(R.layout.activity_ordercoupon);

		ShopCartListEntity info = (ShopCartListEntity) getIntent()
				.getSerializableExtra(item);
		// The caller's previous choice becomes both the current and the original index. Its row is
		// therefore drawn checked, and a first click on it toggles it off.
		mNowIndex = getIntent().getIntExtra("index", -1);
		mOrgIndex = mNowIndex;

		mCommodityList = info.getList();

		initViews();

		String load = mContext.getResources().getString(R.string.loading);
		// The progress indicator stays visible until one of the request callbacks calls
		// hideProgress.
		showProgress(load);
		requestCoupon();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化Views
	 * 
	 */
	public void initViews() {
		mTitleText = (TextView) findViewById(R.id.title_text);
		mEmptyText = (TextView) findViewById(R.id.order_coupon_empty_text);
		mCouponListView = (CustomListView) findViewById(R.id.order_coupon_listview);
		mRefreshLayout = (RefreshLoadMoreLayout) findViewById(R.id.order_coupon_refresh_layout);
		mRefreshLayout.init(new RefreshLoadMoreLayout.Config(this)
				.showLastRefreshTime(OrderCouponActivity.class)
				.canLoadMore(false));
		findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
		findViewById(R.id.back_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The result carries the description, index, id and amount of the entry at
						// mNowIndex. Without a selection the caller gets RESULT_CANCELED with no
						// extras.
						if (mCheck) {
							mCouponString = mCouponList.get(mNowIndex)
									.getDescri();
							Intent intent = new Intent(mContext,
									ShopOrderActivity.class);

							intent.putExtra("coupon", mCouponString);
							intent.putExtra("index", mNowIndex);

							intent.putExtra("id", mCouponList.get(mNowIndex)
									.getId());
							Log.i(TAG, "onClick mCouponAmount  "
									+ mCouponList.get(mNowIndex).getAmount());
							intent.putExtra("amount", mCouponList.get(mNowIndex)
									.getAmount());
							setResult(RESULT_OK, intent);
						} else {
							Intent intent = new Intent(mContext,
									ShopOrderActivity.class);
							setResult(RESULT_CANCELED, intent);
						}
						finish();
					}
				});
		mTitleText.setTextColor(mContext.getResources().getColor(
				R.color.title_color));
		mTitleText
				.setText(mContext.getResources().getString(
						R.string.store_order_coupon_select));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same result path as the back image. The method returns false
		// for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mCheck) {
				mCouponString = mCouponList.get(mNowIndex).getDescri();
				Intent intent = new Intent(mContext, ShopOrderActivity.class);
				intent.putExtra("coupon", mCouponString);
				intent.putExtra("index", mNowIndex);
				intent.putExtra("id", mCouponList.get(mNowIndex).getId());

				intent.putExtra("amount", mCouponList.get(mNowIndex).getAmount());
				setResult(RESULT_OK, intent);
			} else {
				Intent intent = new Intent(mContext, ShopOrderActivity.class);
				setResult(RESULT_CANCELED, intent);
			}
			finish();
		}
		return false;
	}

	private void freshCoupon() {
		if (mCouponAdapter == null) {
			mCouponAdapter = new CouponAdapter(mContext);
			mCouponListView.setAdapter(mCouponAdapter);
		}
		mCouponAdapter.setListView(mCouponListView);
		mCouponAdapter.notifySetChanged();
		mCouponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					final int position, long arg3) {

				// A coupon can be selected only if the order's subtotal for its shop reaches the
				// rule amount and its end time is still in the future. For example, with a rule
				// amount of 50 and items of 30 and 15 from that shop (45 in total),
				// coupon_rule_exception is shown.
				CouponEntity coupon = (CouponEntity) mCouponList.get(position);
				if (getPrice(coupon.getShopinfoid()) >= coupon.getRuleamount()) {
					Date date = new Date();// 当前时间
					date = Constant.stringToDate(coupon.getEndtime());
					Date dateNow = new Date();
					if (dateNow.getTime() >= date.getTime()) {
						String error = mContext.getResources().getString(
								R.string.coupon_time_exception);
						Toast.makeText(mContext, error, Toast.LENGTH_SHORT)
								.show();
					} else {
						// mNowIndex must change before updateItem and mOrgIndex after it, because
						// updateItem needs the old position to uncheck that row.
						mNowIndex = position;
						mCouponAdapter.updateItem();
						mOrgIndex = position;
					}
				} else {
					String error = mContext.getResources().getString(
							R.string.coupon_rule_exception);
					Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Sums getTotalprice over the order items whose shop id equals id. Two items of 30 and 20 from
	 * that shop give 50, and a shop with no items gives 0.
	 */
	private double getPrice(String id) {
		double ret = 0;
		for (ShopCartEntity s : mCommodityList) {
			if (s.getShopinfoid().equals(id)) {
				ret = ret + s.getTotalprice();
			}
		}
		Log.i(TAG, "ret " + ret);
		return ret;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * 获取用户优惠券请求
	 * 
	 */
	private void requestCoupon() {
		// The user id comes from the object stored under USER; the call expects that object to be
		// present.
		String userid = ((UserEntity) AppConfig.readObject(mContext,
				"USER")).getId();
		RequestParams params = ParamsUtil.getInstances().getMyCouponList(
				userid, "0", ContantUrl.SERVER_VERSION_NAME);
		String url = "https://shop.example:9993/sp/coupon/showMyCoupon";
		app.httpRequest.xPostjson(mContext, params, url,
				new RequestResultJsonCallBack() {
					@Override
					public void onSucess(String result) {
						// The response is parsed twice: as a Map to pull out the raw data field,
						// and as a CommonEntity to read the return code.
						Map retMap = Constant.getPerson(result, Map.class);
						CommonEntity info = Constant.getPerson(result,
								CommonEntity.class);
						String dataString = "" + retMap.get("data");
						if (info.getRetCode().equals(
								Constant.RETURN_SUCCESS_CODE)) {
							// On a non-success code, mCouponList keeps its previous contents and
							// the adapter is not refreshed.
							List<CouponEntity> temp = Constant.getPersons(dataString,
									CouponEntity.class);
							mCouponList.clear();
							// keep only coupons of shops present in the order and mark whether each is usable
							for (int i = 0; i < temp.size(); i++) {
								// The break stops at the first order item from the same shop, so a
								// coupon is added once even when that shop has several items.
								// Coupons with no matching shop are dropped. A status of 1 marks a
								// usable coupon; 0 marks one that is under its threshold or
								// expired, and getView colours rows by this status.
								for (int j = 0; j < mCommodityList.size(); j++) {
									if (temp.get(i).getShopinfoid()
											.equals(mCommodityList.get(j).getShopinfoid())) {
										if (getPrice(temp.get(i).getShopinfoid()) >= temp
												.get(i).getRuleamount()) {
											Date date = new Date();// 当前时间
											date = Constant.stringToDate(temp
													.get(i).getEndtime());
											Date dateNow = new Date();
											if (dateNow.getTime() >= date
													.getTime()) {
												temp.get(i)
														.setGetStatus(0);
											} else {
												temp.get(i)
														.setGetStatus(1);
											}
										} else {
											temp.get(i).setGetStatus(0);
										}
										mCouponList.add(temp.get(i));
										break;
									}
								}
							}
							freshCoupon();
						}
						// Both callbacks end the refresh, show or hide the empty text by list
						// size, and hide the progress indicator opened in onCreate.
						mRefreshLayout.stopRefresh();
						if (mCouponList.size() == 0) {
							mEmptyText.setVisibility(View.VISIBLE);
						} else {
							mEmptyText.setVisibility(View.GONE);
						}
						hideProgress();
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						mRefreshLayout.stopRefresh();
						if (mCouponList.size() == 0) {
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

	public class CouponAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ListView listView;

		public CouponAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setListView(ListView lisv) {
			listView = lisv;
		}

		/**
		 * getChildAt indexes only the on-screen rows, so adapter positions are shifted by
		 * getFirstVisiblePosition. For example, a first visible position of 4 and mNowIndex 6 give
		 * child 2.
		 */
		private void updateItem() {
			if (listView != null) {
				Log.i(TAG, "listView" + listView.getChildCount());
				// Clicking the same position again toggles it. Unchecking also clears mCheck and
				// sets mNowIndex to -1.
				if (mOrgIndex == mNowIndex) {
					int visiblePosition = listView.getFirstVisiblePosition();
					View oview = listView.getChildAt(mOrgIndex - visiblePosition);
					CheckBox cb = (CheckBox) oview
							.findViewById(R.id.item_order_coupon_checkbox);
					Log.i(TAG, "cb.isChecked()" + cb.isChecked());
					if (cb.isChecked()) {
						mCheck = false;
						mNowIndex = -1;
						cb.setChecked(false);
					} else {
						mCheck = true;
						cb.setChecked(true);
					}
				} else {
					int visiblePosition = listView.getFirstVisiblePosition();
					// The previous row is unchecked only while it is on screen. An off-screen row
					// gets its state from getView when it is redrawn, and getView checks only
					// mNowIndex.
					if (mOrgIndex != -1 && mOrgIndex >= visiblePosition
							&& mOrgIndex - visiblePosition < listView.getChildCount()) {
						int index;
						if (mOrgIndex < visiblePosition) {
							index = mOrgIndex;
						} else {
							index = mOrgIndex - visiblePosition;
						}
						View oview = listView.getChildAt(index);
						CheckBox cb = (CheckBox) oview
								.findViewById(R.id.item_order_coupon_checkbox);
						cb.setChecked(false);
					}
					View nview = listView.getChildAt(mNowIndex - visiblePosition);
					CheckBox now = (CheckBox) nview
							.findViewById(R.id.item_order_coupon_checkbox);
					now.setChecked(true);
					mCheck = true;
				}
			}
		}

		@Override
		public int getCount() {
			return mCouponList.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			CouponEntity info = mCouponList.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_order_coupon,
						null);
				holder = new ViewHolder();

				holder.checkbox = (CheckBox) convertView
						.findViewById(R.id.item_order_coupon_checkbox);

				holder.amount = (TextView) convertView
						.findViewById(R.id.item_order_coupon_amount);

				holder.rule = (TextView) convertView
						.findViewById(R.id.item_order_coupon_rule);
				holder.desc = (TextView) convertView
						.findViewById(R.id.item_order_coupon_desc);
				holder.time = (TextView) convertView
						.findViewById(R.id.item_order_coupon_time);
				holder.type = (TextView) convertView
						.findViewById(R.id.item_order_coupon_type);
				holder.layout = (RelativeLayout) convertView
						.findViewById(R.id.item_order_coupon_relayout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.amount.setText(""
					+ info.getAmount());
			holder.desc.setText(info.getDescri());
			String rule = mContext.getResources().getString(
					R.string.store_coupon_rule);
			holder.rule.setText(Constant.getString(rule, "" + info.getRuleamount()));
			holder.time.setText(mContext.getResources().getString(
					R.string.store_coupon_time)
					+ info.getEndtime());
			String type;
			// A shop coupon id of 0 labels the coupon with store_shop; any other value labels it
			// with store_platform.
			if (info.getShopcouponid().equals("0")) {
				type = mContext.getResources().getString(R.string.store_shop);
			} else {
				type = mContext.getResources().getString(
						R.string.store_platform);
			}
			holder.type.setText(type);
			Log.i(TAG, "position" + position);
			Log.i(TAG, "mNowIndex" + mNowIndex);
			Log.i(TAG, "info.getGetStatus()" + info.getGetStatus());
			// Drawing the selected row also sets mCheck, so an index passed in through the intent
			// counts as a selection once its row is drawn.
			if (mNowIndex == position) {
				mCheck = true;

				holder.checkbox.setChecked(true);
			} else {
				holder.checkbox.setChecked(false);
			}
			if (info.getGetStatus() == 0) {
				holder.layout.setBackgroundColor(mContext.getResources().getColor(
						R.color.line_color));
			} else {
				holder.layout.setBackgroundColor(mContext.getResources().getColor(
						R.color.green_color));
			}
			// The checkbox is not clickable, so taps reach the list's item click handler, which
			// owns the selection.
			holder.checkbox.setClickable(false);

			return convertView;
		}

		public void notifySetChanged() {
			super.notifyDataSetChanged();
		}

		private class ViewHolder {
			CheckBox checkbox;
			TextView rule;
			TextView amount;
			TextView desc;
			TextView time;
			TextView type;
			RelativeLayout layout;
		}
	}

	/**
	 * Pull-to-refresh reruns requestCoupon, which rebuilds mCouponList from scratch on success.
	 */
	@Override
	public void onRefresh() {
		requestCoupon();
	}

	/**
	 * Nothing to load here, since initViews sets canLoadMore(false).
	 */
	@Override
	public void onLoadMore() {

	}
}
