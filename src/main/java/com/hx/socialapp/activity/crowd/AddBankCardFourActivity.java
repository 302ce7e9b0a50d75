/*
 * A second, code-entry step shared by binding and unbinding a card. onCreate copies the Intent
 * extras into fields, and the type extra picks the request the button sends. With fromBundBank it
 * posts bindBankCardAdvance with the card number and bank code; with fromBankList it posts
 * unBindBankCardAdvance. Both send the code typed into the grid, the ticket from the earlier
 * request, the stored user's id and the device IP. On APPLY_SUCCESS, a bind opens
 * AddBankCardFiveActivity and closes the earlier add screens, while an unbind closes
 * AddBankCardFiveActivity. In both cases this screen then finishes.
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
import com.hx.socialapp.datastruct.ComSinaEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.ToastUtil;
import com.hx.socialapp.util.Utils;
import com.jungly.gridpasswordview.GridPasswordView;
import com.jungly.gridpasswordview.PasswordType;

import org.xutils.http.RequestParams;

public class AddBankCardFourActivity extends BaseActivity {
    private  TextView mTitleText;
    private GridPasswordView pswView;
    private Button btn_next;
    /**
     * All of these are read once from the Intent in onCreate. bankNumber and bank_code are sent
     * only on the bind path; the unbind path from AddBankCardFiveActivity supplies only title,
     * type and ticket.
     */
    private String ticket,title ,type ,bank_code;
    private String bankNumber;
    private UserEntity userEntity;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbank_card_four);
        mTitleText = ((TextView) findViewById(R.id.title_text));
        userEntity = (UserEntity) AppConfig.readObject(this, "USER");
        bankNumber = getIntent().getStringExtra("bankCard");
        ticket = getIntent().getStringExtra("ticket");
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        bank_code = getIntent().getStringExtra("bank_code");
        mTitleText.setText(title);
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A type other than the two handled values makes the button do nothing. In either
                // branch an empty code is stopped with a toast, and no request is sent.
                if (type.equals("fromBundBank")) {
                     String valid_code = pswView.getPassWord();
                    if (TextUtils.isEmpty(valid_code)) {
                        ToastUtil.show(AddBankCardFourActivity.this,"请输入验证码");
                    } else {
                        showProgress("正在验证");
                        String myIp = Utils.getIPAddress(AddBankCardFourActivity.this);
                        bindBankCardAdvance(valid_code,ticket,userEntity.getId(),bankNumber,myIp,bank_code,ContantUrl.SERVER_VERSION_NAME);
                    }

                } else if(type.equals("fromBankList")) {
                    String valid_code = pswView.getPassWord();
                    if (TextUtils.isEmpty(valid_code)) {
                        ToastUtil.show(AddBankCardFourActivity.this,"请输入验证码");
                    } else {
                        showProgress("正在解绑");
                        String myIp = Utils.getIPAddress(AddBankCardFourActivity.this);
                        unBindBankCardAdvance(valid_code,ticket,userEntity.getId(),myIp,ContantUrl.SERVER_VERSION_NAME);
                    }
                }

            }
        });
        // pswView is looked up after the listener is attached. This works because it is read only
        // inside onClick, which cannot run before onCreate returns.
        pswView = (GridPasswordView) findViewById(R.id.pswView);
        // The code accepts digits only and is shown in clear text rather than masked.
        pswView.setPasswordType(PasswordType.NUMBER);
        pswView.setPasswordVisibility(true);
    }

    /**
     * Bind completion. The reply is parsed with fastjson into ComSinaEntity, and only the code
     * APPLY_SUCCESS counts as success. Other codes show the server message and leave the screen
     * open for another try.
     */
    private void bindBankCardAdvance(String valid_code, String ticket, String identity_id, String bank_account_no, String client_ip, String bank_code, String version) {
        RequestParams requestParams = ParamsUtil.getInstances().bindBankCardAdvance(valid_code, ticket, identity_id, bank_account_no, client_ip, bank_code, version);
        app.httpRequest.xPostjson(this, requestParams, "https://server.example:9993/sp/usercenter/bindBankCardAdvance", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                hideProgress();
                ComSinaEntity entity = JSON.parseObject(result,ComSinaEntity.class);
                if ("APPLY_SUCCESS".equals(entity.getResponse_code())) {
                    ToastUtil.show(AddBankCardFourActivity.this,entity.getResponse_message());
                    // The card screen is started first, and then AddBankCardThreeActivity and
                    // AddBankCardActivity are finished through app.manager, so back navigation
                    // from the bound card skips the whole add flow.
                    startActivity(new Intent(AddBankCardFourActivity.this,AddBankCardFiveActivity.class));
                    app.manager.finishActivity(AddBankCardThreeActivity.class);
                    app.manager.finishActivity(AddBankCardActivity.class);
                    finish();
                }else  {
                    ToastUtil.show(AddBankCardFourActivity.this,entity.getResponse_message());
                }
            }

            @Override
            public void onFailure(int errorCode, String error) {
                hideProgress();
                ToastUtil.show(AddBankCardFourActivity.this,error);
            }
        });
    }

    /**
     * Unbind completion, using the ticket that AddBankCardFiveActivity received from its first
     * unbind request.
     */
    private void unBindBankCardAdvance(String valid_code, String ticket, String identity_id, String client_ip, String version) {
        RequestParams requestParams = ParamsUtil.getInstances().unBindBankCardAdvance(valid_code, ticket, identity_id, client_ip, version);
        app.httpRequest.xPostjson(this, requestParams, "https://server.example:9993/sp/usercenter/unBindBankCardAdvance", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                hideProgress();
                ComSinaEntity entity = JSON.parseObject(result,ComSinaEntity.class);
                if ("APPLY_SUCCESS".equals(entity.getResponse_code())) {
                    ToastUtil.show(AddBankCardFourActivity.this,entity.getResponse_message());
                    // Closing AddBankCardFiveActivity along with this screen means neither the old
                    // card view nor the code form stays on the back stack.
                    app.manager.finishActivity(AddBankCardFiveActivity.class);
                    finish();
                }else  {
                    ToastUtil.show(AddBankCardFourActivity.this,entity.getResponse_message());
                }
            }

            @Override
            public void onFailure(int errorCode, String error) {
                hideProgress();
                ToastUtil.show(AddBankCardFourActivity.this,error);
            }
        });
    }
}
