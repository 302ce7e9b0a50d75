/*
 * Completes registration by letting the user choose a province, city, district and community and
 * type a door or unit number, then runs two network calls in a chain. onCreate takes the area tree
 * from the local AREA cache or, if that is empty, fetches it with requestProvince, which caches it
 * and builds the picker in showAddresView. The picker's callback fills the address fields. The
 * register button calls requestRegister, and its success triggers requestUserToken. Only when that
 * returns code 200 is the user saved with token and address, the login state set, and MainActivity
 * started while several store and profile screens are closed. The progress dialog shown before
 * registering stays up across both requests and is hidden on every success and failure path.
 */
package com.hx.socialapp.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.MainActivity;
import com.hx.socialapp.R;
import com.hx.socialapp.activity.store.CommodityActivity;
import com.hx.socialapp.activity.store.ShopActivity;
import com.hx.socialapp.activity.store.ShopCartActivity;
import com.hx.socialapp.activity.store.ShopClassifyActivity;
import com.hx.socialapp.activity.store.ShopSearchActivity;
import com.hx.socialapp.activity.store.StoreSearchActivity;
import com.hx.socialapp.activity.store.StoreSearchCommodityActivity;
import com.hx.socialapp.activity.store.StoreSearchShopActivity;
import com.hx.socialapp.activity.user.PersonInfoActivity;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.TokenEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.view.CustomAddressView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 输入详细地址界面
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AddressActivity";
    private Context mContext;
    /** 地址选择view*/
    private CustomAddressView mAddressView;
    /** 定义省*/
    private String mProvince;
    /** 定义市*/
    private String mCity;
    /** 定义区*/
    private String mArea;
    /**
     * Community id from the picker; it stays 0 until the user picks one, and is sent to the server
     * as the text "0" in that case.
     */
    private Integer mId = 0;
    /** 定义小区*/
    private String mSocial;
    /** 定义用户账号*/
    private String mAccount;
    /** 定义密码*/
    private String mPassword;
    /** 用户地址文本框*/
    private TextView mAdressText;
    /** 门栋户编辑框*/
    private EditText mAdressDetailEdit;
    /**
     * Raw area JSON, either cached or freshly fetched; while it is empty the picker cannot be
     * built, and onClick uses that to decide whether to show it.
     */
    private String mJsonString;
    /**
     * Intent extra keys the launching screen must use for the account and the plain password; both
     * are read once in onCreate and are null if the extra is absent.
     */
    public static final String account = "account";
    public static final String password = "password";
    /** 定义用户实体对象*/
    private UserEntity mUserItem = new UserEntity();
    /** 定义返回基本属性实体对象*/
    private CommonEntity mItem = new CommonEntity();
    /** 定义用户token实体对象*/
    private TokenEntity mTokenItem = new TokenEntity();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_address);
        mAccount = getIntent().getStringExtra(account);
        mPassword = getIntent().getStringExtra(password);
        mAdressText = (TextView) findViewById(R.id.address_text);
        mAdressDetailEdit = (EditText) findViewById(R.id.address_detail_edit);
        // Puts the caret after any existing text, so that typing appends once the cursor is shown
        // on touch.
        mAdressDetailEdit.setSelection(mAdressDetailEdit.getText().toString().length());
        // 隐藏光标
        mAdressDetailEdit.setCursorVisible(false);
        // 设置标题
        ((TextView) findViewById(R.id.title_text)).setText(R.string.register_choose_social);
        ((TextView) findViewById(R.id.address_note)).
                setText(Constant.setSpaStyle(mContext, getResources().getString(R.string.register_address_hint), R.color.red_color, 1, 4));
        // 返回按钮的点击事件
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AddressActivity.this.finish();
            }
        });
        // Only the picker's listener fills the address text, so an empty text means no community
        // was chosen; the door number is allowed to be empty.
        findViewById(R.id.register_btn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View arg0) {
                // 点击注册事件
                if (TextUtils.isEmpty(mAdressText.getText().toString())) {
                    // 提示地址为空
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.address_null), Toast.LENGTH_LONG).show();
                } else {
                    // 提示加载
                    String loging = mContext.getResources().getString(R.string.register_loading);
                    // This dialog is not hidden here; it is dismissed by whichever callback in
                    // requestRegister or requestUserToken ends the flow.
                    showProgress(loging);
                    // 进行注册操作
                    requestRegister();
                }

            }
        });

        findViewById(R.id.protocol_btn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View arg0) {
                // 跳转到协议界面
                Intent intent = new Intent(mContext, ProtocolActivity.class);
                startActivity(intent);
            }
        });

        // Unlike the address text click, which checks mJsonString, this checks the picker itself,
        // so nothing happens while the area data is still loading.
        findViewById(R.id.arrow_img).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View arg0) {
                // 点击地址箭头响应事件，地址数据未加载完成时不弹出
                if (mAddressView != null) {
                    mAddressView.showAtLocation(mAdressText, Gravity.BOTTOM, 0, 0);
                }
            }
        });
        // 触摸门栋户编辑框时显示光标
        mAdressDetailEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN turns the cursor on; returning false leaves the touch
                // unconsumed so the EditText still takes focus and opens the keyboard normally.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mAdressDetailEdit.setCursorVisible(true);
                }
                return false;
            }
        });
        // 设置文本框的点击事件
        mAdressText.setOnClickListener(this);
        // 从本地缓存取出地址区域字符串
        mJsonString = (String) AppConfig.get(mContext, "AREA", "");
        // With an empty cache the picker is built later, in requestProvince's success callback,
        // instead of here.
        if (TextUtils.isEmpty(mJsonString)) {
            // 显示加载提示
            String message = mContext.getResources().getString(R.string.loading);
            showProgress(message);
            // 请求接口地址
            requestProvince();
        } else {
            // 显示省市区view
            showAddresView();
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_text:
                // Guards against showing the picker before any area JSON exists.
                if (TextUtils.isEmpty(mJsonString)) {
                    // 地址信息为空
                    Toast.makeText(mContext, "数据正在加载，稍等片刻", Toast.LENGTH_LONG).show();
                } else {
                    mAddressView.showAtLocation(mAdressText, Gravity.BOTTOM, 0, 0);
                }

                break;
            default:break;
        }

    }

    private void showAddresView() {
        // Built from whatever is in mJsonString at this moment, so it must be called only after
        // that field is set.
        mAddressView = new CustomAddressView(this, mJsonString, 0);
        // The preset selection is passed to the picker; mProvince and the other fields are set
        // only inside the listener below.
        mAddressView.setAddress("广东省", "广州市", "市辖区", "水木年华小区");
        mAddressView.setAddresskListener(new CustomAddressView.OnAddressCListener() {
            @Override public void onClick(String province, String city, String area, String social, Integer id, String areaid) {
                mSocial = social;
                mProvince = province;
                mCity = city;
                mArea = area;
                mId = id;
                // This joined text is what the register button checks for emptiness; the areaid
                // argument is not used.
                mAdressText.setText(province + city + area + social);
            }
        });
    }
    /**
     * 请求地址接口
     */
    private void requestProvince() {
        RequestParams params = ParamsUtil.getInstances().getArea(ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://social.example:9998/uc/user/getAreas", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result){
                CommonEntity info = Constant.getPerson(result, CommonEntity.class);
                // On success the whole response string is cached under AREA, so later launches
                // skip this request; otherwise the server's message is shown. The dialog is hidden
                // after either branch.
                if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    mJsonString = result;
                    AppConfig.put(mContext, "AREA", result);
                    showAddresView();
                } else {
                    Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_LONG).show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideProgress();
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 请求注册
     */
    private void requestRegister() {
        String houseNumber = mAdressDetailEdit.getText().toString();
        // An empty door number is sent as the literal text "null" rather than as an empty value.
        if (TextUtils.isEmpty(houseNumber)) {
            houseNumber = "null";
        }
        // The password is MD5-hashed with Constant.getMD5 before sending, and mId is concatenated
        // with "" to become a string.
        RequestParams params = ParamsUtil.getInstances().appRegister(mAccount, Constant.getMD5(mPassword), houseNumber, mCity, mProvince, mArea, mId + "",
                mSocial,
                ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://social.example:9998/uc/user/register", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                // The response is parsed twice: as a Map to pull out the nested "object" field,
                // and as CommonEntity for the return code and message. Concatenating with "" turns
                // a missing "object" key into the text "null".
                Map object = Constant.getPerson(result, Map.class);
                mItem = Constant.getPerson(result, CommonEntity.class);
                String info = object.get("object") + "";
                if (mItem.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    mUserItem = Constant.getPerson(info, UserEntity.class);
                    // 请求用户的token值
                    requestUserToken();
                } else {
                    hideProgress();
                    Toast.makeText(mContext, mItem.getRtnMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideProgress();
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 请求用户的token值
     */
    private void requestUserToken() {
        // The avatar address for the token request is built from a fixed host prefix, the user's
        // photo path and a version query string.
        String image = "https://social.example:" + mUserItem.getPhoto() + "?version=1.01";
        RequestParams params = ParamsUtil.getInstances().rongToken(mUserItem.getId(),
                mUserItem.getNickname(),
                image, ContantUrl.APP_TERMINAL,
                ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://social.example:9991/hx_admin/rongcloud/getToken", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                mTokenItem = Constant.getPerson(result, TokenEntity.class);
                // Comparing through string concatenation makes the check the same whether the code
                // is held as a number or as text; only 200 counts as success.
                if ((mTokenItem.getCode() + "").equals("200")) {
                    mUserItem.setToken(mTokenItem.getToken());
                    mUserItem.setProvince(mProvince); // 省
                    mUserItem.setCity(mCity); // 市
                    mUserItem.setArea(mArea); // 区
                    mUserItem.setSmallareas(mSocial); // 小区名称
                    // The saved address is the raw edit text, so an empty door number stays empty
                    // locally even though "null" was sent to the server.
                    mUserItem.setAddress(mAdressDetailEdit.getText().toString()); // 详细地址
                    mUserItem.setSmallareaid(mId); // 小区id
                    // 保存地址修改时间、登录状态与用户信息
                    Date data = new Date();
                    // The modification time is stored as local time in yyyy-MM-dd HH:mm:ss form.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String str = format.format(data);
                    AppConfig.put(mContext, "ADDRESS_MODIFY_TIME", str);
                    AppConfig.put(mContext, "STATE", true);
                    // The user object is saved only after the token has been set on it, so the
                    // stored user always carries a token.
                    AppConfig.saveObject(mContext, "USER", mUserItem);
                    // 跳转到主界面
                    Intent intent = new Intent(mContext, MainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("address", mSocial);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Closes these screens if they are open, so that going back from the main
                    // screen does not return to them; this activity is then finished too.
                    app.manager.finishActivity(PersonInfoActivity.class);
                    app.manager.finishActivity(CommodityActivity.class);
                    app.manager.finishActivity(ShopActivity.class);
                    app.manager.finishActivity(ShopCartActivity.class);
                    app.manager.finishActivity(ShopClassifyActivity.class);
                    app.manager.finishActivity(ShopSearchActivity.class);
                    app.manager.finishActivity(StoreSearchActivity.class);
                    app.manager.finishActivity(StoreSearchCommodityActivity.class);
                    app.manager.finishActivity(StoreSearchShopActivity.class);
                    finish();
                } else {
                    // The register call has already returned success, but in this branch nothing
                    // is saved locally and the screen stays open.
                    String message = getResources().getString(R.string.token_error);
                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideProgress();
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only touches not consumed by a child view reach here, so tapping empty space hides the
     * keyboard, while tapping a field does not.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 点击空白处隐藏键盘
            hideSoftKeyboard();
        }
        return super.onTouchEvent(event);
    }
}
