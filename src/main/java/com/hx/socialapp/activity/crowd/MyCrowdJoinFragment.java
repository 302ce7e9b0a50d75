/*
 * Shows the current user's crowdfunding entries, filtered by ContantUrl.myCrowding, as a paged
 * list with pull-to-refresh and load-more, and opens a detail screen when a row is tapped. Control
 * runs from onCreateView to initView, which starts an automatic refresh. The layout then calls
 * onRefresh or onLoadMore, which set pageIndex and call initData. The request callback fills
 * mList, updates the layout's indicators and the empty-state text, and posts the user's balance
 * and profit on the default EventBus. pageIndex, totalPage and mList are shared by these callbacks
 * and must stay in step.
 */
package com.hx.socialapp.activity.crowd;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.adapter.MyCrowdAdapter;
import com.hx.socialapp.base.BaseFragment;
import com.hx.socialapp.datastruct.BaseBean;
import com.hx.socialapp.datastruct.CrowdEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.eventbus.MyCrowdBean;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.ToastUtil;
import com.hx.socialapp.view.CustomListView;
import com.hx.socialapp.view.RefreshLoadMoreLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 我参与的众筹fragment
 */

public class MyCrowdJoinFragment extends BaseFragment implements RefreshLoadMoreLayout.CallBack{

    private View view;

    private static final String TAG = "AllFragment";

    /**
     * Rows behind the adapter. Page 0 replaces the contents and later pages append, so the order
     * follows the server's pages.
     */
    private List<CrowdEntity.DataBean> mList = new ArrayList<>();

    private TextView txt_nodata;

    private MyCrowdAdapter myCrowdAdapter;

    private CustomListView listview;

    private RefreshLoadMoreLayout refreshloadmore;

    /**
     * Zero-based number of the last page requested. onLoadMore raises it before the request, and a
     * failed load-more lowers it back.
     */
    private int pageIndex = 0;

    private int totalPage;

    private UserEntity userEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before initView, because the refresh started there leads to initData, which calls
        // userEntity.getId().
        userEntity = (UserEntity) AppConfig.readObject(mContext,"USER");
        Log.i(TAG, "执行了onCreateView");
        view = inflater.inflate(R.layout.fragment_common, container, false);
        // initView must run before initListener, since the click listener goes on the list view
        // that initView looks up.
        initView(view);
        initListener();
        return view;
    }


    private void initView(View view) {

        refreshloadmore = (RefreshLoadMoreLayout) view.findViewById(R.id.refreshloadmore);
        // Load-more starts off and is only switched on by initData once the first page reports
        // more than one page. This fragment is the callback that receives refresh and load-more.
        RefreshLoadMoreLayout.Config config = new RefreshLoadMoreLayout.Config(this)
                .showLastRefreshTime(AllFragment.class).canLoadMore(false);
        refreshloadmore.init(config);
        refreshloadmore.startAutoRefresh();

        listview = (CustomListView)view.findViewById(R.id.listview);
        txt_nodata = (TextView)view.findViewById(R.id.txt_nodata);
        myCrowdAdapter = new MyCrowdAdapter(mContext,mList);
        listview.setAdapter(myCrowdAdapter);
    }

    private void initListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CrowdEntity.DataBean dataBean = mList.get(position);
                int rqsId = dataBean.getId();
                String itemId = rqsId+"";

                Intent mIntent = new Intent(mContext,CrowdFundedDetailActivity.class);
                // Both extras are sent as strings; the numeric id and the app status are turned
                // into text with +"".
                mIntent.putExtra("itemId",itemId);
                mIntent.putExtra("type",dataBean.getAppstatus()+"");
                startActivity(mIntent);
            }
        });
    }


    /**
     * 加载网络数据
     */
    private void initData(final int pageIndex) {

        RequestParams params = ParamsUtil.getInstances().getMyCrowdList(pageIndex+"", ContantUrl.pageSize,userEntity.getId(),ContantUrl.myCrowding,ContantUrl.SERVER_VERSION_NAME);

        baseApp.httpRequest.xPost(mContext, params,
                "https://api.crowd.example:9993/sp/crowdfunding/myCrowdfunding", CrowdEntity.class, new RequestResultCallBack() {
                    @Override
                    public void onSucess(BaseBean result) {

                        CrowdEntity mCrowdEntity = (CrowdEntity) result;
                        List<CrowdEntity.DataBean> mUserResult = mCrowdEntity.getData();
                        totalPage = mCrowdEntity.getTotalPage();

                        // Posted before the size check, so subscribers get the balance and profit
                        // even when the page is empty.
                        EventBus.getDefault().post(new MyCrowdBean(mCrowdEntity.getObject().getBalance(),mCrowdEntity.getObject().getProfit()));

                        if (mUserResult.size() > 0) {

                            // A first page replaces the whole list, so a refresh drops old rows
                            // instead of duplicating them.
                            if (pageIndex == 0) {
                                listview.setVisibility(View.VISIBLE);
                                txt_nodata.setVisibility(View.GONE);
                                mList.clear();
                                mList.addAll(mUserResult);
                                refreshloadmore.stopRefresh();
                                if (totalPage <= 1) {
                                    refreshloadmore.setCanLoadMore(false);
                                } else {
                                    refreshloadmore.setCanLoadMore(true);
                                }
                            } else {

                                mList.addAll(mUserResult);
                                refreshloadmore.stopLoadMore();
                                // Pages are zero-based, so the last one is totalPage - 1. With
                                // totalPage 3, page 1 keeps load-more on and page 2 turns it off.
                                if(pageIndex >= totalPage -1){
                                    refreshloadmore.setCanLoadMore(false);
                                }else {
                                    refreshloadmore.setCanLoadMore(true);
                                }
                            }
                            myCrowdAdapter.notifyDataSetChanged();

                        } else {
                            // An empty page ends paging. On page 0 the list is hidden and the
                            // no-data text shown; a later empty page keeps the rows already
                            // loaded.
                            refreshloadmore.setCanLoadMore(false);
                            if (pageIndex == 0) {
                                refreshloadmore.stopRefresh();
                                listview.setVisibility(View.GONE);
                                txt_nodata.setVisibility(View.VISIBLE);
                            } else {
                                refreshloadmore.stopLoadMore();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {

                        if (pageIndex == 0) {
                            refreshloadmore.stopRefresh();
                        } else {
                            refreshloadmore.stopLoadMore();
                            // The parameter shadows the field, so the outer reference is needed.
                            // Undoing onLoadMore's increment makes the next load-more retry the
                            // same page.
                            MyCrowdJoinFragment.this.pageIndex--;
                        }

                        ToastUtil.show(mContext,errorMsg);
                    }
                });
    }


    @Override
    public void onRefresh() {

        // Resetting to 0 makes initData treat the reply as a fresh first page.
        pageIndex = 0;
        initData(pageIndex);
    }

    @Override
    public void onLoadMore() {

        pageIndex++;
        initData(pageIndex);
    }
}
