/*
 * Confirms a shop order before payment. It takes the cart items, goods total and item count from
 * the launching intent and shows one item or several, adding postage. The user picks an address,
 * coupon and invoice on child screens started for a result. onActivityResult folds those choices
 * back into shared fields, above all mCost, the amount to pay, which postage raises and a coupon
 * lowers. The saved addresses are fetched when the views are built, and the default one is shown.
 * Submitting posts every field plus the items as JSON; on success it opens the payment screen,
 * removes the bought items from the local cart table, broadcasts the change and closes.
 */
package com.hx.socialapp.activity.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.OrderAddressEntity;
import com.hx.socialapp.datastruct.OrderAddressListEntity;
import com.hx.socialapp.datastruct.OrderParentEntity;
import com.hx.socialapp.datastruct.ScoreEntity;
import com.hx.socialapp.datastruct.ShopCartEntity;
import com.hx.socialapp.datastruct.ShopCartListEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.db.ShopCartTable;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.CustomControlScrollView;
import com.hx.socialapp.view.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class ShopOrderActivity extends BaseActivity implements View.OnClickListener{

	private final static String TAG = "ShopOrderActivity";
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * which child screen returned.
	 */
	private static final int ORDER_COUPON = 0x01;
	private static final int ORDER_ADDRESS= 0x02;
	private static final int ORDER_INVOICE= 0x03;
	/**
	 * Extra keys with the same text as the literals onCreate reads, so launching screens can use
	 * them.
	 */
	public static final String cost = "cost";
	public static final String count = "count";
	public static final String item = "item";

	private Context mContext;
	private InputMethodManager mManager;
	
	private CustomControlScrollView mScrollView;
	private TextView mTitleText;
	private ImageView mImageView;
	private TextView mNameText;
	private TextView mPriceText;
	private TextView mCountText;
	private TextView mCostText;
	private TextView mCountMutiText;
	private TextView mInvoiceText;
	private TextView mCouponText;
	private TextView mTotalText;
	private TextView mSubmitText;
	private TextView mPostageText;	
	private TextView mAddressNameText;
	private TextView mAddressPhoneText;
	private TextView mAddressAreaText;
	private TextView mAddressDetailText;

    private RelativeLayout mAddressAddLayout;
    private RelativeLayout mAddressDetialLayout;
    private RelativeLayout mSingleLayout;
    private LinearLayout mMutiLayout;
	private HorizontalListView mMutiListView;
	
	private MutiCommodityAdapter mCommodityAdapter;

	private Boolean mIsLoading = true;
	private double mTotal = 0;                      // 商品总计
	private double mCost = 0;                       // 支付总计
	private long mCount = 0;                        // 商品数量
	private double mPostage = 0;                    // 邮费总计
	private int mInvoiceDetail = 0;                 // 是否开发票 1开发票 0不开发票
	private int mInvoiceType = 0;                   // 发票类型
	private int mInvoiceHead = 0;                   // 发票抬头 1公司 0个人
	private int mAddressIndex = -1;
	private int mCouponIndex = -1;                  // 优惠券选中下标
	private double mCouponAmount = 0;               // 优惠券价格
	private double mCouponAmountOrg = 0;            // 已从支付总计中扣除的优惠券价格
	private String mCompanyString = "";             // 发票抬头单位名称
	private String mCouponIdString = "";             // 优惠券id
	private String mAddressString = "";
	private String mAddressIdString = "";            // 地址id

	private int mTotalScore = 0 ;                   // 用户总积分
	private int mExchangeScore = 0;                 // 可兑换积分
	private int mExchangeAmount = 0;                // 积分兑换价格
	private ScoreEntity mScoreItem = new ScoreEntity();
	private OrderAddressEntity mAddressItem = new OrderAddressEntity();
	
	/**
	 * Replaced in onCreate by the list carried in the intent; the adapter, postage sums, coupon
	 * screen and order JSON all read this same list.
	 */
	private List<ShopCartEntity> mCommodityList = new ArrayList<ShopCartEntity>();
	private List<OrderAddressEntity> mAddressList = new ArrayList<OrderAddressEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_shoporder);
		mManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The intent must carry a ShopCartListEntity under "item", or info is null and getList
		// throws. The cost extra seeds both the goods total and the amount to pay, which
		// freshCommodity then raises by postage.
		ShopCartListEntity info = (ShopCartListEntity) getIntent().getSerializableExtra("item");
		mTotal = getIntent().getDoubleExtra("cost", 0);
		mCost = mTotal;
		mCount = getIntent().getLongExtra("count", 0);
		mCommodityList = info.getList();
		initViews();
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
	 * Finds and wires the views. It starts the address request before the item rows are filled;
	 * the reply is applied later on the callback.
	 */
	public void initViews() {
		mTitleText = (TextView) findViewById(R.id.title_text);
		mImageView = (ImageView) findViewById(R.id.shoporder_commodity_image);
		mNameText = (TextView) findViewById(R.id.shoporder_commodity_name);
		mPriceText = (TextView) findViewById(R.id.shoporder_commodity_price);
		mCountText = (TextView) findViewById(R.id.shoporder_commodity_count);
		mCostText = (TextView) findViewById(R.id.shoporder_bottom_cost);
		mCountMutiText = (TextView) findViewById(R.id.shoporder_commodity_muti_count);
		mInvoiceText = (TextView) findViewById(R.id.shoporder_invoice_text);
		mCouponText = (TextView) findViewById(R.id.shoporder_coupon_text);
		mTotalText = (TextView) findViewById(R.id.shoporder_total_price);
		mPostageText = (TextView) findViewById(R.id.shoporder_total_postage);
		mSubmitText= (TextView) findViewById(R.id.shoporder_bottom_submit);

		mMutiListView = (HorizontalListView) findViewById(R.id.shoporder_commodity_listview);
		mSingleLayout = (RelativeLayout) findViewById(R.id.shoporder_commodity_single_layout);
		mMutiLayout = (LinearLayout) findViewById(R.id.shoporder_commodity_muti_layout);

		mAddressNameText = (TextView) findViewById(R.id.shoporder_address_name);
		mAddressPhoneText = (TextView) findViewById(R.id.shoporder_address_phone);
		mAddressAreaText = (TextView) findViewById(R.id.shoporder_address_area);
		mAddressDetailText = (TextView) findViewById(R.id.shoporder_address_detail);
		mAddressAddLayout = (RelativeLayout) findViewById(R.id.shoporder_address_add_layout);
		mAddressDetialLayout = (RelativeLayout) findViewById(R.id.shoporder_address_detail_layout);			

		findViewById(R.id.menu_text).setVisibility(View.GONE);
		findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		findViewById(R.id.shoporder_invoice_layout).setOnClickListener(this);
		findViewById(R.id.shoporder_coupon_layout).setOnClickListener(this);
		// Asynchronous: freshAddress runs only when the reply arrives, so the add-address layout
		// made visible below is what shows until then.
		requestOrderAddress();
		mMutiLayout.setVisibility(View.GONE);
		mSingleLayout.setVisibility(View.GONE);
		mMutiLayout.setOnClickListener(this);
		mSubmitText.setOnClickListener(this);
		mAddressAddLayout.setOnClickListener(this);
		mAddressDetialLayout.setOnClickListener(this);
		mTitleText.setText(getResources().getString(R.string.store_shoporder_sure));
		mTitleText.setTextColor(getResources().getColor(R.color.title_color));
		String invoice = getResources().getString(R.string.store_order_invoice_empty);
		mInvoiceText.setText(invoice);
		mAddressAddLayout.setVisibility(View.VISIBLE);
		mAddressDetialLayout.setVisibility(View.GONE);
		// Must run after mCost is seeded in onCreate, because it adds postage to it; a second call
		// would add the postage again.
		freshCommodity();
	}

    /**
     * Shows the selected address only when it has a non-empty id; otherwise the add-address prompt
     * set up in initViews stays visible. The area line joins province, city, area and smallareas
     * with no separators.
     */
    private void freshAddress() {
		Log.i(TAG, "mAddressItem" + mAddressItem);
		if (!TextUtils.isEmpty(mAddressItem.getId())) {
			Log.i(TAG, "mAddressItem != null");
			mAddressNameText.setText(mAddressItem.getUsername());
			mAddressPhoneText.setText(mAddressItem.getMobilephone());
			String address = mAddressItem.getProvince() + mAddressItem.getCity() + mAddressItem.getArea() + mAddressItem.getSmallareas();
			mAddressAreaText.setText(address);
			mAddressDetailText.setText(mAddressItem.getAddress());
			mAddressAddLayout.setVisibility(View.GONE);
			mAddressDetialLayout.setVisibility(View.VISIBLE);
		}
    }

	/**
	 * With more than one item it shows the horizontal image strip and summed postage; otherwise it
	 * fills the single-item row from entry 0, so the list must not be empty. In both cases postage
	 * is added once to mCost: a total of 100 with items of postage 5 × quantity 2 and 0 × 1 gives
	 * postage 10 and a cost of 110.
	 */
	private void freshCommodity() {
		Log.i(TAG, "freshCommodity mCommodityList.size()"+mCommodityList.size());
		if (mCommodityList.size() > 1) {
			mMutiLayout.setVisibility(View.VISIBLE);
			mSingleLayout.setVisibility(View.GONE);
			// The adapter is created once and reused; it reads mCommodityList directly, so a
			// refresh needs only the notify call.
			if (mCommodityAdapter == null) {
				mCommodityAdapter = new MutiCommodityAdapter(mContext);
				mMutiListView.setAdapter(mCommodityAdapter);
			}
			mCommodityAdapter.notifySetChanged();
			// Tapping any thumbnail opens the full item list, the same screen as tapping the
			// multi-item layout.
			mMutiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View view,int position, long id) {
					ShopCartListEntity myList = new ShopCartListEntity();
					myList.setList(mCommodityList);
					Intent payintent = new Intent(mContext, OrderCommodityActivity.class);
					Bundle paybundle = new Bundle();
					paybundle.putSerializable("item", myList);
					payintent.putExtras(paybundle);
					startActivity(payintent);
				}
			});
			
			for(ShopCartEntity comd : mCommodityList) {			
				// Postage is charged per unit, so each item adds its postage times its quantity.
				double postage = comd.getPostage()*comd.getQuantity();
				mPostage += postage;
			}
			mPostageText.setText("￥" + Constant.ConvertDoubleToFormat(mPostage));
			mCost += mPostage;
			mCostText.setText(mContext.getResources().getString(R.string.store_all_cost) +"￥"+ Constant.ConvertDoubleToFormat(mCost));
			String count = mContext.getResources().getString(R.string.store_shoporder_commodity_total);
			mCountMutiText.setText(Constant.getString(count, ""+mCount));
		} else {
			mMutiLayout.setVisibility(View.GONE);			
			// Image paths from the server are appended to the store host after a colon, so they
			// are expected to begin with the port.
			ImageLoader.getInstance().displayImage ("https://store.example"+":"+mCommodityList.get(0).getImage(), mImageView, Utils.setLoaderRoundImg());
			mNameText.setText(mCommodityList.get(0).getName());
			String p0 = "￥" + Constant.ConvertDoubleToFormat(mCommodityList.get(0).getPrice());
			String price = p0 + "/" + mCommodityList.get(0).getUnit();
			// Only the price part is coloured red: the span runs from 0 to the length of the price
			// text before the slash and unit.
			mPriceText.setText(Constant.setSpaStyle(mContext, price, R.color.red_color, 0, p0.length()));
			// Shows the intent's total count, while the postage below uses entry 0's own quantity.
			mCountText.setText(mCount+"x");
			double d = mCommodityList.get(0).getQuantity();
			mPostage = mCommodityList.get(0).getPostage()*d;
			mPostageText.setText("￥" + Constant.ConvertDoubleToFormat(mPostage));
			mCost += mPostage;
			mCostText.setText(mContext.getResources().getString(R.string.store_all_cost) +"￥"+ Constant.ConvertDoubleToFormat(mCost));
			mSingleLayout.setVisibility(View.VISIBLE);
		}		
		// The goods total stays free of postage and coupon; only mCost carries those.
		mTotalText.setText("￥" + Constant.ConvertDoubleToFormat(mTotal));		
		mIsLoading = true;
	}

	@Override
	public void onClick(View v) {
		Intent payintent ;
		Bundle paybundle;
		String error;
		String submit;
		switch (v.getId()) {
		case R.id.shoporder_invoice_layout:
			Intent invoiceintent = new Intent(mContext, OrderInvoiceActivity.class);
			Bundle invoicebundle = new Bundle();
			invoiceintent.putExtras(invoicebundle);
			// The invoice screen gets an empty bundle; its choices come back under ORDER_INVOICE.
			startActivityForResult(invoiceintent, ORDER_INVOICE);
			break;
		case R.id.shoporder_address_add_layout:
			OrderAddressListEntity addlist = new OrderAddressListEntity();
			addlist.setList(mAddressList);
			Intent addintent = new Intent(mContext, OrderAddressActivity.class);
			Bundle addbundle = new Bundle();
			// The current address and type 0 are passed; the chosen address comes back under
			// ORDER_ADDRESS.
			addbundle.putSerializable("item", mAddressItem);
			addbundle.putInt("type", 0);
			addintent.putExtras(addbundle);
			startActivityForResult(addintent, ORDER_ADDRESS);
			break;		
		// Tapping the shown address opens the same address screen with the same extras as adding
		// one.
		case R.id.shoporder_address_detail_layout:
			OrderAddressListEntity myList = new OrderAddressListEntity();
			myList.setList(mAddressList);
			Intent detailintent = new Intent(mContext, OrderAddressActivity.class);
			Bundle detailbundle = new Bundle();
			detailbundle.putSerializable("item", mAddressItem);
			detailbundle.putInt("type", 0);
			detailintent.putExtras(detailbundle);
			startActivityForResult(detailintent, ORDER_ADDRESS);
			break;
		case R.id.shoporder_coupon_layout:
			Log.i(TAG, "shoporder_coupon_layout" + mCommodityList.size());
			ShopCartListEntity couponList22 = new ShopCartListEntity();
			couponList22.setList(mCommodityList);
			Intent couponintent22 = new Intent(mContext, OrderCouponActivity.class);
			Bundle couponbundle22 = new Bundle();
			couponbundle22.putSerializable("item", couponList22);
			// The current coupon index, -1 when none is applied, is sent so the coupon screen can
			// preselect it.
			couponbundle22.putInt("index", mCouponIndex);
			couponintent22.putExtras(couponbundle22);
			startActivityForResult(couponintent22, ORDER_COUPON);
			break;
		case R.id.shoporder_commodity_muti_layout:
			Log.i(TAG, "shoporder_coupon_layout"+ mCommodityList.size());
			ShopCartListEntity mutiList = new ShopCartListEntity();
			mutiList.setList(mCommodityList);
			payintent = new Intent(mContext, OrderCommodityActivity.class);
			paybundle = new Bundle();
			paybundle.putSerializable("item", mutiList);
			payintent.putExtras(paybundle);
			startActivity(payintent);
			break;	
		case R.id.shoporder_bottom_submit:
			// An address id is required. When any item is in the category that isOnLine checks,
			// the address's area id must also equal Constant.AREA_ID, or submission stops with a
			// toast.
			if (!TextUtils.isEmpty(mAddressItem.getId())) {
				if (isOnLine() && !mAddressItem.getAreaid().equals(Constant.AREA_ID)) {
					error = mContext.getResources().getString(R.string.store_address_exception);
					Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
					return;
				}
				submit = mContext.getResources().getString(R.string.submit_loading);
				// The progress shown here is hidden by either callback of requestShopOrder.
				showProgress(submit);
				requestShopOrder();
			} else {
				error = mContext.getResources().getString(R.string.address_exception);
				Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
			}
			
			break;
		default:
			break;
		}	
	}
	
	/**
	 * Returns true as soon as one item's shopcatid equals the fixed category label; an empty list
	 * gives false.
	 */
	private boolean isOnLine() {
		boolean ret = false;
		for(ShopCartEntity cart : mCommodityList) {
			if (cart.getShopcatid().equals("线下超市")) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * Serialises every cart item with fastjson into an array under the key data, such as
	 * {"data":[{...},{...}]}, which requestShopOrder sends as the item payload.
	 */
	private String getReq() {
		JSONObject object = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		for(ShopCartEntity item : mCommodityList) {
			jsonArray.add(item);
		}
		object.put("data", jsonArray);
		String req = object.toString();
		Log.i(TAG, "reqreqreq " + req);
		return req;
	}

	//我的地址
	private void requestOrderAddress() {
		// Reads the user object saved under the key USER; the cast and getId expect a logged-in
		// user to have been stored.
		String userid = ((UserEntity)AppConfig.readObject(mContext, "USER")).getId();
		RequestParams params = ParamsUtil.getInstances().getMyAddressList(userid, ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, params, "https://store.example:9993/sp/shop/getOrderAddress",
				new RequestResultJsonCallBack() {
					@Override
					public void onSucess(String result) {
						// The reply is parsed twice: as a Map to pull the raw data field, and as
						// CommonEntity for the return code and message.
						Map item = Constant.getPerson(result,Map.class);
						CommonEntity info = Constant.getPerson(result,CommonEntity.class);
						String str = "" + item.get("data");
						if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
							mAddressList = Constant.getPersons(str, OrderAddressEntity.class);
							// There is no break, so when several addresses have sortorder 1 the
							// last one wins. With none, mAddressItem keeps its empty default and
							// freshAddress leaves the add prompt showing.
							for(OrderAddressEntity address : mAddressList) {
								if (address.getSortorder()==1){
									mAddressItem = address;
									mAddressIdString = mAddressItem.getId();
								}
							}
							freshAddress();
						} else {
							Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_SHORT).show();
						}
						// Runs on both the success and error branches, after the toast or the
						// refresh.
						hideProgress();
					}
					@Override
					public void onFailure(int errorCode,String errorMsg) {
						hideProgress();
						Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
					}
		});
    }
	
	private void requestShopOrder(){
		String userinfoid = ((UserEntity)AppConfig.readObject(mContext, "USER")).getId();
		// Amounts and flags go out as strings built by concatenation, so doubles take Java's
		// default form such as 110.0, not the two-decimal display form.
		RequestParams params = ParamsUtil.getInstances().orderSumbit(userinfoid, mCouponIdString, "" + mInvoiceDetail,
				"" + mInvoiceType, "" + mInvoiceHead, mCompanyString, "" + mPostage, "" + mCount, mAddressIdString, "" + mTotal, "" + mCost,
				getReq(), ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, params, "https://store.example:9993/sp/orders/add",
				new RequestResultJsonCallBack() {
					@Override
					public void onSucess(String result) {
						Map item = Constant.getPerson(result,Map.class);
						CommonEntity info = Constant.getPerson(result,CommonEntity.class);
						String str = "" + item.get("object");
						if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
							// The created order is read from the object field of the reply; its
							// number and id, with mCost, are what the payment screen receives.
							OrderParentEntity order = Constant.getPerson(str, OrderParentEntity.class);
							//收银台
							Intent payintent = new Intent(mContext, OrderPayActivity.class);
							Bundle paybundle = new Bundle();
							paybundle.putString("orderno", order.getOrderno());
							paybundle.putString("parentid", order.getId());
							paybundle.putDouble("cost", mCost);
							payintent.putExtras(paybundle);
							startActivity(payintent);
							// Only items still in the local cart table are removed, and the global
							// cart count drops by each one's quantity, floored at zero: a count of
							// 3 minus a quantity of 5 becomes 0.
							for (ShopCartEntity s: mCommodityList) {
								if (ShopCartTable.existItem(s.getShopproductid())) {
									ShopCartTable.deleteCommodity(s.getShopproductid());
									Constant.CART_COUNT -= s.getQuantity();
									if (Constant.CART_COUNT < 0) Constant.CART_COUNT = 0;
								}
							}
							// Notifies any registered receivers of the cart count change and of
							// the new order; the payment screen is already started, so finishing
							// leaves it on top.
							Intent intent= new Intent();
							intent.setAction("com.hx.socialapp.cartcount");
							mContext.sendBroadcast(intent);
							
							Intent paidintent= new Intent();
							paidintent.setAction("com.hx.socialapp.orderpaid");
							mContext.sendBroadcast(paidintent);
							
							finish();
						} else {
							// The order was rejected, so the screen stays open with the submit
							// button enabled for another try.
							mSubmitText.setEnabled(true);
							Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_SHORT).show();
						}
						hideProgress();
					}
					@Override
					public void onFailure(int errorCode,String errorMsg) {
						hideProgress();
						Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
					}
		});
	}
	
	/**
	 * Backs the horizontal strip for multi-item orders and shows only each item's image; it reads
	 * the activity's mCommodityList, so its size and contents follow that list.
	 */
	public class MutiCommodityAdapter extends BaseAdapter{
		private Context mContext;
		private LayoutInflater mInflater;
		public MutiCommodityAdapter(Context context){
			mContext = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return mCommodityList.size();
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
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			ShopCartEntity info = mCommodityList.get(position);
			// Rows are inflated once and then recycled; the holder kept in the view's tag saves
			// repeated findViewById calls.
			if (view == null) {
				view = mInflater.inflate(R.layout.item_commodity_muti, null);
				holder = new ViewHolder();
				holder.image = (ImageView) view.findViewById(R.id.item_commodity_image);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			ImageLoader.getInstance().displayImage("https://store.example"+":"+info.getImage(), holder.image, Utils.setLoaderRoundImg());
			return view;
		}
		/**
		 * Wrapper that freshCommodity calls to redraw the strip.
		 */
		public void notifySetChanged() {
			super.notifyDataSetChanged();
		}
		public class ViewHolder {
			ImageView image;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 点击空白处收起软键盘
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				mManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode , Intent data){
		Log.i(TAG, "requestCode "+requestCode);
		Log.i(TAG, "resultCode "+resultCode);
		switch (requestCode) {
		case ORDER_COUPON:		//优惠券
			if (resultCode == RESULT_OK) {
				String couponid = data.getStringExtra("id");
				// Choosing the coupon that is already applied changes nothing.
				if (!couponid.equals(mCouponIdString)){
					mCouponIdString = couponid;
					String coupon = data.getStringExtra("coupon");
					mCouponIndex = data.getIntExtra("index", -1);
					mCouponAmount = data.getDoubleExtra("amount", 0);
					// The previous discount is restored before the new one is taken off, so
					// coupons never stack: cost 100 with a coupon of 10 gives 90; switching to one
					// of 15 goes back to 100 and then to 85.
					if (mCouponAmountOrg > 0) {
						mCost += mCouponAmountOrg; 	
					}
					Log.i(TAG, "mCouponAmount" + mCouponAmount);
					mCouponAmountOrg = mCouponAmount;
					mCouponText.setText(coupon);
					mCost -=  mCouponAmount;
					mCostText.setText(mContext.getResources().getString(R.string.store_all_cost) +"￥"+ Constant.ConvertDoubleToFormat(mCost));
				}
			} else {
				// Any result other than OK, including backing out, drops the coupon: the deducted
				// amount is added back, so 90 returns to 100, and every coupon field resets.
				if (mCouponAmount > 0){
					mCost += mCouponAmountOrg;
				}
				mCouponIdString = "";
				mCouponAmountOrg = 0;
				mCouponAmount = 0;
				mCouponIndex = -1;
				mCouponText.setText("");
				mCostText.setText(mContext.getResources().getString(R.string.store_all_cost) +"￥"+ Constant.ConvertDoubleToFormat(mCost));
			}
			break;
		case ORDER_ADDRESS:  // 地址
			if (resultCode == RESULT_OK) {
				// The returned address replaces the current one; its id is what requestShopOrder
				// sends.
				mAddressItem = (OrderAddressEntity) data.getSerializableExtra("item");
				mAddressIdString = mAddressItem.getId();
				mAddressIndex = data.getIntExtra("index", -1);
				freshAddress();
			}
			break;
		case ORDER_INVOICE:		// 发票
			if (resultCode == RESULT_OK) {
				mCompanyString = data.getStringExtra("company");
				mInvoiceDetail = data.getIntExtra("detail", 0);
				mInvoiceType = data.getIntExtra("type", 0);
				Log.i(TAG, "mInvoiceType" + mInvoiceType);
				mInvoiceHead = data.getIntExtra("head", 0);

				// A detail of 1 means an invoice is wanted. The type indexes the invoice_list
				// string array, so it must fall within that array, and a head of 1 appends the
				// company name.
				if (mInvoiceDetail == 1) {
					String[] strs = getResources().getStringArray(R.array.invoice_list);
					String detail = mContext.getResources().getString(R.string.store_order_invoice_detail)+"("+strs[mInvoiceType]+")";
					if (mInvoiceHead == 1) {
						detail = detail +"-" + mCompanyString;
					}
					mInvoiceText.setText(detail);
				} else {
					String invoice = getResources().getString(R.string.store_order_invoice_empty);
					mInvoiceText.setText(invoice);
				}
			}
			break;

		default:
			break;
		}
        super.onActivityResult(requestCode, resultCode, data); 
	}
}
