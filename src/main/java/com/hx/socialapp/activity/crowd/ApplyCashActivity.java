/*
 * Screen where the signed-in user asks to withdraw cash, up to a balance string that the launching
 * Intent passes in. onCreate loads the stored user and the balance, and initView shows the
 * balance. On every resume the screen fetches the user's bank name and logo. The submit button
 * checks the typed amount in a fixed order: not empty, valid amount format, not zero, not above
 * the balance. Only then does it post a withdrawal request. A response code of "APPLY_SUCCESS"
 * opens a browser screen at the returned redirect URL; any other code shows the server's message.
 */
package com.hx.socialapp.activity.crowd;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.base.BrowserActivity;
import com.hx.socialapp.datastruct.BankInfoEntity;
import com.hx.socialapp.datastruct.BaseBean;
import com.hx.socialapp.datastruct.ComSinaEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultCallBack;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.ToastUtil;
import com.hx.socialapp.util.Utils;

import org.xutils.http.RequestParams;

/**
 * 提现
 */

public class ApplyCashActivity extends BaseActivity implements View.OnClickListener {


    private TextView mTitleText;
    private Button btn_postCash;
    private EditText edit_money;
    private TextView txt_avalMoney;
    private TextView txt_CounFree;
    /**
     * Kept as the raw string extra. It is displayed as is and parsed with Double.parseDouble only
     * when a withdrawal is submitted.
     */
    private String available_balance;
    /**
     * Read from the "USER" object that AppConfig stores. Its id identifies the account in both the
     * withdrawal request and the bank-info request.
     */
    private UserEntity userEntity;
    private ImageView bankLogo;
    private TextView txtBankName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_order);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleText.setText(getResources().getString(R.string.txt_post));
        // Must be loaded here, because onResume runs after onCreate and calls userEntity.getId()
        // straight away.
        userEntity = (UserEntity) AppConfig.readObject(this, "USER");
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));
        findViewById(R.id.back_image).setOnClickListener(this);
        available_balance = getIntent().getStringExtra("available_balance");
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        btn_postCash = (Button) findViewById(R.id.btn_postCash);
        edit_money = (EditText) findViewById(R.id.edit_money);
        txt_avalMoney = (TextView) findViewById(R.id.txt_avalMoney);
        txt_CounFree = (TextView) findViewById(R.id.txt_CounFree);
        // The same balance fills both the label and the input hint, so the user sees the limit
        // while typing.
        txt_avalMoney.setText(available_balance);
        edit_money.setHint("可提现金额："+available_balance);
        btn_postCash.setOnClickListener(this);
        bankLogo = (ImageView) findViewById(R.id.bankLogo);
        txtBankName = (TextView) findViewById(R.id.txtBankName);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                finish();
                break;

            case R.id.btn_postCash:
                String etprice = edit_money.getText().toString().trim();
                if (TextUtils.isEmpty(etprice)) {
                    ToastUtil.show(this,"请输入提现金额");
                    return;
                }
                if(!Utils.isAmount(etprice)){
                    ToastUtil.show(this,"请输入正确的金额");
                    return;
                }
                // Only these four exact spellings of zero are rejected here; any other input is
                // judged by Utils.isAmount above.
                if("0".equals(etprice)||"0.".equals(etprice)||"0.0".equals(etprice)||"0.00".equals(etprice)){
                    ToastUtil.show(this,"请输入正确的金额");
                    return ;
                }
                // Compared as doubles, so a withdrawal equal to the balance is allowed. With a
                // balance of "100.00", an input of "100" passes (100.0 < 100.0 is false), while
                // "100.01" is refused.
                if(Double.parseDouble(available_balance)<Double.parseDouble(etprice)){
                    ToastUtil.show(this,"提现超额");
                    return ;
                }
                // The progress indicator is shown only after all checks pass. Both callbacks of
                // withCarch hide it again.
                showProgress("正在加载");
                // The device's IP address is sent with the withdrawal request, together with the
                // user id and app version.
                String myIp = Utils.getIPAddress(ApplyCashActivity.this);
                withCarch(etprice,userEntity.getId(),myIp,ContantUrl.SERVER_VERSION_NAME);
                break;

            default:
                break;
        }
    }

    /**
     * 提现申请
     */
    private void withCarch(String etprice, String identity_id, String ip_address, String version) {
        // ParamsUtil builds the parameters from the amount, identity id, IP and version; xPostjson
        // then hands the raw JSON text to onSucess.
        RequestParams params = ParamsUtil.getInstances().createHostingWithdraw(etprice,identity_id, ip_address, version);
        app.httpRequest.xPostjson(this, params, "https://app.example:9993/sp/sina/createHostingWithdraw", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                hideProgress();
                // The raw response is parsed here into ComSinaEntity, which supplies the response
                // code, message and redirect URL.
                ComSinaEntity bean = JSON.parseObject(result, ComSinaEntity.class);
                // Only the exact code "APPLY_SUCCESS" continues. The next step happens in a
                // BrowserActivity that is titled for withdrawal and loads the returned
                // redirect_url.
                if("APPLY_SUCCESS".equals(bean.getResponse_code())){
                    Intent intent = new Intent(ApplyCashActivity.this, BrowserActivity.class);
                    intent.putExtra("title", "提现");
                    intent.putExtra("url", bean.getRedirect_url());
                    startActivity(intent);
                }else{
                    ToastUtil.show(ApplyCashActivity.this,bean.getResponse_message());
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideProgress();
                ToastUtil.show(ApplyCashActivity.this,errorMsg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first display and each return from the browser
        // screen, so the bank name and logo are fetched again each time.
        getBankInfo(userEntity.getId(),ContantUrl.SERVER_VERSION_NAME);
    }

    /**
     * 获取银行信息
     */
    private void getBankInfo(String identity_id, String version) {
        RequestParams params = ParamsUtil.getInstances().getBankInfo(identity_id, version);
        app.httpRequest.xPost(this, params, "https://app.example:9993/sp/bank/getBankInfoByBankCode",
                BankInfoEntity.class,
                new RequestResultCallBack() {
                    @Override
                    public void onSucess(BaseBean result) {
                        BankInfoEntity bean = (BankInfoEntity) result;
                        txtBankName.setText(bean.getObject().getBankname());
                        // The logo URL is made by adding the returned image path to a fixed host
                        // prefix. The two drawables are the placeholders for a failed load and for
                        // loading.
                        app.imageLoader.displayImage("https://app.example:"+bean.getObject().getImage(), bankLogo,
                                Utils.setImageLoaderImg(R.drawable.pic_loading_shop_fail,R.drawable.pic_loading_shop, 90));
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // This request never showed a progress indicator, so a failure only
                        // displays the error message.
                        ToastUtil.show(ApplyCashActivity.this,errorMsg);
                    }
                });
    }
}
