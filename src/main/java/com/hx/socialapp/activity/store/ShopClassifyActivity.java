/*
 * Shows a paged list of products for one shop and one classification, which are passed in the
 * Intent. requestShopCommodity posts the current page and the page size, then either replaces or
 * appends mCommodityList and sets the load-more and empty states. freshCommodity binds the adapter
 * and the item and add-button listeners. An add writes to ShopCartTable, increments the global
 * Constant.CART_COUNT, redraws the badge and broadcasts "cartcount". cartReceiver, registered in
 * onCreate and unregistered in onDestroy, redraws the badge whenever that broadcast arrives,
 * including ones this screen or the payment screen sends.
 */
package com.hx.socialapp.activity.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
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
import com.hx.socialapp.datastruct.ShopEntity;
import com.hx.socialapp.db.ShopCartTable;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.view.CustomListView;
import com.hx.socialapp.view.RefreshLoadMoreLayout;
import com.jauker.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
* 功能：商品列表
*/
public class ShopClassifyActivity extends BaseActivity implements View.OnClickListener,RefreshLoadMoreLayout.CallBack {
	private static final String TAG = "ShopClassifyActivity";
	private TextView mTitleText,mEmptyText;
	private RelativeLayout mCartLayout;
	private BadgeView mBdgeView = null;
	private BroadcastReceiver mBroadcastReceiver = null;

	private Context mContext;
	private RefreshLoadMoreLayout mRefreshLayout;
	/**
	 * mTotal is the server's item count. mCurPage is the zero-based page sent to the server, and
	 * page 0 also means the list is replaced rather than appended.
	 */
	private int mTotal = 0,mCurPage = 0;
	/**
	 * This is used both as the request size and to work out the next page in onLoadMore.
	 */
	private static int PAGE_SIZE = 10;
	public static final String classifyid ="classifyid";
	public static final String classifyname ="classifyname";
	public static final String item ="item";
	private String mClassifyId="",mClassifyName = "";
	private ShopEntity mShopItem = new ShopEntity();

	private CustomListView mCommodityListView;
	private CommodityAdapter mCommodityAdapter;
	private List<CommodityEntity> mCommodityList=new ArrayList<CommodityEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		mShopItem = (ShopEntity) this.getIntent().getSerializableExtra(item);
		mClassifyId=this.getIntent().getStringExtra(classifyid);
		mClassifyName=this.getIntent().getStringExtra(classifyname);
		setContentView(R.layout.activity_shopclassify);
		initViews();
		String loading = mContext.getResources().getString(R.string.loading);
		showProgress(loading);
		// The first load requests page 0 with progress shown, and both callbacks hide the
		// progress.
		requestShopCommodity();

		IntentFilter intentFilter =new IntentFilter();
		intentFilter.addAction("com.hx.socialapp.cartcount");
		mBroadcastReceiver = new cartReceiver();
		// Only "cartcount" is in the filter, and onDestroy unregisters the receiver when it is
		// non-null.
		Constant.registerAppReceiver(this, (BroadcastReceiver) mBroadcastReceiver, intentFilter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mBroadcastReceiver !=null){
			unregisterReceiver(mBroadcastReceiver);
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initViews(){
		mTitleText = (TextView)findViewById(R.id.title_text);
		mEmptyText = (TextView)findViewById(R.id.shop_classify_empty_text);
		mCartLayout=(RelativeLayout)findViewById(R.id.shopclassify_shopcart_layout);

		mCommodityListView=(CustomListView)findViewById(R.id.shop_classify_commodity_listview);
		mRefreshLayout =  (RefreshLoadMoreLayout)findViewById(R.id.shop_classify_refresh_layout);
		// Load-more starts off, and each response turns it on only while fewer items than mTotal
		// are loaded.
		mRefreshLayout.init(new RefreshLoadMoreLayout.Config(this).showLastRefreshTime(ShopClassifyActivity.class).canLoadMore(false));

		
		findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));

		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mTitleText.setText(mClassifyName);

		mTitleText.setTextColor(getResources().getColor(R.color.title_color));
		mCartLayout.setOnClickListener(this);
		showBdgeView();
	}

	private void freshCommodity() {
		Log.i("", "freshCommodity");
		// The adapter is created on the first result and reused; later pages only call
		// notifySetChanged.
		if (mCommodityAdapter == null) {
			mCommodityAdapter = new CommodityAdapter(mContext, mCommodityList);

			mCommodityListView.setAdapter(mCommodityAdapter);
		}
		mCommodityAdapter.notifySetChanged();
		// These listeners are set again on every refresh, and position indexes straight into
		// mCommodityList.
		mCommodityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
				Intent intent = new Intent(mContext,CommodityActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("commodityid", mCommodityList.get(position).getId());
				intent.putExtras(bundle);
		        startActivity(intent);
			}
		});
		mCommodityAdapter.setAddkListener(new CommodityAdapter.OnAddCListener() {
			
			@Override
			public void onClick(int position) {
				
				CommodityEntity item = mCommodityList.get(position);

				// There are two stock guards: zero stock, and a cart quantity that already reaches
				// stock. With stock 3, a cart row at 3 is refused, while a cart row at 2 becomes
				// 3. With no cart row, the quantity becomes 1.
				if(item.getStockcount()==0){
					String error = mContext.getResources().getString(R.string.stock_exception);
					Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
					return;
				}else{

					ShopCartEntity temp=ShopCartTable.getItem(item.getId());
					if(temp!=null&&!TextUtils.isEmpty(temp.getShopproductid())){
						if(temp.getQuantity()>=item.getStockcount()){
							String error = mContext.getResources().getString(R.string.stock_exception);
							Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
							return;
						}
						item.setQuantity(temp.getQuantity());
					}else{
						item.setQuantity(0);
					}
					item.setQuantity(item.getQuantity()+1);
					// The global counter rises by one on each accepted tap, not once per distinct
					// product.
					Constant.CART_COUNT++;
					// The entity is stored with its new quantity, which is the cart quantity plus
					// one.
					ShopCartTable.insertCommodity(mCommodityList.get(position));
					showBdgeView();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.putExtras(bundle);
					intent.setAction("com.hx.socialapp.cartcount");
					mContext.sendBroadcast(intent);

				}
			}
		});
	}



	/**
	 * The badge is created lazily the first time the count is non-zero. At zero it is hidden, or
	 * never created if it does not exist yet.
	 */
	private void showBdgeView(){
		int count=Constant.CART_COUNT;
		if(count==0){
			if(mBdgeView !=null){
				mBdgeView.setVisibility(View.GONE);
			}
		}else {
			if (mBdgeView == null) {
				mBdgeView = new BadgeView(mContext);
			}

			mBdgeView.setTargetView(mCartLayout);
			mBdgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
			mBdgeView.setBadgeCount(count);
			mBdgeView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh() {
		mCurPage=0;
		requestShopCommodity();
	}
	@Override
	public void onLoadMore() {
		// The next page comes from the loaded size by integer division; for example, 20 items give
		// page 2, the third zero-based page.
		mCurPage=mCommodityList.size()/PAGE_SIZE;
		requestShopCommodity();
	}

	@Override
	public void onClick(View v) {
		int viewId=v.getId();
		switch (viewId){
			case R.id.shopclassify_shopcart_layout:
				app.manager.finishActivity(ShopCartActivity.class);
				Intent intent = new Intent(mContext,ShopCartActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				startActivity(intent);
				break;
		}

	}
	public class cartReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "messageReceiver intent.getAction()intent.getAction()" + intent.getAction());
			// The badge count is read again from Constant.CART_COUNT, so it reflects adds made on
			// other screens too.
			if (intent.getAction().equals("com.hx.socialapp.cartcount")) {
				showBdgeView();
			}
		}
	}

	private void requestShopCommodity(){
		RequestParams params = ParamsUtil.getInstances().getShopCommodityList(""+mCurPage, PAGE_SIZE + "", mShopItem.getId(), mClassifyId,"",ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, params, "https://api.example:9993/sp/shop/getProduct", new RequestResultJsonCallBack() {

			@Override
			public void onSucess(String result) {
				// The response is parsed twice: as a Map to pull "data" out as a string for the
				// list, and as a CommonEntity for the code, count and message.
				Map item = Constant.getPerson(result, Map.class);
				CommonEntity info = Constant.getPerson(result, CommonEntity.class);
				String str = item.get("data") + "";
				if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					// A refresh, or the first load, discards the old rows before the new page is
					// added.
					if(mCurPage==0){mCommodityList.clear();}
					mTotal = info.getCount();
					List<CommodityEntity> tempList = Constant.getPersons(str, CommodityEntity.class);
					mCommodityList.addAll(tempList);

					freshCommodity();

				} else {
					Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_SHORT).show();
				}
				// This stops whichever indicator matches the request, refresh for page 0 and
				// load-more otherwise.
				if (mCurPage == 0) {
					mRefreshLayout.stopRefresh();
				} else {
					mRefreshLayout.stopLoadMore();
				}

				// For example, with mTotal 23 and 20 rows loaded, load-more stays enabled; it
				// turns off once at least 23 rows are loaded.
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
				// A failure keeps the rows already loaded but updates the indicators and the empty
				// text in the same way as a success.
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
}
