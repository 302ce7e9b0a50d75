/*
 * Collects a real name and ID number, then posts them with the cached user's id, the device IP and
 * the app version to a real-name verification endpoint. An accepted reply chains straight into a
 * second request whose redirect URL is opened in BrowserActivity so the user can set a trade
 * password. A rejected reply shows the server's message in a RealNameFailDialog and keeps the page
 * open. The progress indicator is shown on click, hidden by the first callback, and shown again
 * for the second request, whose callbacks hide it and always finish the page.
 */
package com.hx.socialapp.activity.crowd;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.base.BrowserActivity;
import com.hx.socialapp.datastruct.ComSinaEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.dialog.RealNameFailDialog;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.ToastUtil;
import com.hx.socialapp.util.Utils;

import org.xutils.http.RequestParams;

/**
 * 实名认证
 */
public class RealNameConfirmActivity extends BaseActivity {


    private TextView mTitleText;

    private Button btn_relName;
    private TextView txt_ID;
    private TextView edit_Name;

    private UserEntity userEntity;
    /**
     * Kept as a field so the cancel callback, built before the assignment completes, can dismiss
     * this same dialog instance.
     */
    private RealNameFailDialog dialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relname_confirm);
        // The cached user supplies the identity id sent with the verification request.
        userEntity = (UserEntity) AppConfig.readObject(this, "USER");
        mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleText.setText(getResources().getString(R.string.real_name));
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 关闭当前页面
                finish();
            }
        });
        // Must run after setContentView, because initView looks up views in the inflated layout.
        initView();
    }

    private void initView() {

        btn_relName = (Button) findViewById(R.id.btn_relName);
        edit_Name = (TextView) findViewById(R.id.edit_Name);
        txt_ID = (TextView) findViewById(R.id.txt_ID);

        btn_relName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so whitespace-only input counts as empty. The name is
                // checked before the ID number, so only the first missing field is reported.
                String real_name = edit_Name.getText().toString().trim();
                String strID = txt_ID.getText().toString().trim();
                if (TextUtils.isEmpty(real_name)) {
                    ToastUtil.show(RealNameConfirmActivity.this, "请输入真实姓名");
                } else if (TextUtils.isEmpty(strID)) {
                    ToastUtil.show(RealNameConfirmActivity.this, "请输入真实的身份证号码");
                } else {
                    String identity_id = userEntity.getId();
                    String myIp = Utils.getIPAddress(RealNameConfirmActivity.this);
                    // Shown before the request; whichever realName callback fires hides it.
                    showProgress("正在验证");
                    realName(identity_id, real_name, strID, myIp, ContantUrl.SERVER_VERSION_NAME);
                }
            }
        });
    }

    /**
     * Builds the request through ParamsUtil, posts it as JSON and parses the reply into the
     * response bean. Only the exact code "APPLY_SUCCESS" counts as accepted; any other code opens
     * the failure dialog.
     */
    private void realName(String identity_id, String real_name, String cert_no,
                          String client_ip, String version) {
        RequestParams params = ParamsUtil.getInstances().creatRealName(identity_id, real_name, cert_no, client_ip,
                version);
        app.httpRequest.xPostjson(this, params, "https://server.example:9993/sp/usercenter/realNameVerify",
                new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                hideProgress();
                ComSinaEntity bean = JSON.parseObject(result, ComSinaEntity.class);
                if ("APPLY_SUCCESS".equals(bean.getResponse_code())) {
                    ToastUtil.show(RealNameConfirmActivity.this, bean.getResponse_message());
                    // A fresh indicator covers the hop into TransPassword, whose callbacks hide
                    // it.
                    showProgress("正在跳转设置交易密码页面");
                    // Re-reads the cached user into a local that shadows the field, and takes the
                    // id for the password request from it.
                    UserEntity userEntity = (UserEntity) AppConfig.readObject(RealNameConfirmActivity.this, "USER");
                    TransPassword("https://server.example:9993/sp/usercenter/setSinaPassword", userEntity.getId(),
                            ContantUrl.SERVER_VERSION_NAME);
                } else {
                    dialog = new RealNameFailDialog(RealNameConfirmActivity.this, new RealNameFailDialog.onTxtCancleClick() {
                        @Override
                        public void cancle() {
                            dialog.dismiss();
                        }
                    });
                    // The dialog is already on screen when setContent fills in the server message.
                    dialog.show();
                    dialog.setContent(bean.getResponse_message());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideProgress();
                ToastUtil.show(RealNameConfirmActivity.this, errorMsg);
            }
        });
    }

    /**
     * Asks the given url for a redirect address for setting the trade password, sending the
     * identity id and version. On "APPLY_SUCCESS" it opens BrowserActivity with "title" and "url"
     * extras.
     */
    private void TransPassword(String url, String identity_id, String version) {

        RequestParams params = ParamsUtil.getInstances().commonPassword(identity_id, version);
        app.httpRequest.xPostjson(this, params, url, new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                hideProgress();
                ComSinaEntity bean = JSON.parseObject(result, ComSinaEntity.class);
                if ("APPLY_SUCCESS".equals(bean.getResponse_code())) {
                    String directUrl = bean.getRedirect_url();


                    Intent intent = new Intent(RealNameConfirmActivity.this, BrowserActivity.class);
                    intent.putExtra("title", "设置交易密码");
                    intent.putExtra("url", directUrl);
                    startActivity(intent);
                }

                // Runs whatever the response code, so a reply other than "APPLY_SUCCESS" closes
                // the page without showing any message.
                finish();

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideProgress();

                // The page is finished first; the toast that follows still uses this activity as
                // its context.
                finish();

                ToastUtil.show(RealNameConfirmActivity.this, errorMsg);
            }
        });
    }
}
