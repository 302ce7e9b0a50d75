/*
 * Lets the user choose a sex from the sex_list string array shown in a ListView, saves the choice
 * to the server and returns it. The current value arrives in the "sex" extra. signListView turns
 * it into a row index and a selection entry, and a delayed handler message activates that row once
 * the list has created its child views. Tapping a row replaces the single entry in mSelectMap.
 * Saving converts the chosen text into a code, posts it, caches the returned user and finishes
 * with RESULT_OK and the sex text. The back arrow and back key finish with code 0 and no extra.
 */
package com.hx.socialapp.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class PersonSexActivity extends BaseActivity implements
        View.OnClickListener {
    private static String TAG = "PersonSexActivity";
    private ListView mListView;
    private Context mContext;
    private TextView mTitleText;// 标题
    private TextView mSaveText;// 保存、提交
    /**
     * Row to highlight on open. It stays 0 when the incoming value matches no entry; row 0 is then
     * highlighted, but mSelectMap stays empty, so saving shows a toast until a row is tapped.
     */
    private int mIndex = 0;
    private TextAdapter mAdapter;
    private List<String> mSexList = new ArrayList<String>();
    private String mSexString;
    public static final String sex = "sex";// 内容 extra key
    /**
     * Holds at most one entry, because it is cleared before every put. The key is the list
     * position and the value is true.
     */
    private Map<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();
    private UserEntity mUserItem = new UserEntity();// 用戶实体

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String[] temp = getResources().getStringArray(R.array.sex_list);
        // Arrays.asList returns a fixed-size list backed by the array.
        mSexList = Arrays.asList(temp);
        mSexString = getIntent().getStringExtra(PersonSexActivity.sex);
        mUserItem = (UserEntity) AppConfig.readObject(mContext, "USER");
        setContentView(R.layout.activity_personsex);
        // Must run before initView, which passes mIndex to the adapter and the highlight message.
        signListView();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mTitleText = (TextView) findViewById(R.id.title_text);
        mListView = (ListView) findViewById(R.id.sex_listview);
        mSaveText = (TextView) findViewById(R.id.menu_text);
        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PersonInfoActivity.class);
                setResult(0, intent);
                finish();
            }
        });
        if (mAdapter == null) {
            mAdapter = new TextAdapter(mContext, mSexList, mIndex);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "mListView position " + position);
                // Clears the activated state on child views 0 to size−1 before marking the tapped
                // view. A child index matches a list position only while the first row is the
                // first child.
                for (int i = 0; i < mSexList.size(); i++) {
                    mListView.getChildAt(i).setActivated(false);
                }
                mSelectMap.clear();
                view.setActivated(true);
                mSelectMap.put(position, true);
            }
        });
        // Delayed by 100 ms because the list creates its children only after layout; the handler
        // keeps retrying until the target child exists.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = mIndex;
        mHandler.sendMessageDelayed(msg, 100);
        mSaveText.setOnClickListener(this);
        mSaveText.setText(getResources().getString(R.string.save));
        mTitleText.setText(getResources().getString(R.string.sex));
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));
    }

    /**
     * 【提交】逻辑处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_text:
                if (mSelectMap.size() == 0) {
                    Toast.makeText(mContext, "请选择性别", Toast.LENGTH_LONG).show();
                } else {
                    StringBuffer sb = new StringBuffer();
                    for (Map.Entry<Integer, Boolean> entry : mSelectMap.entrySet()) {
                        int strkey = entry.getKey();
                        boolean flag = entry.getValue();
                        if (flag) {
                            // For example, tapping position 1 gives the map {1: true}, so sb holds
                            // mSexList.get(1).
                            sb.append(mSexList.get(strkey));
                        }
                    }
                    if (TextUtils.isEmpty(sb.toString())) {
                        Toast.makeText(mContext, "请选择性别", Toast.LENGTH_LONG).show();
                        return;
                    }
                    mSaveText.setEnabled(false);
                    // Copies the whole buffer, so mSexString becomes the text of the selected row.
                    mSexString = sb.substring(0, sb.length());
                    String str = mContext.getResources().getString(R.string.loading);
                    showProgress(str);
                    requestPersonInfo();
                }
                break;

        }
    }

    private Handler mHandler = new Handler() {// 设置延时视图

        @Override
        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                // If the row is not laid out yet, the same index is posted again with no delay, so
                // the check repeats until the child exists.
                if (mListView.getChildAt((Integer) msg.obj) != null) {
                    for (int i = 0; i < mSexList.size(); i++) {
                        mListView.getChildAt(i).setActivated(false);
                    }
                    mListView.getChildAt((Integer) msg.obj).setActivated(true);
                } else {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(1, msg.obj), 0);
                }
            }
        }
    };

    /**
     * listview设置选中效果
     */
    private void signListView() {
        Log.i(TAG, "signListView " + mSexString);
        // A null or empty extra leaves mIndex at 0 and the selection map empty.
        if (!TextUtils.isEmpty(mSexString)) {
            for (int j = 0; j < mSexList.size(); j++) {
                if (mSexString.equals(mSexList.get(j))) {
                    mIndex = j;
                    mSelectMap.put(j, true);
                }
            }
        }
    }

    /**
     * Does the same selection-to-text conversion as onClick into mSexString, but neither disables
     * the button nor sends a request.
     */
    private void saveSex() {
        if (mSelectMap.size() == 0) {
            Toast.makeText(mContext, "请选择性别", Toast.LENGTH_LONG).show();
        } else {
            StringBuffer sb = new StringBuffer();
            for (Map.Entry<Integer, Boolean> entry : mSelectMap.entrySet()) {
                int strkey = entry.getKey();
                boolean flag = entry.getValue();
                if (flag) {
                    sb.append(mSexList.get(strkey));
                }
            }
            if (TextUtils.isEmpty(sb.toString())) {
                Toast.makeText(mContext, "请选择性别", Toast.LENGTH_LONG).show();
                return;
            }
            mSexString = sb.substring(0, sb.length());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键事件处理
            Intent intent = new Intent(this, PersonInfoActivity.class);
            // Code 0 with no "sex" extra, so the caller keeps its current value.
            setResult(0, intent);
            finish();
        }
        return false;
    }

    /**
     * 性别文本转类型编码
     */
    private String StringToType() {
        // The first array entry maps to "1", the second to "2", and anything else to "0". Picking
        // row 1 therefore sends "2".
        String type = "0";
        String[] strs = getResources().getStringArray(R.array.sex_list);
        if (mSexString.equals(strs[0])) {
            type = "1";
        } else if (mSexString.equals(strs[1])) {
            type = "2";
        }
        return type;
    }

    /**
     * 【 修改用戶信息请求】
     */
    private void requestPersonInfo() {
        // The server receives the numeric code from StringToType, not the display text.
        RequestParams params = ParamsUtil.getInstances().sexModity(mUserItem.getId(), "sex", StringToType(), ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://app.example:9998/uc/user/modifyUserInfo", new RequestResultJsonCallBack() {

            @Override
            public void onSucess(String result) {
                Map item = Constant.getPerson(result, Map.class);
                CommonEntity returnItem = Constant.getPerson(result, CommonEntity.class);
                String str = item.get("object") + "";
                if (returnItem.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {// 成功
                    UserEntity userItem = Constant.getPerson(str, UserEntity.class);
                    // The cached token is copied onto the server's user before it replaces the
                    // cached entity.
                    userItem.setToken(mUserItem.getToken());
                    AppConfig.saveObject(mContext, "USER", userItem);// 缓存用户实体类
                    Intent intent = new Intent(mContext, PersonInfoActivity.class);
                    // The caller receives the display text, not the code that was sent.
                    intent.putExtra(sex, mSexString);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {// 发送失败还原按钮状态
                    Toast.makeText(mContext, returnItem.getRtnMsg(), Toast.LENGTH_LONG).show();
                    mSaveText.setEnabled(true);
                }
                hideProgress();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideProgress();
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                mSaveText.setEnabled(true);

            }
        });
    }

}
