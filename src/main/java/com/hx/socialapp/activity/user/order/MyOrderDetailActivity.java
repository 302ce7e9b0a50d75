/*
 * Displays one store order passed in through the intent, and lets the user act on it according to
 * its category and status. getData groups the order's sub-orders by shop into two parallel lists,
 * and nested adapters render them: one list of shops, each containing its own commodity list.
 * initViews picks the title, the status text, the address or logistics rows and one bottom action
 * bar. For unpaid orders, freshAddress counts down a 24-hour payment window measured from the
 * order's creation time. Action buttons either post a request to the server or open other store
 * screens. A receiver registered during setup closes the screen on an order-paid broadcast; the
 * receiver and any countdown are released in onDestroy.
 */
package com.hx.socialapp.activity.user.order;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.activity.store.CommodityActivity;
import com.hx.socialapp.activity.store.OrderLogisticsActivity;
import com.hx.socialapp.activity.store.OrderPayActivity;
import com.hx.socialapp.activity.store.ShopActivity;
import com.hx.socialapp.activity.store.ShopOrderActivity;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.OrderParentEntity;
import com.hx.socialapp.datastruct.OrderSubEntity;
import com.hx.socialapp.datastruct.ShopCartEntity;
import com.hx.socialapp.datastruct.ShopCartListEntity;
import com.hx.socialapp.datastruct.ShopEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.db.FriendListTable;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.CustomControlScrollView;
import com.hx.socialapp.view.CustomListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.xutils.http.RequestParams;

/**
 * @ClassName: MyOrderDetailActivity
 * @Description: 订单详情
 */
public class MyOrderDetailActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "MyOrderDetailActivity";
	private Context mContext;
	private Boolean mIsLoading = true;
	private TextView mTitleText, mOrderNumberText, mOrderStatusText, mPayTypeText, mDistributionText, mAddressNameText,
			mAddressPhoneText, mAddressAreaText, mAddressDetailText, mInvoiceTypeText, mInvoiceHeadText,
			mInvoiceDetailText, mTotalCouponText, mTotalScoreText, mTotalPriceText, mTotalPostageText, mTotalCostText,
			mOrderEndhourText, mOrderEndminuteText, mOrderTimeText;
	private LinearLayout mAddressLayout;
	private RelativeLayout mCouponLayout, mScoreLayout, mDistributionLayout, mPayTypeLayout, mLogisticsLayout,mInvoiceLayout,
			mBottomEndtimeLayout, mBottomUnpaidLayout, mBottomUnreceiveLayout, mBottomUnreviewLayout;
	private CustomListView mShopListView;
	private ShopAdapter mShopAdapter;
	private Button mUnpaidPayButton, mUnreceiveRebuyButton, mUnreceiveReceiveButton, mUnreceiveRemindButton,
			mUnreviewRebuyButton;
	/**
	 * Created only by freshAddress while the payment window is still open, so it stays null for
	 * expired or paid orders; onDestroy checks for that.
	 */
	private CountDownTimer mCountTimer;
	/**
	 * Assigned at the very end of initViews; the null check in onDestroy covers a destroy that
	 * happens before that point.
	 */
	private BroadcastReceiver mBroadcastReceiver = null;
	private CustomControlScrollView mScrollView;

	/**
	 * Replaced in onCreate by the order extra, and every fresh method and request reads its fields
	 * from here.
	 */
	private OrderParentEntity mOrderItem = new OrderParentEntity();
	/**
	 * Parallel to mCommodityList: entry i of mCommodityList holds the sub-orders whose shop id
	 * equals mShopList.get(i).getId(). Both lists are filled once by getData and never cleared.
	 */
	private List<ShopEntity> mShopList = new ArrayList<ShopEntity>();
	private List<List<OrderSubEntity>> mCommodityList = new ArrayList<List<OrderSubEntity>>();

	/**
	 * Bundle keys: item names the order extra read in onCreate and also the cart list sent by
	 * rebuy; count and cost carry the order quantity and total price in the rebuy bundle.
	 */
	public static final String item = "item";
	public static final String count = "count";
	public static final String cost = "cost";

	/**
	 * The caller must put an OrderParentEntity under the item key, because initViews dereferences
	 * it immediately.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_myorderdetail);
		mOrderItem = (OrderParentEntity) getIntent().getSerializableExtra(item);
		initViews();
	}

	/**
	 * Cancelling the countdown stops onTick from writing to views after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mCountTimer != null) {
			mCountTimer.cancel();
		}
		if (mBroadcastReceiver != null) {
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Binds all views, then fills them in a fixed order. getData must run before freshCommodity,
	 * because the adapters size themselves from mShopList and mCommodityList. Visibility is
	 * decided by ordercat first and then by status.
	 */
	public void initViews() {
		mTitleText = (TextView) findViewById(R.id.title_text);
		mOrderNumberText = (TextView) findViewById(R.id.myorder_detail_number);
		mOrderStatusText = (TextView) findViewById(R.id.myorder_detail_status);
		mPayTypeText = (TextView) findViewById(R.id.myorder_detail_pay_type);
		mDistributionText = (TextView) findViewById(R.id.myorder_detail_distribution);
		mAddressNameText = (TextView) findViewById(R.id.myorder_detail_address_name);
		mAddressPhoneText = (TextView) findViewById(R.id.myorder_detail_address_phone);
		mAddressAreaText = (TextView) findViewById(R.id.myorder_detail_address_area);
		mAddressDetailText = (TextView) findViewById(R.id.myorder_detail_address_detail);
		mInvoiceTypeText = (TextView) findViewById(R.id.myorder_detail_invoice_type);
		mInvoiceDetailText = (TextView) findViewById(R.id.myorder_detail_invoice_content);
		mInvoiceHeadText = (TextView) findViewById(R.id.myorder_detail_invoice_head);
		mTotalPriceText = (TextView) findViewById(R.id.myorder_detail_total_price);
		mTotalCouponText = (TextView) findViewById(R.id.myorder_detail_coupon);
		mTotalScoreText = (TextView) findViewById(R.id.myorder_detail_score);
		mTotalPostageText = (TextView) findViewById(R.id.myorder_detail_total_postage);
		mTotalCostText = (TextView) findViewById(R.id.myorder_detail_total_cost);
		mOrderTimeText = (TextView) findViewById(R.id.myorder_detail_order_time);
		
		mShopListView = (CustomListView) findViewById(R.id.myorder_detail_shop_listview);

		mCouponLayout = (RelativeLayout) findViewById(R.id.myorder_detail_coupon_layout);
		mScoreLayout = (RelativeLayout) findViewById(R.id.myorder_detail_score_layout);
		mAddressLayout = (LinearLayout) findViewById(R.id.myorder_detail_address_layout);
		mLogisticsLayout = (RelativeLayout) findViewById(R.id.myorder_detail_logistics_layout);
		mPayTypeLayout = (RelativeLayout) findViewById(R.id.myorder_detail_paytype_layout);
		mDistributionLayout = (RelativeLayout) findViewById(R.id.myorder_detail_distribution_time_layout);
		mInvoiceLayout = (RelativeLayout) findViewById(R.id.myorder_detail_invoice_layout);
		
		mOrderEndhourText = (TextView) findViewById(R.id.myorder_detail_bottom_hour_text);
		mOrderEndminuteText = (TextView) findViewById(R.id.myorder_detail_bottom_minute_text);
		mUnpaidPayButton = (Button) findViewById(R.id.myorder_detail_bottom_pay_button);
		mUnreceiveRebuyButton = (Button) findViewById(R.id.myorder_detail_bottom_unreceive_rebuy_button);
		mUnreceiveRemindButton = (Button) findViewById(R.id.myorder_detail_bottom_unreceive_remind_button);
		mUnreceiveReceiveButton = (Button) findViewById(R.id.myorder_detail_bottom_unreceive_receive_button);
		mUnreviewRebuyButton = (Button) findViewById(R.id.myorder_detail_bottom_unreview_rebuy_button);
		
		mBottomUnreceiveLayout = (RelativeLayout) findViewById(R.id.myorder_detail_bottom_unreceive_layout);
		mBottomUnpaidLayout = (RelativeLayout) findViewById(R.id.myorder_detail_bottom_unpaid_layout);
		mBottomEndtimeLayout = (RelativeLayout) findViewById(R.id.myorder_detail_bottom_endtime_layout);
		mBottomUnreviewLayout = (RelativeLayout) findViewById(R.id.myorder_detail_bottom_unreview_layout);

		findViewById(R.id.menu_text).setVisibility(View.GONE);
		findViewById(R.id.title_layout).setBackgroundColor(mContext.getResources().getColor(R.color.white));
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyOrderDetailActivity.this.finish();
			}
		});

		mLogisticsLayout.setOnClickListener(this);
		mUnpaidPayButton.setOnClickListener(this);
		mUnreceiveRebuyButton.setOnClickListener(this);
		mUnreceiveRemindButton.setOnClickListener(this);
		mUnreceiveReceiveButton.setOnClickListener(this);
		mUnreviewRebuyButton.setOnClickListener(this);
		Log.i(TAG, "mOrderItem" + mOrderItem);
		mTitleText.setTextColor(mContext.getResources().getColor(R.color.title_color));

		// Builds the per-shop lists before anything reads them.
		getData();
		// Re-enabled first, so that only the urge check below can disable it.
		mUnreceiveRemindButton.setEnabled(true);
		// The coupon row appears only when the order carries a user-coupon id.
		if (TextUtils.isEmpty(mOrderItem.getShopusercouponid()))
		{
			mCouponLayout.setVisibility(View.GONE);
		}
		else
		{
			mCouponLayout.setVisibility(View.VISIBLE);
			mTotalCouponText.setText("" + mOrderItem.getCoupon());
		}
		// The row is gated on integral but displays the benefit value.
		if (mOrderItem.getIntegral() > 0)
		{
			mScoreLayout.setVisibility(View.VISIBLE);
			mTotalScoreText.setText("" + mOrderItem.getBenefit());
		}
		else
		{
			mScoreLayout.setVisibility(View.GONE);
		}
		// Unpaid path: shows the recipient address and the pay bar, and freshAddress starts or
		// expires the payment window.
		if (mOrderItem.getOrdercat() == 0)// 未付款
		{
			mAddressLayout.setVisibility(View.VISIBLE);
			mLogisticsLayout.setVisibility(View.GONE);
			mPayTypeText.setVisibility(View.GONE);
			mDistributionLayout.setVisibility(View.VISIBLE);
			mBottomUnreceiveLayout.setVisibility(View.GONE);
			mBottomUnpaidLayout.setVisibility(View.VISIBLE);
			mBottomUnreviewLayout.setVisibility(View.GONE);
			mTitleText.setText(mContext.getResources().getString(R.string.store_order_unpaid_detail));
			mOrderStatusText.setText(mContext.getResources().getString(R.string.store_order_status_unpaid));
			mDistributionText.setText("");
			freshAddress();
		}
		else
		{
			// Paid path: logistics row and courier name take the place of the address, and the pay
			// bar is hidden.
			mLogisticsLayout.setVisibility(View.VISIBLE);
			mAddressLayout.setVisibility(View.GONE);
			mPayTypeText.setVisibility(View.VISIBLE);
			mDistributionLayout.setVisibility(View.GONE);
			mBottomUnpaidLayout.setVisibility(View.GONE);
			mDistributionText.setText(mOrderItem.getLogisticname());
			// Status 4 switches to the bar with only the rebuy action; every other status gets the
			// receive, remind and rebuy bar.
			if (mOrderItem.getStatus() == 4)// 已收货
			{
				mBottomUnreceiveLayout.setVisibility(View.GONE);
				mBottomUnreviewLayout.setVisibility(View.VISIBLE);
				mTitleText.setText(getResources().getString(R.string.store_order_unreview_detail));
				mOrderStatusText.setText(mContext.getResources().getString(R.string.store_order_unreview));
			}
			else
			{
				// For statuses 0 and 1 the address is shown in place of the logistics row.
				// freshAddress also evaluates the payment window here.
				if (mOrderItem.getStatus() == 0 || mOrderItem.getStatus() == 1)
				{
					mLogisticsLayout.setVisibility(View.GONE);
					mAddressLayout.setVisibility(View.VISIBLE);
					freshAddress();
				}
				mBottomUnreceiveLayout.setVisibility(View.VISIBLE);
				mBottomUnreviewLayout.setVisibility(View.GONE);
				mTitleText.setText(getResources().getString(R.string.store_order_unreceive_detail));
				mOrderStatusText.setText(mContext.getResources().getString(R.string.store_order_unreceive));
				// An order that has already been urged keeps the remind button disabled.
				if (mOrderItem.getUrge() == 1)// 催货过
				{
					mUnreceiveRemindButton.setEnabled(false);
				}
			}
		}
		freshCommodity();
		freshData();

		// Only the order-paid action is registered; OrderReceiver finishes this screen when it
		// arrives.
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.hx.socialapp.orderpaid");
		mBroadcastReceiver = new OrderReceiver();
		Constant.registerAppReceiver(mContext, mBroadcastReceiver, intentfilter);
	}

	/**
	 * Fills the order number, the invoice block, the price lines and the creation time.
	 * Invoicedetail 0 hides the invoice block. Otherwise invoicecat 0 selects paper and anything
	 * else electronic, and invoicetitle 0 shows the personal label while anything else shows
	 * invoicecontent.
	 */
	private void freshData() {
		String order = mContext.getResources().getString(R.string.store_order_number);
		mOrderNumberText.setText(order + mOrderItem.getOrderno());
		Log.i(TAG, "getInvoicedetail" + mOrderItem.getInvoicedetail());
		if (mOrderItem.getInvoicedetail() == 0){
			mInvoiceLayout.setVisibility(View.GONE);
			String type = mContext.getResources().getString(R.string.store_order_invoice_empty);
			mInvoiceTypeText.setText(type);
		}
		else{
			String type ;
			if (mOrderItem.getInvoicecat() == 0)
			{
				type = mContext.getResources().getString(R.string.store_order_invoice_paper);
			}
			else
			{
				type = mContext.getResources().getString(R.string.store_order_invoice_electr);
			}
			mInvoiceTypeText.setText(type);
			String head = mContext.getResources().getString(R.string.store_order_invoice_top);
			if (mOrderItem.getInvoicetitle() == 0)
			{
				head = head + " : " + mContext.getResources().getString(R.string.store_order_invoice_person);
			}
			else
			{
				head = head + " : " + mOrderItem.getInvoicecontent();
			}
			mInvoiceHeadText.setText(head);
			// The content line is the same fixed resource text for every invoiced order.
			String detail = mContext.getResources().getString(R.string.store_order_invoice_content) + " : " + mContext.getResources().getString(R.string.store_order_invoice_detail);
			mInvoiceDetailText.setText(detail);
			
			mInvoiceLayout.setVisibility(View.VISIBLE);
		}
		
		
		mTotalPriceText.setText("￥" + Constant.ConvertDoubleToFormat(mOrderItem.getTotalprice()));
		mTotalPostageText.setText("￥" + Constant.ConvertDoubleToFormat(mOrderItem.getLogisticalprice()));

		// The label depends on ordercat, and the amount shown is getPrice, the same figure the pay
		// button sends. The span offsets start after the label, so only the amount is coloured.
		// For example, a 4-character label plus "￥12.50" colours characters 4 to 10.
		String cost;
		if (mOrderItem.getOrdercat() == 0)
		{
			cost = mContext.getResources().getString(R.string.store_order_need_pay);
		}
		else
		{
			cost = mContext.getResources().getString(R.string.store_order_paid);
		}
		String p0 = "￥" + Constant.ConvertDoubleToFormat(mOrderItem.getPrice());
		mTotalCostText.setText(Constant.setSpaStyle(mContext, cost + p0, R.color.red_color,
				cost.length(), (cost + p0).length()));
		
		Log.i(TAG, "time " + mOrderItem.getCreatetime());
		mOrderTimeText.setText(mOrderItem.getCreatetime());
	}

	/**
	 * Fills the recipient fields, then compares the current time with the creation time parsed by
	 * Constant.stringToDate against a window of 86,400,000 ms. Past the window, it hides the
	 * end-time row and disables pay. Inside it, it counts down the remaining time.
	 */
	private void freshAddress() {
		mAddressNameText.setText(mOrderItem.getReccontact());
		mAddressPhoneText.setText(mOrderItem.getRecmobile());
		mAddressAreaText.setText(mOrderItem.getRecarea());
		mAddressDetailText.setText(mOrderItem.getRecaddress());

		Date now = new Date();
		Date old = null;
			old = Constant.stringToDate(mOrderItem.getCreatetime());

		Log.i(TAG, "new Date().getTime() " + new Date().getTime());
		Log.i(TAG, "date.getTime() " + old.getTime());
		if (new Date().getTime() > (old.getTime() + (1000 * 60 * 60 * 24)))
		{
			Log.i(TAG, "> ");
			mBottomEndtimeLayout.setVisibility(View.GONE);
			mUnpaidPayButton.setEnabled(false);
		}
		else
		{
			Log.i(TAG, "<<< ");
			mBottomEndtimeLayout.setVisibility(View.VISIBLE);
			mUnpaidPayButton.setEnabled(true);
			// Remaining time equals the window minus elapsed time. For example, an order created 3
			// h 30 min ago has 86,400,000 − 12,600,000 = 73,800,000 ms left.
			long time = 1000 * 60 * 60 * 24 - (new Date().getTime() - old.getTime());
			Log.i(TAG, "timetime " + time);

			// Ticks every second. The callback parameter shadows the outer time and holds the
			// milliseconds still left.
			mCountTimer = new CountDownTimer(time, 1000) {
				@Override
				public void onTick(long time) {
					SimpleDateFormat formatmessagedate = new SimpleDateFormat("HH:mm");// 可以方便地修改日期格式
					// Using UTC makes Date(time) format as a plain duration, with no local offset
					// added to the remaining milliseconds.
					formatmessagedate.setTimeZone(TimeZone.getTimeZone("UTC"));
					Date messagedate = new Date(time);
					String timeString = formatmessagedate.format(messagedate);
					String[] temp = timeString.split(":");
					String hourstr = mContext.getResources().getString(R.string.hour);
					String minutestr = mContext.getResources().getString(R.string.minute);
					// Hours come from integer division and minutes from the formatted string. For
					// example, 73,800,000 ms gives hour 20 and the string "20:30", so the minute
					// text is "30".
					int hour = (int) (time / 1000 / 60 / 60); 
					mOrderEndhourText.setText(Constant.setTimeSpaStyle(mContext,
							hour + " " + hourstr, hour + ""));
					mOrderEndminuteText.setText(Constant.setTimeSpaStyle(mContext,
							temp[1] + " " + minutestr, temp[1]));
				}

				@Override
				public void onFinish() {
					mBottomEndtimeLayout.setVisibility(View.GONE);
					mUnpaidPayButton.setEnabled(false);
				}
			};
			mCountTimer.start();
		}
	}

	private CountDownTimer downTimer = new CountDownTimer(1000 * 60, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			String time = millisUntilFinished / 1000 + "";
			String hour = mContext.getResources().getString(R.string.hour);
			mOrderEndhourText.setText("30分20秒");// 时
			String minute = mContext.getResources().getString(R.string.minute);
			mOrderEndminuteText.setText("30分20秒");// 分
		}

		@Override
		public void onFinish() {
			mUnpaidPayButton.setClickable(false);
			mBottomEndtimeLayout.setVisibility(View.GONE);
			mUnpaidPayButton.setEnabled(false);
		}
	};

	// 订单中有多少个店铺
	private void getData() {
		// The first pass collects distinct shops by shopinfoid in first-seen order, and the second
		// pass buckets sub-orders under each shop. For example, sub-orders with shop ids A, B, A
		// give mShopList [A, B] and mCommodityList [[s0, s2], [s1]]. Calling this a second time
		// would append duplicates, since neither list is cleared.
		Log.i(TAG, "mOrderItem.getSuborder().size()" + mOrderItem.getSuborder().size());

		for (int i = 0; i < mOrderItem.getSuborder().size(); i++)
		{
			Log.i(TAG, "i " + i);
			boolean add = false;
			ShopEntity item = new ShopEntity();
			String id = mOrderItem.getSuborder().get(i).getShopinfoid();
			String name = mOrderItem.getSuborder().get(i).getShopname();
			mOrderItem.getSuborder().get(i).getShipperCode();
			mOrderItem.getSuborder().get(i).getLogisticCode();
			String image = mOrderItem.getSuborder().get(i).getShopimage();
			for (ShopEntity t : mShopList)
			{
				Log.i(TAG, "t");
				// Marks the shop as already present so that no second ShopEntity is created for
				// it.
				if (id.equals(t.getId()))
				{
					add = true;
				}
			}
			if (!add)
			{
				item.setId(id);
				item.setShopname(name);
				item.setImage(image);
				mShopList.add(item);
			}
			Log.i(TAG, "getData mShopList.size" + mShopList.size());
		}

		for (int i = 0; i < mShopList.size(); i++)
		{
			List<OrderSubEntity> list = new ArrayList<OrderSubEntity>();
			for (int j = 0; j < mOrderItem.getSuborder().size(); j++)
			{
				if (mShopList.get(i).getId().equals(mOrderItem.getSuborder().get(j).getShopinfoid()))
				{
					list.add(mOrderItem.getSuborder().get(j));
				}
			}
			mCommodityList.add(list);
		}
		Log.i(TAG, "mShopList.size" + mShopList.size());
		Log.i(TAG, "mCommodityList.size" + mCommodityList.size());
	}

	/**
	 * Creates the adapter only on the first call and refreshes it after that. A shop row click
	 * asks app.manager to finish any open ShopActivity, then opens a new one for that shop id.
	 */
	private void freshCommodity() {
		if (mShopAdapter == null)
		{
			mShopAdapter = new ShopAdapter(mContext);
			mShopListView.setAdapter(mShopAdapter);
		}
		mShopAdapter.notifySetChanged();
		mShopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				app.manager.finishActivity(ShopActivity.class);
				Intent intent = new Intent(mContext, ShopActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", mShopList.get(position).getId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	/**
	 * Dispatches the row and bottom-bar clicks. The receive and remind actions show a progress
	 * dialog that their request callbacks hide again.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.myorder_detail_logistics_layout:
			Intent logisticsintent = new Intent(mContext, OrderLogisticsActivity.class);
			Bundle logisticsbundle = new Bundle();
			logisticsbundle.putSerializable("order", mOrderItem);
			// Logistics receives the whole order but only the first shop, so this needs at least
			// one sub-order.
			logisticsbundle.putSerializable("shop", mShopList.get(0));
			logisticsintent.putExtras(logisticsbundle);
			startActivity(logisticsintent);
			break;
		case R.id.myorder_detail_bottom_unreceive_receive_button:
			String receive = mContext.getResources().getString(R.string.loading);
			showProgress(receive);
			requestOrderReceive();
			break;
		case R.id.myorder_detail_bottom_unreceive_remind_button:
			String remind = mContext.getResources().getString(R.string.loading);
			showProgress(remind);
			requestOrderRemind();
			break;
		case R.id.myorder_detail_bottom_unreceive_rebuy_button:
			// Flattens every shop's sub-orders into cart entries, with line total equal to
			// quantity times unit price. For example, 3 × 12.5 gives 37.5.
			List<ShopCartEntity> Commodity = new ArrayList<ShopCartEntity>();
			for (int i = 0; i < mCommodityList.size(); i++)
			{
				for (int j = 0; j < mCommodityList.get(i).size(); j++)
				{
					ShopCartEntity temp = new ShopCartEntity();
					temp.setName(mCommodityList.get(i).get(j).getName());
					temp.setImage(mCommodityList.get(i).get(j).getImage());
					temp.setShopinfoid(mCommodityList.get(i).get(j).getShopinfoid());
					temp.setShopname(mCommodityList.get(i).get(j).getShopname());
					temp.setShopproductid(mCommodityList.get(i).get(j).getShopproductid());
					temp.setShopcatid(mCommodityList.get(i).get(j).getShoppcatid());
					temp.setPrice(mCommodityList.get(i).get(j).getPrice());
					temp.setPostage(mCommodityList.get(i).get(j).getPostage());
					temp.setQuantity(mCommodityList.get(i).get(j).getQuantity());
					temp.setUnit(mCommodityList.get(i).get(j).getUnit());
					temp.setTotalprice(mCommodityList.get(i).get(j).getQuantity()
							* mCommodityList.get(i).get(j).getPrice());
					Commodity.add(temp);
				}
			}
			ShopCartListEntity myList = new ShopCartListEntity();
			myList.setList(Commodity);
			Intent rebuyintent = new Intent(mContext, ShopOrderActivity.class);
			Bundle rebuybundle = new Bundle();
			rebuybundle.putSerializable(item, myList);
			// Count and cost come from the order totals rather than being summed from the entries
			// built above.
			rebuybundle.putLong(count, mOrderItem.getQuantity());
			rebuybundle.putDouble(cost, mOrderItem.getTotalprice());
			rebuyintent.putExtras(rebuybundle);
			startActivity(rebuyintent);
			break;
		case R.id.myorder_detail_bottom_pay_button:
			Intent payintent = new Intent(mContext, OrderPayActivity.class);
			Bundle paybundle = new Bundle();
			// The pay screen receives the order number, the parent order id and getPrice, the same
			// amount shown as payable.
			paybundle.putString("orderno", mOrderItem.getOrderno());
			paybundle.putString("parentid", mOrderItem.getShopparentorderid());
			paybundle.putDouble("cost", mOrderItem.getPrice());
			payintent.putExtras(paybundle);
			startActivity(payintent);
			break;
		case R.id.myorder_detail_bottom_unreview_rebuy_button:

			// Builds the same cart list as the unreceived rebuy above, for orders that have
			// already been received.
			List<ShopCartEntity> RCommodity = new ArrayList<ShopCartEntity>();
			for (int i = 0; i < mCommodityList.size(); i++)
			{
				for (int j = 0; j < mCommodityList.get(i).size(); j++)
				{
					ShopCartEntity temp = new ShopCartEntity();
					
					temp.setName(mCommodityList.get(i).get(j).getName());
					temp.setImage(mCommodityList.get(i).get(j).getImage());
					temp.setShopinfoid(mCommodityList.get(i).get(j).getShopinfoid());
					temp.setShopname(mCommodityList.get(i).get(j).getShopname());
					temp.setShopproductid(mCommodityList.get(i).get(j).getShopproductid());
					temp.setShopcatid(mCommodityList.get(i).get(j).getShoppcatid());
					temp.setPrice(mCommodityList.get(i).get(j).getPrice());
					temp.setPostage(mCommodityList.get(i).get(j).getPostage());
					temp.setQuantity(mCommodityList.get(i).get(j).getQuantity());
					temp.setUnit(mCommodityList.get(i).get(j).getUnit());
					temp.setTotalprice(mCommodityList.get(i).get(j).getQuantity()
							* mCommodityList.get(i).get(j).getPrice());
					RCommodity.add(temp);

				}
			}
			
			ShopCartListEntity RList = new ShopCartListEntity();
			RList.setList(RCommodity);
			Intent reviewintent = new Intent(mContext, ShopOrderActivity.class);
			Bundle reviewbundle = new Bundle();
			reviewbundle.putSerializable(item, RList);
			reviewbundle.putLong(count, mOrderItem.getQuantity());
			reviewbundle.putDouble(cost, mOrderItem.getTotalprice());
			reviewintent.putExtras(reviewbundle);
			startActivity(reviewintent);

			break;
		default:
			break;
		}
	}

	/**
	 * Posts the order id and app version. On the success return code it disables the remind button
	 * and broadcasts the order-remind action. The server message is toasted whether or not the
	 * request succeeded.
	 */
	private void requestOrderRemind() {
		RequestParams params = ParamsUtil.getInstances().orderRemind(
				mOrderItem.getId(), ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, params, "https://app.example:9993/sp/shop/orderRemind",
				new RequestResultJsonCallBack() {
					@Override
					public void onSucess(String result) {

						CommonEntity info = Constant.getPerson(result, CommonEntity.class);
						if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE))
						{
							mUnreceiveRemindButton.setEnabled(false);

							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							intent.putExtras(bundle);
							intent.setAction("com.hx.socialapp.orderremind");
							mContext.sendBroadcast(intent);
						}
						Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_SHORT).show();
						hideProgress();
					}

					@Override
					public void onFailure(int statusCode, String error_msg) {
						hideProgress();
						Toast.makeText(mContext, error_msg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Posts the order id and app version. On the success return code it broadcasts the
	 * order-receive action and finishes this screen. The toast and hideProgress still run after
	 * finish, using the stored context.
	 */
	private void requestOrderReceive() {
		RequestParams params = ParamsUtil.getInstances().orderReceive(
				mOrderItem.getId(), ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, params, "https://app.example:9993/sp/shop/receiving",
				new RequestResultJsonCallBack() {
					@Override
					public void onSucess(String result) {

						CommonEntity info = Constant.getPerson(result, CommonEntity.class);
						if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE))
						{
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							intent.putExtras(bundle);
							intent.setAction("com.hx.socialapp.orderreceive");
							mContext.sendBroadcast(intent);
							finish();
						}
						Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_SHORT).show();
						hideProgress();
					}

					@Override
					public void onFailure(int statusCode, String error_msg) {
						hideProgress();
						Toast.makeText(mContext, error_msg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * One row per shop in mShopList. Each bind attaches a commodity adapter tied to that row's
	 * index into mCommodityList.
	 */
	public class ShopAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;

		public ShopAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			Log.i(TAG, "mShopList.size()" + mShopList.size());
			return mShopList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Recycled rows may move to a different shop, so a new CommodityAdapter is created on
		 * every bind rather than reused from the holder.
		 */
		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final ShopEntity info = (ShopEntity) mShopList.get(position);
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.item_myorder_shop, null);
				holder = new ViewHolder();

				holder.name = (TextView) convertView.findViewById(R.id.item_myorder_shop_name_text);
				holder.service = (TextView) convertView
						.findViewById(R.id.item_myorder_shop_service_text);
				holder.list = (CustomListView) convertView
						.findViewById(R.id.item_myorder_shop_commodity_listview);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(mShopList.get(position).getShopname());
			holder.adapter = new CommodityAdapter(mContext, position);
			holder.list.setAdapter(holder.adapter);

			holder.service.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Writes the shop into the local friend table with sort "4": it inserts when
					// the looked-up entry has an empty id and updates otherwise. It then refreshes
					// RongIM's user cache with the shop name and image before opening a private
					// chat keyed by the shop id.
					UserEntity item = FriendListTable.getItem(info.getId());
					UserEntity user = new UserEntity();
					user.setId(info.getId());
					user.setNickname(info.getShopname());
					user.setPhoto(info.getImage());

					if (TextUtils.isEmpty(item.getId()))
					{
						FriendListTable.insertUser(user, "4");
					}
					else
					{
						user.setSort("4");
						FriendListTable.updateUser(user);
					}
					RongIM.getInstance().refreshUserInfoCache(
							new UserInfo(info.getId(), info.getShopname(), Uri
									.parse("https://app.example:" + info.getImage())));

					if (RongIM.getInstance() != null)
					{
						RongIM.getInstance().startPrivateChat(mContext, info.getId(),
								info.getShopname());
					}
				}
			});

			// The final position selects this shop's bucket, and pos selects the commodity within
			// it.
			holder.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
					Intent intent = new Intent(mContext, CommodityActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("commodityid", mCommodityList.get(position).get(pos)
							.getShopproductid());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Thin public wrapper so callers can trigger notifyDataSetChanged.
		 */
		public void notifySetChanged() {
			super.notifyDataSetChanged();
		}

		private class ViewHolder {
			TextView name, service;
			CommodityAdapter adapter;
			CustomListView list;
		}
	}

	/**
	 * Lists the sub-orders of one shop; index is fixed at construction and selects the bucket in
	 * mCommodityList.
	 */
	public class CommodityAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private int index = 0;

		public CommodityAdapter(Context context, int pos) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			index = pos;
		}

		@Override
		public int getCount() {
			Log.i(TAG, "mCommodityList.get(index).size()" + mCommodityList.get(index).size());
			return mCommodityList.get(index).size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Binds image, name, unit price and quantity for one sub-order, reusing holders on
		 * recycled rows.
		 */
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			OrderSubEntity info = (OrderSubEntity) mCommodityList.get(index).get(position);
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.item_myorder_commodity, null);
				holder = new ViewHolder();

				holder.image = (ImageView) convertView.findViewById(R.id.item_myorder_commodity_image);
				holder.name = (TextView) convertView.findViewById(R.id.item_myorder_commodity_name);
				holder.price = (TextView) convertView.findViewById(R.id.item_myorder_commodity_price);
				holder.count = (TextView) convertView.findViewById(R.id.item_myorder_commodity_count);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			ImageLoader.getInstance().displayImage("https://app.example:" + info.getImage(),
					holder.image, Utils.setLoaderImg());
			holder.name.setText(info.getName());
			String price = "￥" + Constant.ConvertDoubleToFormat(info.getPrice()) + "/" + info.getUnit();
			// The span covers only the currency sign and amount. For example, in "￥12.50/kg" size
			// is 6, so "/kg" keeps the default colour.
			int size = ("￥" + Constant.ConvertDoubleToFormat(info.getPrice())).length();
			holder.price.setText(Constant.setSpaStyle(mContext, price, R.color.red_color, 0, size));
			String count = mContext.getResources().getString(R.string.store_order_count);
			holder.count.setText(count + " : " + info.getQuantity());

			return convertView;
		}

		public void notifySetChanged() {
			super.notifyDataSetChanged();
		}

		private class ViewHolder {
			ImageView image;
			TextView name, price, count;
		}
	}

	/**
	 * Registered in initViews for the order-paid action only.
	 */
	public class OrderReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "intent.getAction()intent.getAction()" + intent.getAction());
			// Once the order has been paid elsewhere, this unpaid view is closed rather than left
			// showing outdated state.
			if (intent.getAction().equals("com.hx.socialapp.orderpaid"))
			{
				// 关闭activity
				finish();
			}

		}
	}

}
