/*
 * Paged list of crowdfunding items filtered by ContantUrl.Crowding, shown inside a
 * RefreshLoadMoreLayout. Pull-to-refresh sets pageIndex to 0 and load-more increments it; both
 * then call initData. initData posts the page request and either replaces mList (page 0) or
 * appends to it; mList is the list behind AllCrowdAdapter. The totalPage value from each response
 * decides whether load-more stays enabled, and an empty first page switches to a no-data text.
 * Tapping a row opens CrowdFundedDetailActivity for that item.
 */
package com.hx.socialapp.activity.crowd;

import android.content.Context;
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

public class CrowdJoingFragment extends BaseFragment implements RefreshLoadMoreLayout.CallBack {

    private Context mContext;
    private CustomListView listview;
    /**
     * The same list object is handed to AllCrowdAdapter. It is changed in place and then
     * notifyDataSetChanged is called, so it must never be reassigned.
     */
    private List<CrowdEntity.DataBean> mList = new ArrayList<CrowdEntity.DataBean>();
    private AllCrowdAdapter allCrowdAdapter;
    /**
     * The page number sent to the server starts at 0. onRefresh resets it, onLoadMore increments
     * it, and a failed load-more rolls it back.
     */
    private int pageIndex = 0;
    private View view;
    private int totalPage;
    private TextView txt_nodata;
    private RefreshLoadMoreLayout refreshloadmore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("onCreateView","CrowdJoingFragment执行onCreateView");
        view = inflater.inflate(R.layout.fragment_crowdjoing, container, false);
        mContext = getActivity();
        initView(view);
        initListener();
        return view;
    }

    private void initView(View view) {
        refreshloadmore = (RefreshLoadMoreLayout) view.findViewById(R.id.refreshloadmore);
        // Load-more starts disabled and is switched on only after the first page reports more than
        // one page. The last-refresh time is recorded under the AllFragment.class key.
        refreshloadmore.init(new RefreshLoadMoreLayout.Config(this).showLastRefreshTime(AllFragment.class).canLoadMore(false));//don't forget it！
        // Starts the first load by triggering the onRefresh callback as soon as the view is built.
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
                // The clicked position indexes mList directly. The id and appstatus are passed to
                // the detail screen as strings.
                CrowdEntity.DataBean bean = mList.get(position);
                String itemiId = bean.getId() + "";
                Intent intent = new Intent(mContext, CrowdFundedDetailActivity.class);
                intent.putExtra("itemId", itemiId);
                intent.putExtra("type", bean.getAppstatus() + "");
                startActivity(intent);
            }

        });
    }

    /**
     * 获取数据
     */
    private void initData(final int pageIndex) {
        // The page index and page size are sent as strings, along with the Crowding status and the
        // app version.
        RequestParams params = ParamsUtil.getInstances().getCrowdList(pageIndex + "", ContantUrl.pageSize, ContantUrl.Crowding, ContantUrl.SERVER_VERSION_NAME);
        baseApp.httpRequest.xPost(mContext, params, "https://app.example:9993/sp/crowdfunding/getItems",
                CrowdEntity.class,
                new RequestResultCallBack() {
                    @Override
                    public void onSucess(BaseBean result) {
                        CrowdEntity bean = (CrowdEntity) result;
                        List<CrowdEntity.DataBean> list = bean.getData();
                        totalPage = bean.getTotalPage();
                        // Three outcomes: rows returned, an empty later page (end of data), or an
                        // empty first page (nothing at all).
                        if (list.size() > 0) {
                            if (pageIndex == 0) {
                                listview.setVisibility(View.VISIBLE);
                                txt_nodata.setVisibility(View.GONE);
                                mList.clear();
                                mList.addAll(list);
                                refreshloadmore.stopRefresh();
                                // Example: a first response with totalPage 3 enables load-more; a
                                // response with totalPage 1 keeps it off.
                                if (totalPage <= 1) {
                                    refreshloadmore.setCanLoadMore(false);//设置不能加载更多
                                } else {
                                    refreshloadmore.setCanLoadMore(true);
                                }
                            } else {
                                mList.addAll(list);
                                refreshloadmore.stopLoadMore();//刷新或者加载更多完毕,都一定要调用哦
                                // Load-more stays on while pageIndex is below totalPage. With
                                // totalPage 2, pageIndex 1 keeps it enabled and pageIndex 2 turns
                                // it off.
                                if(pageIndex>=totalPage){
                                    refreshloadmore.setCanLoadMore(false);//加载更多结束
                                }else{
                                    refreshloadmore.setCanLoadMore(true);
                                }
                            }
                            allCrowdAdapter.notifyDataSetChanged();
                        } else if (pageIndex > 0) {
                            refreshloadmore.stopLoadMore();
                            refreshloadmore.setCanLoadMore(false);//加载更多结束
                        } else {
                            refreshloadmore.stopRefresh();
                            refreshloadmore.setCanLoadMore(false);//设置不能加载更多
                            listview.setVisibility(View.GONE);
                            txt_nodata.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (pageIndex > 0) {
                            refreshloadmore.stopLoadMore();
                            // Undoes the increment made in onLoadMore, so the next load-more asks
                            // for the same page again. The qualified name is needed because the
                            // parameter hides the field.
                            CrowdJoingFragment.this.pageIndex--;
                        } else {
                            // A failed first page shows the no-data text but does not clear mList
                            // or hide the list.
                            txt_nodata.setVisibility(View.VISIBLE);
                            refreshloadmore.stopRefresh();
                        }
                        ToastUtil.show(mContext, errorMsg);
                    }
                });
    }

    @Override
    public void onRefresh() {//刷新,从第一页开始,totalPage也要刷新
        // totalPage is not reset here; the first-page response overwrites it.
        pageIndex = 0;//置为0
        initData(pageIndex);
    }


    @Override
    public void onLoadMore() {//加载更多,先把页数加1
        pageIndex++;
        initData(pageIndex);
    }
}
