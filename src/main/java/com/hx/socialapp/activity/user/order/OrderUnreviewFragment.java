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

/**
 * 查询待评价的订单
 */
@SuppressWarnings("rawtypes")
public class OrderUnreviewFragment extends BaseFragment implements RefreshLoadMoreLayout.CallBack {
    private Context mContext;
    private UnreviewAdapter mAdapter;
    private TextView mEmptyText;

    private RefreshLoadMoreLayout mRefreshLayout;
    private CustomListView mListView;

    private int mTotal = 0;//总数
    private int mCurPage = 0;

    private static String TAG = "OrderUnreviewFragment";
    private static int PAGE_SIZE = 10;
    private int mIndex = 0;
    private BroadcastReceiver mBroadcastReceiver = null;

    private List<OrderParentEntity> mOrderList = new ArrayList<OrderParentEntity>();

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myorder_list_layout, container, false);

        mEmptyText = (TextView) view.findViewById(R.id.myorder_empty_text);
        mListView = (CustomListView) view.findViewById(R.id.myorder_listview);
        mRefreshLayout = (RefreshLoadMoreLayout) view.findViewById(R.id.myorder_refresh_layout);

        mRefreshLayout.init(new RefreshLoadMoreLayout.Config(this)
                .showLastRefreshTime(OrderAllFragment.class)
                .canLoadMore(false)
                .canRefresh(false));

        requestOrderUnreview();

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
        Log.i(TAG, "onDestroyonDestroy");
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }

    }

    @Override
    public void onRefresh() {
        mCurPage = 0;
        requestOrderUnreview();
    }

    @Override
    public void onLoadMore() {
        mCurPage = mOrderList.size() / PAGE_SIZE;
        requestOrderUnreview();
    }

    private void freshData() {

        if (mAdapter == null) {
            mAdapter = new UnreviewAdapter(mContext);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifySetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "onClick position" + position);

                Intent intent = new Intent(mContext, MyOrderDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", (Serializable) mOrderList.get(position));
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
    }

    //获取data的值
    private void requestOrderUnreview() {
        String userid = ((UserEntity) AppConfig.readObject(mContext, "USER")).getId();
        RequestParams params = ParamsUtil.getInstances().getMyOrderList("" + mCurPage, PAGE_SIZE + "", userid,
                "4", "1", ContantUrl.SERVER_VERSION_NAME);
        BaseApplication.app.httpRequest.xPostjson(mContext, params, "https://shop.example:9993/sp/shop/getIndent", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                Map map = Constant.getPerson(result, Map.class);
                CommonEntity entity = Constant.getPerson(result, CommonEntity.class);
                String data = map.get("data") + "";
                if (entity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    if (mCurPage == 0) {
                        mOrderList.clear();
                    }
                    mTotal = entity.getCount();
                    mOrderList = Constant.getPersons(data, OrderParentEntity.class);
                    freshData();
                }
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
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mRefreshLayout.stopRefresh();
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

    public class UnreviewAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public UnreviewAdapter(Context context) {

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            final OrderParentEntity info = mOrderList.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_myorder, null);
                holder = new ViewHolder();
                holder.number = (TextView) convertView.findViewById(R.id.item_myorder_number);
                holder.status = (TextView) convertView.findViewById(R.id.item_myorder_status);
                holder.image = (ImageView) convertView.findViewById(R.id.item_myorder_image);
                holder.name = (TextView) convertView.findViewById(R.id.item_myorder_name);
                holder.count = (TextView) convertView.findViewById(R.id.item_myorder_count);
                holder.cost = (TextView) convertView.findViewById(R.id.item_myorder_cost);
                holder.rebuy = (Button) convertView.findViewById(R.id.item_myorder_unreview_rebuy);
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

            holder.unpaidlayout.setVisibility(View.GONE);
            holder.unreceivelayout.setVisibility(View.GONE);
            holder.unreviewlayout.setVisibility(View.VISIBLE);
            holder.number.setText(mContext.getResources().getString(R.string.store_order_number) + info.getOrderno());
            holder.status.setText(mContext.getResources().getString(R.string.store_order_unreview));
            Log.i(TAG, "info.getSuborder().size()" + info.getSuborder().size());
            if (info.getSuborder().size() > 1) {
                holder.singlelayout.setVisibility(View.GONE);
                holder.mutilayout.setVisibility(View.VISIBLE);
                Log.i(TAG, "info.getSuborder().size()" + info.getSuborder().size());
                holder.adapter = new MutiCommodityAdapter(mContext, info.getSuborder());
                holder.listview.setAdapter(holder.adapter);
                holder.adapter.notifySetChanged();
                holder.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                        Intent intent = new Intent(mContext, MyOrderDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("item", (Serializable) mOrderList.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            } else {
                holder.name.setText(info.getSuborder().get(0).getName());
                ImageLoader.getInstance().displayImage("https://shop.example:" + info.getSuborder().get(0).getImage(), holder.image, Utils.setLoaderImg());
                holder.singlelayout.setVisibility(View.VISIBLE);
                holder.mutilayout.setVisibility(View.GONE);
                holder.singlelayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, MyOrderDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("item", (Serializable) mOrderList.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

            }
            String c = mContext.getResources().getString(R.string.store_shoporder_commodity_total);
            holder.count.setText(Constant.getString(c, info.getQuantity() + ""));
            Log.i(TAG, "info.getPrice() " + info.getPrice());
            String cost = mContext.getResources().getString(R.string.store_order_paid);
            String p00 = "￥" + Constant.ConvertDoubleToFormat(info.getPrice());
            holder.cost.setText(Constant.setSpaStyle(mContext, cost + p00, R.color.red_color, cost.length(), (cost + p00).length()));
            holder.rebuy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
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
            TextView number;
            TextView status;
            ImageView image;
            TextView name;
            TextView count;
            TextView cost;
            Button rebuy;
            private HorizontalListView listview;
            private MutiCommodityAdapter adapter;
            private RelativeLayout singlelayout;
            private RelativeLayout mutilayout;
            private RelativeLayout unpaidlayout;
            private RelativeLayout unreceivelayout;
            private RelativeLayout unreviewlayout;
        }
    }

    public class MutiCommodityAdapter extends BaseAdapter {

        private List<OrderSubEntity> dataList;
        private LayoutInflater inflater;

        public MutiCommodityAdapter(Context context, List<OrderSubEntity> datalist) {
            mContext = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.dataList = datalist;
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
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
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

            ImageLoader.getInstance().displayImage("https://shop.example:" + info.getImage(), holder.image, Utils.setLoaderImg());

            return convertView;
        }

        public void notifySetChanged() {
            super.notifyDataSetChanged();
        }

        public class ViewHolder {
            ImageView image;
        }
    }

    public class OrderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context content, Intent intent) {
            Log.i(TAG, "intent.getAction()intent.getAction()" + intent.getAction());
            if (intent.getAction().equals("com.hx.socialapp.orderreceive")) {
                mCurPage = 0;
                mOrderList.clear();
                if (mAdapter != null) {
                    mAdapter.notifySetChanged();
                }
                requestOrderUnreview();
            }
        }
    }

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
            temp.setTotalprice(order.getQuantity() * order.getPrice());
            Commodity.add(temp);
        }
        ShopCartListEntity myList = new ShopCartListEntity();
        myList.setList(Commodity);
        Intent rebuyintent = new Intent(mContext, ShopOrderActivity.class);
        Bundle rebuybundle = new Bundle();
        rebuybundle.putSerializable("item", myList);
        rebuybundle.putLong("count", mOrderList.get(mIndex).getQuantity());
        rebuybundle.putDouble("cost", mOrderList.get(mIndex).getTotalprice());
        rebuyintent.putExtras(rebuybundle);
        startActivity(rebuyintent);
    }

}
