/*
 * Lists the user's crowdfunding entries of the ContantUrl.myCrowded kind, page by page, in a
 * pull-to-refresh list. onRefresh resets pageIndex to 0 and onLoadMore advances it, and both call
 * initData. initData's callback replaces the list for page 0 or appends later pages, enables or
 * disables load-more from totalPage, and switches between the list and the empty text. Each
 * successful response also posts a MyCrowdBean with balance and profit over EventBus for the host
 * activity's header. Tapping a row opens the detail screen with the entry's id and appstatus.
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

public class MyCrowdCompletedFragment extends BaseFragment implements RefreshLoadMoreLayout.CallBack {
    private View view;
    private RefreshLoadMoreLayout refreshloadmore;
    private CustomListView listview;
    private TextView txt_nodata;
    /**
     * The adapter is given this same list, which is changed in place and then announced with
     * notifyDataSetChanged. Replacing the reference would leave the adapter showing the old list.
     */
    private List<CrowdEntity.DataBean> mList = new ArrayList<>();
    private MyCrowdAdapter myCrowdAdapter;
    /**
     * pageIndex is zero-based. totalPage comes from the most recent successful response.
     */
    private int pageIndex = 0, totalPage;
    private UserEntity userEntity;
    private static final String TAG = "AllFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userEntity = (UserEntity) AppConfig.readObject(mContext, "USER");
        Log.i(TAG, "执行了onCreateView");
        view = inflater.inflate(R.layout.fragment_common, container, false);
        initView(view);
        initListener();
        return view;
    }

    private void initView(View view) {
        refreshloadmore = (RefreshLoadMoreLayout) view.findViewById(R.id.refreshloadmore);
        // Load-more starts disabled until a first page reports more pages. initData is reached
        // only through onRefresh and onLoadMore, so the list fills only when the layout calls back
        // after the auto refresh.
        refreshloadmore.init(new RefreshLoadMoreLayout.Config(this).showLastRefreshTime(AllFragment.class).canLoadMore(false));
        refreshloadmore.startAutoRefresh();
        listview = (CustomListView) view.findViewById(R.id.listview);
        txt_nodata = (TextView) view.findViewById(R.id.txt_nodata);
        myCrowdAdapter = new MyCrowdAdapter(mContext, mList);
        listview.setAdapter(myCrowdAdapter);
    }

    private void initListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as an index into mList, and the id and
                // appstatus are sent as strings.
                CrowdEntity.DataBean bean = mList.get(position);
                String itemId = "" + bean.getId();
                Intent intent = new Intent(mContext, CrowdFundedDetailActivity.class);
                intent.putExtra("itemId", itemId);
                intent.putExtra("type", ""+bean.getAppstatus());
                startActivity(intent);
            }
        });
    }

    private void initData(final int pageIndex) {
        // The final parameter shadows the field, so the callback sees the page it requested even
        // if the field changes in the meantime.
        RequestParams params = ParamsUtil.getInstances().getMyCrowdList("" + pageIndex, ContantUrl.pageSize, userEntity.getId(), ContantUrl.myCrowded, ContantUrl.SERVER_VERSION_NAME);
        baseApp.httpRequest.xPost(mContext, params, "https://api.example:9993/sp/crowdfunding/myCrowdfunding", CrowdEntity.class, new RequestResultCallBack() {
            @Override
            public void onSucess(BaseBean result) {
                CrowdEntity bean = (CrowdEntity) result;
                List<CrowdEntity.DataBean> list = bean.getData();
                totalPage = bean.getTotalPage();
                // Totals are posted on every success, including empty pages, and getObject is
                // dereferenced without a check.
                EventBus.getDefault().post(new MyCrowdBean(bean.getObject().getBalance(), bean.getObject().getProfit()));
                if (list.size() > 0) {
                    if (pageIndex == 0) {
                        listview.setVisibility(View.VISIBLE);
                        txt_nodata.setVisibility(View.GONE);
                        mList.clear();
                        mList.addAll(list);
                        refreshloadmore.stopRefresh();
                        // Example: a first page reporting totalPage 3 turns load-more on, while
                        // totalPage 1 turns it off.
                        if (totalPage <= 1) {
                            refreshloadmore.setCanLoadMore(false);
                        } else {
                            refreshloadmore.setCanLoadMore(true);
                        }
                    } else {
                        mList.addAll(list);
                        refreshloadmore.stopLoadMore();
                        // Example: with totalPage 3, page 2 satisfies 2 >= 2 and turns load-more
                        // off, while page 1 leaves it on.
                        if (pageIndex >= totalPage - 1) {
                            refreshloadmore.setCanLoadMore(false);
                        } else {
                            refreshloadmore.setCanLoadMore(true);
                        }
                    }
                    myCrowdAdapter.notifyDataSetChanged();
                } else if (pageIndex > 0) {
                    refreshloadmore.stopLoadMore();
                    refreshloadmore.setCanLoadMore(false);
                } else {
                    refreshloadmore.stopRefresh();
                    refreshloadmore.setCanLoadMore(false);
                    listview.setVisibility(View.GONE);
                    txt_nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (pageIndex > 0) {
                    refreshloadmore.stopLoadMore();
                    // A failed later page rolls the field back so the next load-more asks for the
                    // same page. Example: page 2 fails, the field becomes 1, and the next
                    // onLoadMore requests page 2 again.
                    MyCrowdCompletedFragment.this.pageIndex = pageIndex - 1;
                } else {
                    refreshloadmore.stopRefresh();
                }
                ToastUtil.show(mContext, errorMsg);
            }
        });
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 0, and its response replaces the whole list.
        pageIndex = 0;
        initData(pageIndex);
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        initData(pageIndex);
    }
}
