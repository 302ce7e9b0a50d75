/*
 * Lists the cached user's point records sent with the "-1" filter value, in a pull-to-refresh list
 * with paged loading. It also keeps the score the server returns alongside each page. onCreateView
 * shows a progress dialog and fetches page 0. onRefresh and onLoadMore set the page and call
 * requestConsumePoint, whose response replaces or extends the list and updates load-more and
 * empty-text state. The hosting activity reads the score through getPointCount when tab 1 is
 * selected.
 */
package com.hx.socialapp.activity.user.point;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.adapter.PointAdapter;
import com.hx.socialapp.base.BaseApplication;
import com.hx.socialapp.base.BaseFragment;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.PointEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.view.CustomListView;
import com.hx.socialapp.view.RefreshLoadMoreLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class PointConsumeFragment extends BaseFragment implements RefreshLoadMoreLayout.CallBack {

    private static String TAG = "PointConsumeFragment";

    private Context mContext;
    private CustomListView mListView;
    private TextView mEmptyText;
    private RefreshLoadMoreLayout mRefreshLayout;

    private PointAdapter mAdapter;
    /**
     * Records per page, sent with every request and used by onLoadMore to turn the held count into
     * a page index.
     */
    private static int PAGE_SIZE = 10;
    /**
     * Server's total from the last successful response; load-more is allowed only while the list
     * holds fewer records.
     */
    private int mTotal = 0;
    /**
     * Zero-based page of the latest request; 0 makes the response clear the list and stop the
     * refresh spinner.
     */
    private int mCurPage = 0;
    /**
     * Score parsed from the response's "object" on each success; stays 0 until the first one.
     */
    private Integer mCount = 0;
    private List<PointEntity> mPointList = new ArrayList<PointEntity>();

    public PointConsumeFragment (){

    }

    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mypoint_list_layout, container, false);
        mListView = (CustomListView)view.findViewById(R.id.point_listview);
        mEmptyText = (TextView)view.findViewById(R.id.mypoint_empty_text);

        mRefreshLayout = (RefreshLoadMoreLayout) view.findViewById(R.id.point_refresh_layout);
        // Load-more starts off until a response reports more records than the list holds.
        mRefreshLayout.init(new RefreshLoadMoreLayout.Config(this)
                .showLastRefreshTime(PointAllFragment.class).canLoadMore(false));
        mAdapter = new PointAdapter(mContext, mPointList);
        mListView.setAdapter(mAdapter);

        String load = mContext.getResources().getString(R.string.loading);
        showProgress(load);
        requestConsumePoint();
        return view;
    }

    /**
     * Returns the score from the latest successful response, or 0 before any; unboxing mCount
     * gives the int.
     */
    public int getPointCount(){
        return  mCount;
    }

    @Override
    public void onRefresh() {
        mCurPage = 0;
        requestConsumePoint();
    }

    @Override
    public void onLoadMore() {
        // With 10 records held, 10 / 10 asks for page 1, the second page.
        mCurPage = mPointList.size() / PAGE_SIZE;
        Log.i(TAG, "onScroll mCurPage" + mCurPage);
        requestConsumePoint();
    }

    private void requestConsumePoint() {
        String userid = ((UserEntity)AppConfig.readObject(mContext, "USER")).getId();

        RequestParams params = ParamsUtil.getInstances().getMyPointList("createtime",
                "1", "" + (mCurPage), PAGE_SIZE + "", userid,"-1", ContantUrl.SERVER_VERSION_NAME);
        BaseApplication.app.httpRequest.xPostjson(mContext, params, "https://points.example:9998/uc/intergral/index",
                new RequestResultJsonCallBack() {
                    @Override
                    public void onSucess(String result) {
                        Map itemMap = Constant.getPerson(result, Map.class);
                        CommonEntity info = Constant.getPerson(result, CommonEntity.class);
                        String tempString = ""+itemMap.get("data");
                        // The text form of "object" is parsed below as a PointEntity, used only
                        // for its score.
                        String objString = ""+itemMap.get("object");
                        if(info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            PointEntity pointEntity = Constant.getPerson(objString, PointEntity.class);
                            // Updated on load-more pages as well as refreshes, so the activity
                            // sees the latest response's score.
                            mCount = pointEntity.getScore();

                            // Page 0 replaces the list, so a refresh does not duplicate records.
                            if (mCurPage == 0) {
                                mPointList.clear();
                            }

                            // Kept for the load-more check below.
                            mTotal = info.getCount();

                            List<PointEntity> tempList = Constant.getPersons(tempString, PointEntity.class);
                            mPointList.addAll(tempList);

                            mAdapter.notifyDataSetChanged();
                        }

                        // Runs whatever the return code, so the spinner always stops.
                        if(mCurPage == 0){
                            mRefreshLayout.stopRefresh();
                        }
                        else{
                            mRefreshLayout.stopLoadMore();
                        }
                        // With a total of 15, page 0 leaves 10 held, so load-more stays on; page 1
                        // brings it to 15 and load-more turns off.
                        if(mPointList.size() >=  mTotal){
                            mRefreshLayout.setCanLoadMore(false);
                        }
                        else{
                            mRefreshLayout.setCanLoadMore(true);
                        }

                        if(mPointList.size() == 0){
                            mEmptyText.setVisibility(View.VISIBLE);
                        }
                        else{
                            mEmptyText.setVisibility(View.GONE);
                        }

                        hideProgress();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if(mCurPage == 0){
                            mRefreshLayout.stopRefresh();
                        }
                        else{
                            mRefreshLayout.stopLoadMore();
                        }
                        if(mPointList.size() >=  mTotal){
                            mRefreshLayout.setCanLoadMore(false);
                        }
                        else{
                            mRefreshLayout.setCanLoadMore(true);
                        }

                        if(mPointList.size() == 0){
                            mEmptyText.setVisibility(View.VISIBLE);
                        }
                        else{
                            mEmptyText.setVisibility(View.GONE);
                        }

                        hideProgress();
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }

                });
    }
}
