/*
 * Builds the home screen: a rotating banner with dot indicators, a grid of service entries, a
 * scrolling notice line, and horizontal strips of hot-sale commodities and hot groups.
 * onCreateView binds the views and reads the stored user object. It then starts the banner,
 * navigation and hot-sales requests, and the hot-group request too unless the user type is -1; in
 * that case a tourist layout takes the place of the group section. Each request callback replaces
 * its backing list and rebuilds its widgets through a matching fresh method. A broadcast receiver
 * updates the notice text and unread badge, and re-requests lists when the address changes or a
 * group is joined or quit.
 */
package com.hx.socialapp.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.activity.login.RegisterActivity;
import com.hx.socialapp.activity.social.GroupDetailActivity;
import com.hx.socialapp.activity.store.CommodityActivity;
import com.hx.socialapp.adapter.CommonAdapter;
import com.hx.socialapp.base.BaseApplication;
import com.hx.socialapp.base.BaseFragment;
import com.hx.socialapp.datastruct.AnnouncementEntity;
import com.hx.socialapp.datastruct.BannerEntity;
import com.hx.socialapp.datastruct.CommodityEntity;
import com.hx.socialapp.datastruct.CommodityListEntity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.GroupEntity;
import com.hx.socialapp.datastruct.GroupListEntity;
import com.hx.socialapp.datastruct.NavigationEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.dialog.TouristDialog;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.HotGroupItemView;
import com.hx.socialapp.view.HotSalesItemView;
import com.hx.socialapp.view.RefreshLoadMoreLayout;
import com.jauker.widget.BadgeView;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import io.rong.imkit.RongIM;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * Home page fragment; it handles clicks on the header and section buttons itself and serves as the
 * RefreshLoadMoreLayout callback.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, RefreshLoadMoreLayout.CallBack {
    /**
     * Shared instance handed out by getInstance, so the host keeps reusing one fragment object.
     */
    public static HomeFragment instance = null;
    private static String TAG = "HomeFragment";
    private static int NUMBER = 4;
    private static int MAX = 9;
    /**
     * Service titles from R.array.service_list, read by grid position 0 to 3 when opening a
     * service screen.
     */
    private String[] strlist;

    /**
     * Unread-announcement badge attached to mMenuImage; its number comes from
     * Constant.ANNOUN_COUNT.
     */
    private BadgeView mBdgeView = null;

    private RelativeLayout mHomeTouristLayout;

    private ImageView mMenuImage;
    private TextView mSalesEmptyText;
    private TextView mGroupEmptyText;
    private Banner mImgaeBanner;
    private LinearLayout mDotLayout;
    private LinearLayout mHomeSalesLayout;
    private LinearLayout mHomeGroupLayout;
    private HorizontalScrollView mHomeSalesScorllView;
    private HorizontalScrollView mHomeGroupScorllView;
    private RelativeLayout mGroupMoreLayout;
    private RefreshLoadMoreLayout mRefreshLayout;
    /**
     * One dot view per banner image, rebuilt on each banner response; onPageSelected switches
     * their backgrounds to mark the current page.
     */
    private List<View> mDotViewsList;

    private CommonAdapter mAdapter;
    private TouristDialog mTouristDialog = null;
    private BroadcastReceiver mBroadcastReceiver = null;

    /**
     * Full image URLs given to the banner; freshBanner adds a single placeholder entry when this
     * is empty.
     */
    private List<String> mImageList = new ArrayList<String>();

    private GridView mServiceView;
    private TextView mTitleText;
    private TextView mNoticeView;

    /**
     * Starts as an empty entity and is replaced by the stored "USER" object; a user type of -1
     * gets the tourist dialog instead of most navigation.
     */
    private UserEntity mUserItem = new UserEntity();

    private List<BannerEntity> mBannerList = new ArrayList<BannerEntity>();
    private List<NavigationEntity> mNaviList = new ArrayList<NavigationEntity>();
    /**
     * Latest announcement delivered by broadcast; it can become null when a broadcast carries no
     * item, so readers check for null and for an empty id.
     */
    private AnnouncementEntity mAnnouItem = new AnnouncementEntity();
    private List<CommodityEntity> mSalesList = new ArrayList<CommodityEntity>();
    private List<GroupEntity> mGroupList = new ArrayList<GroupEntity>();

    private View view = null;

    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static HomeFragment getInstance() {
        if (instance == null) {
            instance = new HomeFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_layout, container, false);
        mBdgeView = new BadgeView(mContext);
        mTitleText = (TextView) view.findViewById(R.id.title_text);
        mMenuImage = (ImageView) view.findViewById(R.id.menu_image);
        strlist = getResources().getStringArray(R.array.service_list);
        mImgaeBanner = (Banner) view.findViewById(R.id.home_banner);
        mDotLayout = (LinearLayout) view.findViewById(R.id.dotLayout);
        mSalesEmptyText = (TextView) view.findViewById(R.id.sales_empty_text);
        mGroupEmptyText = (TextView) view.findViewById(R.id.group_empty_text);
        mNoticeView = (TextView) view.findViewById(R.id.id_notice_content);
        mServiceView = (GridView) view.findViewById(R.id.service_listview);
        mHomeSalesLayout = (LinearLayout) view.findViewById(R.id.home_sales_linearlayout);
        mHomeGroupLayout = (LinearLayout) view.findViewById(R.id.home_group_linearlayout);
        mHomeSalesScorllView = (HorizontalScrollView) view.findViewById(R.id.home_sales_scrollview);
        mHomeGroupScorllView = (HorizontalScrollView) view.findViewById(R.id.home_group_scrollview);
        mHomeTouristLayout = (RelativeLayout) view.findViewById(R.id.tourist_layout);
        mGroupMoreLayout = (RelativeLayout) view.findViewById(R.id.home_group_more_layout);
        mRefreshLayout = (RefreshLoadMoreLayout) view.findViewById(R.id.home_refresh_layout);

        // Both pull-to-refresh and load-more are switched off in this config; the last refresh
        // time is stored under this class.
        mRefreshLayout.init(new RefreshLoadMoreLayout.Config(this).showLastRefreshTime(HomeFragment.class).canLoadMore(false).canRefresh(false));
        view.findViewById(R.id.tourist_button_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTouristDialog.show();
            }
        });
        // Must run before the requests below, because requestHotSales and requestHotGroup send the
        // user id and the branch below reads the user type.
        mUserItem = (UserEntity) AppConfig.readObject(mContext, "USER");
        String load = mContext.getResources().getString(R.string.loading);
        // This progress is hidden by the hot-group callbacks for ordinary users, or by the
        // hot-sales callbacks for type -1, since no group request is sent then.
        showProgress(load);
        requestBannerList();
        requestNavigationList();
        requestHotSales();
        // Type -1 sees the tourist layout and no group strip, empty text or more button; other
        // users get the group request and the group section.
        if (mUserItem.getUsertype() == -1) {
            mHomeTouristLayout.setVisibility(View.VISIBLE);
            mHomeGroupScorllView.setVisibility(View.GONE);
            mGroupEmptyText.setVisibility(View.GONE);
            mGroupMoreLayout.setVisibility(View.GONE);
        } else {
            requestHotGroup();
            mHomeGroupScorllView.setVisibility(View.VISIBLE);
            mGroupMoreLayout.setVisibility(View.VISIBLE);
            mGroupMoreLayout.setVisibility(View.VISIBLE);
            mHomeTouristLayout.setVisibility(View.GONE);
        }
        // Runs after every view is bound, since it wires listeners onto those views and creates
        // the tourist dialog used by the click handlers.
        initListener();
        return view;
    }

    private void initListener() {
        // Selecting the TextView allows it to scroll its text if the layout gives it marquee
        // ellipsizing.
        mNoticeView.setSelected(true);
        mNoticeView.setOnClickListener(this);
        mMenuImage.setOnClickListener(this);
        view.findViewById(R.id.home_sales_layout).setOnClickListener(this);
        view.findViewById(R.id.home_group_more_layout).setOnClickListener(this);


        view.findViewById(R.id.back_image).setVisibility(View.GONE);

        mMenuImage.setBackgroundResource(R.drawable.title_btn_message);
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));
        // One receiver handles five app-wide actions; AnnounReceiver dispatches on the action
        // string.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hx.socialapp.announlist");
        intentFilter.addAction("com.hx.socialapp.announread");
        intentFilter.addAction("com.hx.socialapp.addressmodify");
        intentFilter.addAction("com.hx.socialapp.groupjoin");
        intentFilter.addAction("com.hx.socialapp.groupquit");
        // The shared instance can build its view more than once, so any earlier receiver is
        // unregistered before a new one is created and registered.
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
        mBroadcastReceiver = new AnnounReceiver();
        // Registration goes through Constant.registerAppReceiver; onDestroy unregisters with
        // mContext.unregisterReceiver.
        Constant.registerAppReceiver(mContext, mBroadcastReceiver, intentFilter);
        // Dialog shown to type -1 users; confirming it opens the registration screen.
        mTouristDialog = new TouristDialog(mActivity, new TouristDialog.OnClickconfirmListener() {
            @Override
            public void confirm() {
                HomeFragment.this.startActivity(new Intent(mContext, RegisterActivity.class));
            }
        });
    }


    /**
     * Creates the adapter over mNaviList only once, so later calls just notify it of the refilled
     * list; the item listener is set again on each call.
     */
    private void freshService() {
        //模块
        if (mAdapter == null) {
            // 适配器
            mAdapter = new CommonAdapter(mContext, mServiceView, mNaviList);
            mServiceView.setAdapter(mAdapter);
        }
        mAdapter.notifySetChanged();

        // The tourist check comes first; otherwise positions 0, 1, 2 and 3 open the announcement,
        // service, business and activity screens, each titled with strlist at the same index, and
        // any other position opens nothing.
        mServiceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long l) {
                Log.i(TAG, "onClick position" + position);
                if (mUserItem.getUsertype() == -1) {
                    mTouristDialog.show();
                } else if (position == 0) {
                    Intent intent = new Intent(mContext, AnnouncementActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", strlist[position]);
                    intent.putExtras(bundle);
                    HomeFragment.this.startActivity(intent);
                } else if (position == 1) {
                    Intent intent = new Intent(mContext, ServiceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", strlist[position]);
                    intent.putExtras(bundle);
                    HomeFragment.this.startActivity(intent);
                } else if (position == 2) {
                    Intent intent = new Intent(mContext, BusinessActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", strlist[position]);
                    intent.putExtras(bundle);
                    HomeFragment.this.startActivity(intent);
                } else if (position == 3) {
                    Intent intent = new Intent(mContext, ActivityActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", strlist[position]);
                    intent.putExtras(bundle);
                    HomeFragment.this.startActivity(intent);
                }

                Log.i(TAG, "onClick which" + l);
            }
        });
    }

    /**
     * Discards the old item views and adds one HotSalesItemView per commodity, in list order.
     */
    private void freshHotSales() {
        mHomeSalesLayout.removeAllViews();
        for (int i = 0; i < mSalesList.size(); i++) {
            HotSalesItemView itemView = new HotSalesItemView(mContext);
            itemView.setTag(i);
            // The index stored in the view is handed back on click and used to look up mSalesList
            // at that moment, so the item read is whatever sits at that position then.
            itemView.setIndex(i);
            itemView.setName(mSalesList.get(i).getName());
            itemView.setShop(mSalesList.get(i).getShopInfoVo().getShopname());
            itemView.setPrice(mSalesList.get(i).getPrice(), mSalesList.get(i).getUnit());
            // The image path from the entity is appended to a fixed URL prefix to form the full
            // address.
            itemView.setBg("https://api.example:" + mSalesList.get(i).getImage());
            itemView.OnButtonClickListener(new HotSalesItemView.OnButtonClickListener() {
                @Override
                public void onItemClick(View v, int index) {
                    Intent intent = new Intent(mContext, CommodityActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("commodityid", mSalesList.get(index).getId());
                    intent.putExtras(bundle);
                    HomeFragment.this.startActivity(intent);
                }
            });
            mHomeSalesLayout.addView(itemView);
        }

    }

    /**
     * Same rebuild as freshHotSales, for groups; each view shows name, description, member count
     * and a photo addressed the same way.
     */
    private void freshHotGroup() {
        mHomeGroupLayout.removeAllViews();
        for (int i = 0; i < mGroupList.size(); i++) {
            HotGroupItemView itemView = new HotGroupItemView(mContext);
            itemView.setTag(i);
            itemView.setIndex(i);
            itemView.setName(mGroupList.get(i).getName());
            itemView.setDesc(mGroupList.get(i).getDescription());
            itemView.setNum("" + mGroupList.get(i).getCount());
            itemView.setBg("https://api.example:" + mGroupList.get(i).getSphoto());
            itemView.OnButtonClickListener(new HotGroupItemView.OnButtonClickListener() {
                @Override
                public void onItemClick(View v, int index) {
                    // The user is re-read on each click, so groups joined or left since the screen
                    // was built are taken into account.
                    mUserItem = (UserEntity) AppConfig.readObject(mContext, "USER");
                    // Members of the group go straight to group chat; everyone else gets the group
                    // detail screen with the group entity as extra "item".
                    if (Constant.containsId(mUserItem.getGroupsid(), mGroupList.get(index).getId())) {
                        // If RongIM has no instance, the click does nothing for a member.
                        if (RongIM.getInstance() != null) {
                            String id = mGroupList.get(index).getId();
                            String title = mGroupList.get(index).getName();
                            RongIM.getInstance().startGroupChat(mContext, id, title);
                        }
                    } else {
                        Intent intent = new Intent(mContext, GroupDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("item", (Serializable) mGroupList.get(index));
                        intent.putExtras(bundle);
                        HomeFragment.this.startActivity(intent);
                    }
                }
            });
            mHomeGroupLayout.addView(itemView);
        }

    }

    /**
     * Handles the message button, the hot-sales header, the group "more" button and the notice
     * line.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_image:
                Log.d(TAG, "onClick menu_text");
                if (mUserItem.getUsertype() == -1) {
                    mTouristDialog.show();
                } else {
                    Intent intent = new Intent(mContext, AnnouncementActivity.class);
                    Bundle bundle = new Bundle();
                    // Opens the announcement list with service_list[0] as title, the same title
                    // grid position 0 uses.
                    bundle.putString("title", getResources().getStringArray(R.array.service_list)[0]);
                    intent.putExtras(bundle);
                    HomeFragment.this.startActivity(intent);
                }
                break;
            case R.id.home_sales_layout:
                // The current hot-sales list is wrapped in a CommodityListEntity so it can travel
                // as one Serializable extra; it may be empty.
                CommodityListEntity salesList = new CommodityListEntity();
                salesList.setList(mSalesList);
                Intent salesintent = new Intent(mContext, HotSalesActivity.class);
                Bundle salesbundle = new Bundle();
                salesbundle.putSerializable("item", salesList);
                salesintent.putExtras(salesbundle);
                HomeFragment.this.startActivity(salesintent);
                break;
            case R.id.home_group_more_layout:
                Log.i(TAG, "group more_btn");
                // The current group list goes to HotGroupActivity the same way, wrapped in a
                // GroupListEntity.
                GroupListEntity myList = new GroupListEntity();
                myList.setList(mGroupList);
                Intent moreintent = new Intent(mContext, HotGroupActivity.class);
                Bundle morebundle = new Bundle();
                morebundle.putSerializable("item", myList);
                moreintent.putExtras(morebundle);
                HomeFragment.this.startActivity(moreintent);
                break;
            case R.id.id_notice_content:
                Log.i(TAG, "id_notice_content" + mAnnouItem);
                // Acts only when an announcement with a non-empty id has arrived by broadcast.
                if (mAnnouItem != null && !TextUtils.isEmpty(mAnnouItem.getId())) {
                    // An ishow other than -1 marks it unread, so the read request is sent first;
                    // it runs asynchronously while the detail screen opens.
                    if (mAnnouItem.getIshow() != -1) {
                        requestAnnouncementRead();
                    }
                    Intent annointent = new Intent(mContext, AnnouncementDetailActivity.class);
                    Bundle annobundle = new Bundle();
                    annobundle.putSerializable("item", mAnnouItem);
                    annointent.putExtras(annobundle);
                    HomeFragment.this.startActivity(annointent);
                }
                break;
        }
    }


    /**
     * Tells the server the announcement was read. On success it sets ishow to -1 so later taps
     * skip the request, lowers ANNOUN_COUNT without going below zero, and broadcasts "announread",
     * which AnnounReceiver answers by redrawing the badge. Failures are ignored.
     */
    private void requestAnnouncementRead() {
        RequestParams params = ParamsUtil.getInstances().announcementRead(mAnnouItem.getId(), mUserItem.getId(), ContantUrl.SERVER_VERSION_NAME);
        BaseApplication.getInstance().httpRequest.xPostjson(mContext, params, "https://api.example:9997/em/tenement/readNotice", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                CommonEntity info = Constant.getPerson(result, CommonEntity.class);
                if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    mAnnouItem.setIshow(-1);
                    if (Constant.ANNOUN_COUNT > 0) {
                        Constant.ANNOUN_COUNT--;
                    }
                    Intent bintent = new Intent();
                    Bundle bbundle = new Bundle();
                    bintent.putExtras(bbundle);
                    bintent.setAction("com.hx.socialapp.announread");
                    mContext.sendBroadcast(bintent);
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }


    /**
     * Fetches the banner list and rebuilds the image URL list and dot views together, so the two
     * stay the same length before freshBanner runs.
     */
    private void requestBannerList() {
        RequestParams params = ParamsUtil.getInstances().getBannerList("0", ContantUrl.SERVER_VERSION_NAME);
        BaseApplication.getInstance().httpRequest.xPostjson(mContext, params, "https://api.example:9999/ad/home/getIndexBanner", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                // The response is parsed twice: as a Map to pull out the "data" field, and as a
                // CommonEntity to read the return code.
                Map item = Constant.getPerson(result, Map.class);
                CommonEntity info = Constant.getPerson(result, CommonEntity.class);
                // String concatenation turns the data value into text; a missing field becomes the
                // text "null".
                String str = item.get("data") + "";
                if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    mDotLayout.removeAllViews();
                    mBannerList.clear();
                    mImageList.clear();
                    mDotViewsList = new ArrayList<>();
                    mBannerList.addAll(Constant.getPersons(str, BannerEntity.class));
                    for (BannerEntity b : mBannerList) {
                        mImageList.add("https://api.example:" + b.getImagepath());
                        ImageView dotView = new ImageView(mContext);
                        // Dot layout params with 4 px margins on each side; this local shadows the
                        // request params above.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.leftMargin = 4;
                        params.rightMargin = 4;
                        mDotLayout.addView(dotView, params);
                        mDotViewsList.add(dotView);
                    }
                    freshBanner();
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // On failure the images and dots are emptied, so freshBanner shows the single
                // placeholder with no dots, and the error message is toasted.
                mDotViewsList = new ArrayList<>();
                mImageList.clear();
                mDotLayout.removeAllViews();
                freshBanner();
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Fetches the service grid entries and hands them to freshService; on a non-success code the
     * grid keeps its old list.
     */
    private void requestNavigationList() {
        RequestParams params = ParamsUtil.getInstances().getNavigationList("home", ContantUrl.SERVER_VERSION_NAME);
        BaseApplication.getInstance().httpRequest.xPostjson(mContext, params, "https://api.example:9999/ad/home/getIndexNavigation", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                Map item = Constant.getPerson(result, Map.class);
                CommonEntity info = Constant.getPerson(result, CommonEntity.class);
                String str = item.get("data") + "";
                if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    mNaviList.clear();
                    mNaviList.addAll(Constant.getPersons(str, NavigationEntity.class));
                    freshService();
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Requests page "0" of hot sales with ContantUrl.pageSize items for the current user.
     */
    private void requestHotSales() {
        RequestParams params = ParamsUtil.getInstances().hotSales("0", ContantUrl.pageSize, mUserItem.getId(), ContantUrl.SERVER_VERSION_NAME);
        BaseApplication.getInstance().httpRequest.xPostjson(mContext, params, "https://api.example:9993/sp/shop/hotSales", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                Map item = Constant.getPerson(result, Map.class);
                CommonEntity info = Constant.getPerson(result, CommonEntity.class);
                String str = item.get("data") + "";
                if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    mSalesList.clear();
                    mSalesList.addAll(Constant.getPersons(str, CommodityEntity.class));
                    freshHotSales();
                }
                // The empty-state check runs whatever the return code, using whatever the list
                // holds after this response, so an old list still shows if the new one was
                // rejected.
                if (mSalesList.size() == 0) {
                    mSalesEmptyText.setVisibility(View.VISIBLE);
                    mHomeSalesScorllView.setVisibility(View.GONE);
                } else {
                    mHomeSalesScorllView.setVisibility(View.VISIBLE);
                    mSalesEmptyText.setVisibility(View.GONE);
                }
                // For type -1 no group request is pending, so the progress opened in onCreateView
                // is closed here.
                if (mUserItem.getUsertype() == -1) {
                    hideProgress();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (mSalesList.size() == 0) {
                    mSalesEmptyText.setVisibility(View.VISIBLE);
                    mHomeSalesScorllView.setVisibility(View.GONE);
                } else {
                    mHomeSalesScorllView.setVisibility(View.VISIBLE);
                    mSalesEmptyText.setVisibility(View.GONE);
                }
                if (mUserItem.getUsertype() == -1) {
                    hideProgress();
                }
            }
        });
    }

    /**
     * Requests hot groups, sorted by "sortorder", for the current user id.
     */
    private void requestHotGroup() {
        RequestParams params = ParamsUtil.getInstances().getGroupList("sortorder", mUserItem.getId(), ContantUrl.SERVER_VERSION_NAME);
        BaseApplication.getInstance().httpRequest.xPostjson(mContext, params, "https://api.example:9999/ad/home/getGroup", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                Map item = Constant.getPerson(result, Map.class);
                CommonEntity info = Constant.getPerson(result, CommonEntity.class);
                String str = item.get("data") + "";
                if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    mGroupList.clear();
                    mGroupList.addAll(Constant.getPersons(str, GroupEntity.class));
                    freshHotGroup();
                }
                if (mGroupList.size() == 0) {
                    mGroupEmptyText.setVisibility(View.VISIBLE);
                    mHomeGroupScorllView.setVisibility(View.GONE);
                } else {
                    mHomeGroupScorllView.setVisibility(View.VISIBLE);
                    mGroupEmptyText.setVisibility(View.GONE);
                }

                // Both callbacks stop the refresh indicator and hide the progress, so for ordinary
                // users this request decides when loading ends.
                mRefreshLayout.stopRefresh();
                hideProgress();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (mGroupList.size() == 0) {
                    mGroupEmptyText.setVisibility(View.VISIBLE);
                    mHomeGroupScorllView.setVisibility(View.GONE);
                } else {
                    mHomeGroupScorllView.setVisibility(View.VISIBLE);
                    mGroupEmptyText.setVisibility(View.GONE);
                }
                mRefreshLayout.stopRefresh();
                hideProgress();
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Configures and restarts the banner with the current mImageList; the loader, style, images,
     * delay and listener are set again on each call.
     */
    private void freshBanner() {
        mImgaeBanner.setImageLoader(new GlideImageLoader());
        // An empty list gets one placeholder URL so the banner always has a page; mDotViewsList is
        // empty then, so no dot is drawn or updated.
        if (mImageList.size() == 0) {
            mImageList.add("https://api.example:");
        } else if (mImageList.size() == 1) {
            mDotViewsList.get(0).setBackgroundResource(R.drawable.banner_d);
        }
        mImgaeBanner.setBannerStyle(0);
//设置图片集合
        mImgaeBanner.setImages(mImageList);

//设置轮播时间
        mImgaeBanner.setDelayTime(3000);
        // Starts rotation with a new image every 3000 ms.
        mImgaeBanner.start();
        mImgaeBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page position is reduced modulo the dot count. Example with 3 dots at
                // position 4: 4 % 3 = 1, so dot 1 gets banner_d and dots 0 and 2 get banner_n.
                for (int i = 0; i < mDotViewsList.size(); i++) {
                    if (i % mDotViewsList.size() == position % mDotViewsList.size()) {
                        mDotViewsList.get(position % mDotViewsList.size()).setBackgroundResource(R.drawable.banner_d);
                    } else {
                        mDotViewsList.get(i % mDotViewsList.size()).setBackgroundResource(R.drawable.banner_n);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * Only the hot-sales list is requested again here; stopRefresh is called only from the
     * hot-group callbacks.
     */
    @Override
    public void onRefresh() {
        requestHotSales();
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Banner image loader that stretches each image to fill its view and loads the path through
     * baseApp.imageLoader, with banner loading and failure images.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            baseApp.imageLoader.displayImage(path + "", imageView, Utils.setImageLoaderImg(R.drawable.pic_bannerloading_fail, R.drawable.pic_bannerloading, 0));

        }
    }

    /**
     * Hides the badge at a count of zero; otherwise attaches it to the top right of the menu image
     * with the current count.
     */
    private void freshBadgeView() {
        if (Constant.ANNOUN_COUNT == 0) {
            mBdgeView.setVisibility(View.GONE);
        } else {
            mBdgeView.setTargetView(mMenuImage);
            mBdgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
            mBdgeView.setBadgeCount(Constant.ANNOUN_COUNT);
            mBdgeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-reads the stored user on each resume, so the title shows the current small-area name and
     * the badge matches ANNOUN_COUNT.
     */
    @Override
    public void onResume() {
        Log.i("onResume---", TAG + ":onResume");
        mUserItem = (UserEntity) AppConfig.readObject(mContext, "USER");
        mTitleText.setText(mUserItem.getSmallareas());
        freshBadgeView();
        super.onResume();
    }

    /**
     * 通知view显示数据
     */
    @Override
    public void setUserVisibleHint(boolean isUserVisibleHint) {
        if (isUserVisibleHint) {
            if (mContext != null && (mNaviList.size() == 0 || mSalesList.size() == 0 || mGroupList.size() == 0 || mBannerList.size() == 0)) {
                requestBannerList();
                requestNavigationList();
                requestHotSales();
                if (mUserItem.getUsertype() != -1) {
                    requestHotGroup();
                }
            }
        }
        super.setUserVisibleHint(isUserVisibleHint);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("onResume---", TAG + ":onPause");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("onResume---", TAG + ":onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("onResume---", TAG + ":onStop");
    }

    @Override
    public void onDestroy() {
        // Drops the receiver registered in initListener before the fragment is destroyed.
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * Updates this fragment's state from app broadcasts: notice and badge for announcements, and
     * list reloads for address and group-membership changes.
     */
    public class AnnounReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "intent.getAction()" + "intent.getAction()" + intent.getAction());
            if (intent.getAction().equals("com.hx.socialapp.announlist")) {
                // A missing "count" extra reads as 0, which hides the badge.
                Constant.ANNOUN_COUNT = intent.getIntExtra("count", 0);
                freshBadgeView();
                // A missing or id-less item sets the fallback notice text, and the notice click
                // then does nothing.
                mAnnouItem = (AnnouncementEntity) intent.getSerializableExtra("item");
                if (mAnnouItem != null && !TextUtils.isEmpty(mAnnouItem.getId())) {
                    mNoticeView.setText(mAnnouItem.getTitle());
                } else {
                    mNoticeView.setText("暂无公告");
                }
            } else if (intent.getAction().equals("com.hx.socialapp.addressmodify")) {
                Log.i(TAG, "ADDRESS_MODIFY_BROADCAST" + "ADDRESS_MODIFY_BROADCAST");
                // Both strips are emptied and redrawn at once so old-address content disappears,
                // then both are requested again; this group request is made for every user type.
                mGroupList.clear();
                mSalesList.clear();
                freshHotSales();
                freshHotGroup();
                requestHotSales();
                requestHotGroup();
            } else if (intent.getAction().equals("com.hx.socialapp.announread")) {
                freshBadgeView();
            } else if (intent.getAction().equals("com.hx.socialapp.groupjoin")) {
                // Joining or quitting a group changes membership, so the hot-group list is
                // requested again.
                requestHotGroup();
            } else if (intent.getAction().equals("com.hx.socialapp.groupquit")) {
                requestHotGroup();
            }
        }
    }
}
