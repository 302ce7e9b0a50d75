/*
 * Lets the user pick a province, a city and one district of that city, and hands them back to the
 * calling screen as the activity result. The area data is raw JSON, read from the "AREA" entry of
 * AppConfig or, when that is empty, fetched from the server and then stored there. A
 * CustomAddressView built from that JSON gives the district list for the current city, and picking
 * a new province and city in it rebuilds the list. mSelectMap holds the chosen list position, and
 * saveArea checks it against getSocial before returning RESULT_OK. A delayed handler message
 * highlights the row at mIndex once the ListView has laid out its rows.
 */
package com.hx.socialapp.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.adapter.TextAdapter;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.view.CustomAddressView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * Description :设置服务区域
 */
public class ServiceAreaActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;

    /**
     * Position of the district to preselect; freshData passes it to the adapter and the handler
     * uses it to pick the row to highlight.
     */
    private int mIndex = 0;

    private String mProvince;
    private String mCity;
    private String mArea;
    private String mSocial;

    /**
     * Raw area JSON; it stays empty until either the cache or the server response supplies it.
     */
    private String mJsonString;

    /**
     * Extra keys for the incoming values; saveArea writes the result under the same literal
     * strings.
     */
    public static final String province = "province";
    public static final String city = "city";
    public static final String area = "area";

    /**
     * District names of the current city; list positions index into it.
     */
    private List<String> mAreaList = new ArrayList<>();

    /**
     * Maps a list position to whether it is selected; each click and each freshData call clears it
     * before adding one entry.
     */
    private Map<Integer, Boolean> mSelectMap = new HashMap<>();

    /**
     * Built only by showAddresView, so it stays null until area data is available.
     */
    private CustomAddressView mAddressView;

    private TextView mTitleText;
    private TextView mProvinceText;
    private TextView mSaveText;
    private TextAdapter mAdapter;
    private ListView mListView;
    private static String TAG = "ServiceAreaActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProvince = getIntent().getStringExtra(province);
        mCity = getIntent().getStringExtra(city);
        mArea = getIntent().getStringExtra(area);
        setContentView(R.layout.activity_service_area);
        // Views must be bound before either branch below, since freshData uses mListView.
        initView();
        // The concatenation turns the stored value into a String for the emptiness check.
        mJsonString = "" + AppConfig.get(mContext, "AREA", "");
        if (TextUtils.isEmpty(mJsonString)) {
            //无缓存
            String loading = mContext.getResources().getString(R.string.loading);
            showProgress(loading);
            requestProvince();
        } else {
            // Order matters: showAddresView fills mAreaList, signListView looks up mIndex in it,
            // and freshData builds the adapter with that mIndex.
            showAddresView();
            signListView();
            freshData();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }



    private void initView() {
        this.mTitleText = (TextView) findViewById(R.id.title_text);
        this.mProvinceText = (TextView) findViewById(R.id.service_province);
        this.mListView = (ListView) findViewById(R.id.area_listview);
        this.mSaveText = (TextView) findViewById(R.id.menu_text);

        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ServiceActivity.class);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        findViewById(R.id.service_province_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens at this fixed default, whatever province and city are
                // shown. It exists only once the areas have loaded.
                if (mAddressView == null) {
                    return;
                }
                mAddressView.setAddress("广东省", "广州市", "市辖区", "");
                mAddressView.showAtLocation(mProvinceText, Gravity.CENTER, 0, 0);
            }
        });
        mSaveText.setOnClickListener(this);
        mSaveText.setText(getResources().getString(R.string.save));
        mProvinceText.setText(mProvince + mCity);
        mTitleText.setText(getResources().getString(R.string.service_area));
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));
    }

    /**
     * 刷新数据
     */
    private void freshData() {
        // The adapter is created only once and keeps the mIndex it had then; later resets go
        // through setPoistion.
        if (mAdapter == null) {
            mAdapter = new TextAdapter(mContext, mAreaList, mIndex);
            mListView.setAdapter(mAdapter);
        }
        mSelectMap.clear();
        mAdapter.notifyDataSetChanged();
        // The listener is set again on every call, replacing the previous one.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "mListView position " + position);
                for (int i = 0; i < mListView.getChildCount(); i++) {
                    mListView.getChildAt(i).setActivated(false);

                }
                mSelectMap.clear();
                view.setActivated(true);
                mSelectMap.put(position, true);
                // A count of zero only warns here; the position stays selected, and saveArea
                // rejects it again.
                int len = mAddressView.getSocial(mCity, mAreaList.get(position));
                if (len == 0) {
                    Toast.makeText(mContext, "所选地区暂未开通，请重新选择", Toast.LENGTH_SHORT).show();

                }
            }
        });

        // The highlight is delayed by 100 ms so the ListView has rows to activate; the handler
        // retries if it still has none.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = mIndex;

        mSelectMap.put(mIndex, true);
        mHandler.sendMessageDelayed(msg, 100);

    }

    private void showAddresView() {
        mAddressView = new CustomAddressView(this, mJsonString, 1);
        mAddressView.setAddress(mProvince, mCity, mArea, "");
        String[] temp = mAddressView.getArea();
        // Arrays.asList gives a fixed-size list, but addAll copies it into mAreaList, so mAreaList
        // can still be cleared later.
        List<String> list = Arrays.asList(temp);
        mAreaList.addAll(list);
        mAddressView.setAddresskListener(new CustomAddressView.OnAddressCListener() {

            @Override
            public void onClick(String province, String city, String area, String social, Integer id, String areaid) {
                // A new province or city resets selection to the first district; mArea is not
                // updated here.
                mAdapter.setPoistion(0);
                mAdapter.notifyDataSetChanged();
                mSocial = social;
                mProvince = province;
                mCity = city;
                mAreaList.clear();
                String[] temp = mAddressView.getArea();
                List<String> list = Arrays.asList(temp);
                mAreaList.addAll(list);
                mProvinceText.setText(province + city);
                mIndex = 0;
                freshData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_text:
                saveArea();
                break;
        }
    }

    /**
     * 显示传过来的地区
     */
    private void signListView() {
        // When mArea is empty or not in the list, mIndex keeps its current value; if it appears
        // twice, the last match wins.
        if (!TextUtils.isEmpty(mArea)) {
            for (int j = 0; j < mAreaList.size(); j++) {
                if (mArea.equals(mAreaList.get(j))) {
                    mIndex=j;
                    mSelectMap.put(j, true);
                }
            }
        }
    }

    /**
     * 保存地区
     */

    private void saveArea() {
        // Any selected district with a zero getSocial count aborts the save. Only entries marked
        // true are appended, so with one selection the area is that name: selecting position 2 of
        // [A, B, C] returns "C".
        if (mSelectMap.size() != 0) {
            StringBuffer sb = new StringBuffer();
            for (Map.Entry<Integer, Boolean> entry : mSelectMap.entrySet()) {
                int strkey = entry.getKey();
                int len = mAddressView.getSocial(mCity, mAreaList.get(strkey));
                if (len == 0) {
                    Toast.makeText(mContext, "所选地区暂未开通，请重新选择", Toast.LENGTH_SHORT).show();

                    return;

                }
                if (entry.getValue()) {//是否选中
                    sb.append(mAreaList.get(strkey));
                }
            }
            if (TextUtils.isEmpty(sb.toString())) {
                Toast.makeText(mContext, "请选择区域", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, ServiceActivity.class);
            intent.putExtra("province", mProvince);
            intent.putExtra("city", mCity);
            // The substring covers the whole buffer.
            intent.putExtra("area", sb.substring(0, sb.length()));

            setResult(RESULT_OK, intent);
            finish();

        } else {
            Toast.makeText(mContext, "请选择区域", Toast.LENGTH_SHORT).show();


        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The highlight applies only when a child exists at mIndex. It retries every 100 ms
            // while the list has data but no rows and the activity is still open; otherwise the
            // message is dropped.
            if (1 == msg.what) {
                int len = mListView.getChildCount();
                if (mListView.getChildCount() > mIndex && mListView.getChildAt(mIndex) != null) {
                    for (int i = 0; i < mListView.getChildCount(); i++) {
                        mListView.getChildAt(i).setActivated(false);
                    }
                    mListView.getChildAt(mIndex).setActivated(true);
                    mAdapter.notifyDataSetChanged();
                } else if (mListView.getChildCount() == 0 && !mAreaList.isEmpty() && !isFinishing()) {
                    // list not laid out yet, retry shortly
                    Message msg1 = new Message();
                    msg1.what = 1;
                    msg1.obj = mIndex;
                    mHandler.sendMessageDelayed(msg1, 100);
                }
            }
        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns RESULT_CANCELED to the caller, as the back image does. Returning false
        // reports every key as unhandled.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent(this,ServiceActivity.class);
            setResult(RESULT_CANCELED, intent);
            finish();
        }
        return false;
    }
    private void requestProvince() {

        RequestParams getPersonParams = ParamsUtil.getInstances().getArea(ContantUrl.SERVER_VERSION_NAME);
        // On success the response is cached under "AREA" so later openings skip this request, and
        // then it runs the same three steps as the cached path. The progress dialog is hidden in
        // every outcome, and the picker stays null after a failure.
        app.httpRequest.xPostjson(this, getPersonParams, "https://hx.example:9998/uc/user/getAreas", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {

                CommonEntity info = Constant.getPerson(result, CommonEntity.class);
                if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) { //成功
                    mJsonString = result;
                    AppConfig.put(mContext, "AREA", result);
                    showAddresView();
                    signListView();
                    freshData();

                } else {
                    Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_LONG).show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideProgress();
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
