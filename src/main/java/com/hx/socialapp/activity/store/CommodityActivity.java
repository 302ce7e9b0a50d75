/*
 * Shows one product's page. onCreate reads the stored user and the intent's product id, shows
 * progress and requests the product detail; only a successful reply fills mCommodityItem and
 * builds the commodity, detail and comment pager. The bottom bar opens the shop, toggles following
 * through a second request, opens the cart, or starts an order for one unit. The cart badge is
 * redrawn from Constant.CART_COUNT at startup and on each cart-count broadcast. Scrolling the
 * commodity page posts a message that mHandler turns into a jump to the detail page.
 */
package com.hx.socialapp.activity.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.activity.login.RegisterActivity;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.CommodityEntity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.ShopCartEntity;
import com.hx.socialapp.datastruct.ShopCartListEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.dialog.TouristDialog;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.view.NavigationTabStrip;
import com.jauker.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class CommodityActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private static final String TAG = "CommodityActivity";
	
	private Context mContext;
	
	private LinearLayout mShopLayout;
	private LinearLayout mAttentionLayout;
	private LinearLayout mCartLayout;
	private LinearLayout mPayLayout;
	
	private ImageView mAttentionImage;
	private TextView mAttentionText;
	private ImageView mCartImage;
	
	private ViewPager mViewPager;
    private List<Fragment> listData;
    private FragmentPagerAdapter fpAdapter;
    private NavigationTabStrip mTabStrip;
	
    /**
     * Intent extra key a caller uses to pass the product id read in onCreate.
     */
    public static final String commodityid ="commodityid";
    private String mCommodityId = "";
    
    /**
     * Created lazily the first time the cart count is non-zero, then reused.
     */
    private BadgeView mBdgeView = null;
    
    private BroadcastReceiver mBroadcastReceiver = null;
    
    private UserEntity mUserItem = new UserEntity();
    
    /**
     * Placeholder until the detail reply arrives; initViews reads it before any server data
     * exists, and the follow reply later updates its focus value.
     */
    private CommodityEntity mCommodityItem = new CommodityEntity();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	mContext = this;
    	
    	mUserItem = (UserEntity) AppConfig.readObject(mContext, "USER");
    	mCommodityId = getIntent().getStringExtra(commodityid);
    	
        setContentView(R.layout.activity_commodity);
        
        this.initViews();
        
        // The progress dialog stays up until one of the detail callbacks calls hideProgress.
        String loading = mContext.getResources().getString(R.string.loading);
		this.showProgress(loading);
		this.requestCommodityDetail();
		
		// Listens for the cart-count action so the badge follows cart changes made elsewhere in
		// the app.
		IntentFilter intentFilter = new IntentFilter();  
        intentFilter.addAction("com.hx.socialapp.cartcount");  
        mBroadcastReceiver = new cartReceiver();
        Constant.registerAppReceiver(this, mBroadcastReceiver, intentFilter); 
		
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
    
    
    public void initViews() {
    	mAttentionText = (TextView) findViewById(R.id.id_tab_attention_txt);
    	mShopLayout = (LinearLayout) findViewById(R.id.id_tab_shop);
    	mAttentionLayout = (LinearLayout) findViewById(R.id.id_tab_attention);
    	mCartLayout = (LinearLayout) findViewById(R.id.id_tab_cart);
    	mPayLayout = (LinearLayout) findViewById(R.id.id_tab_pay);
    	mCartImage = (ImageView) findViewById(R.id.id_tab_cart_img);
    	
    	mViewPager = (ViewPager) findViewById(R.id.commodity_viewpager);
        mTabStrip = (NavigationTabStrip) findViewById(R.id.commodity_tabStrip);
        
        mAttentionImage = (ImageView) findViewById(R.id.id_tab_attention_img);
        
        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        mShopLayout.setOnClickListener(this);
        mAttentionLayout.setOnClickListener(this);
        mCartLayout.setOnClickListener(this);
        mPayLayout.setOnClickListener(this);
        
        // Runs before the detail reply, so the tab first reflects the placeholder entity; the
        // success callback calls it again with real data.
        setAttentionText();
        this.showBdgeView();
    }
    
    private void setAttentionText() {
    	// A focus value of 0 means not followed; any other value shows the cancel-follow text and
    	// the filled icon.
    	if (mCommodityItem.getProductFocus() == 0 ) {
    		mAttentionText.setText(R.string.store_attention);
    		mAttentionImage.setBackgroundResource(R.drawable.icon_follow_n);
    	} else {
    		mAttentionText.setText(R.string.store_attention_cancel);
    		mAttentionImage.setBackgroundResource(R.drawable.icon_follow_d);
    	}
    }
    
    /**
     * Called only after a successful detail reply, so the fragments receive the fetched product.
     */
    private void setViewPage() {
    	listData = new ArrayList<Fragment>();
        
        Bundle bundle = new Bundle();
        CommodityFragment commodity = new CommodityFragment();
        commodity.setOnScrollListener(new CommodityFragment.OnScrollViewListener() {
			@Override
			public void onScroll() {
				// Dropping any pending message before posting a new one collapses a burst of
				// scroll callbacks into a single page switch.
				mHandler.removeMessages(1);
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessageDelayed(msg, 1);
			}
		});
        // The same Bundle goes to the commodity and detail fragments, so both argument sets share
        // every key put into it; the comment fragment gets no arguments at all.
        bundle.putSerializable(commodity.item, mCommodityItem);
        commodity.setArguments(bundle);
        
        DetailFragment detail = new DetailFragment();
        bundle.putSerializable(detail.item, mCommodityItem);
        detail.setArguments(bundle);
        
        CommentFragment comment = new CommentFragment();
        
        listData.add(commodity);
        listData.add(detail);
        listData.add(comment);
        
        fpAdapter = new FragmentPagerAdapter(this.getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return listData.size();
            }

            @Override
            public Fragment getItem(int position) {
                return listData.get(position);
            }
        };
        mViewPager.setAdapter(fpAdapter);
        // With three pages the limit is 2, so every page is kept alive and none is rebuilt while
        // swiping.
        mViewPager.setOffscreenPageLimit(fpAdapter.getCount() - 1);
        mViewPager.setCurrentItem(0, true);
        mTabStrip.setViewPager(mViewPager, 0);
        mTabStrip.setOnPageChangeListener(this);
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent ;
		switch (id) {
		case R.id.id_tab_shop: //店铺
			// Asks the app manager to finish any ShopActivity first, then opens the shop using the
			// id from the product's shop info.
			app.manager.finishActivity(ShopActivity.class);
			Intent shopintent = new Intent(mContext,ShopActivity.class);
			Bundle shopbundle = new Bundle();
			shopbundle.putString("id", mCommodityItem.getShopInfoVo().getId());
			shopintent.putExtras(shopbundle);
			startActivity(shopintent);
			break;
		case R.id.id_tab_attention: //关注
			
			// Usertype -1 marks a visitor, who gets a dialog offering registration instead of the
			// follow request.
			if (mUserItem.getUsertype() == -1) { //游客
				TouristDialog dialog = new TouristDialog(this, new TouristDialog.OnClickconfirmListener() {
					@Override
					public void confirm() {
						startActivity(new Intent(mContext,RegisterActivity.class));
					}
				});
				dialog.show();
				
			} else {
				String attention = mContext.getResources().getString(R.string.attention_loading);
				this.showProgress(attention);
				this.requestCommodityAttention();
			}
			break;
		case R.id.id_tab_cart: //购物车
			app.manager.finishActivity(ShopCartActivity.class);
			intent = new Intent(mContext, ShopCartActivity.class);
			startActivity(intent);
			break;
		case R.id.id_tab_pay: //购买
			ShopCartEntity item = new ShopCartEntity();
			item.setShopinfoid(mCommodityItem.getShopinfoid());
			item.setShopname(mCommodityItem.getShopInfoVo().getShopname());
			item.setShopcatid(mCommodityItem.getShopInfoVo().getShopcatid());
			item.setShopproductid(mCommodityItem.getId());
			item.setName(mCommodityItem.getName());
			item.setImage(mCommodityItem.getImage());
			item.setPrice(mCommodityItem.getPrice());
			// Shop's free-shipping threshold. A positive amount waives postage once the unit price
			// reaches it. For example, threshold 99 with price 120 gives postage 0, while price
			// 50, or a threshold of 0, keeps the product's own postage.
			double mount = mCommodityItem.getShopInfoVo().getRuleamount();
			if (mount > 0 && mCommodityItem.getPrice() >= mount) {
				item.setPostage(0);
				item.setTotalpostage(0);
			} else {
				item.setPostage(mCommodityItem.getPostage());
				item.setTotalpostage(mCommodityItem.getPostage());
			}
			// Total price is the unit price alone because the order is for exactly one unit;
			// postage is kept in its own fields.
			item.setTotalprice(mCommodityItem.getPrice());
			item.setQuantity(1);
			item.setStockcount(mCommodityItem.getStockcount());
			item.setUnit(mCommodityItem.getUnit());
			List<ShopCartEntity> list = new ArrayList<ShopCartEntity>();
			list.add(item);
			ShopCartListEntity myList = new ShopCartListEntity();
			myList.setList(list);
			// The order screen receives a one-item list wrapped in ShopCartListEntity, plus count
			// 1 and a cost equal to the unit price.
			Intent payintent = new Intent(mContext,ShopOrderActivity.class);
			Bundle paybundle = new Bundle();
			paybundle.putSerializable("item", myList);
			paybundle.putLong("count", 1);
			paybundle.putDouble("cost", item.getPrice());
			payintent.putExtras(paybundle);
			startActivity(payintent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageScrollStateChanged(int state) {}
    
    @Override
	public void onPageSelected(int position) {
	}
	
	public class cartReceiver extends BroadcastReceiver {  
		@Override  
		public void onReceive(Context context, Intent intent) {
			Log.i("","intent.getAction()intent.getAction()" + intent.getAction());
			// Only the cart-count action triggers a badge redraw.
			if (intent.getAction().equals("com.hx.socialapp.cartcount")){
				showBdgeView();
			}
		}  
	}
    
    
    
    /**
	 * 获取商品详细信息
	 */
	private void requestCommodityDetail() {
		// Parameters carry the product id, the user's id and the client version name.
		RequestParams params  = ParamsUtil.getInstances().commodityDetail(mCommodityId, mUserItem.getId(), ContantUrl.SERVER_VERSION_NAME);

		app.httpRequest.xPostjson(mContext, params, "https://shop-server.example:9993/sp/products/showProductDetail", new RequestResultJsonCallBack() {
			@Override
			public void onSucess(String result) {
				// The reply is parsed twice. As a Map, its "object" field is turned into a string
				// and parsed again as CommodityEntity. As CommonEntity, it supplies the return
				// code and message.
				Map item = Constant.getPerson(result, Map.class);
				CommonEntity info = Constant.getPerson(result, CommonEntity.class);
				String str  = item.get("object") + "";

				if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					mCommodityItem = Constant.getPerson(str, CommodityEntity.class);
					setAttentionText();
					setViewPage();
				} else if (info.getRetCode().equals(Constant.RETURN_UNEXIT_CODE)) {
					finish();
					Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_SHORT).show();
				}
				hideProgress();
			}
			
			@Override
			public void onFailure(int errorCode, String errorMsg) {
				// A request failure also closes the screen, so the page is never left without
				// product data.
				finish();
				hideProgress();
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}
		
		});
	}
	
	 /**
		 * 获取商品收藏请求
		 */
		private void requestCommodityAttention() {
			// Same parameters as the detail request; the server toggles the follow state and
			// replies with the new value.
			RequestParams  params  = ParamsUtil.getInstances().commodityAttention(mCommodityId, mUserItem.getId(), ContantUrl.SERVER_VERSION_NAME);

			app.httpRequest.xPostjson(mContext, params, "https://shop-server.example:9993/sp/products/toggleFocusProduct", new RequestResultJsonCallBack() {
				@Override
				public void onSucess(String result) {
					CommonEntity info = Constant.getPerson(result, CommonEntity.class);

					if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
						// The reply's count becomes the new focus value, which setAttentionText
						// maps to followed (non-zero) or not followed (0).
						mCommodityItem.setProductFocus(info.getCount());
						setAttentionText();
					}  else {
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
    
    private void showBdgeView() {
    	int count = Constant.CART_COUNT;
		// A zero count hides an existing badge; if no badge was ever created, nothing happens.
		if (count == 0) {
			if(mBdgeView != null){
				mBdgeView.setVisibility(View.GONE);
			}
		} else {
			if (mBdgeView == null) {
				mBdgeView = new BadgeView(mContext);
			}
			// The badge is attached to the cart icon at its top-right corner and shows the raw
			// count, e.g. 3 items display as 3.
			mBdgeView.setTargetView(mCartImage);
			mBdgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
			mBdgeView.setBadgeCount(count);
			mBdgeView.setVisibility(View.VISIBLE);
		}
    }
    
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// What 1 is the only message sent, coming from the commodity page's scroll listener;
			// it smooth-scrolls to page 1, the detail fragment.
			if (1 == msg.what) {
				mViewPager.setCurrentItem(1, true);
				CommodityActivity.this.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
			}
		}
	};
}
