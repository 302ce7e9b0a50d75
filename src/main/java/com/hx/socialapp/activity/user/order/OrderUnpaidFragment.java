/*
 * Shows the signed-in user's unpaid orders as a list, from which each order can be opened for
 * detail or sent to payment. onCreateView inflates the layout, shows a progress indicator and
 * calls requestOrderUnpaid, which posts a paged request for the user's orders. On a success code
 * the parsed list replaces mOrderList and freshData binds it to UnpaidAdapter. UnpaidAdapter
 * renders each order, using MutiCommodityAdapter for a horizontal image strip when the order has
 * several sub-orders, and starts a CountDownTimer that disables the pay button once 24 hours after
 * creation have passed. Every started timer is kept in mTimers so onDestroy can cancel them.
 */
package com.hx.socialapp.activity.user.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.hx.socialapp.activity.store.OrderPayActivity;
import com.hx.socialapp.base.BaseApplication;
import com.hx.socialapp.base.BaseFragment;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.OrderParentEntity;
import com.hx.socialapp.datastruct.OrderSubEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.CustomListView;
import com.hx.socialapp.view.HorizontalListView;
import com.hx.socialapp.view.RefreshLoadMoreLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/********************************************
 * 功能说明: 待付款订单列表Fragment
 ********************************************/
public class OrderUnpaidFragment extends BaseFragment implements RefreshLoadMoreLayout.CallBack {
    private static String TAG = "OrderUnpaidFragment";

    /**
     * Set in onAttach and read by the request, both adapters and the click listeners;
     * MutiCommodityAdapter's constructor also assigns it, with the value getView passes in, which
     * is this same field.
     */
    private Context mContext;
    private TextView mEmptyText;
    private RefreshLoadMoreLayout mRefreshLayout;
    private CustomListView mListView;
    private UnpaidAdapter mAdapter;
    /**
     * Total taken from the response's count on each successful reply.
     */
    private int mTotal = 0;
    /**
     * Zero-based page index sent with each request; the callbacks also use it to decide whether to
     * clear the list and whether to stop the refresh or the load-more indicator.
     */
    private int mCurPage = 0;
    private static int PAGE_SIZE = 10;
    /**
     * Backing list shared by both adapters' getCount/getView and by the click listeners, which
     * look an order up by position at click time.
     */
    private List<OrderParentEntity> mOrderList = new ArrayList<OrderParentEntity>();
    /**
     * Holds every pay-window timer started in getView; a row's old timer is removed when the row
     * is rebound, and the rest are cancelled in onDestroy.
     */
    private List<CountDownTimer> mTimers = new ArrayList<CountDownTimer>();

    @Override
    public void onAttach(Activity activity) {
        // Stored before super.onAttach so onCreateView can read resources through it.
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myorder_list_layout, container, false);

        mEmptyText = (TextView) view.findViewById(R.id.myorder_empty_text);
        mListView = (CustomListView) view.findViewById(R.id.myorder_listview);
        mRefreshLayout = (RefreshLoadMoreLayout) view.findViewById(R.id.myorder_refresh_layout);
        // Refresh and load-more are both switched off here, so on creation the list loads only
        // through the direct call below; onRefresh and onLoadMore are the layout's callbacks.
        mRefreshLayout.init(new RefreshLoadMoreLayout.Config(this).
                showLastRefreshTime(OrderAllFragment.class).canLoadMore(false).canRefresh(false));

        String loading = mContext.getResources().getString(R.string.loading);
        // The progress shown here is hidden in both the success and the failure callback of the
        // request.
        showProgress(loading);
        requestOrderUnpaid();
        return view;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroyonDestroy");
        // Cancels each pending timer so none calls onFinish on a row's button after the fragment
        // is destroyed.
        for (CountDownTimer t : mTimers) {
            t.cancel();
        }
        mTimers.clear();
        super.onDestroy();
    }

    public void onRefresh() {
        // Resetting to page 0 makes the success callback clear the list and call stopRefresh.
        mCurPage = 0;
        requestOrderUnpaid();
    }

    public void onLoadMore() {
        // Page derived from the orders already held, by integer division: 20 orders with PAGE_SIZE
        // 10 gives page 2, while 15 orders gives page 1, so the partly filled page is requested
        // again.
        mCurPage = mOrderList.size()/PAGE_SIZE;
        requestOrderUnpaid();
    }


    /**
     * [刷新数据]
     */
    private void freshData() {
        // The adapter is created and attached only on the first successful response; later calls
        // just notify it, and it reads the current mOrderList through the outer field.
        if (mAdapter == null) {
            mAdapter = new UnpaidAdapter(mContext);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifySetChanged();

        // Listener is set again on each refresh; it reads mOrderList when clicked, so it always
        // uses the latest list.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "onClick position" + position);
                Intent intent = new Intent(mContext, MyOrderDetailActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("item", mOrderList.get(position));
                intent.putExtras(b);
                startActivity(intent);
            }
        });
    }


    /**
     * [获取列表]
     */
    private void requestOrderUnpaid() {
        // Reads the user object saved under "USER" and calls getId on it directly, so one must
        // already be stored before this fragment loads.
        String userid = ((UserEntity) AppConfig.readObject(mContext, "USER")).getId();
        // Page index and page size are sent as strings, along with the user id, an empty string
        // and "0".
        RequestParams params = ParamsUtil.getInstances().getMyOrderList(""+mCurPage, PAGE_SIZE + "", userid, "",
                "0", ContantUrl.SERVER_VERSION_NAME);

        BaseApplication.app.httpRequest.xPostjson(mContext, params, "https://shop.example:9993/sp/shop/getIndent",
                new RequestResultJsonCallBack() {
                    public void onSucess(String result) {

                        // The reply is parsed twice: as a plain Map to pull out the "data" field,
                        // and as CommonEntity for the return code and count. String concatenation
                        // turns a missing "data" into the text "null".
                        Map resultMap = Constant.getPerson(result, Map.class);
                        CommonEntity resultEntity = Constant.getPerson(result, CommonEntity.class);
                        String data = ""+resultMap.get("data");

                        if ( resultEntity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {

                            // On page 0 the old list is cleared; the assignment below then
                            // replaces mOrderList with the newly parsed list on any page.
                            if (mCurPage == 0){
                                mOrderList.clear();
                            }

                            mTotal = resultEntity.getCount();
                            mOrderList = Constant.getPersons(data, OrderParentEntity.class);

                            freshData();
                        }

                        // Stops whichever indicator matches the page that was requested.
                        if (mCurPage == 0){
                            mRefreshLayout.stopRefresh();
                        }else{
                            mRefreshLayout.stopLoadMore();
                        }

                        // Runs even when the return code is not a success, so a rejected reply
                        // keeps the previous list visible and only shows the empty text if that
                        // list is empty.
                        if (mOrderList.size() == 0) {
                            mEmptyText.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyText.setVisibility(View.GONE);
                        }

                        hideProgress();
                    }
                    public void onFailure(int errorCode, String errorMsg) {
                        // Always stops the refresh indicator, whatever page was requested.
                        mRefreshLayout.stopRefresh();

                        if (mOrderList.size() == 0) {
                            mEmptyText.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyText.setVisibility(View.GONE);
                        }
                        hideProgress();
                        // Shows the error message passed to the failure callback.
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();


                    }
                });
    }

    /**
     * Rows come straight from the outer mOrderList, so replacing that list and calling
     * notifySetChanged is enough to redraw.
     */
    public class UnpaidAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public UnpaidAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return mOrderList.size();
        }

        /**
         * Returns null; the click listeners fetch orders from mOrderList by position instead.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final OrderParentEntity info = mOrderList.get(position);

            // View-holder pattern: child views are looked up once per inflated row and reused
            // through the view's tag on recycling.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_myorder, null);
                holder = new ViewHolder();
                holder.number = (TextView) convertView
                        .findViewById(R.id.item_myorder_number);
                holder.status = (TextView) convertView
                        .findViewById(R.id.item_myorder_status);
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_myorder_image);
                holder.name = (TextView) convertView
                        .findViewById(R.id.item_myorder_name);
                holder.count = (TextView) convertView
                        .findViewById(R.id.item_myorder_count);
                holder.cost = (TextView) convertView
                        .findViewById(R.id.item_myorder_cost);
                holder.pay = (Button) convertView
                        .findViewById(R.id.item_myorder_unpaid_pay);
                holder.singlelayout = (RelativeLayout) convertView
                        .findViewById(R.id.item_myorder_single_layout);
                holder.mutilayout = (RelativeLayout) convertView
                        .findViewById(R.id.item_myorder_muti_layout);
                holder.unpaidlayout = (RelativeLayout) convertView
                        .findViewById(R.id.item_myorder_unpaid_layout);
                holder.unreceivelayout = (RelativeLayout) convertView
                        .findViewById(R.id.item_myorder_unreceive_layout);
                holder.unreviewlayout = (RelativeLayout) convertView
                        .findViewById(R.id.item_myorder_unreview_layout);
                holder.listview = (HorizontalListView) convertView
                        .findViewById(R.id.item_myorder_listview);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Of the three action bars in the shared row layout, only the unpaid one is shown.
            holder.unreceivelayout.setVisibility(View.GONE);
            holder.unreviewlayout.setVisibility(View.GONE);
            holder.unpaidlayout.setVisibility(View.VISIBLE);

            holder.number.setText(mContext.getResources().getString(R.string.store_order_number)+
                    info.getOrderno());
            holder.status.setText(mContext.getResources().getString(R.string.store_order_status_unpaid));

            Log.i(TAG, "info.getSuborder().size()" + info.getSuborder().size());
            // More than one sub-order shows the image strip; otherwise the single layout shows the
            // first sub-order, so each order must have at least one sub-order for get(0) to
            // succeed.
            if (info.getSuborder().size() > 1) {
                holder.singlelayout.setVisibility(View.GONE);
                holder.mutilayout.setVisibility(View.VISIBLE);
                Log.i(TAG, "info.getSuborder().size()" + info.getSuborder().size());

                // A new strip adapter is built on every bind because a recycled row may now show a
                // different order's sub-orders.
                holder.adapter = new MutiCommodityAdapter(mContext, info.getSuborder());
                holder.listview.setAdapter(holder.adapter);
                holder.adapter.notifySetChanged();

                // Tapping any image in the strip opens the whole order's detail, using the
                // position captured from getView.
                holder.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        Intent intent = new Intent(mContext, MyOrderDetailActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("item", mOrderList.get(position));
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                });
            } else {

                holder.name.setText(info.getSuborder().get(0).getName());
                // Image address is built by appending the server-supplied image path to a fixed
                // host prefix.
                ImageLoader.getInstance().displayImage("https://shop.example:"+info.getSuborder().get(0).getImage(),
                        holder.image, Utils.setLoaderImg());
                holder.singlelayout.setVisibility(View.VISIBLE);
                holder.mutilayout.setVisibility(View.GONE);
                holder.singlelayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, MyOrderDetailActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("item", mOrderList.get(position));
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                });

            }

            // 下单后24小时内可付款
            if (holder.timer != null) {
                // A recycled row can still hold the timer of the order it showed before;
                // cancelling and unregistering it stops that timer from later disabling this
                // order's button.
                holder.timer.cancel();
                mTimers.remove(holder.timer);
                holder.timer = null;
            }
            Date date = new Date();
            // The creation time is parsed from the order; the Date made on the line before is
            // replaced.
            date = Constant.stringToDate(info.getCreatetime());
            // 3600*24*1000 = 86,400,000 ms, 24 hours, which fits in an int. Past that point the
            // button is disabled and no timer is started.
            if ( (new Date().getTime() ) > (date.getTime()+3600*24*1000)){
                Log.i(TAG, "> ");
                holder.pay.setEnabled(false);
            }else{
                Log.i(TAG, "<<< ");
                holder.pay.setEnabled(true);
                // Remaining time is the window minus the time elapsed: an order created 10 hours
                // ago leaves 86,400,000 − 36,000,000 = 50,400,000 ms, 14 hours.
                long time = 3600*24*1000 - (new Date().getTime()-date.getTime());

                Log.i(TAG, "timetime "+time);
                // Copied into a final local so the anonymous timer can reach this row's button.
                final ViewHolder timerHolder = holder;
                // Ticks every second but onTick does nothing; only onFinish acts, disabling the
                // button when the window ends.
                CountDownTimer coutDown = new CountDownTimer(time, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }
                    @Override
                    public void onFinish() {
                        timerHolder.pay.setEnabled(false);
                    }
                };
                coutDown.start();
                holder.timer = coutDown;
                // Registered so onDestroy can cancel it, and so a rebind of this row can remove
                // it.
                mTimers.add(coutDown);
            }

            String c = mContext.getResources().getString(R.string.store_shoporder_commodity_total);
            // Fills the order's quantity into the total-items format string.
            holder.count.setText(Constant.getString(c, ""+info.getQuantity()));

            Log.i(TAG, "info.getPrice() "+info.getPrice());
            String txt0 = mContext.getResources().getString(R.string.store_order_need_pay);
            String txt1 = "￥"+Constant.ConvertDoubleToFormat(info.getPrice());
            // The red span runs from the end of the label to the end of the text, so only the
            // "￥amount" part is coloured: a 4-character label followed by "￥12.50" colours
            // characters 4 to 10.
            holder.cost.setText(
                    Constant.setSpaStyle(mContext, txt0+txt1, R.color.red_color, txt0.length(), (txt0+txt1).length())
            );
            // Sends order number, parent order id and price to OrderPayActivity, then finishes the
            // host activity so pressing back from payment does not return to this screen.
            holder.pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //orderno, parentid, cost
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

            return convertView;
        }

        /**
         * Thin wrapper over notifyDataSetChanged, used by freshData and by getView for the strip.
         */
        public void notifySetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Besides the row's views, it carries the row's current strip adapter and countdown timer,
         * which stay with the view when it is recycled.
         */
        private class ViewHolder {
            TextView number;
            TextView status;
            ImageView image;
            TextView name;
            TextView count;
            TextView cost;
            Button pay;

            RelativeLayout singlelayout;
            RelativeLayout mutilayout;

            RelativeLayout unpaidlayout;
            RelativeLayout unreceivelayout;
            RelativeLayout unreviewlayout;
            HorizontalListView listview;

            MutiCommodityAdapter adapter;
            CountDownTimer timer;
        }
    }

    /**
     * [Adapter]
     */
    public class MutiCommodityAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Holds the sub-order list passed in by reference; it is not copied.
         */
        private List<OrderSubEntity> dataList;

        public MutiCommodityAdapter(Context context, List<OrderSubEntity> datalist) {
            // Writes the given context into the fragment's shared mContext field.
            mContext = context;
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            dataList = datalist;
        }

        public int getCount() {
            // Logs the size on every call, and the list view calls this often during layout.
            Log.i(TAG, "dataList.size() " + dataList.size());
            return dataList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final OrderSubEntity info = dataList.get(position);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_commodity_muti, null);
                holder = new ViewHolder();

                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_commodity_image);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the image is bound for each sub-order, using the same host prefix as the
            // single-item row.
            ImageLoader.getInstance().displayImage("https://shop.example:" +
                    info.getImage(), holder.image,
                    Utils.setLoaderImg());

            return convertView;
        }

        public void notifySetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Caches the single image view of a strip item so recycled items skip the lookup.
         */
        public class ViewHolder {
            ImageView image;
        }
    }


}
