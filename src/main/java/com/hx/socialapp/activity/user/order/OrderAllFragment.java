/*
 * Shows the signed-in user's shop orders in a list, with a row for each parent order that offers
 * pay, confirm-receipt or buy-again actions depending on the order's state. onCreateView loads the
 * first page, and requestOrderAll replaces mOrderList with the parsed result before freshData
 * rebinds OrderAdapter. Row buttons record the row in mIndex before calling requestOrderReceive or
 * rebuy, which both read mOrderList.get(mIndex). A successful receipt sends the
 * "com.hx.socialapp.orderreceive" broadcast, and OrderReceiver answers it by clearing the list and
 * reloading page 0. Unpaid rows start CountDownTimers that are kept in mTimers so onDestroy can
 * cancel them.
 */
package com.hx.socialapp.activity.user.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.activity.store.OrderPayActivity;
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
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 全部
 */
public class OrderAllFragment extends BaseFragment implements RefreshLoadMoreLayout.CallBack {
    private static String TAG = "OrderAllFragment";
    private OrderAdapter mAdapter;
    private Context mContext;
    private TextView mEmptyText;
    private CustomListView mListView;
    private RefreshLoadMoreLayout mRefreshLayout ;
    /**
     * Page size sent to the server, and the divisor onLoadMore uses to turn the current list
     * length into a page number.
     */
    private static int PAGE_SIZE = 10;
    /**
     * Total order count taken from the response's count field; it is stored on each successful
     * load.
     */
    private int mTotal = 0;
    /**
     * Zero-based page sent with the next request. Page 0 also decides whether the response handler
     * stops the refresh or the load-more indicator.
     */
    private int mCurPage = 0;
    /**
     * Position in mOrderList of the row whose receive or rebuy button was tapped last. It must be
     * set before requestOrderReceive, rebuy or updateItem run, because each of them reads it.
     */
    private int mIndex = 0;
    private BroadcastReceiver mBroadcastReceiver = null;

    private List<OrderParentEntity> mOrderList = new ArrayList<OrderParentEntity>();
    private List<OrderParentEntity> mOrderTempList = new ArrayList<OrderParentEntity>();
    /**
     * Every countdown started by OrderAdapter for an unpaid row, held so that recycled rows and
     * onDestroy can cancel them.
     */
    private List<CountDownTimer> mTimers = new ArrayList<CountDownTimer>();
    @Override
    public void onAttach(Activity activity) {
        // The host activity is kept as the context for resources, the adapters, the HTTP calls and
        // the broadcast receiver, so it is set before anything else uses it.
        mContext = activity ;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup  container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myorder_list_layout, container, false);
        initView(view);
        // The progress dialog shown here is hidden by requestOrderAll's success or failure
        // callback.
        String loading = mContext.getResources().getString(R.string.loading);
        showProgress(loading);
        requestOrderAll();

        //注册广播
        if (mBroadcastReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.hx.socialapp.orderreceive");
            mBroadcastReceiver = new OrderReceiver();
            Constant.registerAppReceiver(mContext, mBroadcastReceiver, intentFilter);
        }
        return view;
    }
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroyonDestroy") ;
        // Cancelling the timers keeps their onFinish from running after the fragment is gone and
        // touching buttons in rows that no longer exist.
        for (CountDownTimer t : mTimers) {
            t.cancel();
        }
        mTimers.clear();
        super.onDestroy();
        // The receiver is unregistered through the same stored context it was registered with.
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }

    private void initView(View view) {
        mEmptyText = (TextView) view.findViewById(R.id.myorder_empty_text);
        mListView = (CustomListView) view.findViewById(R.id.myorder_listview);
        mRefreshLayout = (RefreshLoadMoreLayout) view.findViewById(R.id.myorder_refresh_layout);
        // Pull-to-refresh and load-more are both switched off in this config. The onRefresh and
        // onLoadMore callbacks still reset mCurPage if they are ever triggered.
        mRefreshLayout.init(new RefreshLoadMoreLayout.Config(this)
                .showLastRefreshTime(OrderAllFragment.class)
                .canLoadMore(false)
                .canRefresh(false));
    }

    @Override
    public void onRefresh() {
        // Page 0 makes the success handler clear the list and stop the refresh indicator, not the
        // load-more one.
        mCurPage = 0 ;
        requestOrderAll();;
    }

    @Override
    public void onLoadMore() {
        // Derives the next page from the rows already held. With 25 orders and PAGE_SIZE 10 this
        // gives 25 / 10 = 2, so the third page is requested.
        mCurPage = mOrderList.size() / PAGE_SIZE ;
        requestOrderAll();
    }

    private void freshData() {
        // The adapter is created and attached only once. Later calls just notify it, and it reads
        // mOrderList directly, so a replaced list object is still picked up.
        if (mAdapter == null) {
            mAdapter = new OrderAdapter(mContext);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.setListView(mListView);
        mAdapter.notifySetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view,
                                    int index, long arg3) {
                Log.i(TAG, "onClick position" + index) ;
                Intent intent = new Intent(mContext, MyOrderDetailActivity.class);
                Bundle bundle = new Bundle();
                // The tapped order is passed whole as a Serializable extra under "item", so
                // OrderParentEntity must be serializable for the detail screen to receive it.
                bundle.putSerializable("item", (Serializable) mOrderList.get(index));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Binds each OrderParentEntity in mOrderList to an item_myorder row. It chooses the pay,
     * receive or review button group, a single-product or multi-product layout, and a
     * red-highlighted price line.
     */
    public class OrderAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ListView listView;

        public void setListView(ListView lisv) {
            this.listView = lisv;
        }

        /**
         * Row views cached on the recycled convertView. The timer field lets a reused row cancel
         * the countdown it started for its previous order.
         */
        private class ViewHolder {
            TextView number;
            TextView status;
            ImageView image;
            TextView name;
            TextView count;
            TextView cost;
            Button unpaidpay;
            Button unreceivereceive;
            Button unreceiverebuy;
            Button unreviewrebuy;
            RelativeLayout singlelayout;
            RelativeLayout mutilayout;
            RelativeLayout unpaidlayout;
            RelativeLayout unreceivelayout;
            RelativeLayout unreviewlayout;
            MutiCommodityAdapter adapter;
            HorizontalListView listview;
            CountDownTimer timer;
        }

        public OrderAdapter(Context context) {
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Disables the receive button of the row at mIndex when that row is on screen. A list
         * child index is relative to the first visible row, so with first visible position 3 and
         * mIndex 5 the view is getChildAt(2).
         */
        private void updateItem() {
            if (mListView != null) {
                Log.i(TAG, "index " + mIndex) ;
                int visiblePosition = mListView.getFirstVisiblePosition();
                if (mIndex < this.listView.getChildCount() && mIndex >= visiblePosition) {
                    View view = mListView.getChildAt(mIndex - visiblePosition);
                    Button button = (Button) view.findViewById(R.id.item_myorder_unreceive_receive);
                    button.setEnabled(false);
                }
            }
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
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows read mOrderList itself and not getItem, which returns null, so the list must
            // not shrink between getCount and getView.
            final OrderParentEntity info = mOrderList.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_myorder, null);
                holder = new ViewHolder();
                holder.number = (TextView) convertView.findViewById(R.id.item_myorder_number);
                holder.status = (TextView) convertView.findViewById(R.id.item_myorder_status);
                holder.image = (ImageView) convertView.findViewById(R.id.item_myorder_image);
                holder.name = (TextView) convertView.findViewById(R.id.item_myorder_name);
                holder.count = (TextView) convertView.findViewById(R.id.item_myorder_count);
                holder.cost = (TextView) convertView.findViewById(R.id.item_myorder_cost);
                holder.unpaidpay = (Button) convertView.findViewById(R.id.item_myorder_unpaid_pay);
                holder.unreceivereceive = (Button) convertView.findViewById(R.id.item_myorder_unreceive_receive);
                holder.unreceiverebuy = (Button) convertView.findViewById(R.id.item_myorder_unreceive_rebuy);
                holder.unreviewrebuy = (Button) convertView.findViewById(R.id.item_myorder_unreview_rebuy);
                holder.singlelayout = (RelativeLayout) convertView.findViewById(R.id.item_myorder_single_layout);
                holder.mutilayout = (RelativeLayout) convertView.findViewById(R.id.item_myorder_muti_layout);
                holder.unpaidlayout = (RelativeLayout) convertView.findViewById(R.id.item_myorder_unpaid_layout);
                holder.unreceivelayout = (RelativeLayout) convertView.findViewById(R.id.item_myorder_unreceive_layout);
                holder.unreviewlayout = (RelativeLayout) convertView.findViewById(R.id.item_myorder_unreview_layout);
                holder.listview = (HorizontalListView) convertView.findViewById(R.id.item_myorder_listview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A recycled row may still have a live countdown for a different order. Cancelling it
            // and removing it from mTimers stops that countdown from later disabling this order's
            // pay button.
            if (holder.timer != null) {
                holder.timer.cancel();
                mTimers.remove(holder.timer);
                holder.timer = null;
            }
            String cost = "";
            // An ordercat of 0 marks an unpaid order. Any other value is treated as paid, and its
            // status then chooses between the review and receive actions.
            if (info.getOrdercat() == 0) {
                holder.status.setText(mContext.getResources().getString(R.string.store_order_status_unpaid));
                holder.unpaidlayout.setVisibility(View.VISIBLE);
                holder.unreceivelayout.setVisibility(View.GONE);
                holder.unreviewlayout.setVisibility(View.GONE);
                cost = mContext.getResources().getString(R.string.store_order_need_pay);
                Date curDate = new Date();
                // createtime is parsed through Constant.stringToDate, and orderDate is
                // dereferenced just below, so the parse must give a date.
                Date orderDate = Constant.stringToDate(info.getCreatetime());
                // unpaid orders can be paid for one day after creation
                if (new Date().getTime() > orderDate.getTime() + 86400000L){
                    Log.i(TAG, "> ") ;
                    holder.unpaidpay.setEnabled(false);
                }else{
                    Log.i(TAG, "<<< ") ;
                    holder.unpaidpay.setEnabled(true);
                    // Remaining payment window in milliseconds. For an order created 20 hours ago
                    // this is 86400000 - 72000000 = 14400000, so the countdown disables the button
                    // four hours from now.
                    long time = 86400000L - (new Date().getTime() - orderDate.getTime());
                    Log.i(TAG, "timetime " +  time);
                    // Only onFinish matters here; the one-second tick interval does no work. The
                    // timer captures this row's holder, which is why it is cancelled whenever the
                    // row is rebound.
                    CountDownTimer coutDown = new CountDownTimer(time, 1000L) {
                        @Override
                        public void onTick(long arg0) {
                        }

                        @Override
                        public void onFinish() {
                            holder.unpaidpay.setEnabled(false);
                        }
                    };
                    coutDown.start();
                    holder.timer = coutDown;
                    mTimers.add(coutDown);
                }
            } else {
                holder.unpaidlayout.setVisibility(View.GONE);
                // Status 4 shows the review layout with a rebuy button. Every other paid status
                // shows the receive layout with confirm-receipt and rebuy buttons.
                if (info.getStatus() == 4) {
                    holder.unreceivelayout.setVisibility(View.GONE);
                    holder.unreviewlayout.setVisibility(View.VISIBLE);;
                    holder.status.setText(mContext.getResources().getString(R.string.store_order_unreview));
                } else {
                    holder.unreceivelayout.setVisibility(View.VISIBLE);
                    holder.unreviewlayout.setVisibility(View.GONE);
                    holder.status.setText(mContext.getResources().getString(R.string.store_order_unreceive));
                }
                cost = mContext.getResources().getString(R.string.store_order_paid);
            }
            holder.number.setText(mContext.getResources().getString(R.string.store_order_number)
                    + info.getOrderno());
            Log.i(TAG, "all info.getSuborder().size()" + info.getSuborder().size()) ;
            // Orders with several sub-orders show one image per product in a horizontal strip.
            // Otherwise the first sub-order fills the single-product layout, so get(0) requires at
            // least one sub-order.
            if (info.getSuborder().size() > 1) {
                holder.singlelayout.setVisibility(View.GONE);
                holder.mutilayout.setVisibility(View.VISIBLE);
                Log.i(TAG, "info.getSuborder().size()" + info.getSuborder().size()) ;
                // A new sub-adapter is built on every bind, because a recycled row may have shown
                // a different order's products.
                holder.adapter = new MutiCommodityAdapter(mContext, info.getSuborder());
                holder.listview.setAdapter(holder.adapter);
                holder.adapter.notifySetChanged();
                holder.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int pos, long id) {
                        // Tapping any product in the strip opens the parent order at the row's
                        // position. The tapped pos is not used.
                        Intent intent = new Intent(mContext, MyOrderDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("item", (Serializable) mOrderList.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            } else {
                holder.name.setText(info.getSuborder().get(0).getName());
                // The sub-order's image value is appended directly after the host and colon, so it
                // must supply the rest of the address.
                ImageLoader.getInstance().displayImage("https://shop.example:" + info.getSuborder().get(0).getImage(),
                        holder.image, Utils.setLoaderImg());
                holder.singlelayout.setVisibility(View.VISIBLE);
                holder.mutilayout.setVisibility(View.GONE);
                holder.singlelayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(mContext, MyOrderDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("item", (Serializable) mOrderList.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }
            Log.i(TAG, "all info.getPrice() " + info.getPrice()) ;
            String c = mContext.getResources().getString(R.string.store_shoporder_commodity_total);
            // Fills the commodity-total template with the order's overall quantity.
            holder.count.setText(Constant.getString(c, info.getQuantity() + ""));
            String p00 = "￥" + Constant.ConvertDoubleToFormat(info.getPrice());
            // Only the price part is styled red. The span runs from the end of the status label to
            // the end of the text, so a 4-character label followed by "￥12.50" colours characters
            // 4 to 10.
            holder.cost.setText(Constant.setSpaStyle(mContext, cost + p00, R.color.red_color, cost.length(), (cost + p00).length()));
            holder.unpaidpay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Passes the order number, parent order id and price to the payment screen,
                    // then finishes the host activity.
                    Intent payintent = new Intent(mContext, OrderPayActivity.class);
                    Bundle paybundle = new Bundle();
                    paybundle.putString("orderno", info.getOrderno());
                    paybundle.putString("parentid", info.getShopparentorderid());
                    paybundle.putDouble("cost", info.getPrice());
                    payintent.putExtras(paybundle);
                    startActivity(payintent);
                    getActivity().finish();
                }
            });
            holder.unreceivereceive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String loading = mContext.getResources().getString(R.string.loading);
                    showProgress(loading);
                    // Records the row before the request, because requestOrderReceive reads its
                    // order id through mIndex.
                    mIndex = position ;

                    requestOrderReceive();
                }
            });
            holder.unreceiverebuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mIndex = position ;
                    rebuy();
                }
            });
            holder.unreviewrebuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mIndex = position ;
                    rebuy();
                }
            });
            return convertView;
        }

        public void notifySetChanged() {
            super.notifyDataSetChanged();
        }
    }

    /**
     * Shows one product image for each OrderSubEntity of a multi-product order, inside the row's
     * horizontal list.
     */
    public class MutiCommodityAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<OrderSubEntity> dataList;

        public class ViewHolder {
            ImageView image;
        }

        public MutiCommodityAdapter(Context context, List<OrderSubEntity> datalist) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dataList = datalist;
        }

        @Override
        public int getCount() {
            Log.i(TAG, "dataList.size() " + dataList.size()) ;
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
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only the image is bound; the sub-order's name, price and quantity are not shown in
            // this strip.
            final OrderSubEntity info = dataList.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_commodity_muti, null);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_commodity_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImageLoader.getInstance().displayImage("https://shop.example:" + info.getImage(),
                    holder.image, Utils.setLoaderImg());

            return convertView;
        }

        public void notifySetChanged() {
            super.notifyDataSetChanged();
        }
    }

    /**
     * Posts the user id, mCurPage and PAGE_SIZE to getIndent. The user id comes from the object
     * saved as "USER" in AppConfig, so a user must be stored before this runs.
     */
    private void requestOrderAll() {
        String userid = ((UserEntity) AppConfig.readObject(mContext, "USER")).getId();
        RequestParams params = ParamsUtil.getInstances().getMyOrderList(mCurPage + "", PAGE_SIZE + "", userid, "", "", ContantUrl.SERVER_VERSION_NAME);
        ;
        BaseApplication.app.httpRequest.xPostjson(mContext, params,
                "https://shop.example:9993/sp/shop/getIndent",
                new RequestResultJsonCallBack() {

                    @Override
                    public void onSucess(String result) {
                        // The response is parsed twice: once as a Map to pull out the raw "data"
                        // payload as a string, and once as CommonEntity for the return code,
                        // message and count.
                        Map data = Constant.getPerson(result, Map.class);
                        CommonEntity info = Constant.getPerson(result, CommonEntity.class);
                        String content = "" + data.get("data");
                        if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            if (mCurPage == 0) {
                                mOrderList.clear();
                            }
                            mTotal = info.getCount();
                            // The parsed page replaces mOrderList outright, so after a load the
                            // list holds only that page's orders.
                            mOrderList = Constant.getPersons(content, OrderParentEntity.class);
                            freshData();
                        }
                        // Whichever indicator matches the request type is stopped on any
                        // successful response, even if the return code was not success.
                        if (mCurPage == 0) {
                            mRefreshLayout.stopRefresh();
                        } else {
                            mRefreshLayout.stopLoadMore();
                        }
                        // The empty-state text is shown whenever no orders are held after the
                        // response.
                        if (mOrderList.size() == 0) {
                            mEmptyText.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyText.setVisibility(View.GONE);
                        }
                        hideProgress();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // On failure only the refresh indicator is stopped, whatever page was
                        // asked for, and the old list stays on screen.
                        mRefreshLayout.stopRefresh();;
                        if (mOrderList.size() == 0) {
                            mEmptyText.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyText.setVisibility(View.GONE);
                        }
                        hideProgress();
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
    private void requestOrderReceive() {
        // Sends the id of the order at mIndex to the receiving endpoint.
        RequestParams params = ParamsUtil.getInstances().orderReceive(mOrderList.get(mIndex).getId(), ContantUrl.SERVER_VERSION_NAME);
        BaseApplication.app.httpRequest.xPostjson(mContext, params,
                "https://shop.example:9993/sp/shop/receiving",
                new RequestResultJsonCallBack() {

                    @Override
                    public void onSucess(String result) {
                        CommonEntity info = Constant.getPerson(result, CommonEntity.class);
                        if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            // A success broadcasts the shared action, and OrderReceiver reloads
                            // the list so the order's new state is shown.
                            Intent intent = new Intent();
                            Bundle bundle= new Bundle();
                            intent.putExtras(bundle);
                            intent.setAction("com.hx.socialapp.orderreceive");
                            mContext.sendBroadcast(intent);
                        }
                        hideProgress();
                        // The server's message is shown on success and on a non-success return
                        // code alike.
                        Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        hideProgress();
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Copies each sub-order of the order at mIndex into a ShopCartEntity and opens
     * ShopOrderActivity with them, so the same products can be ordered again.
     */
    private void rebuy() {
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
            temp.setTotalprice(order.getQuantity() * order.getPrice());
            Commodity.add(temp);
        }
        ShopCartListEntity myList = new ShopCartListEntity();
        myList.setList(Commodity);
        Intent rebuyintent = new Intent(mContext, ShopOrderActivity.class);
        Bundle rebuybundle = new Bundle();
        rebuybundle.putSerializable("item", myList);
        // Count and cost are taken from the parent order's totals, not summed from the copied
        // items.
        rebuybundle.putLong("count", mOrderList.get(mIndex).getQuantity());
        rebuybundle.putDouble("cost", mOrderList.get(mIndex).getTotalprice());
        rebuyintent.putExtras(rebuybundle);
        startActivity(rebuyintent);
    }
    public class OrderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "intent.getAction()intent.getAction()" + intent.getAction()) ;
            // The action is compared again here because onReceive gets whatever intent the
            // receiver was registered for.
            if (intent.getAction().equals("com.hx.socialapp.orderreceive")) {
                mCurPage = 0 ;
                // Clearing the list and notifying the adapter empties the screen before the reload
                // arrives.
                mOrderList.clear();
                if (mAdapter != null) {
                    mAdapter.notifySetChanged();
                }
                requestOrderAll();
            }
        }
    }

    /**
     * For a message with what 1, does the same closing work as the request callbacks: it stops the
     * matching indicator, updates the empty text, hides progress and shows msg.obj, which must be
     * a String, in a toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (1 ==  msg.what) {
                if (mCurPage == 0) {
                    mRefreshLayout.stopRefresh();
                } else {
                    mRefreshLayout.stopLoadMore();
                }
                if (mOrderList.size() == 0) {
                    mEmptyText.setVisibility(View.VISIBLE);
                } else {
                    mEmptyText.setVisibility(View.GONE);
                }
                hideProgress();
                Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };
}
