/*
 * Lists the signed-in user's orders that are awaiting receipt, and lets the user confirm receipt,
 * reorder, or open an order's details. onCreateView shows a progress dialog and calls
 * requestOrderUnreceive. On success, that method replaces mOrderList and calls freshData, which
 * binds OrderAdapter to it. A receive button stores its row in mIndex and calls
 * requestOrderReceive. When that succeeds it sends the "com.hx.socialapp.orderreceive" broadcast,
 * which OrderReceiver answers by clearing the list and reloading it. The rebuy button also stores
 * mIndex, and rebuy turns that order's sub-orders into cart entries for ShopOrderActivity.
 */
package com.hx.socialapp.activity.user.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.activity.store.ShopOrderActivity;
import com.hx.socialapp.base.BaseApplication;
import com.hx.socialapp.base.BaseFragment;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.OrderParentEntity;
import com.hx.socialapp.datastruct.OrderSubEntity;
import com.hx.socialapp.datastruct.ShopCartEntity;
import com.hx.socialapp.datastruct.ShopCartListEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.CustomListView;
import com.hx.socialapp.view.HorizontalListView;
import com.hx.socialapp.view.RefreshLoadMoreLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class OrderUnreceiveFragment extends BaseFragment implements RefreshLoadMoreLayout.CallBack{

	private static String TAG = "OrderUnreceiveFragment";

	private CustomListView mListView;
	private RefreshLoadMoreLayout mRefreshLayout;
	private OrderAdapter mAdapter;
	private Context mContext;
	private TextView mEmptyText;
	/**
	 * Sent to the server as the page size and used by onLoadMore to work out which page comes
	 * next.
	 */
	private static  int PAGE_SIZE = 10;
	private int mTotal = 0;//总个数
	/**
	 * Page 0 means a fresh load: the list is cleared, and stopRefresh is called instead of
	 * stopLoadMore when the response arrives.
	 */
	private int mCurPage = 0;//当前页码
	
	private BroadcastReceiver mBroadcastReceiver = null;
	
	/**
	 * Backing data for OrderAdapter, which reads this field directly. Each successful response
	 * replaces it with a new list object.
	 */
	private List<OrderParentEntity> mOrderList = new ArrayList<OrderParentEntity>();
	/**
	 * requestOrderReceive and rebuy both read this index, so click handlers must set it before
	 * calling either of them.
	 */
	private int mIndex = 0; //区分是当前点击项
	
	@Override
	public void onAttach(Activity activity) {
		// Kept before super runs; every request, inflater, toast and receiver call below goes
		// through this activity context.
		mContext = activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myorder_list_layout, container, false);
		
		mEmptyText = (TextView) view.findViewById(R.id.myorder_empty_text);
		
		mListView = (CustomListView) view.findViewById(R.id.myorder_listview);
		
		mRefreshLayout = (RefreshLoadMoreLayout) view.findViewById(R.id.myorder_refresh_layout);
		// Refresh and load-more are both switched off here, so after the first load the list
		// reloads through the broadcast receiver.
		mRefreshLayout.init(new RefreshLoadMoreLayout.Config(this)
				.showLastRefreshTime(OrderAllFragment.class).canLoadMore(false)
				.canRefresh(false));
		
		String loading = mContext.getResources().getString(R.string.loading);
		showProgress(loading);
		// First load; both callbacks hide the progress dialog shown just above.
		requestOrderUnreceive();
		
		// The null check means the receiver is created and registered once per fragment instance,
		// even when the view is inflated again.
		if (mBroadcastReceiver == null){
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.hx.socialapp.orderreceive");
			mBroadcastReceiver = new OrderReceiver();
			Constant.registerAppReceiver(mContext, mBroadcastReceiver, intentFilter);
		}

		return view;
	}
	
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroyonDestroy");
		super.onDestroy();
		// Pairs with the registration in onCreateView and uses the same activity context.
		if (mBroadcastReceiver != null){
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	public void onRefresh() {
		mCurPage = 0;
		requestOrderUnreceive();
		
	}
	
	@Override
	public void onLoadMore() {
		// Integer division gives the next page index. With 20 orders loaded, 20 / 10 = 2 requests
		// page 2; with 25 it is still 2.
		mCurPage = mOrderList.size() / PAGE_SIZE;
		requestOrderUnreceive();
		
	}
	
	private void freshData()
	{
		// The adapter is created on the first successful load and reused afterwards, because
		// getCount and getView read mOrderList directly.
		if (mAdapter == null){
			mAdapter = new OrderAdapter(mContext);
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifySetChanged();
		// Row clicks index mOrderList by position and pass that whole order to
		// MyOrderDetailActivity under "item".
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
				Log.i(TAG, "onClick position" + position);
				mIndex = position;
				Intent intent=new Intent(mContext,MyOrderDetailActivity.class); 
				Bundle bundle=new Bundle(); 
				bundle.putSerializable("item", (Serializable) mOrderList.get(mIndex)); 
				intent.putExtras(bundle); 
				startActivity(intent);
				
			}
		});
	}
	
	private void requestOrderUnreceive(){
		// Reads the user object saved under "USER" and calls getId on it without a check, so a
		// stored user is required.
		String userid = ((UserEntity)AppConfig.readObject(mContext, "USER")).getId();
		// The page and the size are sent as strings together with the user id and the fixed values
		// given here.
		RequestParams params = ParamsUtil.getInstances().getMyOrderList(mCurPage + "", PAGE_SIZE + "", userid, "3", "1", ContantUrl.SERVER_VERSION_NAME);
		BaseApplication.app.httpRequest.xPostjson(mContext, params, "https://api.example:9993/sp/shop/getIndent",
				new RequestResultJsonCallBack() {
					@Override
					public void onSucess(String result) {
						Map item = Constant.getPerson(result, Map.class);
						CommonEntity info = Constant.getPerson(result, CommonEntity.class);
						// The "data" value of the parsed response is turned into a string and
						// parsed below as a list of OrderParentEntity.
						String str = item.get("data")+"";
						if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)){
							if(mCurPage == 0){
								mOrderList.clear();
							}
							mTotal = info.getCount();
							// The list is replaced by the parsed page, so after this call it holds
							// only the latest response's orders.
							mOrderList = Constant.getPersons(
									str, OrderParentEntity.class);
							freshData();
						}
						// Stops whichever indicator matches the request, judged by the page that
						// was asked for.
						if (mCurPage == 0){
							mRefreshLayout.stopRefresh();
						}else{
							mRefreshLayout.stopLoadMore();
						}
						// Also runs when the return code is not success; the list then keeps its
						// previous contents, and the empty text reflects those.
						if (mOrderList.size() == 0)
						{
							mEmptyText.setVisibility(View.VISIBLE);
						}else{
							mEmptyText.setVisibility(View.GONE);
						}
						hideProgress();
					}
					@Override
					public void onFailure(int errorCode, String errorMsg) {

						// Only the refresh indicator is stopped on failure, whatever page was
						// requested.
						mRefreshLayout.stopRefresh();
						if (mOrderList.size() == 0)
						{
							mEmptyText.setVisibility(View.VISIBLE);
						}else{
							mEmptyText.setVisibility(View.GONE);
						}
						hideProgress();
						Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * Feeds the horizontal strip of thumbnails used when an order has more than one sub-order;
	 * each cell shows only the product image.
	 */
	public class MutiCommodityAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<OrderSubEntity> dataList;

		public MutiCommodityAdapter(Context context, List<OrderSubEntity> datalist) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dataList = datalist;
		}

		@Override
		public int getCount() {
			Log.i(TAG, "dataList.size() " + dataList.size());
			return dataList.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			final OrderSubEntity info = dataList.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_commodity_muti, null);
				mHolder = new ViewHolder();
				mHolder.image = (ImageView) convertView
						.findViewById(R.id.item_commodity_image);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			// The image URL is the server prefix followed by the sub-order's image path.
			ImageLoader.getInstance().displayImage("https://api.example:" + info.getImage(),  
					mHolder.image, Utils.setLoaderImg());
			
			return convertView;
		}

		/**
		 * Wrapper that calls notifyDataSetChanged so views bound to dataList redraw.
		 */
		public void notifySetChanged() {
			super.notifyDataSetChanged();
		}

		public class ViewHolder {
			ImageView image;// 图片
		}
	}
	
	/**
	 * Builds one row per order in mOrderList, with number, status, product image or thumbnails,
	 * total count, paid amount, and receive and rebuy buttons.
	 */
	public class OrderAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public OrderAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mOrderList.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			final OrderParentEntity info = mOrderList.get(position);
			// A new row inflates the layout and caches its child views in a ViewHolder tag; a
			// recycled row reuses that tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_myorder, null);
				mHolder = new ViewHolder();
				mHolder.number = (TextView) convertView
						.findViewById(R.id.item_myorder_number);
				mHolder.status = (TextView) convertView
						.findViewById(R.id.item_myorder_status);
				mHolder.image = (ImageView) convertView
						.findViewById(R.id.item_myorder_image);
				mHolder.name = (TextView) convertView
						.findViewById(R.id.item_myorder_name);
				mHolder.count = (TextView) convertView
						.findViewById(R.id.item_myorder_count);
				mHolder.cost = (TextView) convertView
						.findViewById(R.id.item_myorder_cost);
				mHolder.receive = (Button) convertView
						.findViewById(R.id.item_myorder_unreceive_receive);
				mHolder.rebuy = (Button) convertView
						.findViewById(R.id.item_myorder_unreceive_rebuy);
				
				mHolder.singlelayout = (RelativeLayout) convertView
						.findViewById(R.id.item_myorder_single_layout);
				mHolder.mutilayout = (RelativeLayout) convertView
						.findViewById(R.id.item_myorder_muti_layout);
				
				mHolder.unpaidlayout = (RelativeLayout) convertView
						.findViewById(R.id.item_myorder_unpaid_layout);
				mHolder.unreceivelayout = (RelativeLayout) convertView
						.findViewById(R.id.item_myorder_unreceive_layout);
				mHolder.unreviewlayout = (RelativeLayout) convertView
						.findViewById(R.id.item_myorder_unreview_layout);
				mHolder.listview = (HorizontalListView) convertView
						.findViewById(R.id.item_myorder_listview);
				
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			
			// item_myorder has an action bar for each order state; every row here shows only the
			// unreceived bar, whatever the recycled view showed before.
			mHolder.unpaidlayout.setVisibility(View.GONE);
			mHolder.unreviewlayout.setVisibility(View.GONE);
			mHolder.unreceivelayout.setVisibility(View.VISIBLE);
			
			mHolder.number.setText(mContext.getResources().getString(R.string.store_order_number) + info.getOrderno());
			mHolder.status.setText(mContext.getResources().getString(R.string.store_order_unreceive));
			
			Log.i(TAG, "info.getSuborder().size()" + info.getSuborder().size());
			// More than one sub-order switches to the thumbnail strip; otherwise the single layout
			// reads element 0, so each order needs at least one sub-order.
			if (info.getSuborder().size() > 1){//多个商品
				mHolder.singlelayout.setVisibility(View.GONE);
				mHolder.mutilayout.setVisibility(View.VISIBLE);
				
				Log.i(TAG, "info.getSuborder().size()" + info.getSuborder().size());
				// Rows are recycled, so a fresh adapter is bound to this order's sub-orders on
				// every getView instead of reusing the one in the holder.
				mHolder.adapter = new MutiCommodityAdapter(mContext, info.getSuborder());
				mHolder.listview.setAdapter(mHolder.adapter);
				mHolder.adapter.notifySetChanged();
				// Tapping a thumbnail opens the whole order, using the row position captured as
				// final, not the thumbnail index pos.
				mHolder.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapter, View view, int pos, long arg3) {
						Intent intent=new Intent(mContext,MyOrderDetailActivity.class); 
						Bundle bundle=new Bundle(); 
						bundle.putSerializable("item", (Serializable) mOrderList.get(position)); 
						intent.putExtras(bundle); 
						startActivity(intent);
					}
				});
			}else{//单个商品
				// Single-product rows show the name and image of the only sub-order.
				mHolder.name.setText(info.getSuborder().get(0).getName());
				
				ImageLoader.getInstance().displayImage("https://api.example:" + info.getSuborder().get(0).getImage(),  
						mHolder.image, Utils.setLoaderImg());
				
				mHolder.singlelayout.setVisibility(View.VISIBLE);
				mHolder.mutilayout.setVisibility(View.GONE);
				mHolder.singlelayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(mContext,MyOrderDetailActivity.class); 
						Bundle bundle=new Bundle(); 
						bundle.putSerializable("item", (Serializable) mOrderList.get(position)); 
						intent.putExtras(bundle); 
						startActivity(intent);
					}
				});
			}
			Log.i(TAG, "info.getPrice() " + info.getPrice());
			String c = mContext.getResources()
					.getString(R.string.store_shoporder_commodity_total);
			// Fills the string resource with the order's quantity through Constant.getString.
			mHolder.count.setText(Constant.getString(c, "" + info.getQuantity()));

			String cost = mContext.getResources().getString(R.string.store_order_paid);
			// Prefixes the fullwidth yen sign U+FFE5 to the formatted price. If the label is 4
			// characters and the price part is 6 characters, the red span covers positions 4 to
			// 10, so only the amount is colored.
			String p00 = '\uFFE5' + Constant.ConvertDoubleToFormat(info.getPrice());
			mHolder.cost.setText(Constant.setSpaStyle(mContext, cost + p00, R.color.red_color, cost.length(), (cost + p00).length()));
			
			mHolder.receive.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String loading = mContext.getResources().getString(R.string.loading);
					showProgress(loading);
					// Must be set before requestOrderReceive, which reads mOrderList.get(mIndex).
					mIndex = position;
					requestOrderReceive();
				}
			});
			
			mHolder.rebuy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Sets the order that rebuy will copy into cart entries.
					mIndex = position;
					rebuy();
				}
			});
			
			return convertView;
		}

		public void notifySetChanged() {
			super.notifyDataSetChanged();
		}

		private class ViewHolder {

			TextView number;// 订单号
			TextView status;// 状态
			ImageView image;// 图片
			TextView name;// 商品名称
			TextView count;// 商品件数
			TextView cost;// 实付款
			Button receive;// 确认收货
			Button rebuy;// 再次购买
			
			RelativeLayout unpaidlayout;
			RelativeLayout unreviewlayout;
			RelativeLayout unreceivelayout;
			
			RelativeLayout singlelayout;
			RelativeLayout mutilayout;
			HorizontalListView listview;
			MutiCommodityAdapter adapter;
		}
	}
	
	/**
	 * Posts the id of the order at mIndex. On success the broadcast triggers OrderReceiver's
	 * reload; in either result a toast shows the server message or the error text.
	 */
	private void requestOrderReceive() {
		RequestParams params = ParamsUtil.getInstances().orderReceive(mOrderList.get(mIndex).getId(), ContantUrl.SERVER_VERSION_NAME);
		BaseApplication.app.httpRequest.xPostjson(mContext, params, "https://api.example:9993/sp/shop/receiving",
				new RequestResultJsonCallBack() {
					@Override
					public void onSucess(String result) {
						CommonEntity info = Constant.getPerson(result, CommonEntity.class);
						if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)){
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							// An empty bundle is attached; the receiver only checks the action.
							intent.putExtras(bundle);
							intent.setAction("com.hx.socialapp.orderreceive");
							mContext.sendBroadcast(intent);
						}
						hideProgress();
						Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onFailure(int errorCode, String errorMsg) {

						hideProgress();
						Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
					}
				});
	}
	
    private void rebuy(){
    	
    	// Each sub-order becomes one cart entry with the same product, shop, price, postage,
    	// quantity and unit fields.
    	List<ShopCartEntity> Commodity = new ArrayList<ShopCartEntity>();
    	for (int i = 0; i < mOrderList.get(mIndex).getSuborder().size(); i++) {
			OrderSubEntity order = mOrderList.get(mIndex).getSuborder().get(i);
			ShopCartEntity temp = new ShopCartEntity();
			temp.setName(order.getName());
			temp.setImage(order.getImage());
			temp.setShopinfoid(order.getShopinfoid());
			temp.setShopname(order.getShopname());
			temp.setShopproductid(order.getShopproductid());
			temp.setShopcatid(order.getShoppcatid());
			temp.setPrice(order.getPrice());
			temp.setPostage(order.getPostage());
			temp.setQuantity(order.getQuantity());
			temp.setUnit(order.getUnit());
			// Line total is quantity times unit price, for example 3 × 2.5 = 7.5.
			temp.setTotalprice((order.getQuantity()) * (order.getPrice()));
			Commodity.add(temp);
		}
    	
    	ShopCartListEntity myList = new ShopCartListEntity();
		myList.setList(Commodity);

		Intent rebuyintent = new Intent(mContext, ShopOrderActivity.class);
		Bundle rebuybundle = new Bundle();
		rebuybundle.putSerializable("item", myList);
		// Count and cost come from the parent order's own totals, not from summing the entries
		// built above.
		rebuybundle.putLong("count", mOrderList.get(mIndex).getQuantity());
		rebuybundle.putDouble("cost", mOrderList.get(mIndex).getTotalprice());
		rebuyintent.putExtras(rebuybundle);
		startActivity(rebuyintent);
	}
	
	/**
	 * Reloads after a receipt is confirmed. It resets to page 0, empties the list and notifies the
	 * adapter so old rows disappear at once, then requests the list again.
	 */
	public class OrderReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "intent.getAction()intent.getAction()"+intent.getAction());
			// Only the receipt action is handled; it is also the only action in the filter
			// registered in onCreateView.
			if(intent.getAction().equals("com.hx.socialapp.orderreceive")) {
				mCurPage = 0;
				mOrderList.clear();
				if (mAdapter != null){
					mAdapter.notifySetChanged();
				}
				requestOrderUnreceive();

			}
		}

	}
	
}
