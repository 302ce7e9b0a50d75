/*
 * Shows the cart stored in ShopCartTable as a list of shops, where each shop row holds a nested
 * list of its commodities, and keeps a running total of the selected goods. mShopList and
 * mCommodityList are parallel lists: index i of each refers to the same shop, and both adapters
 * read them directly rather than keeping copies. Checkboxes, quantity buttons and the select-all
 * box write selection flags (1 selected, 0 not) into the entities, repaint the affected rows
 * through updateItem, and recompute mCost with TotalCost. mSIndex and mCIndex pass the clicked
 * shop and commodity positions to those updateItem calls, so handlers set them first. Pay hands
 * the selected entities to the order screen, and an order-paid broadcast closes this screen.
 */
package com.hx.socialapp.activity.store;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.ShopCartEntity;
import com.hx.socialapp.datastruct.ShopCartListEntity;
import com.hx.socialapp.datastruct.ShopEntity;
import com.hx.socialapp.db.ShopCartTable;
import com.hx.socialapp.dialog.TipsDialog;
import com.hx.socialapp.interfaces.OnReviewClickListener;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.CustomListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShopCartActivity extends BaseActivity implements OnClickListener {
	
	private Context mContext;
	private static String TAG = "ShopCartActivity";
	/**
	 * Shop position that ShopAdapter.updateItem, isShopSelect and CommodityAdapter.updateItem act
	 * on; click handlers set it before calling them.
	 */
	private int mSIndex = 0;
	/**
	 * Commodity position within shop mSIndex, used by CommodityAdapter.updateItem to find the
	 * changed row.
	 */
	private int mCIndex = 0;
	/**
	 * Sum of price times quantity over the selected commodities, postage excluded; sent as "cost"
	 * to the order screen.
	 */
	private double mCost = 0.0;
	/**
	 * True only while a commodity checkbox click is being handled; ShopAdapter.updateItem and the
	 * shop checkbox click listener read it.
	 */
	private boolean mCheck = false;
	/**
	 * Toggled by the menu text; when true the bottom bar shows delete instead of cost, total and
	 * pay.
	 */
	private boolean mEdit = false;
	/**
	 * Set by TotalCost to whether any commodity is selected; the delete action opens its dialog
	 * only when this is true.
	 */
	private boolean mIsSelect = false;
	private BroadcastReceiver mBroadcastReceiver = null;
	private ListView mShopListView;
	private ShopAdapter mShopAdapter;
	/**
	 * Replaced wholesale on every getData call with the shops from ShopCartTable.
	 */
	private List<ShopEntity> mShopList = new ArrayList<ShopEntity>();
	/**
	 * Entry i holds the commodities of mShopList entry i; after getData both lists have the same
	 * size.
	 */
	private List<ArrayList<ShopCartEntity>> mCommodityList = new ArrayList<ArrayList<ShopCartEntity>>();
	/**
	 * Rebuilt on each pay click from the selected commodities of all shops.
	 */
	private List<ShopCartEntity> mPayList = new ArrayList<ShopCartEntity>();
	private TextView mTitleText, mMenuText, mEmptyText,
			mCostText, mTotalText, mPayText, mDeleteText;
	private CheckBox mCheckBox;

	/**
	 * Fills the static instance field with a new ShopCartActivity on the first call and returns
	 * that same object afterwards.
	 */
	public static ShopCartActivity getInstance() {
		if (instance == null) {
			instance = new ShopCartActivity();
		}
		return instance;
	}

	public static ShopCartActivity instance = null;
	
	
	
	/**
	 * Sets a title-less window, inflates the layout and wires views once; loading the cart is left
	 * to onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shopcart);
		initView();
	}
	
	/**
	 * Each resume reloads from ShopCartTable, so changes made on other screens show up. The total
	 * is recomputed from the stored selection and the select-all box turned off.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getData();
		freshData();
		mCheck = false;
		// TotalCost also refreshes mIsSelect, which the delete action checks.
		mCost = TotalCost();
		mCheckBox.setChecked(false);
		mCostText.setText(mContext.getResources().getString(R.string.store_all_cost) + "￥"+Constant.ConvertDoubleToFormat(mCost));
		mTotalText.setText(mContext.getResources().getString(R.string.store_all_total) + "￥"+Constant.ConvertDoubleToFormat(mCost));
	}
	
	@Override  
	protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in initView through Constant.registerAppReceiver.
        if(mBroadcastReceiver!=null)
        {
        	unregisterReceiver(mBroadcastReceiver);
        }
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}
	/**
	 * Looks up the views, wires the back, menu, pay, delete and select-all handlers, and registers
	 * cartReceiver for the order-paid action. Runs once from onCreate.
	 */
	private void initView() {
		mTitleText = (TextView) findViewById(R.id.title_text);
		mMenuText = (TextView) findViewById(R.id.menu_text);
		mCheckBox = (CheckBox) findViewById(R.id.shopcart_bottom_checkbox);
		mCostText = (TextView) findViewById(R.id.shopcart_bottom_cost);
		mTotalText = (TextView) findViewById(R.id.shopcart_bottom_total);
		mPayText = (TextView) findViewById(R.id.shopcart_bottom_pay);
		mEmptyText = (TextView) findViewById(R.id.shopcart_empty_text);
		mDeleteText = (TextView) findViewById(R.id.shopcart_bottom_delete);
		mShopListView = (ListView) findViewById(R.id.shopcart_listview);
		
		findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
		findViewById(R.id.back_image).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mMenuText.setOnClickListener(this);
		mPayText.setOnClickListener(this);
		mDeleteText.setOnClickListener(this);
		
		// The checkbox has already toggled when this runs, so isChecked gives the new state, which
		// is copied as 1 or 0 into every commodity and every shop.
		mCheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With nothing loaded the box is forced back to unchecked and a toast explains
				// why.
				if (mCommodityList.size() == 0) {
					String error = mContext.getResources().getString(R.string.commodity_exception);
					Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
					mCheckBox.setChecked(false);
					return ;
				}
				mCheck = false;
				mCost = 0.0;
				CheckBox ckrb = (CheckBox) v;
				boolean check = ckrb.isChecked();
				for (int i = 0; i < mCommodityList.size(); i++) {
					for (int j = 0; j < mCommodityList.get(i).size(); j++) {
						if (check)
							mCommodityList.get(i).get(j).setIselect(1);
						else
							mCommodityList.get(i).get(j).setIselect(0);
					}
				}
				
				for (int i = 0; i < mShopList.size(); i++) {
					if(check)
						mShopList.get(i).setShopSelect(1);
					else
						mShopList.get(i).setShopSelect(0);
					// Leaves mSIndex at the last shop; with 3 shops it ends at 2.
					mSIndex = i;
				}
				
				// A full rebind lets every shop row and nested commodity list pick up the new
				// flags.
				mShopAdapter.notifyDataSetChanged();
				
				mCost = TotalCost();
				mCostText.setText(mContext.getResources().getString(R.string.store_all_cost) + "￥"+Constant.ConvertDoubleToFormat(mCost));
				mTotalText.setText(mContext.getResources().getString(R.string.store_all_total) + "￥"+Constant.ConvertDoubleToFormat(mCost));
			}});
		
		mMenuText.setText(getResources().getString(R.string.edit));
		mTitleText.setText(getResources().getString(R.string.buy));
		mTitleText.setTextColor(getResources().getColor(R.color.title_color));
		
		// The order-paid broadcast reaches cartReceiver, which finishes this screen.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.hx.socialapp.orderpaid");
		mBroadcastReceiver = new cartReceiver();
		Constant.registerAppReceiver(mContext, mBroadcastReceiver, intentFilter);
	}

	/**
	 * Reloads shops and then, per shop id, its commodities from ShopCartTable. A shop is marked
	 * selected only when every commodity has iselect 1, e.g. item flags 1,1,0 give shopSelect 0; a
	 * shop with no commodities keeps flag 1.
	 */
	private void getData() {
		mShopList = ShopCartTable.getShop();
		// Cleared before refilling so each inner list stays aligned, index for index, with the new
		// mShopList.
		mCommodityList.clear();
		Log.i(TAG, "mShopList" + mShopList);
		for (int i = 0; i < mShopList.size(); i++) {
			int flag = 1;
			ArrayList<ShopCartEntity> list = ShopCartTable.getCommodity(mShopList.get(i).getId());
			double postage = 0.0;
			for(ShopCartEntity s : list){
				postage += s.getPostage() * s.getQuantity();
				if(s.getIselect() == 0)
					flag = 0;
			}
			Log.i(TAG, "**********list " + list);
			mShopList.get(i).setShopSelect(flag);
			mCommodityList.add(list);
		}
	}

	/**
	 * Creates the shop adapter on the first call only and rebinds afterwards; both listeners are
	 * set again on each call, replacing earlier ones. Shows either the list or the empty text
	 * depending on the shop count.
	 */
	private void freshData() {
		
		Log.i(TAG, "freshTypemShopList.size()" +"mShopList.size()" + mShopList.size());
		
		if(mShopAdapter == null){
			mShopAdapter = new ShopAdapter(mContext);
			mShopListView.setAdapter(mShopAdapter);
		}
		mShopAdapter.setListView(mShopListView);
		mShopAdapter.notifySetChanged();
		
		mShopListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				// Closes any open ShopActivity before opening a new one for the tapped shop's id.
				app.manager.finishActivity(ShopActivity.class);
				Intent shopintent = new Intent(mContext, ShopActivity.class);
				Bundle shopbundle = new Bundle();
				shopbundle.putString("id", mShopList.get(position).getId());
				shopintent.putExtras(shopbundle);
				startActivity(shopintent);
			}
		});
		// onReviewClick arrives from taps on a shop header, sent by ShopAdapter.mOnClickListener
		// with the row position taken from the header's tag.
		mShopAdapter.setOnClickListener(new OnReviewClickListener() {
			@Override
			public void onReviewClick(BaseAdapter adapter, View v, int position) {
				Log.i("", "shop position " + position);
				app.manager.finishActivity(ShopActivity.class);
				Intent shopintent = new Intent(mContext, ShopActivity.class);
				Bundle shopbundle = new Bundle();
				shopbundle.putString("id", mShopList.get(position).getId());
				shopintent.putExtras(shopbundle);
				startActivity(shopintent);
			}
			@Override
			public void onLikeClick(BaseAdapter adapter, View v, int position) {
				Log.i("", "checkbox position " + position);
				Log.i(TAG, "onLikeClick");
			}
			@Override
			public void onDeleteClick(BaseAdapter adapter, View v, int position) {
			}
			@Override
			public void onImageClick(BaseAdapter adapter, View v, int position) {
				
			}
		});
		// An empty cart hides the list and shows the empty text instead.
		if (mShopList.size() == 0) {
			mShopListView.setVisibility(View.GONE);
			mEmptyText.setVisibility(View.VISIBLE);
		} else {
			mEmptyText.setVisibility(View.GONE);
			mShopListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Edit mode is entered only when the cart has shops; leaving it brings back cost, total
		// and pay and hides delete.
		case R.id.menu_text:
			if (mEdit) {
				mEdit = false;
				mMenuText.setText(mContext.getResources().getString(R.string.edit));
				mCostText.setVisibility(View.VISIBLE);
				mTotalText.setVisibility(View.VISIBLE);
				mPayText.setVisibility(View.VISIBLE);
				mDeleteText.setVisibility(View.GONE);
			} else {
				if (mShopList.size() > 0) {
					mEdit = true;
					mMenuText.setText(mContext.getResources().getString(R.string.complete));
					mCostText.setVisibility(View.GONE);
					mTotalText.setVisibility(View.GONE);
					mPayText.setVisibility(View.GONE);
					mDeleteText.setVisibility(View.VISIBLE);
				}else {
					String error = mContext.getResources().getString(R.string.shopcart_edit_exception);
					Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
				}
			}
			
			break;
		// Collects every selected commodity in shop order and sums their quantities into count,
		// the item count passed on.
		case R.id.shopcart_bottom_pay:
			long count = 0;
			mPayList.clear();
			for (int i = 0; i < mShopList.size(); i++) {
				for (ShopCartEntity comd : mCommodityList.get(i)) {
					if (comd.getIselect() == 1) {
						// When the shop's postage for the current selection is zero, either
						// because none is set or because the rule amount is met, the item's own
						// postage is zeroed. This changes the entity held in mCommodityList as
						// well. E.g. rule 100 with 120 of selected goods zeroes it.
						if (shopPostage(i) == 0.0)
							comd.setPostage(0.0);
						mPayList.add(comd);
						count += comd.getQuantity();
					}
				}
			}
			// Nothing selected gives a toast and no navigation.
			if (mPayList.size() <= 0) {
				String error = mContext.getResources().getString(R.string.shopcart_select_pay_exception);
				Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
			} else {
				ShopCartListEntity myList = new ShopCartListEntity();
				myList.setList(mPayList);
				Intent payintent = new Intent(mContext, ShopOrderActivity.class);
				Bundle paybundle = new Bundle();
				// The order screen receives the list wrapped in a serializable ShopCartListEntity,
				// the summed quantity and mCost.
				paybundle.putSerializable("item", myList);
				paybundle.putLong("count", count);
				paybundle.putDouble("cost", mCost);
				payintent.putExtras(paybundle);
				startActivity(payintent);
			}
			break;
		// The confirmation dialog opens only when mIsSelect, last set by TotalCost, says something
		// is selected.
		case R.id.shopcart_bottom_delete:
			// A one-element array lets the dialog's anonymous callback change the flag, since
			// captured locals must be effectively final.
			boolean isDelete[] = new boolean[]{false};
			if (mShopList.size() <= 0) {
				String error = mContext.getResources().getString(R.string.shopcart_delete_exception);
				Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
			} else {
				if (mIsSelect) {
					String info = mContext.getResources().getString(R.string.shop_cart_delete_info);
					TipsDialog back = new TipsDialog(ShopCartActivity.this, info, new TipsDialog.OnClickconfirmListener() {

						@Override
						public void confirm() {
							for (int i = 0; i < mCommodityList.size(); i++) {
								Log.i(TAG, "mCommodityList.get(i)" + mCommodityList.get(i).size());
								for (int j = 0; j < mCommodityList.get(i).size(); j++) {
									ShopCartEntity comd = mCommodityList.get(i).get(j);
									if (comd.getIselect() == 1) {
										isDelete[0] = true;
										// Removes the row by shop product id; the in-memory lists
										// are rebuilt afterwards by getData instead of being
										// trimmed here.
										ShopCartTable.deleteCommodity(comd.getShopproductid());
										// The global count drops by the quantity only while
										// positive; a negative result is reset to 0 at the next
										// selected item. E.g. count 3, quantity 5 gives -2, and
										// the next item sets 0.
										if (Constant.CART_COUNT > 0) {
											Constant.CART_COUNT -= comd.getQuantity();
										}else if (Constant.CART_COUNT < 0) {
											Constant.CART_COUNT = 0;
										}
										Log.i(TAG, "Constant.CART_COUNT"+Constant.CART_COUNT);
									}
								}
							}
							
							// After any deletion the lists are reloaded, the totals reset to 0,
							// and a cart-count broadcast is sent to other receivers.
							if (isDelete[0]) {
								mShopList.clear();
								mCommodityList.clear();
								getData();
								mShopAdapter.notifyDataSetChanged();
								mCost = 0;
								mCheckBox.setChecked(false);
								mCostText.setText(mContext.getResources().getString(R.string.store_all_cost) + "￥" + mCost);
								mTotalText.setText(mContext.getResources().getString(R.string.store_all_total) + "￥" + mCost);
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								intent.putExtras(bundle);
								intent.setAction("com.hx.socialapp.cartcount");
								mContext.sendBroadcast(intent);
							}else{
								String error = mContext.getResources().getString(R.string.shopcart_delete_exception);
								Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
							}	
							// The empty text is shown once no shops remain; the list view's
							// visibility is not changed here.
							if (mCommodityList.size() == 0) {
								mEmptyText.setVisibility(View.VISIBLE);
							}
						}
					});
					back.show();
				} else {
					String error = mContext.getResources().getString(R.string.shopcart_select_delete_exception);
					Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}
	
	/**
	 * True when every commodity of shop mSIndex has iselect 1; a shop with no commodities gives
	 * true.
	 */
	private boolean isShopSelect() {
		boolean ret = true;
		for (int j = 0; j < mCommodityList.get(mSIndex).size(); j++) {
			if (mCommodityList.get(mSIndex).get(j).getIselect() == 0) {
				Log.i(TAG, "isCommoditySelectAll j" + j);
				ret = false;
				break;
			}
		}
		return ret;
	}

	
	/**
	 * True when every shop's shopSelect is 1, so it relies on the shop flags being kept in step
	 * with their commodities; with no shops it gives true.
	 */
	private boolean isCommoditySelectAll() {
		boolean ret = true;
		Log.i(TAG, "TESTisCommoditySelectAll----" );
		for (int i = 0; i < mShopList.size(); i++) {
			Log.i(TAG, "TESTmShopList.get(i).getShopSelect()" + mShopList.get(i).getShopSelect());
			if (mShopList.get(i).getShopSelect() == 0) {
				ret = false;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Copies one selection state to every commodity of shop index and to that shop's flag; it
	 * returns true in every case.
	 */
	private boolean setShopSelect(int index, boolean select) {
		Log.i(TAG, "TESTsetShopSelect" );
		boolean ret = true;
		for (ShopCartEntity comd : mCommodityList.get(index)) {
			if(select)
				comd.setIselect(1);
			else
				comd.setIselect(0);
		}
		if (select) {
			mShopList.get(index).setShopSelect(1);
		} else {
			mShopList.get(index).setShopSelect(0);
		}
		return ret;
	}
	
	/**
	 * Sum of price times quantity over one shop's selected commodities, e.g. 2 × 12.5 plus 1 × 5
	 * gives 30.0.
	 */
	private double shopCost(int index) {
		double ret = 0.0;
		for (ShopCartEntity comd : mCommodityList.get(index)) {
			if(comd.getIselect() == 1){
				ret += comd.getPrice() * comd.getQuantity();
			}
		}
		return ret;
	}
	
	/**
	 * Postage for one shop's selected items is each item's postage times quantity. It is waived to
	 * 0 when the shop has a positive rule amount and the selected goods reach it. E.g. rule 50
	 * with postage 2 × 3: goods of 60 give 0, goods of 40 give 6.
	 */
	private double shopPostage(int index) {
		double ret = 0.0;
		double price = 0.0;
		double mount = mShopList.get(index).getRuleamount();
		for (ShopCartEntity comd : mCommodityList.get(index)) {
			if(comd.getIselect() == 1){
				ret += comd.getPostage() * comd.getQuantity();
				price += comd.getPrice() * comd.getQuantity();
			}
		}
		if (mount > 0.0 && price >= mount) {
			ret = 0.0;
		}
		return ret; 
	}
	
	/**
	 * Amount still needed to reach the shop's rule amount: the rule minus the selected goods
	 * total, or 0 once it is reached. E.g. rule 50 with goods of 35 gives 15; rule 0 always gives
	 * 0.
	 */
	private double shopCoupon(int index) {
		double ret = 0.0;
		double price = 0.0;
		double mount = mShopList.get(index).getRuleamount();
		for (ShopCartEntity comd : mCommodityList.get(index)) {
			if(comd.getIselect() == 1){
				ret += comd.getPostage() * comd.getQuantity();
				price += comd.getPrice() * comd.getQuantity();
			}
		}
		if (price >= mount) {
			ret = 0.0;
		} else {
			ret = mount - price;
		}
		return ret; 
	}
	
	/**
	 * Grand total of selected goods across all shops, without postage; it also records in
	 * mIsSelect whether anything is selected.
	 */
	private double TotalCost() {
		boolean flag = false;
		double ret = 0.0;
		for (int i = 0; i < mCommodityList.size(); i++) {
			for (ShopCartEntity comd : mCommodityList.get(i)) {
				if(comd.getIselect() == 1){
					flag = true;
					ret += comd.getPrice() * comd.getQuantity();
				}
			}
		}
		mIsSelect = flag;
		return ret;
	}
	
	/**
	 * One row per shop. Each row hosts a CustomListView with its own CommodityAdapter for that
	 * shop's items, and all row state is read from the activity's lists at bind time.
	 */
	public class ShopAdapter extends BaseAdapter {

		private OnReviewClickListener listener;
		private ListView listView;
		private LayoutInflater inflater;

		public ShopAdapter(Context context) {
			// Sets the outer activity's mContext, which freshData already passes as this activity.
			mContext = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public void setOnClickListener(OnReviewClickListener lis) {
			listener = lis;
		}
		
		public void setListView(ListView lisv) {
			listView = lisv;
		}
		
		
		/**
		 * Repaints shop row mSIndex in place instead of rebinding the list. If that row is off
		 * screen, getChildAt gives null and nothing changes. type 1 checks the shop box when count
		 * is 1 and unchecks it otherwise; type 0 touches the box only in the mCheck case.
		 */
		private void updateItem(int type, long count) {
			if(listView == null){
				return ;
			}
			Log.i(TAG, "mSIndex " + mSIndex);
			Log.i(TAG, "mListView " + listView.getCount());
			int visiblePosition = listView.getFirstVisiblePosition();
			// The child index is relative to the first visible row, e.g. mSIndex 4 with first
			// visible 2 gives child 2.
			View view = listView.getChildAt(mSIndex - visiblePosition);
			if (view == null) {
				return;
			}
			Log.i(TAG, "TESTvisiblePosition " + visiblePosition);
			Log.i(TAG, "TESTview " + view);
			TextView costtext = (TextView) view.findViewById(R.id.shopcart_shop_cost);
			TextView postagetext = (TextView) view.findViewById(R.id.shopcart_shop_postage);
			CheckBox checkbox = (CheckBox) view.findViewById(R.id.shopcart_shop_checkbox);
			// Cost and postage are rewritten only when the row's cost tag equals mSIndex. That tag
			// holds the position the view was last bound to.
			if ((Integer) costtext.getTag() == mSIndex) {
				costtext.setText(mContext.getResources().getString(R.string.store_shop_cost) + "￥"+Constant.ConvertDoubleToFormat(shopCost(mSIndex)));
				postagetext.setText(Constant.formatSpaStyle(mContext, mContext.getResources().getString(R.string.store_postage), Constant.ConvertDoubleToFormat(shopPostage(mSIndex)), R.color.red_color));
			}
			// The coupon text is rewritten only for shops with a positive rule amount, using
			// shopCoupon for the amount still needed.
			if (mShopList.get(mSIndex).getRuleamount() > 0.0) {
				TextView coupontext = (TextView) view.findViewById(R.id.shopcart_shop_coupon);
				String coupon = mContext.getResources().getString(R.string.store_shopcart_coupon);
				coupon = Constant.getString(coupon, Constant.ConvertDoubleToFormat(mShopList.get(mSIndex).getRuleamount()), Constant.ConvertDoubleToFormat(shopCoupon(mSIndex)));
				coupontext.setText(coupon);
			}
			Log.i(TAG, "TEST isShopSelect()" + isShopSelect());
			// During a commodity checkbox click, the shop box follows whether all of its items are
			// selected.
			if (mCheck)
				checkbox.setChecked(isShopSelect());
			if (type == 1) {
				if (count == 1){
					checkbox.setChecked(true);
				}
				else{
					// Only the mCheck reset depends on the box state; setChecked(false) runs in
					// both cases.
					if(!checkbox.isChecked())
					mCheck = false;
					checkbox.setChecked(false);
				}
			}
		}

		@Override
		public int getCount() {
			return mShopList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows read mShopList by position directly, so no item object is returned.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds one shop row. A new CommodityAdapter keyed to this position is made on every bind,
		 * so a recycled row never shows another shop's items. The listeners capture the final
		 * position and replace those from earlier binds.
		 */
		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final ShopEntity info = mShopList.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_shopcart_shop, null);
				holder = new ViewHolder();
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.shopcart_shop_checkbox);
				holder.name = (TextView) convertView.findViewById(R.id.shopcart_shop_name);
				holder.coupon = (TextView) convertView.findViewById(R.id.shopcart_shop_coupon);
				holder.list = (CustomListView) convertView.findViewById(R.id.shopcart_commodity_listview);
				holder.postage = (TextView) convertView.findViewById(R.id.shopcart_shop_postage);
				holder.cost = (TextView) convertView.findViewById(R.id.shopcart_shop_cost);
				holder.shop = (RelativeLayout) convertView.findViewById(R.id.shopcart_shop_layout);
				holder.shop.setOnClickListener(mOnClickListener);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Tags are set on every bind, so a recycled view reports its current position.
			holder.checkbox.setTag(position);
			holder.shop.setTag(position);
			holder.cost.setTag(position);
			holder.postage.setTag(position);
			
			// holder.adapter is what the quantity handlers below use to repaint their commodity
			// row.
			holder.adapter = new CommodityAdapter(mContext, position);
			holder.list.setAdapter(holder.adapter);
			holder.adapter.setListView(holder.list);
			
			// An unselected shop shows the full rule amount as still needed; a selected one shows
			// the remainder from shopCoupon.
			if (info.getRuleamount() > 0.0) {
				String coupon = mContext.getResources().getString(R.string.store_shopcart_coupon);
				if (info.getShopSelect() == 1) {
					coupon = Constant.getString(coupon, Constant.ConvertDoubleToFormat(info.getRuleamount()), Constant.ConvertDoubleToFormat(shopCoupon(position)));
				}else{
					coupon = Constant.getString(coupon, Constant.ConvertDoubleToFormat(info.getRuleamount()), Constant.ConvertDoubleToFormat(info.getRuleamount()));
				}
				holder.coupon.setText(coupon);
				holder.coupon.setVisibility(View.VISIBLE);
			}else{
				holder.coupon.setVisibility(View.GONE);
			}
			holder.name.setText(info.getShopname());
			Log.i("", "mCommodityList.position" + position);
			Log.i("", "mCommodityList.SIZE" + mCommodityList.get(position).size());
			if (info.getShopSelect() == 1) {
				Log.i(TAG, "TEST"+position);
				Log.i(TAG, "TEST"+holder.checkbox.isChecked());
				holder.checkbox.setChecked(true);
			}
			else
				holder.checkbox.setChecked(false);
			
			
			holder.cost.setText(mContext.getResources().getString(R.string.store_shop_cost) + "￥"+Constant.ConvertDoubleToFormat(shopCost(position)));
			holder.postage.setText(Constant.formatSpaStyle(mContext, mContext.getResources().getString(R.string.store_postage), Constant.ConvertDoubleToFormat(shopPostage(position)), R.color.red_color));
			
			// Tapping a commodity closes any open CommodityActivity and opens one for that item's
			// product id.
			holder.list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int pos, long arg3) {
					mSIndex = position;
					mCIndex = pos;
					app.manager.finishActivity(CommodityActivity.class);
					Intent intent = new Intent(mContext, CommodityActivity.class);
					intent.putExtra("commodityid", mCommodityList.get(mSIndex).get(mCIndex).getShopproductid());
					startActivity(intent);
				}
			});
			
			// holder is reassigned above, so a final copy is captured by the listeners.
			final ViewHolder holder1 = holder;
			// CommodityAdapter.mOnClickListener fires onImageClick for the reduce button and
			// onDeleteClick for the add button; the other two methods are left empty here.
			holder.adapter.setOnClickListener(new OnReviewClickListener() {
				@Override
				public void onReviewClick(BaseAdapter adapter, View v,int position) {
				}
				@Override
				public void onLikeClick(BaseAdapter adapter, View v,int position) {
				} 
				@Override
				public void onImageClick(BaseAdapter adapter, View v, int cposition) {
					Log.i("onImageClick", "reduce");
					Log.i("onImageClick", "position" + position);
					Log.i("onImageClick", "cposition" + cposition);
					mSIndex = position;
					mCIndex = cposition;
					ShopCartEntity temp = mCommodityList.get(mSIndex).get(mCIndex);
					int count = temp.getQuantity();
					// Quantity never goes below 1; at 1 the click does nothing.
					if (count > 1) {
						count--;
						// The global cart count is decremented only while positive, so this path
						// never takes it below zero.
						if (Constant.CART_COUNT > 0) {
							Constant.CART_COUNT--;
						}
						temp.setQuantity(count);
						holder1.adapter.updateItem(0, count);
						// insertCommodity stores the entity with its new quantity.
						ShopCartTable.insertCommodity(temp);
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putBoolean("flag", true); 
						intent.putExtras(bundle);
						// Broadcasts the cart-count action with flag true in the extras after each
						// quantity change.
						intent.setAction("com.hx.socialapp.cartcount");
						mContext.sendBroadcast(intent);
						double total = count * temp.getPrice();
						temp.setTotalprice(total);
						temp.setTotalpostage(shopPostage(position));
						// Only a selected item changes the displayed totals; in both cases the
						// shop row's cost and postage are repainted with updateItem type 0.
						if (temp.getIselect() == 1){
							mShopAdapter.updateItem(0, 1);
							mCost = TotalCost();
							mCostText.setText(mContext.getResources().getString(R.string.store_all_cost) + "￥"+Constant.ConvertDoubleToFormat(mCost));
							mTotalText.setText(mContext.getResources().getString(R.string.store_all_total) + "￥"+Constant.ConvertDoubleToFormat(mCost));
						}
						else{
							mShopAdapter.updateItem(0, 0);
						}
					}
				}
				
				@Override
				public void onDeleteClick(BaseAdapter adapter, View v, int cposition) {
					Log.i("onDeleteClick", "add");
					Log.i("onDeleteClick", "position" + position);
					Log.i("onDeleteClick", "cposition" + cposition);
					mSIndex = position;
					mCIndex = cposition;
					ShopCartEntity temp = mCommodityList.get(mSIndex).get(mCIndex);
					int count = temp.getQuantity();
					// Increase stops at the item's stock count, and at the limit a long toast
					// shows instead. E.g. stock 5 with quantity 5 gives the toast.
					if (count < temp.getStockcount()) {
						count++;
						// Unlike the decrease path, the global count is raised with no bound
						// check.
						Constant.CART_COUNT++;
						temp.setQuantity(count);
						holder1.adapter.updateItem(1, count);
						ShopCartTable.insertCommodity(temp);
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putBoolean("flag", true); 
						intent.putExtras(bundle);
						intent.setAction("com.hx.socialapp.cartcount");
						mContext.sendBroadcast(intent);
						double total = count * temp.getPrice();
						temp.setTotalprice(total);
						temp.setTotalpostage(shopPostage(position));
						if (temp.getIselect() == 1){
							mShopAdapter.updateItem(0, 1);
							mCost = TotalCost();
							mCostText.setText(mContext.getResources().getString(R.string.store_all_cost) + "￥"+Constant.ConvertDoubleToFormat(mCost));
							mTotalText.setText(mContext.getResources().getString(R.string.store_all_total) + "￥"+Constant.ConvertDoubleToFormat(mCost));
						}
						else{
							mShopAdapter.updateItem(0, 0);
						}
					}else {
						String error = mContext.getResources().getString(R.string.stock_exception);
						Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
					}
				}
			});
			
			// Selects or clears all of this shop's commodities. It then repaints the shop row
			// (type 0), the commodity checkboxes from the stored flags (type 2), the select-all
			// box and the totals, in that order.
			holder.checkbox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox ck = (CheckBox) v;
					// A commodity checkbox click sets mCheck only while it runs, so a later click
					// on this shop's checkbox is handled normally.
					if (mCheck && position == mSIndex) {
						Log.i("CheckBoxmCheckr", "mCheck2 " + mCheck);
						mCheck = false;
						return ;
					}
					holder1.checkbox.setChecked(ck.isChecked());
					mSIndex = position;
					setShopSelect(mSIndex, ck.isChecked());
					updateItem(0, 0);
					if (ck.isChecked()) {
						holder1.adapter.updateItem(2, 1);
					} else {
						holder1.adapter.updateItem(2, 0);
					}
					mCheckBox.setChecked(isCommoditySelectAll());
					mCost = TotalCost();
					mCostText.setText(mContext.getResources().getString(R.string.store_all_cost) + "￥"+Constant.ConvertDoubleToFormat(mCost));
					mTotalText.setText(mContext.getResources().getString(R.string.store_all_total) + "￥"+Constant.ConvertDoubleToFormat(mCost));
				}
					
			});
				
			// Only logs; selection changes are handled by the click listener above.
			holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					Log.i("CheckBoxmCheck", "TESTmCheck1 "+mCheck);
					Log.i("CheckBoxChangelistener", "TESTpositionposition"+position);
				}
				});
			
			
			return convertView;
		}
		
		/**
		 * Cached child views of a shop row, stored as the row's tag; adapter is replaced on every
		 * bind.
		 */
		private class ViewHolder {
			CheckBox checkbox;
			TextView name;
			TextView coupon;
			CustomListView list;
			CommodityAdapter adapter;
			TextView cost;
			TextView postage;
			RelativeLayout shop;
		}

		/**
		 * Plain pass-through to notifyDataSetChanged.
		 */
		public void notifySetChanged() {
			super.notifyDataSetChanged();
		}
		
		/**
		 * Sends a header tap to onReviewClick with the row position taken from the tag; clicks are
		 * ignored until setOnClickListener has supplied a listener.
		 */
		private OnClickListener mOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The tag is the position the row was last bound to.
					int position = (Integer) v.getTag();
					switch (v.getId()) {
					case R.id.shopcart_shop_layout:
						Log.i("OnClickListener", "v "+v.getTag(position));
						listener.onReviewClick(ShopAdapter.this, v, position);
						break;
					case R.id.shopcart_shop_checkbox:
						Log.i("OnClickListener", "v "+v.getTag(position));
						listener.onLikeClick(ShopAdapter.this, v, position);
						break;
					}
				}
			}
		};	
		
	}
	/**
	 * Lists the commodities of the one shop whose index is fixed at construction, reading
	 * mCommodityList.get(index) directly. Reduce and add clicks go through mOnClickListener to the
	 * OnReviewClickListener set by ShopAdapter; checkbox clicks are handled inside getView.
	 */
	public class CommodityAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private OnReviewClickListener listener;
		private ListView listView;
		private int index = 0;
		@SuppressLint("HandlerLeak")
		private Handler han = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		};
		
		public CommodityAdapter(Context context, int pos) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			index = pos;
		}

		public void setOnClickListener(OnReviewClickListener lis) {
			listener = lis;
		}
		
		public void setListView(ListView lisv) {
			listView = lisv;
		}
		
		/**
		 * Puts type into arg1 and count into obj and sends the message to han, whose handleMessage
		 * body is empty.
		 */
		public void updateItemData(int type, long count) {
			Message msg = Message.obtain();
			msg.arg1 = type;
			msg.obj = count;
			han.sendMessage(msg);
		}
		
		/**
		 * Repaints rows in place. type 0 (after a decrease) and type 1 (after an increase) fix the
		 * count text and button states of row mCIndex, found relative to the first visible row.
		 * type 2 copies shop mSIndex's stored flags into the visible checkboxes. Any other type
		 * checks whether all visible boxes are ticked and passes the result to the shop row.
		 */
		private void updateItem(int type, long count) {
			if (listView == null) {
				return ;
			}
			Log.i(TAG, "mIndex " + mCIndex);
			if (type == 0) {
				int visiblePosition = listView.getFirstVisiblePosition();
				Log.i(TAG, "visiblePosition " + visiblePosition);
				View view = listView.getChildAt(mCIndex - visiblePosition);
				ImageView rimage = (ImageView) view.findViewById(R.id.shopcart_commodity_reduce);
				ImageView aimage = (ImageView) view.findViewById(R.id.shopcart_commodity_add);
				TextView txt = (TextView) view.findViewById(R.id.shopcart_commodity_count);
				// Reduce is disabled at 1 because quantity cannot drop below it; add is re-enabled
				// because the count has just fallen below stock.
				if (count == 1) {
					rimage.setEnabled(false);
				} else {
					rimage.setEnabled(true);
				}
				aimage.setEnabled(true);
				txt.setText("" + count);
			} else if (type == 1) {
				int visiblePosition = listView.getFirstVisiblePosition();
				Log.i(TAG, "visiblePosition " + visiblePosition);
				View view = listView.getChildAt(mCIndex - visiblePosition);
				ImageView rimage = (ImageView) view.findViewById(R.id.shopcart_commodity_reduce);
				ImageView aimage = (ImageView) view.findViewById(R.id.shopcart_commodity_add);
				TextView txt = (TextView) view.findViewById(R.id.shopcart_commodity_count);
				// E.g. stock 5: count 5 disables add, count 4 keeps it enabled.
				if (count >= mCommodityList.get(mSIndex).get(mCIndex).getStockcount()) {
					aimage.setEnabled(false);
				} else {
					aimage.setEnabled(true);
				}
				rimage.setEnabled(true);
				txt.setText("" + count);
			} else if (type == 2){
				// Child i is matched to commodity i of shop mSIndex by index.
				for (int i = 0; i < listView.getChildCount(); i++) {
					View view = listView.getChildAt(i);
					CheckBox checkbox = (CheckBox) view.findViewById(R.id.shopcart_commodity_checkbox);
					if (mCommodityList.get(mSIndex).get(i).getIselect() == 1)
						checkbox.setChecked(true);
					else
						checkbox.setChecked(false);
				}
				Log.i(TAG, "++++++++++++++"+isCommoditySelectAll());
			}else {
				// Any unchecked visible box sends type 1 count 0 to the shop row and clears the
				// select-all box.
				boolean flag = true;
				Log.i(TAG, "mListView " + listView);
				View view;
				CheckBox checkbox;
				for (int i = 0; i < listView.getChildCount(); i++) {
					view = listView.getChildAt(i);
					Log.i(TAG, "view " + view);
					checkbox = (CheckBox) view.findViewById(R.id.shopcart_commodity_checkbox);
					Log.i(TAG, "checkbox " + checkbox.isChecked());
					if (checkbox.isChecked() == false) {
						flag = false;
						break;
					}
				}
				if (flag) {
					mShopAdapter.updateItem(1, 1);
				} else {
					mShopAdapter.updateItem(1, 0);
					Log.i(TAG, "--------------------");
					mCheckBox.setChecked(false);
				}
			}
		}

		@Override
		public int getCount() {
			// Row count is the size of this adapter's shop entry in mCommodityList.
			Log.i(TAG, "mCommodityList.get(index).size()" + mCommodityList.get(index).size());
			return mCommodityList.get(index).size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds one commodity row from the entity at this shop and position. Reduce is enabled
		 * only above quantity 1, and add is disabled at or above stock; e.g. quantity 3 with stock
		 * 3 turns reduce on and add off. Also writes the entity's total price and shop postage on
		 * each bind.
		 */
		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			ShopCartEntity info = mCommodityList.get(index).get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_shopcart_commodity, null);
				holder = new ViewHolder();
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.shopcart_commodity_checkbox);
				holder.image = (ImageView) convertView.findViewById(R.id.shopcart_commodity_image);
				holder.name = (TextView) convertView.findViewById(R.id.shopcart_commodity_name);
				holder.price = (TextView) convertView.findViewById(R.id.shopcart_commodity_price);
				holder.reduce = (ImageView) convertView.findViewById(R.id.shopcart_commodity_reduce);
				holder.add = (ImageView) convertView.findViewById(R.id.shopcart_commodity_add);
				holder.count = (TextView) convertView.findViewById(R.id.shopcart_commodity_count);
				holder.reduce.setOnClickListener(mOnClickListener);
				holder.add.setOnClickListener(mOnClickListener);
				holder.checkbox.setOnClickListener(mOnClickListener);
				// Set only at inflation, as the shop index; every row of this adapter shares that
				// index, so recycled views keep a valid tag.
				holder.checkbox.setTag(index);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage("https://shop.example:" + info.getImage(), holder.image, Utils.setLoaderRoundImg());
			holder.name.setText(info.getName());
			String p00 = "￥" + Constant.ConvertDoubleToFormat(info.getPrice());
			String price = p00 + "/" + info.getUnit();
			holder.price.setText(Constant.setSpaStyle(mContext, price, R.color.red_color, 0, p00.length()));
			holder.count.setText("" + info.getQuantity());
			if (info.getQuantity() > 1) {
				holder.reduce.setEnabled(true);
				holder.add.setEnabled(true);
			}else {
				holder.reduce.setEnabled(false);
			}
			if (info.getQuantity() >= info.getStockcount()) {
				holder.add.setEnabled(false);
			}
			if (info.getIselect() == 1) {
				holder.checkbox.setChecked(true);
			}else {
				holder.checkbox.setChecked(false);
			}
			// Replaces mOnClickListener set at inflation, so checkbox clicks are handled here and
			// never reach onLikeClick.
			holder.checkbox.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// While true, ShopAdapter.updateItem syncs the shop box with isShopSelect and
					// the shop box listener ignores a click for this shop; it is reset at the end.
					mCheck = true;
					int index = (Integer)v.getTag();
					mSIndex = index;
					mCIndex = position;
					CheckBox ck = (CheckBox) v;
					if (ck.isChecked()) {
						mCommodityList.get(index).get(position).setIselect(1);
					}else{
						// Unchecking an item also unmarks its shop before the all-selected test
						// below.
						mShopList.get(index).setShopSelect(0);
						mCommodityList.get(index).get(position).setIselect(0);
					}
					
					// When all items are now selected, the shop is marked selected and its row
					// checked through type 1, count 1.
					if (isShopSelect()) {
						mShopList.get(index).setShopSelect(1);
						mShopAdapter.updateItem(1, 1);
					}else{
						mShopAdapter.updateItem(1, 0);
					}
					mCheckBox.setChecked(isCommoditySelectAll());
					mCost = TotalCost();
					mCostText.setText(mContext.getResources().getString(R.string.store_all_cost) + "￥"+Constant.ConvertDoubleToFormat(mCost));
					mTotalText.setText(mContext.getResources().getString(R.string.store_all_total) + "￥"+Constant.ConvertDoubleToFormat(mCost));
					mCheck = false;
				}
			});
			// Storing the totals back into the entity means the order screen gets values from the
			// last bind or quantity change.
			double totalprice = info.getQuantity() * info.getPrice();
			info.setTotalprice(totalprice);
			info.setTotalpostage(shopPostage(index));
			// These tags hold the row position that mOnClickListener reports to the handlers as
			// cposition.
			holder.reduce.setTag(position);
			holder.add.setTag(position);
			
			return convertView;
		}

		/**
		 * Maps reduce to onImageClick and add to onDeleteClick, passing the row position from the
		 * view tag; clicks are ignored when no listener is set.
		 */
		private OnClickListener mOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					int position = (Integer) v.getTag();
					switch (v.getId()) {
					case R.id.shopcart_commodity_checkbox:
						Log.i("OnClickListener", "v "+v.getTag(position));
						listener.onLikeClick(CommodityAdapter.this, v, position);
						break;
					case R.id.shopcart_commodity_reduce:
						Log.i("OnClickListener", "v "+v.getTag(position));
						listener.onImageClick(CommodityAdapter.this, v, position);
						break;
					case R.id.shopcart_commodity_add:
						Log.i("OnClickListener", "v "+v.getTag(position));
						listener.onDeleteClick(CommodityAdapter.this, v, position);
						break;
					}
				}
			}
		};
		
		private class ViewHolder {
			CheckBox checkbox;
			ImageView image;
			TextView name;
			TextView price;
			ImageView reduce;
			TextView count;
			ImageView add;
		}
		
		public void notifySetChanged() {
			super.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Finishes this screen when the order-paid action arrives, so the cart is not left showing
	 * items that were just paid.
	 */
	public class cartReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "messageReceiver intent.getAction()" + "intent.getAction()" + intent.getAction());
			if (intent.getAction().equals("com.hx.socialapp.orderpaid")) {
				finish();
			}
		}
		
	}
}
