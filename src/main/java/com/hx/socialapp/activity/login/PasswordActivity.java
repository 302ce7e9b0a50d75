/*
 * Runs the password-change screen, where the user enters a phone number, a verification code and a
 * new password, and the activity drives three server calls in sequence. Tapping the code button
 * validates the number, starts a 60-second countdown that locks that button, and requests a code;
 * a failed request ends the countdown early. Tapping complete validates all three fields, opens a
 * progress dialog and checks the code, and a success there triggers the password change. The
 * dialog stays up across both calls, and each failure path hides it. On success the saved user
 * record is updated, the login screen is opened, a broadcast is sent and this screen closes.
 */
package com.hx.socialapp.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.activity.user.PersonInfoActivity;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.CheckVerifyEntity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.datastruct.VerifyEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;

import java.util.Map;

import org.xutils.http.RequestParams;

public class PasswordActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = PasswordActivity.class.getSimpleName();
    private Context mContext;

    private Button mButton;
    /**
     * Phone number, verification code and new password inputs. Each request rereads their current
     * text, so the values sent are whatever the fields hold when that request is built.
     */
    private EditText mAccountEdit, mVerifyEdit, mPasswordEdit;

    private TextView mTitleText;
    private String mTitleString;
    /**
     * Intent extra key under which the caller passes the text shown in the title bar.
     */
    public final static String title = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_password);
        // Read before initView, which copies it into the title view.
        mTitleString = getIntent().getStringExtra(title);
        initView();
    }

    private void initView() {
        mTitleText = (TextView) findViewById(R.id.title_text);
        mAccountEdit = (EditText) findViewById(R.id.account_edit);
        mVerifyEdit = (EditText) findViewById(R.id.verify_edit);
        mPasswordEdit = (EditText) findViewById(R.id.password_edit);
        mButton = (Button) findViewById(R.id.get_verify_code);

        findViewById(R.id.menu_text).setVisibility(View.GONE);
        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
        ((CheckBox) findViewById(R.id.checkbox_pw)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked) {
                    mPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());

                } else {
                    mPasswordEdit
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                }
                // Puts the cursor back after the last character once the display mode has changed.
                mPasswordEdit.setSelection(mPasswordEdit.length());
            }
        });
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.complete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = mPasswordEdit.getText().toString();
                String telephone = mAccountEdit.getText().toString();
                String verify = mVerifyEdit.getText().toString();
                // Checks run in order and stop at the first failure, so only one toast appears.
                // The phone check here only tests length, so any text of 11 or more characters
                // passes.
                if (TextUtils.isEmpty(telephone)) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.telephone_null), Toast.LENGTH_LONG).show();
                    return;
                } else if (telephone.length() < 11) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.telephone_error), Toast.LENGTH_LONG).show();
                    return;
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.password_null), Toast.LENGTH_LONG).show();
                    return;
                } else if (password.length() < 8 || password.length() > 16) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.password_error), Toast.LENGTH_LONG).show();
                    return;
                } else if (TextUtils.isEmpty(verify)) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.verifycode_null), Toast.LENGTH_LONG).show();
                    return;
                } else if (verify.length() < 4) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.verifycode_error), Toast.LENGTH_LONG).show();
                    return;
                }
                String s = mContext.getResources().getString(R.string.loading);
                // The dialog opened here is closed by the callbacks of the code check or of the
                // password change that follows it.
                showProgress(s);
                requestCheckVerifyCode();
            }
        });
        // Only the code button is routed to this activity's onClick.
        mButton.setOnClickListener(this);

        mTitleText.setText(mTitleString);
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));
    }


    /**
     * Counts down 60 seconds in 1-second ticks and keeps the code button disabled and greyed
     * meanwhile. onFinish restores the button, either when the time runs out or when a failed
     * request calls it directly.
     */
    private CountDownTimer downTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated by integer division: 59400 ms remaining gives "59".
            String second = "" + millisUntilFinished / 1000;
            mButton.setClickable(false);
            mButton.setBackgroundResource(R.color.hint_color);
            // The range 0 to second.length() handed to Constant.setSpaStyle with the red color
            // covers only the digits, for example characters 0 to 2 of "59", and leaves the suffix
            // out.
            mButton.setText(Constant.setSpaStyle(mContext, second + "秒", R.color.red_color, 0, second.length()));
        }

        @Override
        public void onFinish() {
            mButton.setClickable(true);
            mButton.setBackgroundResource(R.drawable.green_button_click);
            mButton.setText(getResources().getString(R.string.register_verify_code_again));
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_verify_code:
                // Validated before the timer starts, so an invalid number neither locks the button
                // nor sends a request.
                String telephone = mAccountEdit.getText().toString();
                if (TextUtils.isEmpty(telephone)) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.telephone_null), Toast.LENGTH_LONG).show();

                    return;
                } else if (telephone.length() < 11) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.telephone_error), Toast.LENGTH_LONG).show();
                    return;
                }
                // The timer starts first so the button locks while the code is being requested;
                // the request callbacks end it early on failure.
                downTimer.start();
                requestVerifyCode();

                break;
            case R.id.complete_btn:
                startActivity(new Intent(this, LoginActivity.class));
                break;
        }
    }

    /**
     * @getdescription 获取验证码
     */
    private void requestVerifyCode() {
        // Passes the phone number with "modpasswd" as the second argument of verifyCode, where
        // registration passes "register".
        RequestParams params = ParamsUtil.getInstances().verifyCode(mAccountEdit.getText().toString(), "modpasswd", ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://server.example:9998/uc/user/getCheckCode", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String object) {
                // The same response text is parsed twice: as a raw Map to pull out the "object"
                // field, and as CommonEntity for the return code and message.
                Map map = Constant.getPerson(object, Map.class);
                CommonEntity entity = Constant.getPerson(object, CommonEntity.class);
                // Concatenating with "" turns a missing field into the text "null" rather than a
                // null reference.
                String str = map.get("object") + "";
                if (entity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    VerifyEntity verifyEntity = Constant.getPerson(str, VerifyEntity.class);
                } else {
                    // Calling onFinish directly restores the button at once, and cancel stops the
                    // pending ticks so the countdown label does not come back.
                    downTimer.onFinish();
                    downTimer.cancel();
                    Toast.makeText(mContext, entity.getRtnMsg(), Toast.LENGTH_LONG).show();
                    return;
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                downTimer.onFinish();
                downTimer.cancel();
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * @getdescription 校验验证码
     */
    private void requestCheckVerifyCode() {
        // Sends the phone number and the typed code. Only a success return code leads on to the
        // password change, and that path leaves the progress dialog open.
        RequestParams params = ParamsUtil.getInstances().checkVerifyCode(mAccountEdit.getText().toString(), mVerifyEdit.getText().toString(), ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://server.example:9998/uc/user/verificationCode", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String object) {
                Map map = Constant.getPerson(object, Map.class);
                CommonEntity entity = Constant.getPerson(object, CommonEntity.class);
                String str = map.get("object") + "";
                if (entity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    CheckVerifyEntity verifyEntity = Constant.getPerson(str, CheckVerifyEntity.class);
                    // Chained from here so the password is changed only after the server has
                    // accepted the code.
                    requestPasswordModify();
                } else {
                    hideProgress();
                    Toast.makeText(mContext, entity.getRtnMsg(), Toast.LENGTH_LONG).show();
                    return;
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                hideProgress();
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * @getdescription 修改密码
     */
    private void requestPasswordModify() {
        // The new password is sent as its MD5 digest from Constant.getMD5, computed from the
        // field's text at this moment.
        RequestParams params = ParamsUtil.getInstances().passwordModity(mAccountEdit.getText().toString(), Constant.getMD5(mPasswordEdit.getText().toString()), ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://server.example:9998/uc/user/modifyPassword", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String object) {
                CommonEntity entity = Constant.getPerson(object, CommonEntity.class);
                if (entity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    UserEntity user = new UserEntity();
                    // Reads the locally saved user stored under the key "USER"; the result is null
                    // when none has been stored.
                    user = (UserEntity) AppConfig.readObject(mContext, "USER");
                    if (user == null) {
                        // With no saved user, STATE is set to false. With one, its password is
                        // replaced by the same MD5 digest that was just sent, STATE is set to
                        // true, and the user is saved back.
                        AppConfig.put(mContext, "STATE", false);
                    } else {
                        user.setPassword(Constant.getMD5(mPasswordEdit.getText().toString()));
                        AppConfig.put(mContext, "STATE", true);
                        AppConfig.saveObject(mContext, "USER", user);
                    }

                    Intent loginIntent = new Intent();
                    loginIntent.setClass(mContext, LoginActivity.class);
                    startActivity(loginIntent);

                    Intent mainFinishIntent = new Intent();
                    Bundle bundle = new Bundle();
                    mainFinishIntent.putExtras(bundle);
                    // Sent with this action and an empty bundle so that receivers registered with
                    // the same action can react to the completed change.
                    mainFinishIntent.setAction("com.hx.socialapp.mainfinish");
                    mContext.sendBroadcast(mainFinishIntent);

                    // Also finishes PersonInfoActivity through app.manager, then hides the dialog
                    // and closes this screen.
                    app.manager.finishActivity(PersonInfoActivity.class);
                    hideProgress();
                    finish();

                } else {
                    Toast.makeText(mContext, entity.getRtnMsg(), Toast.LENGTH_LONG).show();
                    hideProgress();
                    return;
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                hideProgress();
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs for touches that no view consumes; the initial press hides the soft keyboard before
        // normal handling continues.
        if (event.getAction() == MotionEvent.ACTION_DOWN)

        {
            hideSoftKeyboard();
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any remaining ticks from updating the button after the activity is
        // destroyed.
        downTimer.cancel();
        super.onDestroy();
    }
}
