/*
 * Lists the user's crowdfunding projects in pages inside a pull-to-refresh layout, and opens
 * CrowdFundedDetailActivity when a row is tapped. onRefresh resets the zero-based pageIndex and
 * onLoadMore advances it; both then call initData, which posts the query and merges the returned
 * rows into mList, the list the adapter also holds. Every successful reply also posts a
 * MyCrowdBean carrying balance and profit on the default EventBus for any subscriber. A failed
 * load-more steps pageIndex back so the page is requested again.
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
 * 我的众筹中的全部
 *
 */

public class MyAllCrowdFragment extends BaseFragment implements RefreshLoadMoreLayout.CallBack {

    private static final String TAG = "MyAllCrowdFragment";
    /**
     * Zero-based page number here: 0 means a fresh refresh, anything higher is a load-more.
     */
    private int pageIndex = 0;
    private View view;
    private RefreshLoadMoreLayout refreshloadmore;
    private TextView txt_nodata;
    private CustomListView listview;
    private List<CrowdEntity.DataBean> mList = new ArrayList<>();
    private MyCrowdAdapter myCrowdAdapter;
    private UserEntity userEntity;
    /**
     * Page count reported by the server in the last successful reply.
     */
    private int totalPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("AllFragment", "执行了onCreateView");
        // The stored user's id is sent with every list request.
        userEntity = (UserEntity) AppConfig.readObject(mContext, "USER");
        view = inflater.inflate(R.layout.fragment_common, container, false);
        initView(view);
        initListener();
        return view;
    }

    private void initView(View view) {
        refreshloadmore = (RefreshLoadMoreLayout) view.findViewById(R.id.refreshloadmore);
        refreshloadmore.init(new RefreshLoadMoreLayout.Config(this)
                .showLastRefreshTime(AllFragment.class)
                .canLoadMore(false));
        refreshloadmore.startAutoRefresh();
        listview = (CustomListView) view.findViewById(R.id.listview);
        txt_nodata = (TextView) view.findViewById(R.id.txt_nodata);
        myCrowdAdapter = new MyCrowdAdapter(mContext, mList);
        listview.setAdapter(myCrowdAdapter);
    }

    private void initListener() {
        //监听点击
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes mList directly. The item id and its appstatus are
                // passed to the detail screen as strings under "itemId" and "type".
                CrowdEntity.DataBean dataBean = mList.get(position);
                String itemId = dataBean.getId() + "";
                Intent intent = new Intent(mContext, CrowdFundedDetailActivity.class);
                intent.putExtra("itemId", itemId);
                intent.putExtra("type", dataBean.getAppstatus() + "");
                startActivity(intent);
            }
        });

    }

    /**
     * Loads one page of the user's crowdfunding list.
     */
    private void initData(int pageIndex) {
        // The request also carries ContantUrl.myAllCrowdFlag, which selects the "all" variant of
        // the user's crowdfunding list.
        RequestParams params = ParamsUtil.getInstances().getMyCrowdList(pageIndex + "", ContantUrl.pageSize, userEntity.getId(), ContantUrl.myAllCrowdFlag, ContantUrl.SERVER_VERSION_NAME);
        baseApp.httpRequest.xPost(mContext, params,
                "https://api.server.example:9993/sp/crowdfunding/myCrowdfunding", CrowdEntity.class, new RequestResultCallBack() {
                    @Override
                    public void onSucess(BaseBean result) {
                        CrowdEntity bean = (CrowdEntity) result;
                        List<CrowdEntity.DataBean> list = bean.getData();
                        totalPage = bean.getTotalPage();
                        // Balance and profit are posted before the list is checked, so they update
                        // even when the page has no rows; getObject() must not return null.
                        EventBus.getDefault().post(new MyCrowdBean(bean.getObject().getBalance(), bean.getObject().getProfit()));
                        if (list.size() > 0) {
                            if (pageIndex == 0) {//刷新
                                listview.setVisibility(View.VISIBLE);
                                txt_nodata.setVisibility(View.GONE);
                                // A refresh clears the shared list before adding, so old rows do
                                // not stay in front of the new first page.
                                mList.clear();
                                mList.addAll(list);
                                refreshloadmore.stopRefresh();
                                if (totalPage <= 1) {
                                    refreshloadmore.setCanLoadMore(false);
                                } else {
                                    refreshloadmore.setCanLoadMore(true);
                                }

                            } else {//加载
                                mList.addAll(list);
                                refreshloadmore.stopLoadMore();
                                // Because pages start at 0, the last page is totalPage - 1: with 3
                                // pages, the reply for page 2 disables load-more.
                                if (pageIndex >= totalPage - 1) {
                                    refreshloadmore.setCanLoadMore(false);
                                } else {
                                    refreshloadmore.setCanLoadMore(true);
                                }

                            }

                            myCrowdAdapter.notifyDataSetChanged();
                        } else {
                            // An empty page stops the refresh and disables load-more. On page 0
                            // the placeholder replaces the list; on later pages only the load-more
                            // indicator is stopped.
                            refreshloadmore.stopRefresh();
                            refreshloadmore.setCanLoadMore(false);
                            if (pageIndex == 0) {
                                listview.setVisibility(View.GONE);
                                txt_nodata.setVisibility(View.VISIBLE);
                            } else {
                                refreshloadmore.stopLoadMore();
                            }
                        }


                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        refreshloadmore.stopRefresh();
                        // Only a load-more failure stops its indicator and steps the field back:
                        // if page 2 fails, the field returns to 1 and the next onLoadMore asks for
                        // page 2 again.
                        if (pageIndex > 0) {
                            refreshloadmore.stopLoadMore();
                            MyAllCrowdFragment.this.pageIndex--;
                        }
                        ToastUtil.show(mContext, errorMsg);
                    }
                });
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 0.
        pageIndex = 0;
        initData(pageIndex);
    }

    @Override
    public void onLoadMore() {
        // The field is advanced before the request, and the failure handler undoes it.
        pageIndex++;
        initData(pageIndex);
    }
}
