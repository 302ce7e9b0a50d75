/*
 * Shows the crowdfunding item list in pages, with pull-to-refresh and load-more. onRefresh and
 * onLoadMore set the shared pageIndex and call initData. The result decides whether the list or
 * the empty-state text is shown, and whether more pages may be loaded. Tapping a row opens
 * CrowdFundedDetailActivity with that item's id and app status.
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
import com.hx.socialapp.adapter.AllCrowdAdapter;
import com.hx.socialapp.base.BaseFragment;
import com.hx.socialapp.datastruct.BaseBean;
import com.hx.socialapp.datastruct.CrowdEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultCallBack;
import com.hx.socialapp.util.ToastUtil;
import com.hx.socialapp.view.CustomListView;
import com.hx.socialapp.view.RefreshLoadMoreLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class AllFragment extends BaseFragment implements RefreshLoadMoreLayout.CallBack{

    private static final String TAG = "AllFragment";
    private AllCrowdAdapter allCrowdAdapter;
    /**
     * Backs the adapter; row positions index straight into this list.
     */
    private List<CrowdEntity.DataBean> mList = new ArrayList<>();
    private CustomListView listview;
    private RefreshLoadMoreLayout refreshloadmore;
    /**
     * Zero-based page number of the last requested page; it is reset on refresh, raised on
     * load-more and lowered again when a load-more request fails.
     */
    private int pageIndex = 0;
    /**
     * Page count reported by the server on the last successful response.
     */
    private int totalPage;
    private TextView txt_nodata;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG,"执行了onCreateView");
        view = inflater.inflate(R.layout.fragment_all_crowd, container, false);
        initView(view);
        initListener();
        return view;
    }

    private void initView(View view) {
        refreshloadmore = (RefreshLoadMoreLayout) view.findViewById(R.id.refreshloadmore);
        // Load-more starts disabled, and a successful first page turns it on only when the server
        // reports more than one page.
        refreshloadmore.init(new RefreshLoadMoreLayout.Config(this).showLastRefreshTime(AllFragment.class).canLoadMore(false));
        refreshloadmore.startAutoRefresh();
        listview = (CustomListView) view.findViewById(R.id.listview);
        txt_nodata = (TextView) view.findViewById(R.id.txt_nodata);
        allCrowdAdapter = new AllCrowdAdapter(mList, mContext);
        listview.setAdapter(allCrowdAdapter);
    }

    private void initListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is used directly as an index into mList.
                CrowdEntity.DataBean bean =  mList.get(position);
                String itemId = bean.getId()+"";
                Intent intent = new Intent(mContext,CrowdFundedDetailActivity.class);
                intent.putExtra("itemId",itemId);
                // The status goes to the detail screen as a string extra named "type", alongside
                // the item id.
                intent.putExtra("type",bean.getAppstatus()+"");
                startActivity(intent);
            }
        });
    }

    //获取列表数据
    private void initData(final int pageIndex) {
        RequestParams params = ParamsUtil.getInstances().getCrowdList(pageIndex + "", ContantUrl.pageSize, ContantUrl.All, ContantUrl.SERVER_VERSION_NAME);
        baseApp.httpRequest.xPost(mContext, params, "https://api.example:9993/sp/crowdfunding/getItems", CrowdEntity.class, new RequestResultCallBack() {
            @Override
            public void onSucess(BaseBean result) {
                CrowdEntity bean = (CrowdEntity) result;
                List<CrowdEntity.DataBean> list = bean.getData();
                totalPage = bean.getTotalPage();
                // A non-empty page 0 replaces the list, and later pages are appended.
                if (list.size()>0){
                    if (pageIndex == 0) {
                        listview.setVisibility(View.VISIBLE);
                        txt_nodata.setVisibility(View.GONE);
                        mList.clear();
                        mList.addAll(list);
                        refreshloadmore.stopRefresh();
                        // 下拉刷新后需要重置是否可以加载
                        if(totalPage <= 1){
                            refreshloadmore.setCanLoadMore(false);
                        }else {
                            refreshloadmore.setCanLoadMore(true);
                        }
                    } else {
                        mList.addAll(list);
                        refreshloadmore.stopLoadMore();
                        // 增加数据后判断是否达到服务器最后一页
                        if(pageIndex >= totalPage -1){
                            refreshloadmore.setCanLoadMore(false);// 设置是否可以加载
                        }
                    }
                    allCrowdAdapter.notifyDataSetChanged();
                }else{
                    // An empty first page switches to the no-data text, and an empty later page
                    // just ends loading more.
                    if (pageIndex == 0) {
                        refreshloadmore.stopRefresh();
                        refreshloadmore.setCanLoadMore(false);
                        listview.setVisibility(View.GONE);
                        txt_nodata.setVisibility(View.VISIBLE);
                    } else {
                        refreshloadmore.stopLoadMore();
                        refreshloadmore.setCanLoadMore(false);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Stepping the field back means the next load-more asks for the same failed page
                // again; for example, a failure on page 2 leaves the field at 1, so the next call
                // requests page 2 again.
                if (pageIndex > 0) {
                    AllFragment.this.pageIndex--;
                    refreshloadmore.stopLoadMore();
                } else {
                    // On a failed first page the no-data text is shown, but the list's visibility
                    // is left unchanged.
                    txt_nodata.setVisibility(View.VISIBLE);
                    refreshloadmore.stopRefresh();
                }
                ToastUtil.show(mContext, errorMsg);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("onResume---",TAG+":isVisibleToUser"+isVisibleToUser);
    }

    @Override
    public void onRefresh() {
        // A refresh always starts from page 0, which clears the list on success.
        pageIndex = 0;
        initData(pageIndex);
    }

    @Override
    public void onLoadMore() {
        // The field is raised before the request, so a failure must lower it again; the failure
        // callback does this.
        pageIndex++;
        initData(pageIndex);
    }
}
