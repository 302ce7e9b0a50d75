/*
 * Builds the store tab: a horizontal strip of store types from the server, a row of sub-type or
 * shop buttons for the chosen type, and a paged commodity list below it, plus an ad banner, a cart
 * badge and a community picker. Data arrives through a chain of JSON POST requests. The type list
 * leads to either the sub-type request or, for the type at position 2, the shop request, and each
 * of those leads to its own commodity request. Selection lives in shared fields (mTIndex, mSIndex,
 * mCurPage, mTotal). Every click, broadcast, refresh and picker choice resets or reads these
 * fields before starting the next request in the chain.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.activity.home.AnnouncementActivity;
import com.hx.socialapp.activity.login.RegisterActivity;
import com.hx.socialapp.adapter.CommodityAdapter;
import com.hx.socialapp.base.BaseFragment;
import com.hx.socialapp.datastruct.AdTypeEntity;
import com.hx.socialapp.datastruct.CommodityEntity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.ShopCartEntity;
import com.hx.socialapp.datastruct.ShopEntity;
import com.hx.socialapp.datastruct.StoreSubTypeEntity;
import com.hx.socialapp.datastruct.StoreTypeEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.db.ShopCartTable;
import com.hx.socialapp.dialog.TouristDialog;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.CustomAddressView;
import com.hx.socialapp.view.CustomHorizontalListView;
import com.hx.socialapp.view.CustomListView;
import com.hx.socialapp.view.RefreshLoadMoreLayout;
import com.hx.socialapp.view.SubTypeButtonView;
import com.jauker.widget.BadgeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * Acts as its own click listener for the title views and as the refresh/load-more callback, so
 * onClick, onRefresh and onLoadMore all run against the same selection fields as the request
 * callbacks.
 */
public class StoreFragment extends BaseFragment implements View.OnClickListener, RefreshLoadMoreLayout.CallBack {

    private static String TAG = "StoreFragment";
    /**
     * Rows asked for per commodity page. onLoadMore divides the loaded row count by this to pick
     * the next page, so 20 loaded rows give page 2.
     */
    private static int PAGE_SIZE = 10;
    private CustomHorizontalListView mStoreTypeGridView;
    private CustomListView mCommodityListView;
    private CustomAddressView mAddressView;
    private TextView mEmptyText;
    private StoreTypeAdapter mStoreTypeAdapter;
    private SubTypeAdapter mSubTypeAdapter;
    private CommodityAdapter mCommodityAdapter;
    private RelativeLayout mSmallareaLayout;
    private RelativeLayout mCartLayout;
    private ScrollView mScrollView;
    private LinearLayout mSubTypeLayout;
    private LinearLayout mHorScrollView;
    private View mLineView;
    private ImageView mMenuImage;
    private ImageView mSearchImage;
    private ImageView mAdImage;
    private TextView mSmallareaText;
    private TouristDialog mTouristDialog = null;
    private BadgeView mAnnounBdgeView = null;
    private BadgeView mCartBdgeView = null;
    private BroadcastReceiver mBroadcastReceiver = null;
    private RefreshLoadMoreLayout mRefreshLayout;

    /**
     * Position of the type label that updateItem last colored green, kept so the next call can
     * turn that label back to the normal color.
     */
    private int mOIndex = 0;

    /**
     * Position in mTypeList of the selected type. The value 2 switches freshSubType, onRefresh,
     * onLoadMore and the adapters from the sub-type list and its requests to the shop list and its
     * requests.
     */
    private int mTIndex = 0;

    /**
     * Index of the selected button in the sub-type or shop row. It picks which id goes into the
     * commodity request and is reset to 0 whenever the type or community changes, matching the
     * first button's initial highlight.
     */
    private int mSIndex = 0;

    /**
     * Total count reported by the server for the current commodity query. Load-more stays enabled
     * only while the loaded list is shorter than this.
     */
    private int mTotal = 0;
    /**
     * Page being requested. 0 means a fresh query: the success handler then replaces the list
     * instead of appending, and stops the refresh spinner rather than the load-more footer.
     */
    private int mCurPage = 0;

    /**
     * Community id sent with the shop, commodity and search requests. It starts from the stored
     * user and is replaced when the community changes.
     */
    private int mSmallareaId = 0;
    private String mSmallarea = "";
    /**
     * Area JSON handed to CustomAddressView. It is either read from the AREA setting or taken from
     * a requestProvince response.
     */
    private String mJsonString = "";

    /**
     * User record first read from the USER setting and later replaced by requestAreaId's response.
     * Its id and user type are read by requests and click handlers throughout the class.
     */
    private UserEntity mUserItem = new UserEntity();
    private List<StoreTypeEntity> mTypeList = new ArrayList<StoreTypeEntity>();
    private List<ShopEntity> mShopList = new ArrayList<ShopEntity>();
    private List<StoreSubTypeEntity> mSubTypeList = new ArrayList<StoreSubTypeEntity>();
    /**
     * The commodity adapter keeps a reference to this exact list, so requests change it with clear
     * and addAll rather than assigning a new list.
     */
    private List<CommodityEntity> mCommodityList = new ArrayList<CommodityEntity>();

    /**
     * Finds the views, wires the listeners, starts the ad and type requests and registers the
     * receiver, then takes the tourist or member branch for the address picker.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_layout, container, false);
        mAnnounBdgeView = new BadgeView(mContext);
        mSmallareaText = (TextView) view.findViewById(R.id.store_title_smallarea_text);
        mMenuImage = (ImageView) view.findViewById(R.id.store_title_menu_image);
        mSearchImage = (ImageView) view.findViewById(R.id.store_title_search_image);
        mEmptyText = (TextView) view.findViewById(R.id.store_empty_text);
        mAdImage = (ImageView) view.findViewById(R.id.store_ad_image);
        mCartLayout = (RelativeLayout) view.findViewById(R.id.store_shopcart_layout);
        mSmallareaLayout = (RelativeLayout) view.findViewById(R.id.store_title_smallarera_layout);
        mScrollView = (ScrollView) view.findViewById(R.id.store_scrollview);
        mHorScrollView = (LinearLayout) view.findViewById(R.id.store_subtype_scorllview);
        mStoreTypeGridView = (CustomHorizontalListView) view.findViewById(R.id.store_type_gridview);
        mCommodityListView = (CustomListView) view.findViewById(R.id.store_commodity_listview);
        mLineView = view.findViewById(R.id.store_subtype_line);
        mSubTypeLayout = (LinearLayout) view.findViewById(R.id.store_subtype_layout);
        mRefreshLayout = (RefreshLoadMoreLayout) view.findViewById(R.id.store_refresh_layout);
        // Pull-to-refresh and load-more both start disabled. Load-more is turned on only after a
        // shop or commodity response shows that more rows remain.
        mRefreshLayout.init(new RefreshLoadMoreLayout.Config(this).showLastRefreshTime(StoreFragment.class)
                .canLoadMore(false).canRefresh(false));

        mMenuImage.setOnClickListener(this);
        mSearchImage.setOnClickListener(this);
        mSmallareaLayout.setOnClickListener(this);
        // Needs a user object saved under USER. Its community name and id seed the title text and
        // the later requests.
        mUserItem = (UserEntity) AppConfig.readObject(mContext, "USER");
        mSmallarea = mUserItem.getSmallareas();
        mSmallareaId = mUserItem.getSmallareaid();
        mSmallareaText.setText(mSmallarea);
        // The ad and type requests run for every user type, before the tourist check below, so
        // tourists still see types and commodities.
        requestAd();
        requestStoreType();
        mCartLayout.setOnClickListener(this);
        Log.i("StoreFragment", "StoreFragmentStoreFragment ");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hx.socialapp.announlist");
        intentFilter.addAction("com.hx.socialapp.announread");
        intentFilter.addAction("com.hx.socialapp.mainfinish");
        intentFilter.addAction("com.hx.socialapp.cartcount");
        intentFilter.addAction("com.hx.socialapp.addressmodify");
        // A receiver from an earlier view creation is unregistered first, because onCreateView can
        // run again for the same fragment while this field keeps the old receiver.
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
        mBroadcastReceiver = new messageReceiver();
        Constant.registerAppReceiver(mContext, mBroadcastReceiver, intentFilter);

        // Draws the cart badge from the shared Constant.CART_COUNT at once, without waiting for a
        // cartcount broadcast.
        showBdgeView();
        // User type -1 is handled as a tourist. The community picker is hidden, and a dialog that
        // opens registration is prepared, which the menu button and the position-2 type show
        // instead of proceeding.
        if (mUserItem.getUsertype() == -1) {
            mSmallareaLayout.setVisibility(View.GONE);
            mTouristDialog = new TouristDialog(mActivity, new TouristDialog.OnClickconfirmListener() {

                @Override
                public void confirm() {
                    startActivity(new Intent(mContext, RegisterActivity.class));
                }

            });
        } else {
            // For other users this refreshes the area id, then builds the picker from cached area
            // JSON or, when nothing is cached, fetches it behind a progress dialog.
            requestAreaId();
            // Appending an empty string turns whatever AppConfig.get returns into a String before
            // the emptiness check.
            mJsonString = AppConfig.get(mContext, "AREA", "") + "";
            if (TextUtils.isEmpty(mJsonString)) {
                String msg = mContext.getResources().getString(R.string.loading);
                showProgress(msg);
                requestProvince();
            } else {
                initAddresView();
            }
        }
        return view;
    }

    /**
     * While the first page is showing, the scroll view is moved back to the top each time the
     * fragment resumes.
     */
    @Override
    public void onResume() {
        Log.i("onResume---", TAG + ":onResume");
        if (mCurPage == 0 && mScrollView != null) {
            mScrollView.smoothScrollTo(0, 0);
        }
        super.onResume();
    }

    /**
     * Runs when a pager shows or hides this fragment, which can happen before or after
     * onCreateView, so both the scroll view and mContext are null-checked.
     */
    @Override
    public void setUserVisibleHint(boolean isUserVisibleHint) {
        Log.i("onResume---", TAG + ":setUserVisibleHint");
        Log.i("onResume---", TAG + ":mScrollView" + mScrollView);

        if (mCurPage == 0 && mScrollView != null) {
            Log.i("onResume---", TAG + ":smoothScrollTo");
            mScrollView.smoothScrollTo(0, 0);
        }
        // On becoming visible, the ad and type requests are retried only if no types are loaded,
        // for example after a failed first load. Once types exist, nothing is refetched.
        if (isUserVisibleHint && mContext != null) {
            if (mTypeList.size() == 0) {
                requestAd();
                requestStoreType();
            }
        }

        super.setUserVisibleHint(isUserVisibleHint);
    }

    @Override
    public void onDestroy() {
        Log.i("", "onDestroyonDestroy");
        // Undoes the registration made in onCreateView. The null check covers a fragment destroyed
        // before its view was ever created.
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    /****
     * 客户端用于接受广播
     ****/
    public class messageReceiver extends BroadcastReceiver {

        /**
         * Dispatches on the action string. Only the five actions added to the filter in
         * onCreateView reach this method, and mainfinish falls through every branch without
         * effect.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "messageReceiver intent.getAction()" + "intent.getAction()" + intent.getAction());

            // announlist carries the unread count in the count extra (0 when absent). The count is
            // stored globally before the menu badge is redrawn. announread only redraws from the
            // stored value.
            if (intent.getAction().equals("com.hx.socialapp.announlist")) {
                Constant.ANNOUN_COUNT = intent.getIntExtra("count", 0);
                freshAnnounCount();
            } else if (intent.getAction().equals("com.hx.socialapp.announread")) {
                freshAnnounCount();
            } else if (intent.getAction().equals("com.hx.socialapp.cartcount")) {
                showBdgeView();
            } else if (intent.getAction().equals("com.hx.socialapp.addressmodify")) {
                ShopCartTable.deleteCommodity();
                Constant.CART_COUNT = ShopCartTable.getCount();
                showBdgeView();
                mCurPage = 0;
                mSIndex = 0;
                mTotal = 0;
                mTIndex = 0;
                // updateItem recolors labels already on screen using mTIndex, which is already 0
                // here. setPosition decides the color of rows bound later by getView. Both are
                // needed, because setPosition alone does not redraw visible rows.
                if (mStoreTypeAdapter != null) {
                    mStoreTypeAdapter.updateItem();
                    mStoreTypeAdapter.setPosition(mTIndex);
                }
                mSubTypeList.clear();
                mShopList.clear();
                mCommodityList.clear();
                mUserItem = (UserEntity) AppConfig.readObject(mContext, "USER");
                mSmallareaText.setText(mUserItem.getSmallareas());
                mSmallareaId = mUserItem.getSmallareaid();
                requestAreaId();
                // requestStoreSubType reads mTypeList.get(mTIndex), so it is skipped until the
                // type list has loaded.
                if (mTypeList.size() > 0) {
                    requestStoreSubType();
                }
            }
        }

    }

    /**
     * Creates the type adapter once and binds it to the strip, then refreshes it and replaces the
     * item-click listener on every call.
     */
    private void freshType() {
        Log.i("", "freshType1");
        if (mStoreTypeAdapter == null) {
            mStoreTypeAdapter = new StoreTypeAdapter(mContext);
            mStoreTypeGridView.setAdapter(mStoreTypeAdapter);
        }
        mStoreTypeAdapter.setListView(mStoreTypeGridView);
        mStoreTypeAdapter.notifySetChanged();
        mStoreTypeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                Log.i(TAG, "Type position " + position);
                // Position 2 is the shop type. A tourist only sees the registration dialog and the
                // selection stays unchanged. Anyone else gets the shared reset and then the shop
                // request instead of the sub-type request.
                if (position == 2) {
                    if (mUserItem.getUsertype() == -1) {
                        mTouristDialog.show();
                    } else {
                        // mTIndex must be set before updateItem, which colors the label at mTIndex
                        // green and the one at mOIndex back to normal.
                        mTIndex = position;
                        mSIndex = 0;
                        mCurPage = 0;
                        mStoreTypeAdapter.updateItem();
                        mStoreTypeAdapter.setPosition(position);
                        mSubTypeList.clear();
                        mShopList.clear();
                        mCommodityList.clear();
                        mTotal = 0;
                        String msg = mContext.getResources().getString(R.string.loading);
                        showProgress(msg);
                        // The shop response rebuilds the buttons and then loads the first shop's
                        // commodities, so the progress dialog is hidden only once that chain ends.
                        requestStoreMarketType();
                    }
                } else {
                    // Any other type resets the same state and loads its sub-types. The sub-type
                    // response in turn loads commodities for the first sub-type.
                    mTIndex = position;
                    mSIndex = 0;
                    mCurPage = 0;
                    mStoreTypeAdapter.updateItem();
                    mStoreTypeAdapter.setPosition(position);
                    mSubTypeList.clear();
                    mShopList.clear();
                    mCommodityList.clear();
                    mTotal = 0;
                    String msg = mContext.getResources().getString(R.string.loading);
                    showProgress(msg);
                    requestStoreSubType();
                }
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mSubTypeAdapter.notifyDataSetChanged();
        }
    };

    public void getData() {

        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                freshSubType();
            }
        }.start();

    }

    /**
     * Rebuilds the button row from the shop list when mTIndex is 2 and from the sub-type list
     * otherwise. Each button is wrapped in its own vertical LinearLayout, which is the structure
     * freshButton expects when it clears highlights.
     */
    private void freshSubType() {
        if (mTIndex == 2) {
            // Old buttons are removed only when there is a new list. An empty list just hides the
            // row and its divider line.
            if (mShopList.size() > 0) {
                mSubTypeLayout.removeAllViews();
                for (int i = 0; i < mShopList.size(); i++) {
                    final SubTypeButtonView buttonView = new SubTypeButtonView(mContext);
                    // Tag and index both hold the list position. The click callback receives the
                    // index and stores it as mSIndex, so button i selects shop i.
                    buttonView.setTag(i);
                    buttonView.setIndex(i);
                    buttonView.setName(mShopList.get(i).getShopname());
                    // The first button starts highlighted, which matches mSIndex being reset to 0
                    // before every rebuild.
                    if (i == 0) {
                        buttonView.setColor(R.color.white);
                        buttonView.setBg(R.drawable.green_button_click);
                    } else {
                        buttonView.setColor(R.color.content_color);
                        buttonView.setBg(R.color.transparent);
                    }
                    buttonView.OnButtonClickListener(new SubTypeButtonView.OnButtonClickListener() {

                        @Override
                        public void onItemClick(View v, int index) {
                            // Clears every highlight before marking the clicked button, so exactly
                            // one button looks selected. It then reloads page 0 of that shop's
                            // commodities.
                            freshButton();
                            mSIndex = index;
                            mCurPage = 0;
                            SubTypeButtonView btn = (SubTypeButtonView) v;
                            btn.setColor(R.color.white);
                            btn.setBg(R.drawable.green_button_click);
                            mCommodityList.clear();
                            String msg = mContext.getResources().getString(R.string.loading);
                            showProgress(msg);
                            requestStoreMarketCommodity();
                        }
                    });
                    /**
                     * 控制按钮间的空隙
                     */
                    LinearLayout.LayoutParams linearLp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    LinearLayout myLinear = new LinearLayout(mContext);
                    // setMargins takes pixels, so each wrapper gets 5 px on each side, leaving 10
                    // px between neighbouring buttons.
                    linearLp.setMargins(5, 0, 5, 0);
                    myLinear.setOrientation(LinearLayout.VERTICAL);
                    myLinear.setTag(i);
                    mSubTypeLayout.addView(myLinear, linearLp);
                    myLinear.addView(buttonView);
                }
                mLineView.setVisibility(View.VISIBLE);
                mHorScrollView.setVisibility(View.VISIBLE);
            } else {
                mLineView.setVisibility(View.GONE);
                mHorScrollView.setVisibility(View.GONE);
            }
        } else {
            // Same layout as the shop branch, built from sub-type names. Clicks load commodities
            // through requestStoreCommodity instead.
            if (mSubTypeList.size() > 0) {
                mSubTypeLayout.removeAllViews();
                for (int i = 0; i < mSubTypeList.size(); i++) {
                    final SubTypeButtonView buttonView = new SubTypeButtonView(mContext);
                    buttonView.setTag(i);
                    buttonView.setIndex(i);
                    buttonView.setName(mSubTypeList.get(i).getName());
                    if (i == 0) {
                        buttonView.setColor(R.color.white);
                        buttonView.setBg(R.drawable.green_button_click);
                    } else {
                        buttonView.setColor(R.color.content_color);
                        buttonView.setBg(R.color.transparent);
                    }
                    buttonView.OnButtonClickListener(new SubTypeButtonView.OnButtonClickListener() {

                        @Override
                        public void onItemClick(View v, int index) {
                            // Resets all buttons, stores the new index, restarts at page 0 and
                            // clears the list so the new sub-type's rows replace the old ones.
                            freshButton();
                            mSIndex = index;
                            mCurPage = 0;
                            SubTypeButtonView btn = (SubTypeButtonView) v;
                            btn.setColor(R.color.white);
                            btn.setBg(R.drawable.green_button_click);
                            mCommodityList.clear();
                            String msg = mContext.getResources().getString(R.string.loading);
                            showProgress(msg);
                            requestStoreCommodity();
                        }
                    });
                    /**
                     * 控制按钮间的空隙
                     */
                    LinearLayout.LayoutParams linearLp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    LinearLayout myLinear = new LinearLayout(mContext);
                    linearLp.setMargins(5, 0, 5, 0);
                    myLinear.setOrientation(LinearLayout.VERTICAL);
                    myLinear.setTag(i);
                    mSubTypeLayout.addView(myLinear, linearLp);
                    myLinear.addView(buttonView);
                }
                mLineView.setVisibility(View.VISIBLE);
                mHorScrollView.setVisibility(View.VISIBLE);
            } else {
                mLineView.setVisibility(View.GONE);
                mHorScrollView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets every button in the row to the unselected color and background. It casts each child of
     * mSubTypeLayout to LinearLayout and that child's first child to SubTypeButtonView, so any
     * other kind of view added to the row would fail the cast.
     */
    private void freshButton() {
        for (int i = 0; i < mSubTypeLayout.getChildCount(); i++) {
            LinearLayout linearLayout = (LinearLayout) mSubTypeLayout.getChildAt(i);
            SubTypeButtonView button = (SubTypeButtonView) linearLayout.getChildAt(0);
            int j = linearLayout.getChildCount();
            Log.i("", "j" + j);
            button.setColor(R.color.content_color);
            button.setBg(R.color.transparent);
        }
    }

    /**
     * The adapter is built once over mCommodityList itself. Later pages become visible by changing
     * that list in place and calling notifyDataSetChanged.
     */
    private void freshCommodity() {
        if (mCommodityAdapter == null) {
            mCommodityAdapter = new CommodityAdapter(mContext, mCommodityList);
            mCommodityListView.setAdapter(mCommodityAdapter);
        }
        mCommodityAdapter.notifyDataSetChanged();
        // Opens the detail screen with the tapped commodity's id under the commodityid key. The
        // position indexes mCommodityList directly, so the list and the adapter rows must stay in
        // step.
        mCommodityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                Intent intent = new Intent(mContext, CommodityActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("commodityid", mCommodityList.get(position).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // The add button checks stock twice: zero stock is refused outright, and a product already
        // in the cart table is refused once its stored quantity reaches stock. Example: stock 3
        // with 3 in the cart is refused, while 2 in the cart becomes 3 and is written back.
        mCommodityAdapter.setAddkListener(new CommodityAdapter.OnAddCListener() {

            @Override
            public void onClick(int position) {
                CommodityEntity item = mCommodityList.get(position);
                Log.i(TAG, "item" + item);
                if (item.getStockcount() == 0) {
                    String msg = mContext.getResources().getString(R.string.stock_exception);
                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                } else {
                    ShopCartEntity temp = ShopCartTable.getItem(item.getId());
                    Log.i(TAG, "temptemp " + temp);
                    // A cart row with an empty shop product id counts as absent, so the quantity
                    // starts from 0 and the first tap stores 1.
                    if (temp != null && !TextUtils.isEmpty(temp.getShopproductid())) {
                        if (temp.getQuantity() >= item.getStockcount()) {
                            String msg = mContext.getResources().getString(R.string.stock_exception);
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            item.setQuantity(temp.getQuantity());
                        }
                    } else {
                        item.setQuantity(0);
                    }
                    int count = item.getQuantity();
                    Log.i(TAG, "countcountcountcount" + count);
                    item.setQuantity(count + 1);
                    // The global cart count rises by one per tap, not by the new quantity, and the
                    // badge is redrawn from that count.
                    Constant.CART_COUNT++;
                    ShopCartTable.insertCommodity(mCommodityList.get(position));
                    showBdgeView();
                }
            }
        });
    }

    private void initJsonData() {
        try {
            StringBuffer sb = new StringBuffer();
            InputStream is = mContext.getClass().getClassLoader().getResourceAsStream("assets/b.json");
            byte[] buf = new byte[10240];
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                sb.append(new String(buf, 0, len, "gbk"));
            }
            is.close();
            initDatas(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将得到json 解析成数组存入到集合
     */
    private void initDatas(String result) {
        Log.i(TAG, "initDatasinitDatasinitDatasinitDatasinitDatas" + result);
        Map item = Constant.getPerson(result, Map.class);
        CommonEntity info = Constant.getPerson(result, CommonEntity.class);
        String data = item.get("data") + "";
        mCommodityList = Constant.getPersons(data, CommodityEntity.class);
        Log.i(TAG, "initDatasinitDatasinitDatasinitDatasinitDatas" + mCommodityList.size());
    }

    /**
     * Hides the cart badge when the shared count is 0. Otherwise it creates the badge on first use
     * and attaches it to the cart layout with the current number.
     */
    private void showBdgeView() {
        Log.i(TAG, "showBdgeViewshowBdgeViewConstant.CART_COUNT" + Constant.CART_COUNT);
        int count = Constant.CART_COUNT;
        if (count == 0) {
            if (mCartBdgeView != null)
                mCartBdgeView.setVisibility(View.GONE);
        } else {
            if (mCartBdgeView == null)
                mCartBdgeView = new BadgeView(mContext);
            mCartBdgeView.setTargetView(mCartLayout);
            mCartBdgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT | Gravity.CENTER_HORIZONTAL);
            mCartBdgeView.setBadgeCount(count);
            mCartBdgeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pull-to-refresh restarts at page 0 on whichever branch mTIndex selects. With no types
     * loaded, it only clears the list and requests nothing.
     */
    @Override
    public void onRefresh() {
        mCurPage = 0;
        mCommodityList.clear();
        if (mTypeList.size() > 0) {
            if (mTIndex == 2)
                requestStoreMarketCommodity();
            else
                requestStoreCommodity();
        }
    }

    @Override
    public void onLoadMore() {
        // The next page comes from how many rows are loaded, with pages counted from 0. With 10
        // rows loaded it asks for page 1, and with 20 rows for page 2.
        mCurPage = mCommodityList.size() / PAGE_SIZE;
        if (mTIndex == 2)
            requestStoreMarketCommodity();
        else
            requestStoreCommodity();
    }

    /**
     * Mirrors showBdgeView for the unread announcement count, pinned to the menu image. The badge
     * object is created in onCreateView, so it exists by the time broadcasts arrive.
     */
    private void freshAnnounCount() {
        if (Constant.ANNOUN_COUNT == 0) {
            mAnnounBdgeView.setVisibility(View.GONE);
        } else {

            mAnnounBdgeView.setTargetView(mMenuImage);
            mAnnounBdgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT | Gravity.CENTER_HORIZONTAL);
            mAnnounBdgeView.setBadgeCount(Constant.ANNOUN_COUNT);
            mAnnounBdgeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cart screen slides in with custom animations. getActivity() is used here because
            // overridePendingTransition is an Activity method.
            case R.id.store_shopcart_layout:
                Intent cartintent = new Intent(mContext, ShopCartActivity.class);
                startActivity(cartintent);
                getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case R.id.store_title_smallarera_layout:
                // Shows the community picker if it has been built. Otherwise it fetches the area
                // JSON behind a progress dialog, and the picker is built in that response, ready
                // for the next tap.
                if (mAddressView != null) {
                    mAddressView.showAtLocation(mSmallareaText, Gravity.BOTTOM, 0, 0);
                } else {
                    String msg = mContext.getResources().getString(R.string.loading);
                    showProgress(msg);
                    requestProvince();
                }
                break;
            case R.id.store_title_search_image:
                Intent searchintent = new Intent(mContext, StoreSearchActivity.class);
                Bundle searchbundle = new Bundle();
                // The search screen gets the current community id so its results are limited to
                // the same community as this list.
                searchbundle.putInt("smallareaid", mSmallareaId);
                searchintent.putExtras(searchbundle);
                startActivity(searchintent);
                break;
            case R.id.store_title_menu_image:
                Log.d(TAG, "onClick menu_text");
                // Tourists get the registration dialog instead of the announcement screen. The
                // title passed on is the first entry of the service_list array.
                if (mUserItem.getUsertype() == -1) {
                    mTouristDialog.show();
                    return;
                }
                Intent intent = new Intent(mContext, AnnouncementActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getResources().getStringArray(R.array.service_list)[0]);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Draws the horizontal type strip straight from the outer mTypeList field, so replacing that
     * list in requestStoreType needs only a refresh. The selected color reaches rows in two ways:
     * through index for rows being bound, and through updateItem for rows already on screen.
     */
    public class StoreTypeAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private int index = 0;
        private CustomHorizontalListView listView;

        public StoreTypeAdapter(Context context) {
            this.inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setListView(CustomHorizontalListView lisv) {
            this.listView = lisv;
        }

        /**
         * Converts adapter positions to child indices by subtracting the first visible position,
         * because the strip keeps only visible children. Example: first visible 1, mOIndex 0,
         * mTIndex 2 gives child -1, which is null and skipped, and child 1, which turns green.
         */
        private void updateItem() {
            if (listView != null) {
                Log.i(TAG, "mSIndex " + mTIndex);
                Log.i(TAG, "mListView " + listView.getChildCount());
                Log.i(TAG, "poss " + listView.getSelectedItemPosition());
                int startPosition = listView.getFirstVisiblePosition();
                int lastPosition = listView.getLastVisiblePosition();
                Log.i(TAG, "lastPosition " + lastPosition);
                View oldview = listView.getChildAt(mOIndex - startPosition);
                Log.i(TAG, "visiblePosition " + startPosition);
                if (oldview != null) {
                    Log.i(TAG, "view " + oldview);
                    TextView name = (TextView) oldview.findViewById(R.id.store_name);
                    name.setTextColor(mContext.getResources().getColor(R.color.content_color));
                }
                View view = listView.getChildAt(mTIndex - startPosition);
                if (view != null) {
                    Log.i(TAG, "view " + view);
                    TextView name = (TextView) view.findViewById(R.id.store_name);
                    name.setTextColor(mContext.getResources().getColor(R.color.green_color));
                }
                // Remembers the green label's position, so the next call knows which label to turn
                // back to the normal color.
                mOIndex = mTIndex;
            }
        }

        @Override
        public int getCount() {
            // Counts the outer type list, which is read live on each call, not copied.
            return mTypeList.size();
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
         * Inflates a cell only when there is no view to recycle. Recycled cells keep their holder
         * in the view tag, so only the color, line, image and name are rebound.
         */
        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 定义一个ViewHolder
            final StoreTypeAdapter.ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_store_type,
                        null);
                holder = new StoreTypeAdapter.ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.store_icon);
                holder.name = (TextView) convertView.findViewById(R.id.store_name);
                holder.line = convertView.findViewById(R.id.store_line);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.store_layout);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.layout
                        .getLayoutParams();
                Log.i(TAG, "getScreenWidth(mContext)" + getScreenWidth(mContext));
                // Each cell is a third of the screen width, so three types fit across and the rest
                // scroll sideways.
                layoutParams.width = getScreenWidth(mContext) / 3;

                holder.image.setTag(position);
                // 将设置好的组件保存到缓存中
                convertView.setTag(holder);
            } else {
                // 取出holder
                holder = (StoreTypeAdapter.ViewHolder) convertView.getTag();
            }
            Log.i(TAG, "position" + position);
            Log.i(TAG, "mTypeList.size()" + mTypeList.size());
            Log.i(TAG, "index" + index);
            // Green marks the position set through setPosition, and every other cell is reset to
            // the normal color, because a recycled cell may still carry green.
            if (position == index) {
                holder.name.setTextColor(mContext.getResources().getColor(R.color.green_color));
            } else {
                holder.name.setTextColor(mContext.getResources().getColor(R.color.content_color));
            }
            if (position == mTypeList.size()) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            // The item's image path is appended to the server prefix before it goes to the image
            // loader.
            ImageLoader.getInstance().displayImage("https://mall.example:" + mTypeList.get(position).getImage(),
                    holder.image, Utils.setLoaderImg());
            holder.name.setText(mTypeList.get(position).getName());
            return convertView;
        }

        public class ViewHolder {

            ImageView image;
            TextView name;
            View line;
            RelativeLayout layout;
        }

        /**
         * Public wrapper used by freshType to redraw the strip after the type list changes.
         */
        public void notifySetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Only stores the position. Visible rows change color only after a later getView or an
         * updateItem call.
         */
        public void setPosition(int pos) {
            index = pos;
        }
    }

    public class SubTypeAdapter extends BaseAdapter {
        private List<StoreSubTypeEntity> dataList;
        private LayoutInflater inflater;
        private int index = 0;

        public SubTypeAdapter(Context context) {
            this.inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setData(List<StoreSubTypeEntity> data) {
            this.dataList = data;
        }

        @Override
        public int getCount() {
            if (mTIndex == 2)
                return mShopList.size();
            else
                return mSubTypeList.size();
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
            // 定义一个ViewHolder
            final SubTypeAdapter.ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_commodity_type,
                        null);
                holder = new SubTypeAdapter.ViewHolder();
                holder.button = (Button) convertView.findViewById(R.id.commodity_type_btn);
                holder.button.setTag(position);
                // 将设置好的组件保存到缓存中
                convertView.setTag(holder);
            } else {
                // 取出holder
                holder = (SubTypeAdapter.ViewHolder) convertView.getTag();
            }
            if (position == index) {
                holder.button.setActivated(true);
            } else {
                holder.button.setActivated(false);
            }
            if (mTIndex == 2)
                holder.button.setText(mShopList.get(position).getShopname());
            else
                holder.button.setText(mSubTypeList.get(position).getName());
            return convertView;
        }

        public class ViewHolder {
            Button button;
        }

        public void notifySetChanged() {
            super.notifyDataSetChanged();
        }

        public void setPosition(int pos) {
            index = pos;
        }
    }

    /**
     * Builds the community picker from the area JSON. Choosing a community stores its area id
     * globally, empties the cart, resets the selection to the first type and button, and reloads
     * sub-types behind a progress dialog.
     */
    private void initAddresView() {
        mAddressView = new CustomAddressView(mContext, mJsonString, 0);
        // Sets the picker's preselected province, city, district and community before it is first
        // shown.
        mAddressView.setAddress("广东省", "广州市", "市辖区", "水木年华小区");
        mAddressView.setAddresskListener(new CustomAddressView.OnAddressCListener() {

            @Override
            public void onClick(String province, String city, String area, String social, Integer smallareaid,
                                String areaid) {
                mSmallarea = social;
                mSmallareaId = smallareaid;
                mSmallareaText.setText(mSmallarea);
                Constant.AREA_ID = areaid;
                // The cart table is emptied whenever the community changes, and the badge is
                // redrawn from the re-read count.
                ShopCartTable.deleteCommodity();
                Constant.CART_COUNT = ShopCartTable.getCount();
                showBdgeView();
                mCurPage = 0;
                mSIndex = 0;
                mTotal = 0;
                mTIndex = 0;
                if (mStoreTypeAdapter != null) {
                    mStoreTypeAdapter.updateItem();
                    mStoreTypeAdapter.setPosition(mTIndex);
                }
                mSubTypeList.clear();
                mShopList.clear();
                mCommodityList.clear();
                // Without loaded types there is no type id to request sub-types for, so the reset
                // above only clears the screen.
                if (mTypeList.size() > 0) {
                    String msg = mContext.getResources().getString(R.string.loading);
                    showProgress(msg);
                    requestStoreSubType();
                }
            }
        });
    }

    /**
     * Uses the picture path of the last entry named seller. An empty result or no match leaves the
     * path empty, so the loader receives only the server prefix, with the given loading and
     * failure drawables.
     */
    private void freshAd(String result) {
        String url = "";
        if (!TextUtils.isEmpty(result)) {
            List<AdTypeEntity> adList = Constant.<AdTypeEntity>getPersons(result, AdTypeEntity.class);
            for (AdTypeEntity ad : adList) {
                if (ad.getName().equals("seller")) {
                    url = ad.getPicpath();
                }
            }
        }
        baseApp.imageLoader.displayImage("https://mall.example:" + url, mAdImage,
                Utils.setImageLoaderImg(R.drawable.pic_bannerloading_fail, R.drawable.pic_bannerloading, 0));
    }

    /**
     * 获取当前用户信息及所在区域
     */
    private void requestAreaId() {
        // Fetches the current user's record. On success it replaces mUserItem, whose id later
        // commodity requests send, and sets the global AREA_ID. A failure is ignored and the old
        // values stay.
        RequestParams params = ParamsUtil.getInstances().getAreaId(mUserItem.getId(), ContantUrl.SERVER_VERSION_NAME);
        baseApp.httpRequest.xPostjson(mContext, params, "https://mall.example:9998/uc/user/findCurrentUserInfo",
                new RequestResultJsonCallBack() {

            @Override
            public void onSucess(String result) {
                Map item = Constant.getPerson(result, Map.class);
                CommonEntity info = Constant.getPerson(result, CommonEntity.class);
                String object = item.get("object") + "";
                // Only a success code replaces the user. The object field is turned back into a
                // string and parsed as a UserEntity.
                if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    mUserItem = Constant.getPerson(object, UserEntity.class);
                    Constant.AREA_ID = mUserItem.getAreaid();
                }
            }

            @Override
            public void onFailure(int errorCode, String errMsg) {
            }

        });
    }

    /****
     * 请求广告
     */
    private void requestAd() {
        // The ad JSON is cached under AD only on a success code, but freshAd runs with the data
        // either way, and a network failure draws with an empty result.
        RequestParams params = ParamsUtil.getInstances().getAdList(ContantUrl.SERVER_VERSION_NAME);
        baseApp.httpRequest.xPostjson(mContext, params, "https://mall.example:9999/ad/adver/getAdverType",
                new RequestResultJsonCallBack() {

            @Override
            public void onSucess(String result) {
                Map item = Constant.getPerson(result, Map.class);
                CommonEntity info = Constant.getPerson(result, CommonEntity.class);
                String data = item.get("data") + "";
                if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    AppConfig.put(mContext, "AD", data);
                }
                freshAd(data);

            }

            @Override
            public void onFailure(int errorCode, String errMsg) {
                freshAd("");
                Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /****
     * 请求商圈类型
     */
    private void requestStoreType() {
        // Start of the loading chain. It stores the types, draws the strip, then loads shops when
        // mTIndex is 2 or sub-types otherwise. An empty or failed type list shows the empty text
        // instead.
        RequestParams params = ParamsUtil.getInstances().getStoreTypeList(ContantUrl.SERVER_VERSION_NAME);
        baseApp.httpRequest.xPostjson(mContext, params, "https://mall.example:9993/sp/products/shopProductNavigation",
                new RequestResultJsonCallBack() {

                    @Override
                    public void onSucess(String result) {
                        Map item = Constant.getPerson(result, Map.class);
                        CommonEntity info = Constant.getPerson(result, CommonEntity.class);
                        String data = item.get("data") + "";
                        if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            // Assigning a new list here is enough for the type adapter, because it
                            // reads the mTypeList field itself on every call.
                            mTypeList = Constant.getPersons(data,
                                    StoreTypeEntity.class);
                            freshType();
                            if (mTypeList.size() > 0) {
                                if (mTIndex == 2) {
                                    requestStoreMarketType();
                                } else {
                                    requestStoreSubType();
                                }
                            } else {
                                mEmptyText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mEmptyText.setVisibility(View.VISIBLE);
                            Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(int errorCode, String errMsg) {
                        mEmptyText.setVisibility(View.VISIBLE);
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /****
     * 请求商圈商品类型
     */
    private void requestStoreSubType() {
        // Needs a loaded type list with mTIndex in range. On success it assigns the new sub-type
        // list, rebuilds the buttons and requests commodities for button mSIndex. The progress
        // dialog stays up until that commodity response.
        RequestParams params = ParamsUtil.getInstances().getStoreSubTypeList(mTypeList.get(mTIndex).getId(), ContantUrl.SERVER_VERSION_NAME);
        baseApp.httpRequest.xPostjson(mContext, params, "https://mall.example:9993/sp/products/shopProductSubNavigation",
                new RequestResultJsonCallBack() {

                    @Override
                    public void onSucess(String result) {
                        Map item = Constant.getPerson(result, Map.class);
                        CommonEntity info = Constant.getPerson(result, CommonEntity.class);
                        String data = item.get("data") + "";
                        if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            mSubTypeList = Constant.getPersons(data,
                                    StoreSubTypeEntity.class);
                            freshSubType();
                            // Commodities are requested even when the sub-type list is empty.
                            // requestStoreCommodity then sends an empty sub-navigation id.
                            requestStoreCommodity();
                        } else {
                            hideProgress();
                            mEmptyText.setVisibility(View.VISIBLE);
                            Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errMsg) {
                        hideProgress();
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /****
     * 请求超市列表
     */
    private void requestStoreMarketType() {
        // Loads the shops of the current community and builds buttons from them. Commodities are
        // requested only when at least one shop exists.
        RequestParams params = ParamsUtil.getInstances().getStoreMarketTypeList(mSmallareaId + "", ContantUrl.SERVER_VERSION_NAME);
        baseApp.httpRequest.xPostjson(mContext, params, "https://mall.example:9993/sp/products/showOfflinesupermarket",
                new RequestResultJsonCallBack() {

                    @Override
                    public void onSucess(String result) {
                        Map item = Constant.getPerson(result, Map.class);
                        CommonEntity info = Constant.getPerson(result, CommonEntity.class);
                        String data = item.get("data") + "";
                        if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            mShopList = Constant.getPersons(data,
                                    ShopEntity.class);
                            freshSubType();
                            if (mTIndex == 2) {
                                if (mShopList.size() > 0) {
                                    requestStoreMarketCommodity();
                                }
                            } else {
                                requestStoreCommodity();
                            }
                        } else {
                            Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_SHORT).show();
                        }
                        // With no shops, the chain ends here: the progress is hidden, the empty
                        // text is shown, the commodity view is redrawn over the list the caller
                        // already cleared, and load-more is disabled.
                        if (mShopList.size() == 0) {
                            hideProgress();
                            mEmptyText.setVisibility(View.VISIBLE);
                            if (mCommodityAdapter != null) {
                                mCommodityAdapter.notifyDataSetChanged();
                            }
                            mRefreshLayout.setCanLoadMore(false);
                        } else {
                            // With shops present, load-more is switched on for now. The commodity
                            // response that follows arrives later and sets it from the real total.
                            mRefreshLayout.setCanLoadMore(true);
                            mEmptyText.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errMsg) {
                        hideProgress();
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /****
     * 请求商圈商品列表
     */
    private void requestStoreCommodity() {
        // When sub-types are loaded, the selected one's id is sent. With none loaded, an empty
        // string is sent.
        String subnavigationid = "";
        if (mSubTypeList.size() > 0) {
            subnavigationid += mSubTypeList.get(mSIndex).getId();
        }
        // Sends page, page size, user id, type id, sub-type id and community id, with the numbers
        // converted to strings by concatenation.
        RequestParams params = ParamsUtil.getInstances().getStoreCommodityList(mCurPage + "", PAGE_SIZE + "", mUserItem.getId(),
                mTypeList.get(mTIndex).getId(), subnavigationid, mSmallareaId + "", ContantUrl.SERVER_VERSION_NAME);
        baseApp.httpRequest.xPostjson(mContext, params, "https://mall.example:9993/sp/products/shoppingMallHomePage",
                new RequestResultJsonCallBack() {

                    @Override
                    public void onSucess(String result) {
                        Map item = Constant.getPerson(result, Map.class);
                        CommonEntity info = Constant.getPerson(result, CommonEntity.class);
                        String data = item.get("data") + "";
                        if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            // Page 0 replaces the rows and later pages append. The list is cleared
                            // in place because the adapter holds this same list.
                            if (mCurPage == 0) {
                                mCommodityList.clear();
                            }
                            mTotal = info.getCount();
                            List<CommodityEntity> tempList = Constant
                                    .getPersons(data, CommodityEntity.class);
                            mCommodityList.addAll(tempList);
                            freshCommodity();
                        } else {
                            Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_SHORT).show();
                        }
                        // Ends whichever gesture started the request, judged by the page number,
                        // so a page-0 load always stops the refresh spinner.
                        if (mCurPage == 0) {
                            mRefreshLayout.stopRefresh();
                        } else {
                            mRefreshLayout.stopLoadMore();
                        }
                        // Example: mTotal 23 with 20 rows loaded keeps load-more on. After the
                        // page that brings the list to 23 rows, it is switched off.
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
                    public void onFailure(int errorCode, String errMsg) {
                        // The failure path does the same spinner, load-more and empty-text work as
                        // the success path, but leaves the list and mTotal unchanged.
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
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /****
     * 请求超市商品列表
     */
    private void requestStoreMarketCommodity() {
        // Needs a non-empty shop list, because the shop id at mSIndex is read from mShopList for
        // the request parameters.
        String subnavigationid = "";
        if (mShopList.size() > 0) {
            subnavigationid += mShopList.get(mSIndex).getId();
        }
        // Sends only page, page size and the selected shop's id, not the type, user or community.
        RequestParams params = ParamsUtil.getInstances().getStoreMarketCommodityList(mCurPage + "", PAGE_SIZE + "",
                mShopList.get(mSIndex).getId(), ContantUrl.SERVER_VERSION_NAME);
        baseApp.httpRequest.xPostjson(mContext, params, "https://mall.example:9993/sp/products/queryShopproductByShop",
                new RequestResultJsonCallBack() {

                    @Override
                    public void onSucess(String result) {
                        Map item = Constant.getPerson(result, Map.class);
                        CommonEntity info = Constant.getPerson(result, CommonEntity.class);
                        String data = item.get("data") + "";
                        if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            // Page handling matches requestStoreCommodity: page 0 clears the
                            // shared list in place, and later pages append to it.
                            if (mCurPage == 0) {
                                mCommodityList.clear();
                            }
                            mTotal = info.getCount();
                            List<CommodityEntity> tempList = Constant
                                    .getPersons(data, CommodityEntity.class);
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

                        // Load-more follows the server total in the same way as the sub-type
                        // branch. Example: mTotal 15 with 10 rows loaded stays on.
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
                    public void onFailure(int errorCode, String errMsg) {
                        // On failure only the spinner, load-more state and empty text are updated,
                        // and the error message is shown.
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
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /****
     * 获取省市信息
     */
    private void requestProvince() {
        // On success the whole response, not just its data field, becomes the picker's JSON and is
        // cached under AREA, so onCreateView skips this request on later launches.
        RequestParams params = ParamsUtil.getInstances().getArea(ContantUrl.SERVER_VERSION_NAME);
        baseApp.httpRequest.xPostjson(mContext, params, "https://mall.example:9998/uc/user/getAreas",
                new RequestResultJsonCallBack() {

                    @Override
                    public void onSucess(String result) {
                        CommonEntity info = Constant.getPerson(result, CommonEntity.class);
                        if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            mJsonString = result;
                            // The picker is built before the JSON is cached. A tap on the
                            // community title after this shows the picker directly.
                            initAddresView();
                            AppConfig.put(mContext, "AREA", result);
                        } else {
                            Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_SHORT).show();
                        }
                        hideProgress();
                    }

                    @Override
                    public void onFailure(int errorCode, String errMsg) {
                        hideProgress();
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                    }

                });
    }

    // 获得屏幕宽度
    public static int getScreenWidth(Context context) {
        // Returns the display width in pixels. The type adapter divides it by 3 to size each cell.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
