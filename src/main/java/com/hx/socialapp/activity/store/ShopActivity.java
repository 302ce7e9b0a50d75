/*
 * Shows one shop's storefront: its header, a horizontal bar of navigation categories, and a paged
 * product list for the selected category. Loading runs as a chain of callbacks started in
 * onCreate. Shop details come first, then the hot-classify list, then the navigation list, then
 * the first page of products. A failure or early stop anywhere hides the progress dialog. The
 * fields mTIndex and mCurPage drive every product request, and mCommodityList backs the product
 * adapter. The cart badge is fed by the shared Constant.CART_COUNT, which is updated both by local
 * add-to-cart taps and by a "cartcount" broadcast.
 */
package com.hx.socialapp.activity.store;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.activity.login.RegisterActivity;
import com.hx.socialapp.adapter.AbstractWheelTextAdapter;
import com.hx.socialapp.adapter.CommodityAdapter;
import com.hx.socialapp.adapter.CommodityAdapter.OnAddCListener;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.CommodityEntity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.ShopCartEntity;
import com.hx.socialapp.datastruct.ShopClassifyEntity;
import com.hx.socialapp.datastruct.ShopEntity;
import com.hx.socialapp.datastruct.ShopNavigaEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.db.FriendListTable;
import com.hx.socialapp.db.ShopCartTable;
import com.hx.socialapp.dialog.TouristDialog;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.interfaces.OnWheelChangedListener;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.CustomHorizontalListView;
import com.hx.socialapp.view.CustomListView;
import com.hx.socialapp.view.RefreshLoadMoreLayout;
import com.hx.socialapp.view.RefreshLoadMoreLayout.CallBack;
import com.hx.socialapp.view.WheelView;
import com.jauker.widget.BadgeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * Acts as the click handler for the header, the tabs and the cart, and as the refresh/load-more
 * callback for the product list's RefreshLoadMoreLayout.
 */
public class ShopActivity extends BaseActivity implements OnClickListener,CallBack{
	/** DEBUG标签 */
	private static final String TAG = "ShopActivity";
	/** 常量id */
	public static final String id = "id";
	/** 分页条数 */
	private static int PAGE_SIZE = 10;
	

	private EditText mEditText;
	private Button mSearchBtn;
	
	private TextView mEmptyText;//暂无商品提示
	private ImageView mShopSmallImage;//商家头像
	private ImageView mShopBigImage;//商家大图
	private TextView mShopName;//商家名称
	private TextView mShopType;//商家类别
	private Button mAttentionBtn;//关注
	private RelativeLayout mCartLayout;//购物车
	private CustomHorizontalListView mStoreTypeGridView;//商家导航
	private CustomListView mCommodityListView;//商品列表
	/**
	 * Badge drawn on the cart layout; showBdgeView and the receiver create it lazily, while each
	 * add-to-cart tap builds a fresh one.
	 */
	private BadgeView mBdgeView =null;
	
	private WheelView mClassifyListView;
	private PopupWindow mClassifyWindow = null;
	

	private RefreshLoadMoreLayout mRefreshLayout;
	private ShopNaviAdapter mStoreTypeAdapter;
	private CommodityAdapter mCommodityAdapter;
	private ClassifyTextAdapter mClassifyAdapter; 
	/** 上下文 */
	private Context mContext;
	private BroadcastReceiver mBroadcastReceiver = null;
	
	/**
	 * Navigation position last drawn as selected; updateItem resets that cell's text colour and
	 * then copies mTIndex into it.
	 */
	private int mOIndex = 0;	//上一次分类
	/**
	 * Selected navigation position; requestShopCommodity uses it to pick the navigation id, and
	 * stops without a request when it is not below mNavigaList.size().
	 */
	private int mTIndex = 0;	//当前选中商家分类
	/**
	 * Server-reported product count for the current category; load-more stays enabled only while
	 * mCommodityList holds fewer items than this.
	 */
	private int mTotal = 0;		//商品数据总数
	/**
	 * Zero means a refresh, where a successful response clears the list first; any other value
	 * appends a page and stops the load-more indicator instead of the refresh one.
	 */
	private int mCurPage= 0; 	//当前页
	
	private String mShopId = "";//商家ID	
	/**
	 * Text sizes handed to the classify wheel adapter.
	 */
	private int maxsize = 14;
	private int minsize = 12;
	/**
	 * Wheel position in the classify popup; it is reset to 0 whenever the popup opens, changes
	 * with the wheel, and is read by the confirm button.
	 */
	private int mClassifyIndex = 0;
	private UserEntity mUserItem = new UserEntity();
	private ShopEntity mShopItem = new ShopEntity();
	private List<ShopNavigaEntity> mNavigaList = new ArrayList<ShopNavigaEntity>();
	private List<CommodityEntity> mCommodityList = new ArrayList<CommodityEntity>();
	private List<ShopClassifyEntity> mClassifyList = new ArrayList<ShopClassifyEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The stored "USER" object is read before any request, because requestShopDetail and
		// requestShopAttention send mUserItem.getId().
		mContext = this;
		mUserItem = (UserEntity) AppConfig.readObject(mContext, "USER");
		mShopId = getIntent().getStringExtra(ShopActivity.id);
		setContentView(R.layout.activity_shop);
		initViews();

		String loading = mContext.getResources().getString(R.string.loading);
		// The progress shown here stays up through the whole request chain and is hidden by the
		// product response or by the first failing step.
		showProgress(loading);
		requestShopDetail();
	

		// Listens for the cart-count action so the badge follows CART_COUNT changes made elsewhere
		// while this screen is alive.
		IntentFilter intentFilter = new IntentFilter() ;  
		intentFilter.addAction("com.hx.socialapp.cartcount"); 
		mBroadcastReceiver = new cartReceiver() ;
		Constant.registerAppReceiver(this, mBroadcastReceiver, intentFilter);   
		// Draws the badge right away from the current shared count, before any broadcast arrives.
		showBdgeView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only when a receiver was created in onCreate.
		if(mBroadcastReceiver !=null){
			unregisterReceiver(mBroadcastReceiver);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initViews() {
		
		mEditText = (EditText) findViewById(R.id.common_search_title_search_edit);
		mSearchBtn = (Button)findViewById(R.id.common_search_title_search_button);
		mEmptyText = (TextView)findViewById(R.id.shop_empty_text);
		mShopSmallImage = (ImageView)findViewById(R.id.shop_small_image);
		mShopBigImage = (ImageView)findViewById(R.id.shop_big_image);
		mShopName = (TextView)findViewById(R.id.shop_name);
		mShopType = (TextView)findViewById(R.id.shop_type);
		mAttentionBtn = (Button)findViewById(R.id.shop_attention_button);
		mCartLayout = (RelativeLayout)findViewById(R.id.shop_shopcart_layout);
		mStoreTypeGridView = (CustomHorizontalListView)findViewById(R.id.shop_type_gridview);
		mCommodityListView = (CustomListView)findViewById(R.id.commodity_content_listview);
		mRefreshLayout = (RefreshLoadMoreLayout) findViewById(R.id.shop_refresh_layout);
		// Load-more starts disabled; requestShopCommodity turns it on once the server total
		// exceeds what has been loaded.
		mRefreshLayout.init(new RefreshLoadMoreLayout.Config(this)
		.showLastRefreshTime(ShopActivity.class).canLoadMore(false));	
		findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
		findViewById(R.id.common_search_title_back_image).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mEditText.addTextChangedListener(new TextWatcher() {  
			
			@Override  
            public void onTextChanged(CharSequence s, int start, int before,  
                    int count) {  
				// Empty text relabels the button "cancel", and onClick then finishes the activity
				// on that button; any text relabels it "search".
				if(TextUtils.isEmpty(mEditText.getText().toString())){
					mSearchBtn.setText(mContext.getResources().getString(R.string.cancel));
				}
				else{
					mSearchBtn.setText(mContext.getResources().getString(R.string.search));
				}
			}  
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
            }  
            @Override  
            public void afterTextChanged(Editable s) {  
            }  
        });  
		
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	    @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            // Handles both the IME send action, where event may be null, and a hardware Enter
	            // key, acting only on ACTION_DOWN so one key press opens a single search. The
	            // event is consumed even when the text is empty.
	            if (actionId == EditorInfo.IME_ACTION_SEND 
	            		|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
	            	if(!TextUtils.isEmpty(mEditText.getText().toString())
	            			&& (event == null || event.getAction() == KeyEvent.ACTION_DOWN))
	        		{
	        			// finishActivity is called for ShopSearchActivity before a new one starts,
	        			// with the shop entity and the keyword as extras.
	        			app.manager.finishActivity(ShopSearchActivity.class);
	        			Intent intent = new Intent(mContext,ShopSearchActivity.class);			
	        			Bundle bundle= new Bundle();
	        			bundle.putSerializable("item", mShopItem);
	        			bundle.putSerializable("keyword", mEditText.getText().toString());
	        			intent.putExtras(bundle);
	        			startActivity(intent);
	        		}
	                return true;
	            }
	            return false;
	        }
	    });
		findViewById(R.id.shop_attention_button).setOnClickListener(this);
		findViewById(R.id.id_tab_shop_detail_text).setOnClickListener(this);
		findViewById(R.id.id_tab_shop_classify_text).setOnClickListener(this);
		findViewById(R.id.id_tab_shop_seller_text).setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		mEditText.setOnClickListener(this);
		mAttentionBtn.setOnClickListener(this);
		mCartLayout.setOnClickListener(this);
	}
	
	/**
	 * 头部信息
	 */
	private void freshData() {
		// Fills the header from mShopItem once the detail response has replaced it; the small
		// image uses the round loader options.
		ImageLoader.getInstance().displayImage("https://api.example:"+mShopItem.getImage(),
				mShopSmallImage, Utils.setLoaderRoundImg());
		ImageLoader.getInstance().displayImage("https://api.example:"+mShopItem.getBigimage(),
				mShopBigImage, Utils.setLoaderImg());
		mShopName.setText(mShopItem.getShopname());
		mShopType.setText(mShopItem.getShopcatid());
		setAttentionText();
	}
	
	private void setAttentionText(){
		// A focus value of 0 shows "follow"; any other value shows "unfollow".
		// requestShopAttention writes the server's count here after each toggle.
		if (mShopItem.getShopFocus()==0) {
			mAttentionBtn.setText(R.string.store_attention);
		} else {
			mAttentionBtn.setText(R.string.store_attention_cancel);
		}
	}

	/**
	 * 刷新商家导航
	 */
	private void freshNavi(){
		Log.i("", "freshType1");
		
		// The adapter is created once and reads mNavigaList directly, so later calls only need to
		// notify it. The item listener is set again on every call.
		if (mStoreTypeAdapter == null) {
			mStoreTypeAdapter = new ShopNaviAdapter(mContext);
			mStoreTypeGridView.setAdapter(mStoreTypeAdapter);
		}
		
		mStoreTypeAdapter.setListView(mStoreTypeGridView);
		mStoreTypeAdapter.notifySetChanged();
		
		mStoreTypeGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
				// Selecting a category resets to page 0 and clears the list, with a notify so old
				// products vanish before the new request returns.
				mTIndex = pos;
				mCurPage = 0;
				// setPosition must come before updateItem: index decides colours in later getView
				// calls, while updateItem recolours the visible cells at once.
				mStoreTypeAdapter.setPosition(pos);
				mStoreTypeAdapter.updateItem();
				String load = mContext.getResources()
						.getString(R.string.loading);
				showProgress(load);
				mCommodityList.clear();
				if (mCommodityAdapter != null) {
					mCommodityAdapter.notifyDataSetChanged();
				}
				requestShopCommodity();
			}
		});
	}
	
	/**
	 * 查询数据成功，刷新商品listview
	 */
	private void freshCommodity(){
		// The adapter is built once from mCommodityList; after that each product response only
		// calls notifyDataSetChanged.
		if (mCommodityAdapter == null) {
			mCommodityAdapter = new CommodityAdapter(mContext, mCommodityList);
			mCommodityListView.setAdapter(mCommodityAdapter);
		}
		
		mCommodityAdapter.notifyDataSetChanged();
		
		mCommodityListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
				app.manager.finishActivity(CommodityActivity.class);
    			Intent intent = new Intent(mContext,CommodityActivity.class);			
    			Bundle bundle= new Bundle();
    			// Only the product id goes to the detail screen, which loads the rest itself.
    			bundle.putSerializable("commodityid", 
    					mCommodityList.get(pos).getId());
    			intent.putExtras(bundle);
    			startActivity(intent);
			}
		});
		
		mCommodityAdapter.setAddkListener(new OnAddCListener() {
			
			@Override
			public void onClick(int position) {
				// Zero stock is rejected outright, before the local cart table is read.
				final CommodityEntity item = mCommodityList.get(position);
				if(item.getStockcount() == 0){
					String error = mContext.getResources().getString(R.string.stock_exception);
					Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
					return;
				}
				// Starts from the quantity already stored in the local cart. For example, stored 2
				// and stock 5 gives 3; stored 5 and stock 5 is refused with the stock toast; no
				// stored row gives 0 + 1 = 1.
				ShopCartEntity temp = ShopCartTable.getItem(item.getId());
				if(temp!=null && !TextUtils.isEmpty(temp.getShopproductid())){
					if(temp.getQuantity() >= item.getStockcount()){
						String error = mContext.getResources().getString(R.string.stock_exception);
						Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
						return;
					}
					item.setQuantity(temp.getQuantity());
				}
				else{
					item.setQuantity(0);
				}
				item.setQuantity(item.getQuantity()+1);
				// The shared cart count goes up by one per accepted tap, whether or not the
				// product already had a cart row.
				Constant.CART_COUNT++; 
				ShopCartTable.insertCommodity(mCommodityList.get(position));
				mBdgeView = new BadgeView(mContext);
				mBdgeView.setTargetView(mCartLayout);			
				mBdgeView.setBadgeGravity(Gravity.TOP |Gravity.RIGHT);
				mBdgeView.setBadgeCount(Constant.CART_COUNT);
				mBdgeView.setVisibility(View.VISIBLE);
			}
		});
	}
	
	@Override
	public void onRefresh() {
		// Page 0 makes the success path clear the list, so a pull-to-refresh replaces the content
		// rather than appending to it.
		mCurPage = 0;
		requestShopCommodity();
	}

	@Override
	public void onLoadMore() {
		// Integer division of loaded items by PAGE_SIZE: 20 items request page 2, and 25 items
		// also request page 2.
		mCurPage = mCommodityList.size() / PAGE_SIZE;
		requestShopCommodity();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_attention_button://关注
			// A user type of -1 gets the tourist dialog, which offers registration, and no follow
			// request is sent.
			if(mUserItem.getUsertype() == -1){
				new TouristDialog(ShopActivity.this, new TouristDialog.OnClickconfirmListener() {
					@Override
					public void confirm() {						
						startActivity(new Intent(mContext,RegisterActivity.class));
					}
				}).show();
				return ;
			}
			String attention = mContext.getResources()
						.getString(R.string.attention_loading);
			// The progress shown here is hidden by requestShopAttention in every outcome.
			showProgress(attention);
			requestShopAttention();
			break;
		case R.id.shop_shopcart_layout://购物车
			app.manager.finishActivity(ShopCartActivity.class);
			Intent cartintent = new Intent(mContext,ShopCartActivity.class);			
			Bundle cartbundle= new Bundle();
			cartintent.putExtras(cartbundle);
			startActivity(cartintent);
			break;
		// Focuses the search field and toggles the soft keyboard.
		case R.id.common_search_title_search_layout://搜索框
			mEditText.requestFocus();
			InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.common_search_title_search_button://搜索按钮
			// With an empty field this button acts as the "cancel" label set by the text watcher
			// and closes the shop screen.
			if(!TextUtils.isEmpty(mEditText.getText().toString())){
				app.manager.finishActivity(ShopSearchActivity.class);
				Intent intent = new Intent(mContext,ShopSearchActivity.class);			
				Bundle bundle= new Bundle();
				bundle.putSerializable("item", mShopItem);
				bundle.putSerializable("keyword", mEditText.getText().toString());
				intent.putExtras(bundle);
				startActivity(intent);
			}
			else{
				finish();
			}
			break;
		case R.id.id_tab_shop_detail_text://详情
			Intent detailintent = new Intent(mContext,ShopDetailActivity.class);			
			Bundle detailbundle= new Bundle();
			detailbundle.putSerializable("item", mShopItem);
			detailintent.putExtras(detailbundle);
			startActivity(detailintent);
			break;
		case R.id.id_tab_shop_classify_text://分类
			// The popup opens only if the classify request returned items. A new PopupWindow is
			// built on every tap, and the window is dimmed to 0.7 until the dismiss listener
			// restores 1.
			if(mClassifyList.size()>0){
				backgroundAlpha(0.7f);
				View view = findViewById(R.id.lay_bottom);
				View popupView = LayoutInflater.from(this).inflate(R.layout.shopclassify_pop, null);
				Log.i("sj", (int)getResources().getDimension(R.dimen.pop_class)+"");
				mClassifyWindow = new PopupWindow(popupView,RelativeLayout.LayoutParams.MATCH_PARENT,
						  (int)getResources().getDimension(R.dimen.pop_class),true);
				
				mClassifyWindow.setTouchable(true);
				mClassifyWindow.setOutsideTouchable(false);
				// The window gets an empty bitmap background; the key listener below also
				// dismisses the popup on the back key.
				mClassifyWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
				popupView.setOnKeyListener(new OnKeyListener() {
					
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							mClassifyWindow.dismiss();
							return true;
						}
						return false;
					}
				});
				mClassifyWindow.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss() {
						backgroundAlpha(1f);
					}
				});
				popupView.findViewById(R.id.shopclassify_cancel_btn).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mClassifyWindow.dismiss();
					}
				});
				
				popupView.findViewById(R.id.shopclassify_sure_btn).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens the classify screen for the wheel's current entry, using
						// mClassifyIndex to read that entry's id and name.
						app.manager.finishActivity(ShopClassifyActivity.class);
						Intent intent = new Intent(mContext,ShopClassifyActivity.class);			
						Bundle bundle= new Bundle();
						bundle.putSerializable("item", mShopItem);
						bundle.putSerializable("classifyid", 
								mClassifyList.get(mClassifyIndex).getId());
						bundle.putSerializable("classifyname", 
								mClassifyList.get(mClassifyIndex).getName());
						intent.putExtras(bundle);
						startActivity(intent);
						mClassifyWindow.dismiss();
						mClassifyWindow.dismiss();
					}
				});
				// 分类滚轮控件
				mClassifyListView = (WheelView) popupView.findViewById(R.id.shopclassify_listview);
				// A new wheel adapter starts at item 0 with four visible rows. mClassifyIndex is
				// reset to 0 to match, and the first name is enlarged.
				mClassifyAdapter = new ClassifyTextAdapter(mContext,mClassifyList, 0, maxsize, minsize);
				mClassifyListView.setVisibleItems(4);
				mClassifyListView.setViewAdapter(mClassifyAdapter);
				mClassifyListView.setCurrentItem(0);
				mClassifyIndex = 0;
				setTextviewSize(mClassifyList.get(0).getName(),mClassifyAdapter);
				mClassifyWindow.setAnimationStyle(R.style.Umengstyle);
				// Anchored to the bottom bar, with a negative y offset of the wheel's height plus
				// 2 pixels.
				mClassifyWindow.showAsDropDown(view,0, -mClassifyListView.getHeight()-2);
				
				mClassifyListView.addChangingListener(new OnWheelChangedListener() {
					@Override
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						// Stores the new position for the confirm button and re-sizes the item
						// texts so the centred entry stands out.
						String currentText = (String) mClassifyAdapter.getItemText(wheel
								.getCurrentItem());
						mClassifyIndex = newValue;
						setTextviewSize(currentText, mClassifyAdapter);
					}
				});		
			}
			else{
				Toast.makeText(mContext, "暂无分类" , Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.id_tab_shop_seller_text://卖家
			// Inserts or updates the shop as a local contact with sort "4", then refreshes the
			// chat library's cached name and avatar for the shop id before opening a private chat
			// with it.
			UserEntity item = FriendListTable.getItem(mShopItem.getId());
			UserEntity user = new UserEntity();
			user.setId(mShopItem.getId());
			user.setNickname(mShopItem.getShopname());
			user.setPhoto(mShopItem.getImage());
			if(TextUtils.isEmpty(item.getId())){
				FriendListTable.insertUser(user,"4");
				
			}
			else{
				user.setSort("4");
				FriendListTable.updateUser(user);
			}

			RongIM.getInstance().refreshUserInfoCache(new UserInfo(mShopItem.getId(),
					mShopItem.getShopname(), 
					Uri.parse("https://api.example:"+mShopItem.getImage())));
			if(RongIM.getInstance() != null){
				RongIM.getInstance().startPrivateChat(mContext, mShopItem.getId(), mShopItem.getShopname());
			}

			break;
		default:
			break;
		}

	}
	
	/**
	 * Builds a popup only when none exists yet, with a fixed height of 320 pixels and the same
	 * back-key and dismiss handling as the classify tab.
	 */
	private void initClassifyMenu(){
		if(mClassifyWindow == null){
			// 弹出层设置
			View popupView = LayoutInflater.from(this).inflate(R.layout.shopclassify_pop, null);
			mClassifyWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.MATCH_PARENT,320, true);
			mClassifyWindow.setTouchable(true);
			mClassifyWindow.setOutsideTouchable(false);
			mClassifyWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			popupView.setOnKeyListener(new OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						mClassifyWindow.dismiss();
						return true;
					}
					return false;
				}
			});
			mClassifyWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1f);
				}
			});
		}
	}
	
	/**
	 * 为弹出窗口实现半透明效果
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Sets the window's alpha: 0.7 dims the screen behind the classify popup, and 1 restores
		// it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * 请求商家导航数据
	 */
	private void requestShopNavi(){
		// Third step of the load chain. On success it stores the navigation list, requests
		// products for mTIndex and then rebinds the bar; on any other code it shows the
		// empty-state text.
		RequestParams params = ParamsUtil.getInstances().getShopTypeList(
				ContantUrl.SERVER_VERSION_NAME);
		
		app.httpRequest.xPostjson(mContext, params,
				"https://api.example:9993/sp/shop/getShopNavigation", new RequestResultJsonCallBack() {
					@Override
					public void onSucess(String result) {
						Map item = Constant.getPerson(result, Map.class);
						CommonEntity info = Constant.getPerson(
								result, CommonEntity.class);
						String str = "" + item.get("data");
						// 判断是否加载成功
						if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
							mNavigaList = Constant.getPersons(str, ShopNavigaEntity.class);
							requestShopCommodity();
							freshNavi();
						} else {
							hideProgress();
							Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_SHORT).show();
							mEmptyText.setVisibility(View.VISIBLE);
						}
						
					}
					
					@Override
					public void onFailure(int errorCode, String errorMsg) {
						hideProgress();
						Toast.makeText(ShopActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
					}
		});
	}
	
	/**
	 * 请求商家详细信息
	 */
	private void requestShopDetail(){
		// First step of the load chain. The "object" field becomes mShopItem, the header is
		// filled, and loading moves on to the classify request. An unknown-shop code or a
		// transport failure closes the screen.
		RequestParams params = ParamsUtil
				.getInstances().shopDetail(mShopId,
									mUserItem.getId(),
									ContantUrl.SERVER_VERSION_NAME);

		app.httpRequest.xPostjson(mContext, params,
				"https://api.example:9993/sp/shop/getShop", new RequestResultJsonCallBack() {
					@Override
					public void onSucess(String result) {
						Map item = Constant.getPerson(result, Map.class);
						CommonEntity info = Constant.getPerson(
								result, CommonEntity.class);
						String str = "" + item.get("object");
						// 判断是否加载成功
						if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
							mShopItem = Constant.getPerson(str,
									ShopEntity.class);
							freshData();
							requestShopClassify();
							
						} else if(info.getRetCode().equals(Constant.RETURN_UNEXIT_CODE)){ 
							finish();
							Toast.makeText(ShopActivity.this, info.getRtnMsg(), Toast.LENGTH_SHORT).show();
						} else {
							hideProgress();
							Toast.makeText(ShopActivity.this, info.getRtnMsg(), Toast.LENGTH_SHORT).show();
						}
						
					}
					
					@Override
					public void onFailure(int errorCode, String errorMsg) {
						finish();
						hideProgress();
						Toast.makeText(ShopActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
					}
		});
	}
	
	/**
	 * 请求商家热销列表
	 */
	private void requestShopClassify(){
		// Second step. Its list feeds only the classify popup. The chain moves on to navigation
		// even when the return code is not success, so only a transport failure stops product
		// loading here.
		RequestParams params = ParamsUtil
				.getInstances().shopClassify(mShopId,
											ContantUrl.SERVER_VERSION_NAME);

		app.httpRequest.xPostjson(mContext, params,
				"https://api.example:9993/sp/shop/getProductHot", new RequestResultJsonCallBack() {
					@Override
					public void onSucess(String result) {
						Map item = Constant.getPerson(result, Map.class);
						CommonEntity info = Constant.getPerson(
								result, CommonEntity.class);
						String str = "" + item.get("data");
						// 判断是否加载成功
						if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
							mClassifyList = Constant.getPersons(str, ShopClassifyEntity.class);
						} else {
							Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_SHORT).show();
						}
						
						requestShopNavi();
					}
					
					@Override
					public void onFailure(int errorCode, String errorMsg) {
						hideProgress();
						Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
					}
		});
	}
	
	/**
	 * 请求关注/取消关注商家
	 */
	private void requestShopAttention(){
		// Sends the shop and user ids. On success the count in the response becomes the shop's new
		// focus value, and the button label follows it.
		RequestParams params = ParamsUtil
					.getInstances().shopAttention(mShopItem.getId(),
												mUserItem.getId(),
												ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, params,
								"https://api.example:9993/sp/shop/concernShop", new RequestResultJsonCallBack() {
				@Override
				public void onSucess(String result) {
					CommonEntity info = Constant.getPerson(
							result, CommonEntity.class);
					// 判断是否加载成功
					if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
						mShopItem.setShopFocus(info.getCount());
						setAttentionText();
					} else {
						Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_SHORT).show();
					}
					hideProgress();
				}
				
				@Override
				public void onFailure(int errorCode, String errorMsg) {
					hideProgress();
					Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
				}
		});
	}
	
	/**
	 * 请求商品列表
	 */
	private void requestShopCommodity(){
		// Without a navigation entry at mTIndex, no request is made: the active indicator stops,
		// the empty text shows if nothing is loaded, and progress hides. An empty navigation list
		// with mTIndex 0 takes this path.
		if (mTIndex >= mNavigaList.size()) {
			if (mCurPage == 0) {
				mRefreshLayout.stopRefresh();
			} else {
				mRefreshLayout.stopLoadMore();
			}
			if (mCommodityList.size() == 0) {
				mEmptyText.setVisibility(View.VISIBLE);
			}
			hideProgress();
			return;
		}
		// Page number and page size go as strings, together with the shop id, an empty string and
		// the selected navigation id.
		RequestParams params = ParamsUtil
				.getInstances().getShopCommodityList(
						String.valueOf(mCurPage),PAGE_SIZE + "",
						mShopItem.getId(),
						"",
						mNavigaList.get(mTIndex).getId(),
								ContantUrl.SERVER_VERSION_NAME);

		app.httpRequest.xPostjson(mContext, params,"https://api.example:9993/sp/shop/getProduct", 
					new RequestResultJsonCallBack() {
					@Override
					public void onSucess(String result) {
						Map item = Constant.getPerson(result, Map.class);
						CommonEntity info = Constant.getPerson(
								result, CommonEntity.class);
						String str = "" + item.get("data");
						// 判断是否加载成功
						if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
							// Clearing only on page 0 lets load-more append while a refresh
							// replaces the list.
							if (mCurPage == 0) {
								mCommodityList.clear();
							}
							mTotal = info.getCount();
							
							List<CommodityEntity> tempList = Constant.getPersons(str, CommodityEntity.class);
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
						// For example, 10 of 25 loaded keeps load-more on, while 25 of 25 turns it
						// off.
						if (mCommodityList.size() >= mTotal) {
							mRefreshLayout.setCanLoadMore(false);
						} else {
							mRefreshLayout.setCanLoadMore(true);
						}
						if (mCommodityList.size() == 0) {
							mEmptyText.setVisibility(View.VISIBLE);
						} else {
							mEmptyText.setVisibility(View.GONE);
						}
						hideProgress();
					}
					
					@Override
					public void onFailure(int errorCode, String errorMsg) {
						// The failure path keeps the same indicator, load-more and empty-state
						// rules, using the last known mTotal.
						if (mCurPage == 0) {
							mRefreshLayout.stopRefresh();
						} else {
							mRefreshLayout.stopLoadMore();
						}
						
						if (mCommodityList.size() >= mTotal) {
							mRefreshLayout.setCanLoadMore(false);
						} else {
							mRefreshLayout.setCanLoadMore(true);
						}
						if (mCommodityList.size() == 0) {
							mEmptyText.setVisibility(View.VISIBLE);
						} else {
							mEmptyText.setVisibility(View.GONE);
						}
						hideProgress();
						Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
					}
		});
	}
	
	  @Override
	  public boolean onTouchEvent(MotionEvent event) {
	      // A touch reaching the activity itself hides the soft keyboard.
	      if (event.getAction() == MotionEvent.ACTION_DOWN) {
	    	  hideSoftKeyboard();
	      }
	      return super.onTouchEvent(event);
	  }
	
	/**
	 * A count of 0 hides an existing badge. Otherwise the badge is created if needed and shows the
	 * count at the top right of the cart layout.
	 */
	private void showBdgeView() {
		int count = Constant.CART_COUNT;
		if(count == 0){
			if(mBdgeView !=null){
				mBdgeView.setVisibility(View.GONE);
			}
		}
		else{
			if(mBdgeView == null){
				mBdgeView = new BadgeView(mContext);
			}
			mBdgeView.setTargetView(mCartLayout);			
			mBdgeView.setBadgeGravity(Gravity.TOP |Gravity.RIGHT);
			mBdgeView.setBadgeCount(count);
			mBdgeView.setVisibility(View.VISIBLE);
		}		
	}
	
	/**
	 * Wheel adapter over the classify list; each row uses the item_address layout, and its
	 * tempValue text view shows the entry's name.
	 */
	private class ClassifyTextAdapter extends AbstractWheelTextAdapter{
		List<ShopClassifyEntity> list;
		protected ClassifyTextAdapter(Context mContext,List<ShopClassifyEntity> list, int currentItem, int maxsize, int minsize) {
			super(mContext, R.layout.item_address, 0, currentItem, maxsize, minsize);
			this.list = list;
			setItemTextResource(R.id.tempValue);
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}
		
		@Override
		public int getItemsCount() {
			return list.size();
		}
		
		@Override
		protected CharSequence getItemText(int index) {
			return list.get(index).getName();
		}
	}
	
	
	/**
	 * 设置字体的大小
	 */
	public void setTextviewSize(String curriteItemText, ClassifyTextAdapter adapter) {
		// Every item view whose text equals the given name gets size 16, and the rest get 14, so
		// entries with the same name are enlarged together.
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			String currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(16);
			} else {
				textvew.setTextSize(14);
			}
		}
	}

				
	/**
	 * Adapter for the horizontal navigation bar. It reads the outer mNavigaList on each call, so
	 * replacing that list and calling notifySetChanged shows the new entries.
	 */
	public class ShopNaviAdapter extends BaseAdapter {

		private Context mContext;
		
		private LayoutInflater mInflater;
		
		private CustomHorizontalListView listView;
		
		private int index = 0;   //选中的position
		
		public ShopNaviAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setListView(CustomHorizontalListView lisv) {
			listView = lisv;
		}
		
		private void updateItem() {

			if (listView != null) {				
				
				Log.i(TAG, "mSIndex "+mTIndex);
				Log.i(TAG, "mListView "+listView.getChildCount());
				Log.i(TAG, "poss "+ listView.getSelectedItemPosition());
				
				// Child views are indexed from the first visible row: with first visible 2 and
				// mOIndex 4, child 2 is the old cell.
				int visiblePosition = listView.getFirstVisiblePosition();
				
				int lastPosition = listView.getLastVisiblePosition();
				
				Log.i(TAG, "lastPosition " +lastPosition);
							
		
				View oldview = listView.getChildAt(mOIndex - visiblePosition);
				Log.i(TAG, "visiblePosition " +visiblePosition);
				// When no child comes back for a position, its recolour is skipped, and getView
				// applies the colour from index when that cell is bound again.
				if (oldview != null) {
					Log.i(TAG, "view "+oldview);
					TextView name = (TextView) oldview.findViewById(R.id.store_name);
					name.setTextColor(mContext.getResources().getColor(R.color.content_color));
				}
				
				View view = listView.getChildAt(mTIndex - visiblePosition);
				if (view != null) {
					Log.i(TAG, "view "+view);
					TextView name = (TextView) view.findViewById(R.id.store_name);
					name.setTextColor(mContext.getResources().getColor(R.color.green_color));
				}

				mOIndex = mTIndex;

			}
		}

		@Override
		public int getCount() {
			int size = mNavigaList.size();
			Log.i(TAG, "ShopNaviAdapter getCount()" +"mNaviList.size() "+mNavigaList.size() );
			return size;
		}

		@Override
		public Object getItem(int position) {
			// Returns no item, so callers must read mNavigaList by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i("","getViewgetViewgetView");
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_store_type, null);			
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.store_icon);
				holder.name = (TextView) convertView.findViewById(R.id.store_name);
				holder.line = convertView.findViewById(R.id.store_line);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.store_layout);

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.layout.getLayoutParams();	
				Log.i(TAG, "getScreenWidth(mContext)"+getScreenWidth(mContext));
				// Each cell is one third of the screen width, for example 360 of 1080 pixels, so
				// three categories fit across. The width is set only when a cell is first
				// inflated.
				layoutParams.width = getScreenWidth(mContext) / 3;
				holder.image.setTag(position);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// index, set by setPosition, decides the highlight when cells are bound or recycled.
			if (position == index) {
				holder.name.setTextColor(mContext.getResources().getColor(R.color.green_color));
			} else {
				holder.name.setTextColor(mContext.getResources().getColor(R.color.content_color));
			}
			
			// 最后一项不显示分隔线
			if (position == mNavigaList.size() - 1) {
				holder.line.setVisibility(View.INVISIBLE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
			}
			
			ImageLoader.getInstance().displayImage("https://api.example:"+mNavigaList.get(position).getImage(),
					holder.image, Utils.setLoaderImg());
			holder.name.setText(mNavigaList.get(position).getName());
			return convertView;
		}
		
		public void notifySetChanged(){
			super.notifyDataSetChanged();
		}
		
		public void setPosition(int pos) {
			index = pos;
		}

		public class ViewHolder {
			ImageView image;
			TextView name;
			View line;
			RelativeLayout layout;
		}
	}
	
	public static int getScreenWidth(Context context) {
		// Width in physical pixels of the current display metrics.
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}
	
	/**
	 * On the cart-count action it repeats showBdgeView's logic, reading the shared CART_COUNT
	 * instead of a value carried by the intent.
	 */
	public class cartReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "messageReceiver intent.getAction()"+"intent.getAction()"+intent.getAction());
			if(intent.getAction().equals("com.hx.socialapp.cartcount")){
				int count = Constant.CART_COUNT; 
				if(count == 0){
					if(mBdgeView !=null){
						mBdgeView.setVisibility(View.GONE);
					}
				}
				else{
					if(mBdgeView == null){
						mBdgeView = new BadgeView(mContext);
					}
					mBdgeView.setTargetView(mCartLayout);			
					mBdgeView.setBadgeGravity(Gravity.TOP |Gravity.RIGHT);
					mBdgeView.setBadgeCount(count);
					mBdgeView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
