/*
 * Collects the card number, the bank's reserved phone number, the card type, the opening region
 * and the bank, and submits them to bind a bank card for the stored user. The region list (JSON
 * cached under "AREA") and the bank list (cached under "bankCode") are fetched when missing and
 * fed into picker dialogs. The region picker fills strProvince and strCity. The bank picker fills
 * bank_code. The next button checks those fields and calls bindBankCard, which on success opens
 * AddBankCardFourActivity with the bind ticket.
 */
package com.hx.socialapp.activity.crowd;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.BankcodeEntity;
import com.hx.socialapp.datastruct.BaseBean;
import com.hx.socialapp.datastruct.ComSinaEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.dialog.AddressDialog;
import com.hx.socialapp.dialog.SelectTimeDialog;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultCallBack;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.ToastUtil;
import com.hx.socialapp.util.Utils;

import java.util.ArrayList;

import org.xutils.http.RequestParams;

/**
 * 选择银行
 */
public class AddBankCardThreeActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitleText;
    private Button btn_next;
    private EditText edit_bank_card, edit_phone;//银行卡、手机号
    private TextView edit_name, edit_ID, txt_address_bank, txt_bankName;
    private RadioGroup mRadioGroup;
    /**
     * Card type sent with the bind request; starts as "DEBIT" and is switched only by the radio
     * group.
     */
    private String cardType = "DEBIT";
    private UserEntity userEntity;
    /**
     * Bank entries from the last successful fetch in this activity; picks made from the post-fetch
     * picker look up their code here.
     */
    private ArrayList<BankcodeEntity.DataBean> mListCode = new ArrayList<>();
    /**
     * Bank names in wheel order, rebuilt from whichever list is shown, so a wheel position maps
     * straight back to a name.
     */
    private ArrayList<String> strCode = new ArrayList<>();
    private RelativeLayout lay_address, lay_address_bank;
    /**
     * Built once on the first region tap that finds area JSON, then reused for later taps.
     */
    private AddressDialog dialog;
    private String AreaJson;
    /**
     * Both province and city must be set by the region picker, and bank_code by the bank picker,
     * before the next button will submit.
     */
    private String strProvince, strCity, bank_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbank_card_three);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleText.setText(getResources().getString(R.string.my_bank));
        // The user object read from local storage supplies the name, ID number and user id, so it
        // must be present before initView runs.
        userEntity = (UserEntity) AppConfig.readObject(this, "USER");
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        // initView needs userEntity, which is why it comes after the readObject call.
        initView();
        //获取所有地区
        AreaJson = AppConfig.get(this, "AREA", "") + "";
        // The network fetch only runs when no area JSON is cached; a cached copy is reused as is.
        if (TextUtils.isEmpty(AreaJson)) {
            getArea();
        }
        //获取所有银行及代码
        getBankCodeList(ContantUrl.SERVER_VERSION_NAME, false);
    }

    private void initView() {
        edit_bank_card = (EditText) findViewById(R.id.edit_bank_card);//银行卡
        edit_name = (TextView) findViewById(R.id.edit_name);//姓名
        edit_ID = (TextView) findViewById(R.id.edit_ID);// 身份证号
        edit_phone = (EditText) findViewById(R.id.edit_phone);//手机号
        mRadioGroup = (RadioGroup) findViewById(R.id.mRadioGroup);//银行卡类型
        lay_address = (RelativeLayout) findViewById(R.id.lay_address); //开户地选择布局
        lay_address_bank = (RelativeLayout) findViewById(R.id.lay_address_bank); //银行选择布局
        txt_address_bank = (TextView) findViewById(R.id.txt_address_bank);//开户地
        txt_bankName = (TextView) findViewById(R.id.txt_bankName);//开户行
        lay_address.setOnClickListener(this);
        lay_address_bank.setOnClickListener(this);
        // The name and ID fields only show the stored user's details; they are not passed to
        // bindBankCard.
        edit_name.setText(userEntity.getTruename());//姓名
        edit_ID.setText(userEntity.getIdcard());//身份证号
        //银行卡类型
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Only the two known button ids change cardType; any other id leaves the previous
            // value.
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.r_jieji:
                        AddBankCardThreeActivity.this.cardType = "DEBIT";
                        break;
                    case R.id.r_xinYong:
                        AddBankCardThreeActivity.this.cardType = "CREDIT";
                        break;
                }
            }
        });
    }

    //获取所有地区
    private void getArea() {
        RequestParams params = ParamsUtil.getInstances().getArea(ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(this, params, "https://api.example:9998/uc/user/getAreas", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                // Stored in memory and in the cache, so later region taps and later launches skip
                // this request.
                AreaJson = result;
                AppConfig.put(AddBankCardThreeActivity.this, "AREA", result);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtil.show(AddBankCardThreeActivity.this, errorMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next: {
                //先绑定银行卡
                String bankCard = edit_bank_card.getText().toString().trim();
                String phone = edit_phone.getText().toString().trim();
                if (TextUtils.isEmpty(bankCard)) {
                    ToastUtil.show(this, "请输入银行卡号");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(this, "请输入银行预留手机号码");
                    return;
                }
                if (TextUtils.isEmpty(strProvince) || TextUtils.isEmpty(strCity)) {
                    ToastUtil.show(this, "请选择开户地");
                    return;
                }
                if (TextUtils.isEmpty(bank_code)) {
                    ToastUtil.show(this, "请选择开户银行");
                    return;
                }
                String userId = userEntity.getId();
                // The device IP is sent as the client IP of the bind request.
                String myIP = Utils.getIPAddress(this);
                // The progress indicator is hidden by either callback of bindBankCard.
                showProgress("正在加载");
                bindBankCard(userId, bank_code, bankCard, phone, cardType, myIP, strProvince, strCity, ContantUrl.SERVER_VERSION_NAME);
            }
            break;
            case R.id.lay_address: {
                // With no area JSON this tap only starts the fetch; the picker opens on a later
                // tap once the data has arrived.
                if (TextUtils.isEmpty(AreaJson)) {
                    getArea();
                } else {
                    if (dialog == null) {
                        showProgress("正在加载");
                        // The dialog signals when it has finished loading the area data; the
                        // progress stays visible until then, and only then is the dialog shown and
                        // its listener attached.
                        dialog = new AddressDialog(this, AreaJson, 2, new AddressDialog.onLoadListener() {
                            @Override
                            public void onLoadOK() {
                                hideProgress();
                                dialog.show();
                                dialog.setAddresskListener(new AddressDialog.OnAddressCListener() {
                                    @Override
                                    public void onClick(String province, String city, String area, String social, Integer id) {
                                        // The label shows province, city and area together, but
                                        // only province and city are kept for the request.
                                        txt_address_bank.setText(province + city + area);
                                        strProvince = province;
                                        strCity = city;
                                    }
                                });
                            }
                        });
                    } else {
                        dialog.show();
                    }
                }
            }
            break;
            case R.id.lay_address_bank:
                // The bank list is read from the cache on every tap; when none is cached, a fetch
                // with isClick true opens the picker after the data arrives.
                final ArrayList<BankcodeEntity.DataBean> mList = (ArrayList<BankcodeEntity.DataBean>) AppConfig.readObject(this, "bankCode");
                if (mList == null) {
                    showProgress("正在加载");
                    getBankCodeList(ContantUrl.SERVER_VERSION_NAME, true);
                } else {
                    strCode.clear();
                    for (int i = 0; i < mList.size(); i++) {
                        strCode.add(mList.get(i).getBankname());
                    }
                    SelectTimeDialog.alertBottomWheelOption(this, strCode, new SelectTimeDialog.OnWheelViewClick() {
                        @Override
                        public void onClick(View view, int postion) {
                            String mCodeName = strCode.get(postion);
                            txt_bankName.setText(mCodeName);
                            // The code is found by matching the bank name, so if two entries share
                            // a name, the first one's code is used.
                            for (int j = 0; j < mList.size(); j++) {
                                if (mCodeName.equals(mList.get(j).getBankname())) {
                                    bank_code = mList.get(j).getBankcode();
                                    break;
                                }
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Replaces the in-memory bank list, caches it and rebuilds the name list. When isClick is true
     * it also opens the bank wheel, or shows the error on failure; background loads fail silently.
     */
    private void getBankCodeList(final String version, final boolean isClick) {
        RequestParams params = ParamsUtil.getInstances().getBankCodeList(version);
        app.httpRequest.xPost(this, params, "https://api.example:9993/sp/bank/getBankCodeList", BankcodeEntity.class, new RequestResultCallBack() {
            @Override
            public void onSucess(BaseBean result) {
                // Also called for the silent load from onCreate, where no progress was shown.
                hideProgress();
                BankcodeEntity bean = (BankcodeEntity) result;
                mListCode.clear();
                mListCode.addAll(bean.getData());
                //缓存银行
                AppConfig.saveObject(AddBankCardThreeActivity.this, "bankCode", mListCode);
                strCode.clear();
                for (int i = 0; i < mListCode.size(); i++) {
                    strCode.add(mListCode.get(i).getBankname());
                }
                if (isClick) {
                    SelectTimeDialog.alertBottomWheelOption(AddBankCardThreeActivity.this, strCode, new SelectTimeDialog.OnWheelViewClick() {
                        @Override
                        public void onClick(View view, int postion) {
                            String mCodeName = strCode.get(postion);
                            txt_bankName.setText(mCodeName);
                            for (int j = 0; j < mListCode.size(); j++) {
                                if (mCodeName.equals(mListCode.get(j).getBankname())) {
                                    bank_code = mListCode.get(j).getBankcode();
                                    break;
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideProgress();
                if (isClick) {
                    ToastUtil.show(AddBankCardThreeActivity.this, errorMsg);
                }
            }
        });
    }

    /**
     * 新浪绑定银行卡
     */
    private void bindBankCard(String identity_id, final String bank_code, final String bank_account_no, String phone_no, String card_type, String client_ip, String province, String city, String version) {
        RequestParams params = ParamsUtil.getInstances().bindBankCard(identity_id, bank_code, bank_account_no, phone_no, card_type, client_ip, province, city, version);
        app.httpRequest.xPostjson(this, params, "https://api.example:9993/sp/usercenter/bindBankCard", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                hideProgress();
                ComSinaEntity bean = JSON.parseObject(result, ComSinaEntity.class);
                // Only the exact response code "APPLY_SUCCESS" moves on to the next step; any
                // other code shows the server's message and stays on this screen.
                if ("APPLY_SUCCESS".equals(bean.getResponse_code())) {
                    ToastUtil.show(AddBankCardThreeActivity.this, bean.getResponse_message());
                    Intent intent = new Intent(AddBankCardThreeActivity.this, AddBankCardFourActivity.class);
                    // The next screen receives the ticket together with the card number and bank
                    // code; this activity stays open underneath.
                    intent.putExtra("ticket", bean.getTicket());//绑卡凭证
                    intent.putExtra("bankCard", bank_account_no);//银行卡
                    intent.putExtra("bank_code", bank_code);//银行代码
                    intent.putExtra("title", "我的银行卡");
                    intent.putExtra("type", "fromBundBank");
                    startActivity(intent);
                } else {
                    ToastUtil.show(AddBankCardThreeActivity.this, bean.getResponse_message());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideProgress();
                ToastUtil.show(AddBankCardThreeActivity.this, errorMsg);
            }
        });
    }
}
