/*
 * Edits a single text value, either the nickname or one shipping-address field, and hands it back
 * to the calling screen through setResult. The caller supplies three extras: the title, the
 * current value under "text" (shown as the hint and kept in mHintString), and a type. Saving a
 * nickname (type 0) posts it to the server, re-caches the returned user and finishes with
 * RESULT_OK. Saving an address field (types 3–6) finishes with RESULT_OK at once. Leaving via the
 * back arrow or back key asks for confirmation when the typed text differs from mHintString, then
 * finishes with code 0 and the typed text.
 */
package com.hx.socialapp.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.activity.store.OrderAddressEditActivity;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.dialog.TipsDialog;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;

import java.util.Map;

import org.xutils.http.RequestParams;

public class PersonNickActivity extends BaseActivity implements
        View.OnClickListener {
    private static String TAG = "PersonNickActivity";
    private Context mContext;
    private InputMethodManager mManager;
    private TextView mTitleText;// 标题
    private TextView mSaveText;// 保存、提交
    private EditText mNickEdit;// 昵称edittext
    private TipsDialog mSaveDialog;//提示返回保存dialog
    private String mTitleString;//标题内容
    private String mHintString;//輸入框默認現實内容
    public static final String title = "title";// 标题 extra key
    public static final String text = "text";// 内容 extra key
    /**
     * Also picks the editor setup in initView: type 4 switches the field to phone input, and type
     * 5 adds a length filter.
     */
    private int mType = 0;//类型  0：昵称  3～6：收货地址信息（4：电话）
    public static final String type = "type";//类型 0：昵称
    /**
     * Replaced in onCreate by the cached "USER" object. Its id is sent with the request and its
     * token is copied onto the user the server returns.
     */
    private UserEntity mUserItem = new UserEntity();//用戶实体

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Window features must be requested before setContentView, which runs a few lines later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        mTitleString = getIntent().getStringExtra(PersonNickActivity.title);
        mHintString = getIntent().getStringExtra(PersonNickActivity.text);
        mUserItem = (UserEntity) AppConfig.readObject(mContext, "USER");
        mType = getIntent().getIntExtra(PersonNickActivity.type, 0);
        setContentView(R.layout.activity_personnick);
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
        mNickEdit = (EditText) findViewById(R.id.nick_edit);
        mSaveText = (TextView) findViewById(R.id.menu_text);
        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String nickString = mNickEdit.getText().toString();
                // The prompt appears only when the text is non-empty and differs from the hint.
                // With hint "Tom", typing "Tim" prompts; an empty field or "Tom" leaves at once.
                // Because a save copies the value into mHintString, leaving after a failed save
                // does not prompt.
                if (!TextUtils.isEmpty(nickString) && !mHintString.equals(nickString)) {
                    String str = mContext.getResources().getString(R.string.save_info);
                    mSaveDialog = new TipsDialog(PersonNickActivity.this, str, new TipsDialog.OnClickconfirmListener() {

                        @Override
                        public void confirm() {
                            // Confirming does not save; it returns the typed text under result
                            // code 0.
                            back();
                            finish();
                        }
                    });
                    mSaveDialog.show();
                } else {
                    back();
                    finish();
                }
            }
        });
        if (mType == 4) {
            mNickEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (mType == 5) {
            // The maximum character count is whatever Constant.getScreenWidth returns.
            setEtCoustomLength(Constant.getScreenWidth(mContext));
        }
        mSaveText.setOnClickListener(this);
        mSaveText.setText(getResources().getString(R.string.save));
        mNickEdit.setHint(mHintString);
        mTitleText.setText(mTitleString);
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));
    }

    /**
     * A length of zero or less leaves the filters untouched; any other value replaces all existing
     * filters with this single LengthFilter.
     */
    public void setEtCoustomLength(int length) {
        if (length > 0) {
            mNickEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
    }

    /**
     * 【返回】设置未保存的结果
     */
    private void back() {
        // Only the intent's extras matter to the caller, since setResult does not start the named
        // activity.
        Intent intent = null;
        if (mType == 0) {
            intent = new Intent(mContext, PersonInfoActivity.class);
        } else if (mType == 3 ) {
            intent = new Intent(mContext, OrderAddressEditActivity.class);
        }else if (mType == 4 ) {
            intent = new Intent(mContext, OrderAddressEditActivity.class);
        }else if (mType == 5 ) {
            intent = new Intent(mContext, OrderAddressEditActivity.class);
        }else if (mType == 6 ) {
            intent = new Intent(mContext, OrderAddressEditActivity.class);
        }
        intent.putExtra(text, mNickEdit.getText().toString());
        // 0 equals RESULT_CANCELED, so the caller can tell this exit apart from a RESULT_OK save.
        setResult(0, intent);
    }

    /**
     * 【提交】逻辑处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_text:
                Log.i(TAG, "mType" + mType);
                String nickString;
                // An empty field falls back to the hint, so saving without typing resubmits the
                // current value. With hint "Tom" and no input, the value saved is "Tom".
                if (TextUtils.isEmpty(mNickEdit.getText().toString())) {
                    nickString = mNickEdit.getHint().toString();
                } else {
                    nickString = mNickEdit.getText().toString();
                }
                // From here on, both the request body and the result extra read the value from
                // mHintString.
                mHintString = nickString;//保存的结果
                if (mType == 0) {//个人页面修改
                    // Stops repeat submissions while the request is in flight. Both failure paths
                    // in requestPersonInfo turn the button back on.
                    mSaveText.setEnabled(false);
                    String str = mContext.getResources().getString(R.string.loading);
                    showProgress(str);
                    requestPersonInfo();
                } else if (mType == 3 || mType == 4 || mType == 5 || mType == 6) {//收货地址信息修改
                    // Address fields are not sent to the server here; the caller receives the
                    // value under the "text" extra.
                    Intent intent = new Intent(this,OrderAddressEditActivity.class);
                    intent.putExtra(text, mHintString);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键事件处理
            String nickString = mNickEdit.getText().toString();
            if (!TextUtils.isEmpty(nickString) && !mHintString.equals(nickString)) {
                String str = mContext.getResources().getString(R.string.save_info);
                mSaveDialog = new TipsDialog(PersonNickActivity.this, str, new TipsDialog.OnClickconfirmListener() {

                    @Override
                    public void confirm() {
                        back();
                        finish();
                    }
                });
                mSaveDialog.show();
            } else {
                back();
                finish();
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch-down that reaches the activity hides the soft keyboard; the event is still
        // passed to super.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftKeyboard();
        }
        return super.onTouchEvent(event);
    }
    /**
     * 【 修改用戶信息请求】
     */
    private void requestPersonInfo() {
        // Sends the user id, the field name "nickname", the new value and the server version.
        RequestParams params = ParamsUtil.getInstances().nickModity(mUserItem.getId(), "nickname", mHintString, ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://app.example:9998/uc/user/modifyUserInfo", new RequestResultJsonCallBack() {

            @Override
            public void onSucess(String result) {
                // The response is parsed twice: as a Map, to pull out the nested "object" user,
                // and as a CommonEntity, for the return code and message. If "object" is missing,
                // the + "" turns it into the string "null".
                Map item = Constant.getPerson(result, Map.class);
                CommonEntity returnItem = Constant.getPerson(result, CommonEntity.class);
                String str = item.get("object") + "";
                if (returnItem.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {// 成功
                    UserEntity userItem = Constant.getPerson(str, UserEntity.class);
                    // The server's user replaces the cached one, but the token from the old cached
                    // entity is carried over.
                    userItem.setToken(mUserItem.getToken());
                    AppConfig.saveObject(mContext, "USER", userItem);// 缓存用户实体类
                    Intent intent = new Intent(mContext, PersonInfoActivity.class);
                    intent.putExtra(text, mHintString);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {// 发送失败还原按钮状态
                    Toast.makeText(mContext, returnItem.getRtnMsg(), Toast.LENGTH_LONG).show();
                    mSaveText.setEnabled(true);
                }
                // On success this runs after finish(); on a server error it runs after the toast.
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
