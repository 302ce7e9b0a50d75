/*
 * Shows the tag labels from R.array.mark_list as a single-choice list and returns the chosen label
 * to the caller. The label passed in the mark extra sets the starting index and selection, and a
 * delayed handler message highlights that row once the list has drawn it. Each tap replaces the
 * selection held in mSelectMap; save returns the label with RESULT_OK, and back returns
 * RESULT_CANCELED.
 */
package com.hx.socialapp.activity.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.R;
import com.hx.socialapp.adapter.TextAdapter;
import com.hx.socialapp.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标签页面
 */
public class OrderAddressMarkActivity extends BaseActivity implements
        View.OnClickListener {
    private static String TAG = "OrderAddressMarkActivity";
    public static final String mark = "mark";
    private Context mContext;
    private TextView mTitleText;
    private ListView mListView;
    private String mMarkString;
    private TextView mSaveText;
    private TextAdapter mAdapter;
    /**
     * Index of the incoming label; it stays 0 when the label matches no entry, so the first row is
     * highlighted.
     */
    private int mIndex = 0;
    private List<String> mMarkList = new ArrayList<String>();

    /**
     * Selected positions; onItemClick clears the map before adding, so after a tap it holds
     * exactly one entry, and signListView fills it with the incoming label first.
     */
    private Map<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String[] temp = getResources().getStringArray(R.array.mark_list);
        mMarkList = Arrays.asList(temp);
        mMarkString = getIntent().getStringExtra("mark");
        setContentView(R.layout.activity_orderaddressmark);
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

    private void initView() {
        mTitleText = (TextView) findViewById(R.id.title_text);
        mListView = (ListView) findViewById(R.id.sex_listview);
        mSaveText = (TextView) findViewById(R.id.menu_text);
        findViewById(R.id.title_layout).setBackgroundColor(
                getResources().getColor(R.color.white));
        findViewById(R.id.back_image).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,
                                OrderAddressEditActivity.class);
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }
                });

        signListView();
        if (mAdapter == null) {
            // The adapter gets mIndex, which signListView has already computed.
            mAdapter = new TextAdapter(mContext, mMarkList, mIndex);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view,
                                    int position, long id) {
                // Turns off every row's highlight before marking the tapped one, so only one row
                // stays active.
                for (int i = 0; i < mMarkList.size(); i++) {
                    mListView.getChildAt(i).setActivated(false);
                }
                mSelectMap.clear();
                view.setActivated(true);
                mSelectMap.put(position, true);
            }
        });
        // Rows may not be laid out right after setAdapter, so the highlight is deferred by 100 ms
        // and mHandler retries it.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = mIndex;

        mHandler.sendMessageDelayed(msg, 100);
        mSaveText.setOnClickListener(this);
        mSaveText.setText(getResources().getString(R.string.save));
        mTitleText.setText(getResources().getString(R.string.store_order_address_mark));
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));
    }

    // 列表项绘制完成后再高亮选中项，未绘制时重新投递消息
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message type 1 is handled; msg.obj carries the row index as an Integer.
            if (1 == msg.what) {
                if (mListView.getChildAt((Integer) msg.obj) != null) {
                    for (int i = 0; i < mMarkList.size(); i++) {
                        mListView.getChildAt(i).setActivated(false);
                    }
                    mListView.getChildAt((Integer) msg.obj).setActivated(true);
                } else {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(1, msg.obj), 0);
                }
            }
        };
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_text:
                // An empty map means no row was tapped and the incoming label matched no entry.
                if (mSelectMap.size() == 0) {
                    Toast.makeText(mContext, "请选择标签", Toast.LENGTH_LONG).show();
                    return;
                }
                // Appends the label of each true entry; with the single entry a tap leaves, this
                // is just that label, e.g. position 1 gives mMarkList.get(1).
                StringBuffer sb = new StringBuffer();
                for (Map.Entry<Integer, Boolean> entry : mSelectMap.entrySet()) {
                    int strkey = entry.getKey();
                    boolean flag = entry.getValue();
                    if (flag) {
                        sb.append(mMarkList.get(strkey));
                    }
                }
                if (TextUtils.isEmpty(sb.toString())) {
                    Toast.makeText(mContext, "请选择标签", Toast.LENGTH_LONG).show();
                    return;
                }
                // Disabled so that a second tap cannot fire before finish takes effect.
                mSaveText.setEnabled(false);
                mMarkString = sb.substring(0, sb.length());
                saveSex();
                break;
            default:
                break;
        }
    }

    /**
     * Finds the incoming label in the list and records its position both as mIndex and as a
     * selected entry, so saving without a tap returns the same label. A null or empty label leaves
     * both unchanged.
     */
    private void signListView() {
        if (!TextUtils.isEmpty(mMarkString)) {
            for (int j = 0; j < mMarkList.size(); j++) {
                if (mMarkString.equals(mMarkList.get(j))) {
                    mIndex = j;
                    mSelectMap.put(j, true);
                }
            }
        }
    }

    /**
     * 返回所选标签
     */
    private void saveSex() {
        // The label goes under the mark extra, which OrderAddressEditActivity reads in
        // onActivityResult for ADDRESS_MARK.
        Intent intent = new Intent(this, OrderAddressEditActivity.class);
        intent.putExtra(mark, mMarkString);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Back finishes with RESULT_CANCELED, so the edit screen keeps its current tag and its mIsEdit
     * state.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, OrderAddressEditActivity.class);
            setResult(RESULT_CANCELED, intent);
            finish();
        }
        return false;
    }
}
