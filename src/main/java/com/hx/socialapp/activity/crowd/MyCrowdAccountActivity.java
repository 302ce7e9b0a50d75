/*
 * Shows the crowdfunding account's balance and available balance and gates the recharge and
 * withdraw buttons on the user's payment setup. Values cached under "crowdAccount" are shown at
 * once, then refreshed from the server on each onResume through initData. onResume also calls
 * getType to reload the trade-password and bank-card flags, and, when no password is recorded,
 * calls TransPassword silently to prefetch the password-setup redirect URL into directUrl. A
 * button tap checks hasPassword first, then hasBankCard, and only then opens the recharge or
 * withdraw screen. The fields hasPassword, hasBankCard, directUrl and crowdAccount, plus the
 * "USER" object persisted through AppConfig, are the state these methods share.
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
import com.hx.socialapp.datastruct.BaseBean;
import com.hx.socialapp.datastruct.ComSinaEntity;
import com.hx.socialapp.datastruct.CrowdAccount;
import com.hx.socialapp.datastruct.PayCrowdEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.dialog.TipsDialog;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultCallBack;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.ToastUtil;

import org.xutils.http.RequestParams;

public class MyCrowdAccountActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitleText;
    private TextView menu_text;
    private Button btn_recharge, btn_post;

    private TextView txt_balance;
    private TextView txt_dj_balance;
    private CrowdAccount crowdAccount;
    private UserEntity userEntity;
    /**
     * A value of 0 means not set, and any other value counts as set. Both start from the stored
     * user, are overwritten by getType, and hasPassword is also set to 1 by TransPassword on a
     * PAYPWD_HAS_SET reply.
     */
    private int hasPassword, hasBankCard;
    /**
     * Holds the most recently shown dialog so that its own confirm callback can dismiss it.
     */
    private TipsDialog tipsDialog;
    /**
     * url and strTitle are assigned in onResume before any button can use them. directUrl stays
     * null until a TransPassword call succeeds, after which the dialogs reuse it instead of
     * fetching the page again.
     */
    private String url, strTitle, directUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crowd_account);
        // The stored user is dereferenced right away, so this screen requires a user object saved
        // under "USER".
        userEntity = (UserEntity) AppConfig.readObject(MyCrowdAccountActivity.this, "USER");
        hasPassword = userEntity.getTradePasswd();
        hasBankCard = userEntity.getHasSetBankCard();
        mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleText.setText(getResources().getString(R.string.crowdAccount));
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));

        menu_text = (TextView) findViewById(R.id.menu_text);
        menu_text.setText(getResources().getString(R.string.fund_details));
        menu_text.setTextColor(getResources().getColor(R.color.title_color));
        menu_text.setOnClickListener(this);

        findViewById(R.id.back_image).setOnClickListener(this);

        btn_recharge = (Button) findViewById(R.id.btn_recharge);
        btn_post = (Button) findViewById(R.id.btn_post);
        btn_recharge.setOnClickListener(this);
        btn_post.setOnClickListener(this);
        txt_balance = (TextView) findViewById(R.id.txt_balance);
        txt_dj_balance = (TextView) findViewById(R.id.txt_dj_balance);
        // On the first visit nothing is cached yet, so the texts keep their layout values until
        // initData's response arrives.
        crowdAccount = (CrowdAccount) AppConfig.readObject(MyCrowdAccountActivity.this, "crowdAccount");
        if (crowdAccount != null) {
            txt_balance.setText(crowdAccount.getBalance());
            txt_dj_balance.setText(crowdAccount.getAvailable_balance());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs when returning from the recharge, withdraw or password pages, so the
        // balances and flags are reloaded after each of them.
        initData();
        getType(userEntity.getId(), ContantUrl.SERVER_VERSION_NAME);
        url = "https://api.example:9993/sp/usercenter/setSinaPassword";
        strTitle = "设置交易密码";
        // getType reports back through a callback, so this check uses the flag held at this
        // moment. The call passes isDirect false, which stores directUrl but opens nothing and
        // shows no toast.
        if (hasPassword == 0) {
            TransPassword(url, userEntity.getId(), ContantUrl.SERVER_VERSION_NAME, false, strTitle);
        }
    }

    private void initData() {
        RequestParams params = ParamsUtil.getInstances().queryAccount(userEntity.getId(), ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(this, params, "https://api.example:9993/sp/sina/queryBalance", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                CrowdAccount account = JSON.parseObject(result, CrowdAccount.class);
                // Only "APPLY_SUCCESS" replaces and saves the cached account. Any other code keeps
                // the previous values on screen and toasts the server's message.
                if ("APPLY_SUCCESS".equals(account.getResponse_code())) {
                    crowdAccount = account;
                    AppConfig.saveObject(MyCrowdAccountActivity.this, "crowdAccount", crowdAccount);
                    txt_balance.setText(crowdAccount.getBalance());
                    txt_dj_balance.setText(crowdAccount.getAvailable_balance());

                } else {
                    ToastUtil.show(MyCrowdAccountActivity.this, account.getResponse_message());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtil.show(MyCrowdAccountActivity.this, errorMsg);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                finish();
                break;
            case R.id.menu_text:
                startActivity(new Intent(this, FundDetailsActivity.class));
                break;
            // Checks run in order: password, then bank card, then RechargeActivity. For example,
            // hasPassword 1 with hasBankCard 0 shows the bank-card dialog.
            case R.id.btn_recharge:
                if (hasPassword == 0) {
                    tipsDialog = new TipsDialog(this, "请先设置支付密码", new TipsDialog.OnClickconfirmListener() {
                        @Override
                        public void confirm() {
                            tipsDialog.dismiss();
                            // If the silent prefetch succeeded, the browser opens directly.
                            // Otherwise a progress dialog is shown and TransPassword runs with
                            // isDirect true; its callback hides the progress and opens the
                            // browser.
                            if (TextUtils.isEmpty(directUrl)) {
                                showProgress("正在拉取页面");
                                TransPassword(url, userEntity.getId(), ContantUrl.SERVER_VERSION_NAME, true, strTitle);
                            } else {
                                Intent intentBrow = new Intent(MyCrowdAccountActivity.this, BrowserActivity.class);
                                intentBrow.putExtra("title", strTitle);
                                intentBrow.putExtra("url", directUrl);
                                startActivity(intentBrow);
                            }

                        }
                    });
                    tipsDialog.show();
                } else {
                    if (hasBankCard == 0) {
                        tipsDialog = new TipsDialog(this, "请先绑定银行卡", new TipsDialog.OnClickconfirmListener() {
                            @Override
                            public void confirm() {
                                Intent bankIntent = new Intent(MyCrowdAccountActivity.this, AddBankCardThreeActivity.class);
                                startActivity(bankIntent);
                                tipsDialog.dismiss();
                            }
                        });
                        tipsDialog.show();
                    } else {
                        startActivity(new Intent(this, RechargeActivity.class));
                    }
                }
                break;
            // Withdrawal passes through the same two gates as recharge, and it also needs a loaded
            // account so the available balance can be passed on.
            case R.id.btn_post:
                if (hasPassword == 0) {
                    tipsDialog = new TipsDialog(this, "请先设置支付密码", new TipsDialog.OnClickconfirmListener() {
                        @Override
                        public void confirm() {
                            tipsDialog.dismiss();
                            if (TextUtils.isEmpty(directUrl)) {
                                showProgress("正在拉取页面");
                                TransPassword(url, userEntity.getId(), ContantUrl.SERVER_VERSION_NAME, true, strTitle);
                            } else {
                                Intent intentBrow = new Intent(MyCrowdAccountActivity.this, BrowserActivity.class);
                                intentBrow.putExtra("title", strTitle);
                                intentBrow.putExtra("url", directUrl);
                                startActivity(intentBrow);
                            }

                        }
                    });
                    tipsDialog.show();
                } else {
                    if (hasBankCard == 0) {
                        tipsDialog = new TipsDialog(this, "请先绑定银行卡", new TipsDialog.OnClickconfirmListener() {
                            @Override
                            public void confirm() {
                                Intent bankIntent = new Intent(MyCrowdAccountActivity.this, AddBankCardThreeActivity.class);
                                startActivity(bankIntent);
                                tipsDialog.dismiss();
                            }
                        });
                        tipsDialog.show();
                    } else {
                        // With no account loaded yet, this only requests it and leaves; the user
                        // must tap again once the balance has arrived.
                        if (crowdAccount == null) {
                            initData();
                            break;
                        }
                        Intent postIntent = new Intent(this, ApplyCashActivity.class);
                        postIntent.putExtra("available_balance", crowdAccount.getAvailable_balance());
                        startActivity(postIntent);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the identity and version to the given URL. On APPLY_SUCCESS it stores the redirect URL
     * and, if isDirect is set, opens it in BrowserActivity under the given title. PAYPWD_HAS_SET
     * means a password already exists, so the flag is set to 1 and persisted and later taps skip
     * the dialog. isDirect decides whether messages are shown, which keeps the onResume prefetch
     * silent. hideProgress runs on every outcome to close the progress opened by the dialog path.
     */
    private void TransPassword(String url, String identity_id, String version, final boolean isDirect, final String title) {
        RequestParams params = ParamsUtil.getInstances().commonPassword(identity_id, version);
        app.httpRequest.xPostjson(this, params, url, new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                hideProgress();
                ComSinaEntity bean = JSON.parseObject(result, ComSinaEntity.class);
                if ("APPLY_SUCCESS".equals(bean.getResponse_code())) {
                    directUrl = bean.getRedirect_url();
                    if (isDirect) {
                        Intent intent = new Intent(MyCrowdAccountActivity.this, BrowserActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("url", directUrl);
                        startActivity(intent);
                    }
                } else {
                    if (bean.getResponse_code().equals("PAYPWD_HAS_SET")) {
                        hasPassword = 1;
                        userEntity.setTradePasswd(1);
                        AppConfig.saveObject(MyCrowdAccountActivity.this, "USER", userEntity);
                        if (isDirect) {
                            ToastUtil.show(MyCrowdAccountActivity.this, bean.getResponse_message());
                        }
                    } else {
                        if (isDirect) {
                            ToastUtil.show(MyCrowdAccountActivity.this, bean.getResponse_message());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideProgress();
                if (isDirect) {
                    ToastUtil.show(MyCrowdAccountActivity.this, errorMsg);
                }
            }
        });
    }

    /**
     * Loads the bank-card, real-name and trade-password status, copies it into userEntity and the
     * two gate fields, and saves "USER". A failure is ignored, so the earlier flags stay in force.
     */
    private void getType(String userinfoid, String version) {
        RequestParams params = ParamsUtil.getInstances().getUserCFstatus(userinfoid, version);
        app.httpRequest.xPost(this, params, "https://api.example:9993/sp/user/getUserCFstatus", PayCrowdEntity.class, new RequestResultCallBack() {
            @Override
            public void onSucess(BaseBean result) {
                PayCrowdEntity bean = (PayCrowdEntity) result;
                PayCrowdEntity.ObjectBean objectBean = bean.getObject();
                userEntity.setHasSetBankCard(objectBean.getHasSetBankCard());
                userEntity.setHasSetTruename(objectBean.getHasSetTruename());
                userEntity.setTradePasswd(objectBean.getTradePasswd());
                hasPassword = objectBean.getTradePasswd();
                hasBankCard = objectBean.getHasSetBankCard();
                AppConfig.saveObject(MyCrowdAccountActivity.this, "USER", userEntity);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }
}
