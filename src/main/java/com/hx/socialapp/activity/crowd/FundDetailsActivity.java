/*
 * Shows the stored user's account money movements for a start/end time window, one page at a time,
 * with the window's total income and payout above the list. onRefresh and onLoadMore are the
 * RefreshLoadMoreLayout callbacks: they set the pageIndex field and call initData, which posts the
 * query and handles the reply. A successful reply is split by strSpilt into rows appended to
 * mList, the list the adapter also holds. Picking a date in the time dialog replaces the window
 * and restarts from page 1. A failed load-more steps pageIndex back so the same page is asked for
 * again.
 */
package com.hx.socialapp.activity.crowd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.adapter.FundDetailsAdapter;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.FundDetailEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.dialog.SelectTimeDialog;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.DataUtils;
import com.hx.socialapp.util.ToastUtil;
import com.hx.socialapp.view.CustomListView;
import com.hx.socialapp.view.RefreshLoadMoreLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lvfq.pickerview.TimePickerView;

import org.xutils.http.RequestParams;

/**
 * 资金明细
 *
 */

public class FundDetailsActivity extends BaseActivity implements View.OnClickListener, RefreshLoadMoreLayout.CallBack {

    private TextView mTitleText;
    private RefreshLoadMoreLayout refreshloadmore;
    private TextView txt_nodata, txt_inCome, txt_payOut, txt_Time;
    private CustomListView listview;
    private FundDetailsAdapter adapter;
    private UserEntity userEntity;
    /**
     * One-based page number here: 1 means a fresh refresh, anything higher is a load-more.
     */
    private int pageIndex = 1;
    /**
     * Page count derived from the last successful reply; it decides when load-more is switched
     * off.
     */
    private int totalPage;
    /**
     * The adapter holds this same list, so rows are added or cleared in place and then announced
     * with notifyDataSetChanged rather than by replacing the list.
     */
    private List<FundDetailEntity.detailBean> mList = new ArrayList<>();
    private ImageView img_time;
    /**
     * startTime and endTime are yyyyMMddHHmmss strings sent as the query range and reparsed with
     * that pattern to build the date label.
     */
    private String startTime;
    private String endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_details);
        // The stored user's id is sent with every query, so a user must already be saved under
        // "USER" before this screen opens.
        userEntity = (UserEntity) AppConfig.readObject(this, "USER");
        mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleText.setText(getResources().getString(R.string.fund_details));
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.menu_image).setVisibility(View.GONE);
        initView();
    }

    private void initView() {
        refreshloadmore = (RefreshLoadMoreLayout) findViewById(R.id.refreshloadmore);
        // Load-more starts disabled and is only enabled once a first page reports more than one
        // page in total.
        refreshloadmore.init(new RefreshLoadMoreLayout.Config(this)
                .showLastRefreshTime(AllFragment.class)
                .canLoadMore(false));
        refreshloadmore.startAutoRefresh();
        listview = (CustomListView) findViewById(R.id.listview);
        txt_nodata = (TextView) findViewById(R.id.txt_nodata);
        txt_inCome = (TextView) findViewById(R.id.txt_inCome);
        txt_payOut = (TextView) findViewById(R.id.txt_payOut);
        txt_Time = (TextView) findViewById(R.id.txt_Time);
        img_time = (ImageView) findViewById(R.id.img_time);
        img_time.setOnClickListener(this);
        adapter = new FundDetailsAdapter(this, mList);
        listview.setAdapter(adapter);

        // The default window runs from DataUtils.getSevenDay() up to the current moment, both in
        // the yyyyMMddHHmmss form that the label code below parses.
        startTime = DataUtils.getSevenDay();
        endTime = DataUtils.format(new Date(), "yyyyMMddHHmmss");
        txt_Time.setText(DataUtils.getStringData(startTime, "yyyyMMddHHmmss", "yyyy年MM月dd日") + "-"
                + DataUtils.format(new Date(), "yyyy年MM月dd日"));

    }

    /**
     * Queries one page of account details within the given time range.
     */
    private void initData(int pageIndex, String startTime, String endTime) {
        // pageIndex is sent as a string together with the fixed page size and the date range.
        RequestParams params = ParamsUtil.getInstances()
                .queryFundAll(userEntity.getId(), pageIndex + "", ContantUrl.pageSize, ContantUrl.SERVER_VERSION_NAME, startTime, endTime);
        app.httpRequest.xPostjson(this, params, "https://api.server.example:9993/sp/sina/queryAccountDetails", new RequestResultJsonCallBack() {

            @Override
            public void onSucess(String result) {
                // Closes the progress dialog that the date picker opens before it refreshes.
                hideProgress();
                FundDetailEntity bean = JSON.parseObject(result, FundDetailEntity.class);
                if ("APPLY_SUCCESS".equals(bean.getResponse_code())) {
                    String detail_list = bean.getDetail_list();
                    // Ceiling division by 10: 25 items give (25 + 9) / 10 = 3 pages, 20 give 2,
                    // and 0 give 0. total_item must be a numeric string, or parseInt throws
                    // NumberFormatException.
                    totalPage = (Integer.parseInt(bean.getTotal_item()) + 9) / 10;
                    txt_inCome.setText("收入：" + bean.getTotal_income());
                    txt_payOut.setText("支出：" + bean.getTotal_payout());
                    if (!TextUtils.isEmpty(detail_list)) {
                        // This pageIndex is the method parameter captured for this request, not
                        // the field, so a later page change cannot affect how this reply is
                        // handled.
                        if (pageIndex == 1) {//刷新
                            mList.clear();
                            // The list is cleared before parsing, so a refresh replaces all rows
                            // instead of appending to them.
                            strSpilt(detail_list);
                            refreshloadmore.stopRefresh();
                            if (totalPage <= 1) {
                                refreshloadmore.setCanLoadMore(false);
                            } else {
                                refreshloadmore.setCanLoadMore(true);
                            }
                            listview.setVisibility(View.VISIBLE);
                            txt_nodata.setVisibility(View.GONE);
                        } else {//加载更多
                            strSpilt(detail_list);
                            refreshloadmore.stopLoadMore();
                            // Load-more stops after the last page: with 3 pages, the reply for
                            // page 3 disables it.
                            if (pageIndex >= totalPage) {
                                refreshloadmore.setCanLoadMore(false);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty detail string means there are no more rows, so both indicators
                        // stop and load-more is disabled. The placeholder replaces the list only
                        // when page 1 is empty.
                        refreshloadmore.stopRefresh();
                        refreshloadmore.stopLoadMore();
                        refreshloadmore.setCanLoadMore(false);
                        if (pageIndex == 1) {
                            listview.setVisibility(View.GONE);
                            txt_nodata.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A reply code other than APPLY_SUCCESS shows the server's message and leaves
                    // the list and the counters unchanged.
                    refreshloadmore.stopRefresh();
                    refreshloadmore.stopLoadMore();
                    ToastUtil.show(FundDetailsActivity.this, bean.getResponse_message());
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideProgress();
                refreshloadmore.stopRefresh();
                refreshloadmore.stopLoadMore();
                // Rolls the field back so the next load-more asks for the failed page again: if
                // page 3 fails, the field returns to 2 and the next onLoadMore requests page 3.
                if (pageIndex > 1) {
                    FundDetailsActivity.this.pageIndex--;
                }
                ToastUtil.show(FundDetailsActivity.this, errorMsg);
            }
        });
    }

    /**
     * Parses records separated by "|", each with fields separated by "^",
     * and appends them to the list.
     */
    private void strSpilt(String strdetailList) {
        // Records are separated by '|' and fields by '^'. Both characters are escaped because
        // split takes a regular expression, in which both have special meaning.
        String[] items = strdetailList.split("\\|");
        for (int i = 0; i < items.length; i++) {
            FundDetailEntity.detailBean detailBean = new FundDetailEntity.detailBean();
            // Each record must have five fields in the order detail, time, type, money, remaining
            // balance. split drops trailing empty strings, so a record whose last fields are empty
            // has fewer than five parts and throws ArrayIndexOutOfBoundsException.
            String[] subStr = items[i].split("\\^");
            detailBean.setDetail(subStr[0]);
            detailBean.setTime(subStr[1]);
            detailBean.setType(subStr[2]);
            detailBean.setMoney(subStr[3]);
            detailBean.setSurplusMoney(subStr[4]);
            mList.add(detailBean);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1 with the current time window.
        pageIndex = 1;
        initData(pageIndex, startTime, endTime);
    }

    @Override
    public void onLoadMore() {
        // The field is advanced before the request, and initData's failure handler undoes it.
        pageIndex++;
        initData(pageIndex, startTime, endTime);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_time:
                String format = "yyyyMMddHHmmss";
                TimePickerView.Type type = TimePickerView.Type.YEAR_MONTH_DAY;
                SelectTimeDialog.alertTimerPicker(FundDetailsActivity.this, type, format,
                        new SelectTimeDialog.TimerPickerCallBack() {
                            @Override
                            public void onTimeSelect(String date) {
                                // Keeps the chosen yyyyMMdd part and appends 235959, so the window
                                // ends at the last second of the picked day.
                                endTime = date.substring(0, 8) + "235959";
                                // The window start is derived from the picked date by
                                // DataUtils.getBeforeSevenDay.
                                startTime = DataUtils.getBeforeSevenDay(date);
                                String formatDay = DataUtils.getStringData(endTime, "yyyyMMddHHmmss", "yyyy年MM月dd日");
                                String startDay = DataUtils.getStringData(startTime, "yyyyMMddHHmmss", "yyyy年MM月dd日");
                                txt_Time.setText(startDay + "-" + formatDay);

                                // The progress dialog stays open until either initData callback
                                // calls hideProgress. onRefresh then reloads page 1 with the new
                                // window.
                                showProgress("正在查询");
                                onRefresh();
                            }
                        });
                break;
        }
    }
}
