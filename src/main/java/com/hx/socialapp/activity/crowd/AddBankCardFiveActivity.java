/*
 * Shows the user's bound bank card and starts unbinding it. onCreate reads the stored user and
 * posts getBankInfo, and the card row is filled only when that request succeeds. The menu text
 * opens ManagerMyBankCardDialog. Its unbind callback posts unBindBankCard, and an APPLY_SUCCESS
 * reply hands the returned ticket to AddBankCardFourActivity. That screen finishes the unbind with
 * a code and then closes this screen through app.manager. Each request calls showProgress before
 * it is sent and hideProgress in both of its callbacks.
 */
package com.hx.socialapp.activity.crowd;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.BankInfoEntity;
import com.hx.socialapp.datastruct.BaseBean;
import com.hx.socialapp.datastruct.ComSinaEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.dialog.ManagerMyBankCardDialog;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultCallBack;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.ToastUtil;
import com.hx.socialapp.util.Utils;

import org.xutils.http.RequestParams;

public class AddBankCardFiveActivity extends BaseActivity implements View.OnClickListener{
    private  TextView mTitleText;
    private TextView menu_text;
    private LinearLayout lay_bank;
    private ImageView bankLogo;
    private TextView txt_bankName,txt_bankType,txt_bankNumber;
    private UserEntity userEntity;
    /**
     * Kept as a field so the unbind callback, which runs after the dialog has been built and
     * shown, can dismiss the same instance.
     */
    private ManagerMyBankCardDialog dialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbank_card_five);
        mTitleText = ((TextView) findViewById(R.id.title_text));
        mTitleText.setText(getResources().getString(R.string.my_bank));
        userEntity = (UserEntity) AppConfig.readObject(this, "USER");
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));
        findViewById(R.id.back_image).setOnClickListener(this);
        menu_text = (TextView) findViewById(R.id.menu_text);
        menu_text.setText(getResources().getString(R.string.txt_admin));
        menu_text.setTextColor(getResources().getColor(R.color.title_color));
        menu_text.setOnClickListener(this);
        lay_bank = (LinearLayout) findViewById(R.id.lay_bank);
        bankLogo = (ImageView) findViewById(R.id.bankLogo);
        txt_bankName = (TextView) findViewById(R.id.txt_bankName);
        txt_bankType = (TextView) findViewById(R.id.txt_bankType);
        txt_bankNumber = (TextView) findViewById(R.id.txt_bankNumber);
        // This progress indicator is hidden by both getBankInfo callbacks, whether the load
        // succeeds or fails.
        showProgress("正在加载");
        getBankInfo(userEntity.getId(),ContantUrl.SERVER_VERSION_NAME);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.back_image:
                finish();
                break;
            case R.id.menu_text:
                // The dialog is built only when the menu text is tapped. The field is assigned
                // before show(), so when clcikUnbund fires, the callback dismisses this dialog and
                // then sends the unbind request with the user id and the device IP from Utils.
                dialog = new ManagerMyBankCardDialog(AddBankCardFiveActivity.this, new ManagerMyBankCardDialog.OnUnbundClickListener() {
                    @Override
                    public void clcikUnbund() {
                        showProgress("正在解绑");
                        dialog.dismiss();
                        String userId = userEntity.getId();
                        String myIp = Utils.getIPAddress(AddBankCardFiveActivity.this);
                        unBindBankCard(userId,myIp,ContantUrl.SERVER_VERSION_NAME);
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * First step of unbinding. The JSON reply is parsed with fastjson into ComSinaEntity, and the
     * ticket it carries is needed by the second step.
     */
    private void unBindBankCard(String identity_id, String client_ip, String version) {
        RequestParams requestParams = ParamsUtil.getInstances().unBindBankCard(identity_id, client_ip, version);
       app.httpRequest.xPostjson(this, requestParams, "https://server.example:9993/sp/usercenter/unBindBankCard", new RequestResultJsonCallBack() {
           @Override
           public void onSucess(String result) {
               hideProgress();
               ComSinaEntity entity = JSON.parseObject(result,ComSinaEntity.class);
               // Only the exact code APPLY_SUCCESS moves on; any other code shows the server
               // message and stays on this screen. Putting the literal first means a null response
               // code simply counts as not matching.
               if ("APPLY_SUCCESS".equals(entity.getResponse_code())) {
                   ToastUtil.show(AddBankCardFiveActivity.this,entity.getResponse_message());
                   Intent intent = new Intent(AddBankCardFiveActivity.this,AddBankCardFourActivity.class);
                   intent.putExtra("title","解绑银行卡");
                   // The type fromBankList selects the unbind branch of AddBankCardFourActivity's
                   // button handler, and the ticket links that second request to this one.
                   intent.putExtra("type","fromBankList");
                   intent.putExtra("ticket",entity.getTicket());
                   startActivity(intent);
               }else  {
                   ToastUtil.show(AddBankCardFiveActivity.this,entity.getResponse_message());
               }
           }

           @Override
           public void onFailure(int errorCode, String error) {
                hideProgress();
               ToastUtil.show(AddBankCardFiveActivity.this,error);
           }
       });
    }

    /**
     * Loads the card for this user. xPost deserializes the reply to BankInfoEntity, it is cast
     * back from BaseBean, and its nested object fills the name, code and account-number labels.
     */
    private void getBankInfo(String userId, String version) {
        RequestParams requestParams = ParamsUtil.getInstances().getBankInfo(userId, version);
        app.httpRequest.xPost(this, requestParams, "https://server.example:9993/sp/bank/getBankInfoByBankCode", BankInfoEntity.class, new RequestResultCallBack() {
            @Override
            public void onSucess(BaseBean result) {
                hideProgress();
                BankInfoEntity entity = (BankInfoEntity) result;
                txt_bankName.setText(entity.getObject().getBankname());
                txt_bankType.setText(entity.getObject().getBankcode());
                txt_bankNumber.setText(entity.getObject().getBankAccountNo());
                // The logo path from the server is appended to a fixed host prefix. The two
                // drawables and 90 are passed to Utils.setImageLoaderImg to build the display
                // options.
                app.imageLoader.displayImage("https://server.example:"+entity.getObject().getImage(),bankLogo,Utils.setImageLoaderImg(R.drawable.pic_loading_shop_fail, R.drawable.pic_loading_shop, 90));
                // The card row is made visible only after a successful load; on failure only a
                // toast appears.
                lay_bank.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int errorCode, String error) {
                hideProgress();
                ToastUtil.show(AddBankCardFiveActivity.this,error);
            }
        });
    }
}
