/*
 * Takes a top-up amount, checks it locally, and posts it with the cached user's id, the device IP
 * and the app version to a hosting-deposit endpoint. An accepted reply opens BrowserActivity on
 * the returned redirect URL. One onClick dispatches by view id for the add-bank-card row, the
 * confirm button and the back arrow. The page stays open underneath the browser, so returning
 * lands back here with the amount still entered.
 */
package com.hx.socialapp.activity.crowd;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.base.BrowserActivity;
import com.hx.socialapp.datastruct.ComSinaEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.ToastUtil;
import com.hx.socialapp.util.Utils;

import org.xutils.http.RequestParams;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitleText;
    private LinearLayout rel_addCrad;
    /**
     * Read from the cached "USER" object in onCreate; its id identifies the payer in the deposit
     * request.
     */
    private UserEntity userEntity;
    private Button btn_confirm;
    /**
     * Declared as TextView but bound to an EditText. Only getText is used, so the wider type is
     * enough.
     */
    private TextView editMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        userEntity = (UserEntity) AppConfig.readObject(this, "USER");
        mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleText.setText(getResources().getString(R.string.txt_recharge));
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));
        findViewById(R.id.back_image).setOnClickListener(this);
        initView();
    }

    private void initView() {
        rel_addCrad = (LinearLayout) findViewById(R.id.rel_addCrad);
        rel_addCrad.setOnClickListener(this);

        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

        editMoney = (EditText) findViewById(R.id.editMoney);

        editMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens AddBankCardThreeActivity without waiting for a result; this page stays on the
            // back stack.
            case R.id.rel_addCrad:// 添加银行卡
                Intent intent = new Intent(this, AddBankCardThreeActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_confirm: {
                String etprice = editMoney.getText().toString().trim();
                // Checks run in this order: empty, then the Utils.isAmount format check, then
                // zero. Only the first failing check shows its toast.
                if (TextUtils.isEmpty(etprice)) {
                    ToastUtil.show(this, "请输入充值金额");
                } else if (!Utils.isAmount(etprice)) {
                    ToastUtil.show(this, "请输入正确的金额");
                } else {
                    // Only these four exact spellings of zero are rejected here. Any other text
                    // that reaches this line, such as "0.5", goes on to the request.
                    if ("0".equals(etprice) || "0.".equals(etprice) || "0.0".equals(etprice) || "0.00".equals(etprice)) {
                        ToastUtil.show(this, "请输入正确的金额");
                    } else {
                        showProgress("正在充值");
                        // Re-reads and trims the field the same way as etprice, so the value sent
                        // is the one that was checked.
                        String strMoney = editMoney.getText().toString().trim();
                        String myIp = Utils.getIPAddress(this);
                        RequestParams params = ParamsUtil.getInstances()
                                .createHostingDeposit(strMoney, userEntity.getId(), myIp, ContantUrl.SERVER_VERSION_NAME);
                        app.httpRequest.xPostjson(this, params, "https://server.example:9993/sp/sina/createHostingDeposit",
                                new RequestResultJsonCallBack() {
                                    @Override
                                    public void onSucess(String result) {
                                        hideProgress();

                                        ComSinaEntity bean = JSON.parseObject(result, ComSinaEntity.class);
                                        // Any other response code shows the server's message as a
                                        // toast and keeps the page open.
                                        if ("APPLY_SUCCESS".equals(bean.getResponse_code())) {
                                            Intent intent = new Intent(RechargeActivity.this, BrowserActivity.class);
                                            intent.putExtra("title", "充值");
                                            intent.putExtra("url", bean.getRedirect_url());
                                            startActivity(intent);
                                        } else {
                                            ToastUtil.show(RechargeActivity.this, bean.getResponse_message());
                                        }

                                    }

                                    @Override
                                    public void onFailure(int errorCode, String errorMsg) {
                                        hideProgress();
                                    }
                                });
                    }
                }

                break;
            }
            case R.id.back_image:
                // 关闭当前页面
                finish();
                break;
            default:
                break;
        }
    }


}
