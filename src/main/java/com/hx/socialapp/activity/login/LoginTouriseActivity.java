/*
 * Logs a guest in with a phone number and a verification code. The code button checks the phone,
 * starts a 60-second countdown that locks the button, and asks the server to send a code. The
 * login button checks the phone and sends it along with whatever code was typed. A successful
 * login saves the user under "USER", then requests a chat token, sets "STATE" and saves the user
 * again with the token. It then opens MainActivity and closes this screen and LoginActivity. The
 * user travels between the two steps as a method parameter rather than as a field.
 */
package com.hx.socialapp.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.MainActivity;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.BaseBean;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.TokenEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultCallBack;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.ToastUtil;
import com.hx.socialapp.util.Utils;

import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 游客登陆
 *
 */
public class LoginTouriseActivity extends BaseActivity implements View.OnClickListener {

    private EditText account_edit,verify_edit;
    private Button btn_login,get_verify_code;
    private LinearLayout lay_login;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_tourise);
        TextView mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleText.setText(R.string.txt_tourise_login);
        // The back image only closes this screen.
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView(){
        account_edit =(EditText) findViewById(R.id.account_edit);
        verify_edit =(EditText) findViewById(R.id.verify_edit);
        get_verify_code =(Button) findViewById(R.id.get_verify_code);
        btn_login =(Button) findViewById(R.id.btn_login);
        lay_login =(LinearLayout) findViewById(R.id.lay_login);
        get_verify_code.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        // Tapping the lay_login container also closes the screen, as handled in onClick.
        lay_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_verify_code://获取验证码
                String telephone = account_edit.getText().toString();
                // Phone validity is decided by Utils.isPhone, not by a length check. A failed
                // check shows one toast and sends no request.
                if (TextUtils.isEmpty(telephone)) {
                    ToastUtil.show(this, getResources().getString(R.string.telephone_null));
                } else if (!Utils.isPhone(telephone)) {
                    ToastUtil.show(this, getResources().getString(R.string.telephone_error));
                } else {
                    // The timer starts before the request so the button locks at once; the failure
                    // callback in getVeryCode undoes this.
                    downTimer.start();
                    showProgress(getResources().getString(R.string.get_coding));
                    getVeryCode(telephone,ContantUrl.SERVER_VERSION_NAME);
                }
                break;
            case R.id.btn_login:
                // Both inputs are trimmed here. The code is not checked locally, so an empty code
                // is still sent and the server decides.
                String phone = account_edit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(this, getResources().getString(R.string.telephone_null));
                } else if (!Utils.isPhone(phone)) {
                    ToastUtil.show(this, getResources().getString(R.string.telephone_error));
                } else {
                    String veryCode =verify_edit.getText().toString().trim();
                    showProgress(getResources().getString(R.string.txt_logining));
                    LoginTourise(phone,veryCode,ContantUrl.SERVER_VERSION_NAME);
                }
                break;
            case R.id.lay_login://关闭页面
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 登陆
     */
    private void LoginTourise(String phone,String veryCode,String version){
        RequestParams mRequestParams = ParamsUtil.getInstances().loginTourise(phone,veryCode,version);
        app.httpRequest.xPostjson(this, mRequestParams, "https://server.example:9998/uc/user/guestLogin", new RequestResultJsonCallBack() {

            @Override
            public void onSucess(String result) {
                // The dialog is hidden as soon as any response arrives, so the token request that
                // may follow runs without it.
                hideProgress();
                Map mMap = Constant.getPerson(result, Map.class);
                CommonEntity mSubsBuy = Constant.getPerson(result, CommonEntity.class);
                // The same double parse as on the password screen. A missing "object" member
                // yields the text "null".
                String mItem = mMap.get("object") + "";
                if (mSubsBuy.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    final  UserEntity mUserItem = Constant.getPerson(mItem, UserEntity.class);
                    AppConfig.saveObject(LoginTouriseActivity.this,"USER",mUserItem);
                    requestUserToken(mUserItem);
                } else {
                    ToastUtil.show(LoginTouriseActivity.this,mSubsBuy.getRtnMsg());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideProgress();
                ToastUtil.show(LoginTouriseActivity.this,errorMsg);
            }
        });
    }
    /**
     * The user is final so the anonymous callback can reach it after this method returns.
     */
    private void requestUserToken(final UserEntity mUserItem) {
        RequestParams mRequestParams = ParamsUtil.getInstances().rongToken(mUserItem.getId(), mUserItem.getNickname(), "https://server.example:"+mUserItem.getPhoto()+"?version=1.01", ContantUrl.APP_TERMINAL, ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(this, mRequestParams, "https://server.example:9991/hx_admin/rongcloud/getToken", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                TokenEntity mTokenItem = Constant.getPerson(result, TokenEntity.class);
                String mCode = mTokenItem.getCode() + "";
                if (mCode.equals("200")) {
                    // The same "STATE" rule as on the password screen: false only for type 1 with
                    // an empty province.
                    if(TextUtils.isEmpty(mUserItem.getProvince())&&mUserItem.getUsertype()==1){
                        AppConfig.put(LoginTouriseActivity.this,"STATE",false);
                    }else{
                        AppConfig.put(LoginTouriseActivity.this,"STATE",true);
                    }
                    mUserItem.setToken(mTokenItem.getToken());
                    AppConfig.saveObject(LoginTouriseActivity.this,"USER",mUserItem);
                    startActivity(new Intent(LoginTouriseActivity.this, MainActivity.class));
                    // Asks app.manager to finish LoginActivity as well, then closes this screen.
                    app.manager.finishActivity(LoginActivity.class);
                    finish();
                } else {
                    hideProgress();
                    ToastUtil.show(LoginTouriseActivity.this,getResources().getString(R.string.token_error));
                }
            }
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideProgress();
                ToastUtil.show(LoginTouriseActivity.this,errorMsg);
            }
        });
    }


    /**
     * Runs for 60,000 ms and ticks every 1,000 ms. It is built once as a field, so every code
     * request uses the same timer object.
     */
    private CountDownTimer downTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            // Integer division drops the fraction. For example, 59,500 ms gives 59, so the text is
            // "59秒" and the red span covers characters 0 to 2, just the digits. Every tick also
            // keeps the button unclickable with the hint background.
            String mSecond = l / 1000 + "";
            get_verify_code.setClickable(false);
            get_verify_code.setBackgroundResource(R.color.hint_color);
            get_verify_code.setText(Constant.setSpaStyle(LoginTouriseActivity.this, mSecond + "秒", R.color.red_color, 0, mSecond.length()));
        }

        @Override
        public void onFinish() {
            get_verify_code.setClickable(true);
            get_verify_code.setBackgroundResource(R.drawable.green_button_click);
            get_verify_code.setText(getResources().getString(R.string.register_verify_code_again));
        }
    };
    /**
     * 发送验证码
     */
    private void getVeryCode(String phone,String version){
        RequestParams mRequestParams = ParamsUtil.getInstances().getTouriseCode(phone,version);
        // Uses xPost with BaseBean instead of the JSON variant. Success only hides the dialog, and
        // the countdown keeps running.
        app.httpRequest.xPost(this, mRequestParams, "https://server.example:9998/uc/user/getGuestCheckCode", BaseBean.class, new RequestResultCallBack() {

            @Override
            public void onSucess(BaseBean result) {
                hideProgress();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideProgress();
                // Calls onFinish directly to restore the button at once, then cancel stops any
                // further ticks.
                downTimer.onFinish();
                downTimer.cancel();
                ToastUtil.show(LoginTouriseActivity.this,errorMsg);
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Cancels the timer before destruction so no tick touches the views of a finished
        // activity.
        downTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch-down that reaches the activity hides the soft keyboard before the default
        // handling.
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            hideSoftKeyboard();
        }
        return super.onTouchEvent(event);
    }
}
