/*
 * Shows the products that match a keyword within one shop, and a cart badge that tracks how many
 * items have been added. onCreate reads the keyword and shop from the intent, registers a receiver
 * for cart-count broadcasts and asks for page zero. requestShopSearch's callbacks fill
 * mCommodityList and decide whether paging can continue. freshCommodity binds that list to the
 * adapter. Adding a product writes the row to ShopCartTable, bumps the shared Constant.CART_COUNT
 * and broadcasts the change, so this screen and any other registered receivers redraw their
 * badges.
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

public class ShopSearchActivity extends BaseActivity implements View.OnClickListener, RefreshLoadMoreLayout.CallBack {
    private static final String TAG = "ShopSearchActivity";
    private Context mContext;
    private TextView mTitleText;
    private CommodityAdapter mCommodityAdapter;
    private CustomListView mCommodityListView;
    private RefreshLoadMoreLayout mRefreshLayout;

    private TextView mEmptyText;
    private RelativeLayout mCartLayout;
    private BadgeView mBdgeView = null;
    private BroadcastReceiver mBroadcastReceiver = null;
    /**
     * Number of products asked for per page, sent to the server as a string.
     */
    private static int PAGE_SIZE = 10;

    /**
     * Product count the server reported on the last successful reply; it is compared with the list
     * size to decide whether more pages remain.
     */
    private int mTotal = 0;
    /**
     * Zero-based page number of the latest request; 0 also tells the callbacks to treat the reply
     * as a refresh.
     */
    private int mCurPage = 0;
    private String mKeyWord = "";
    public static final String keyword = "keyword";
    public static final String item = "item";
    /**
     * Replaced in onCreate by the intent's item extra, and requestShopSearch reads its id, so
     * callers must supply that extra.
     */
    private ShopEntity mShopItem = new ShopEntity();

    private List<CommodityEntity> mCommodityList = new ArrayList<CommodityEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        // Both extras must be read before initViews, which shows mKeyWord as the title.
        mShopItem = (ShopEntity)this.getIntent().getSerializableExtra(item);
        mKeyWord = this.getIntent().getStringExtra(keyword);
        setContentView(R.layout.activity_shopsearch);
        initViews();

        String loading = mContext.getResources().getString(R.string.loading);
        // The progress dialog is closed by hideProgress in either request callback.
        showProgress(loading);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hx.socialapp.cartcount");
        mBroadcastReceiver = new cartReceiver();
        // The receiver is registered before the first request, so badge updates sent while the
        // search loads are not missed.
        Constant.registerAppReceiver(this, mBroadcastReceiver, intentFilter);

        requestShopSearch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mBroadcastReceiver != null) {
            this.unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initViews() {

        mTitleText = (TextView) findViewById(R.id.title_text);
        mEmptyText = (TextView) findViewById(R.id.shop_search_result_text);

        mCartLayout = (RelativeLayout)findViewById(R.id.shop_search_shopcart_layout);

        mCommodityListView = (CustomListView) findViewById(R.id.shop_search_commodity_listview);
        mRefreshLayout = (RefreshLoadMoreLayout) findViewById(R.id.shop_search_refresh_layout);
        // Load-more starts off and is switched on only after a reply shows that fewer items are
        // held than mTotal.
        mRefreshLayout.init(new RefreshLoadMoreLayout.Config(this)
                .showLastRefreshTime(ShopClassifyActivity.class)
                .canLoadMore(false));

        findViewById(R.id.title_layout).setBackgroundColor(
                getResources().getColor(R.color.white));

        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        mTitleText.setText(mKeyWord);
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));

        mCartLayout.setOnClickListener(this);

        // Draws the badge from the shared count at once, because no broadcast arrives until
        // something changes.
        showBdgeView();
    }


    private void freshCommodity() {
        Log.i("", "freshCommodity");
        // The adapter is created once and kept on mCommodityList, so later calls only notify it of
        // changes.
        if (mCommodityAdapter == null) {
            mCommodityAdapter = new CommodityAdapter(mContext, mCommodityList);
            mCommodityListView.setAdapter(mCommodityAdapter);
        }
        mCommodityAdapter.notifySetChanged();
        // The click listeners are set again on every refresh, replacing the earlier ones, and they
        // index mCommodityList by the clicked position.
        mCommodityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, CommodityActivity.class);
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
                // The cart table, not the in-memory item, holds the current quantity; a missing
                // row or empty shop product id counts as zero.
                ShopCartEntity temp = ShopCartTable.getItem(item.getId());
                if ((temp == null) || TextUtils.isEmpty(temp.getShopproductid())) {
                    item.setQuantity(0);
                } else {
                    item.setQuantity(temp.getQuantity());
                }


                int count = item.getQuantity();
                Log.i("ShopSearchActivity", "countcountcountcount"+ count);
                // For example, a cart row with quantity 2 sets the item to 3 before it is written
                // back to the table.
                count++;
                item.setQuantity(count);

                // Constant.CART_COUNT is a static total shared with other screens; it grows by one
                // per tap, not by the item quantity.
                Constant.CART_COUNT++;
                ShopCartTable.insertCommodity(mCommodityList.get(position));
                showBdgeView();

                // 更新购物车
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                intent.setAction("com.hx.socialapp.cartcount");
                // This activity's own cartReceiver also gets this broadcast and calls showBdgeView
                // again.
                mContext.sendBroadcast(intent);
            }
        });
    }


    private void showBdgeView() {

        int count = Constant.CART_COUNT;
        // A zero count hides the badge only if it already exists; the BadgeView is created lazily,
        // the first time the count is nonzero.
        if (count == 0) {
             if (mBdgeView != null) {
                 mBdgeView.setVisibility(View.GONE);
             }
        } else {
            if (null == mBdgeView) {
                mBdgeView = new BadgeView(mContext);
            }
            // The badge is attached to the cart layout on every nonzero update, and the count
            // shown is the shared total.
            mBdgeView.setTargetView(mCartLayout);
            mBdgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
            mBdgeView.setBadgeCount(count);
            mBdgeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to page zero makes the success callback clear the list before adding the fresh
        // results.
        mCurPage = 0;
        requestShopSearch();
    }

    @Override
    public void onLoadMore() {
        // Pages are zero-based. Each load-more asks for the page after the last one requested,
        // however many items the earlier pages held.
        mCurPage++;
        requestShopSearch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_search_shopcart_layout:
                // Any existing cart screen is finished through app.manager before a new one
                // starts.
                app.manager.finishActivity(ShopCartActivity.class);
                Intent intent = new Intent(mContext, ShopCartActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public class cartReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "messageReceiver intent.getAction()intent.getAction()"+ intent.getAction());
            // The filter registers only this action, but the action is checked again before the
            // badge is redrawn.
            if (intent.getAction().equals("com.hx.socialapp.cartcount")) {
                showBdgeView();
            }
        }
    }

    private void requestShopSearch() {

        // Page and size are sent as strings, together with the keyword, the shop id and the server
        // version name.
        RequestParams params = ParamsUtil.getInstances()
                .getShopSearchCommodityList("" + mCurPage, PAGE_SIZE + "", mKeyWord, mShopItem.getId(), ContantUrl.SERVER_VERSION_NAME);

        app.httpRequest.xPostjson(mContext, params, "https://shop.example:9993/sp/shop/getProduct",
                new RequestResultJsonCallBack() {

                    @Override
                    public void onSucess(String result) {
                        // The same JSON is parsed twice, once as a raw Map to reach the data field
                        // and once as CommonEntity for the code, message and count.
                        Map item = Constant.getPerson(result, Map.class);
                        CommonEntity info = Constant.getPerson(result,
                                CommonEntity.class);

                        String str = "" + item.get("data");
                        if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            // Page zero replaces the list, and any later page is appended to it.
                            if (mCurPage == 0) {
                                mCommodityList.clear();
                            }

                            mTotal = info.getCount();
                            List<CommodityEntity> tempList = Constant.getPersons(str,
                                    CommodityEntity.class);
                            mCommodityList.addAll(tempList);
                            freshCommodity();
                        } else {
                            Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_SHORT).show();
                        }

                        // Only a failed load-more moves mCurPage back, so a retry asks for the
                        // same page again.
                        if (mCurPage == 0) {
                            mRefreshLayout.stopRefresh();
                        } else {
                            mRefreshLayout.stopLoadMore();
                            if (!info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                                mCurPage--;
                            }
                        }
                        // For example, with mTotal 25 and pages of 10, the list holds 10 and then
                        // 20, so load-more stays on; after the third page it holds 25 and
                        // load-more is switched off.
                        if (mCommodityList.size() >= mTotal) {
                            mRefreshLayout.setCanLoadMore(false);
                        } else {
                            mRefreshLayout.setCanLoadMore(true);
                        }

                        // The empty-state text follows the list size, so it also shows when the
                        // first page fails and nothing was loaded before.
                        if (mCommodityList.size() == 0) {
                            mEmptyText.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyText.setVisibility(View.GONE);
                        }

                        hideProgress();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // Failure keeps the current list and mTotal, steps a failed load-more page
                        // back, and resets the refresh UI and empty-state text.
                        if (mCurPage == 0) {
                            mRefreshLayout.stopRefresh();
                        } else {
                            mRefreshLayout.stopLoadMore();
                            mCurPage--;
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

                        // The error toast comes after the UI reset, so the refresh and load-more
                        // indicators stop even if the message is empty.
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
