/*
 * Lets the user pick a province, city, area and community from a picker, edit a street detail
 * line, and send the result to the server as their address. On open, the stored user object seeds
 * the fields. The picker is built from area JSON that is either cached under "AREA" or fetched
 * first behind a progress dialog. Saving posts the fields and, on a success code, writes them back
 * into the stored user. It then either returns to the caller or, when opened after login, starts
 * MainActivity. Leaving with unsaved changes asks for confirmation first.
 */
package com.hx.socialapp.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.MainActivity;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.dialog.TipsDialog;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.view.CustomAddressView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.http.RequestParams;

public class SocialActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SocialActivity";
    private TextView mTitleText, mSaveText;
    private Context mContext;

    /**
     * The current selection starts from the stored user and is replaced by the picker callback. It
     * is sent by requestAddress and copied back into mUserItem only when the server reports
     * success.
     */
    private String mProvince, mCity, mArea, mSocial, mAdress, mAdressDetail, mId;
    private CustomAddressView mAddressView;
    private TextView mAdressText;
    private EditText mAdressDetailEdit;
    /**
     * Raw area JSON that the picker is built from; while it is empty, mAddressView has not been
     * created yet.
     */
    private String mJsonString;
    public static final String type = "type";//页面类型：0 修改地址，1 登录后进入设置地址
    /**
     * Decides whether the back arrow is shown and where the user goes after a successful save.
     */
    private int mType = 0;
    private UserEntity mUserItem = new UserEntity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_social);
        // A missing extra gives 0, so the page behaves as a plain address edit.
        mType = getIntent().getIntExtra(type, 0);
        mUserItem = (UserEntity) AppConfig.readObject(mContext, "USER");
        mTitleText = (TextView) findViewById(R.id.title_text);
        mAdressText = (TextView) findViewById(R.id.address_text);
        mAdressDetailEdit = (EditText) findViewById(R.id.address_detail_edit);
        mSaveText = (TextView) findViewById(R.id.menu_text);

        // The cursor is placed after any existing text and stays hidden until the field is
        // touched.
        mAdressDetailEdit.setSelection(mAdressDetailEdit.getText().toString().length());
        mAdressDetailEdit.setCursorVisible(false);
        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing counts as changed when the stored community name equals mSocial and the
                // detail text equals the stored address. Otherwise a dialog appears, and
                // confirming it finishes without saving.
                if (mUserItem.getSmallareas().equals(mSocial) && mAdressDetailEdit.getText().toString().equals(mUserItem.getAddress())) {
                    finish();
                } else {
                    String info = mContext.getResources().getString(R.string.save_info);
                    TipsDialog back = new TipsDialog(SocialActivity.this, info, new TipsDialog.OnClickconfirmListener() {
                        @Override
                        public void confirm() {
                            finish();
                        }
                    });
                    back.show();
                }
            }
        });

        mAdressDetailEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mAdressDetailEdit.setCursorVisible(true);
                }
                // Returning false lets the EditText still handle the touch itself, such as taking
                // focus, after the cursor is shown.
                return false;
            }
        });

        findViewById(R.id.address_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdressDetailEdit.setCursorVisible(false);
                // The picker only exists once mJsonString is filled, so a tap before the area
                // request succeeds shows a toast instead of opening it.
                if (TextUtils.isEmpty(mJsonString)) {
                    Toast.makeText(mContext, "数据正在加载，稍等片刻", Toast.LENGTH_LONG).show();
                } else {
                    mAddressView.showAtLocation(mAdressText, Gravity.BOTTOM, 0, 0);
                }
            }
        });
        // Type 1 hides the back arrow, but the hardware back key is still handled by onKeyDown.
        if (mType == 1) {
            findViewById(R.id.back_image).setVisibility(View.GONE);
        } else {
            findViewById(R.id.back_image).setVisibility(View.VISIBLE);
        }

        mSaveText.setOnClickListener(this);
        mSaveText.setText(getResources().getString(R.string.save));
        mProvince = mUserItem.getProvince();
        mCity = mUserItem.getCity();
        mArea = mUserItem.getArea();
        mSocial = mUserItem.getSmallareas();
        // The id is kept as a string, e.g. 12 becomes "12", and is parsed back with
        // Integer.valueOf after a successful save.
        mId = "" + mUserItem.getSmallareaid();
        // The label joins the four parts with no separator, and it is empty when the user has no
        // community. This first value is also kept in mAdress to decide later whether to broadcast
        // a change.
        mAdress = TextUtils.isEmpty(mSocial) ? "" : mProvince + mCity + mArea + mSocial;
        mAdressText.setText(mAdress);
        if (!TextUtils.isEmpty(mUserItem.getAddress())) {
            mAdressDetailEdit.setText(mUserItem.getAddress());
        }
        mTitleText.setText(getResources().getString(R.string.social_modify));
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));


        // A non-empty cached value builds the picker at once; an empty one shows progress and
        // fetches the areas instead.
        mJsonString = "" + AppConfig.get(mContext, "AREA", "");
        if (TextUtils.isEmpty(mJsonString)) {
            String register = mContext.getResources().getString(R.string.loading);
            showProgress(register);
            requestProvince();
        } else {
            initAddresView();
        }

    }

    private void initAddresView() {
        // Each open builds a new picker from the current JSON and preselects a fixed default
        // address.
        mAddressView = new CustomAddressView(this, mJsonString, 0);
        mAddressView.setAddress("广东省", "广州市", "市辖区", "水木年华小区");
        mAddressView.setAddresskListener(new CustomAddressView.OnAddressCListener() {
            @Override
            public void onClick(String province, String city, String area, String social, Integer id, String areacode) {
                mSocial = social;
                mProvince = province;
                mCity = city;
                mArea = area;
                mId = id + "";
                mAdressText.setText(province + city + area + social);
            }
        });
    }


    /**
     * Fetches the area data. On a success code the raw response becomes mJsonString, the picker is
     * built, and the response is cached under "AREA" so later opens skip the request. The progress
     * dialog is hidden and the server message is shown in both cases.
     */
    private void requestProvince() {
        RequestParams params = ParamsUtil.getInstances().getArea(ContantUrl.SERVER_VERSION_NAME);

        app.httpRequest.xPostjson(mContext, params, "https://social.example:9998/uc/user/getAreas", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {

                CommonEntity info = Constant.getPerson(result, CommonEntity.class);
                if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    mJsonString = result;
                    initAddresView();
                    AppConfig.put(mContext, "AREA", result);
                }
                hideProgress();
                Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideProgress();
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
            }
        });


    }


    /**
     * 修改地址
     */
    private void requestAddress() {

        // Sends the currently selected fields plus whatever is in the detail field at the moment
        // of the call.
        RequestParams params = ParamsUtil.getInstances().AddressModity(mUserItem.getId(), "address", mProvince, mCity, mArea, mSocial, mSocial, "1", mId + "", mAdressDetailEdit.getText().toString(), ContantUrl.SERVER_VERSION_NAME);

        app.httpRequest.xPostjson(mContext, params, "https://social.example:9998/uc/user/modifyUserInfo", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {

                CommonEntity info = Constant.getPerson(result, CommonEntity.class);
                // Saving the updated user under "USER" makes the unchanged test use the new values
                // on the next open.
                if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    String address = mAdressDetailEdit.getText().toString();

                    mUserItem.setProvince(mProvince);
                    mUserItem.setCity(mCity);
                    mUserItem.setArea(mArea);
                    mUserItem.setSmallareas(mSocial);
                    mUserItem.setAddress(address);
                    mUserItem.setSmallareaid(Integer.valueOf(mId));
                    AppConfig.saveObject(mContext, "USER", mUserItem);
                    // For type 0, the save time is stored as text such as "2020-01-31 09:05:00".
                    // The address-modify broadcast is sent only when the label differs from the
                    // one shown on open, so changing only the detail line sends no broadcast.
                    if (mType == 0) {
                        Date date = new Date();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String time = dateFormat.format(date);
                        AppConfig.put(mContext, "ADDRESS_MODIFY_TIME", time);/** 记录修改地址时间 */
                        if(!mAdress.equals(mAdressText.getText().toString())) {

                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            intent.putExtras(bundle);
                            intent.setAction("com.hx.socialapp.addressmodify");
                            mContext.sendBroadcast(intent);//发送修改地址广播
                        }
                        finish();
                    } else {

                        // For type 1, "STATE" is set to true and MainActivity is started in place
                        // of this page.
                        AppConfig.put(mContext, "STATE", true);
                        finish();
                        Intent intent = new Intent();
                        intent.setClass(mContext, MainActivity.class);
                        startActivity(intent);
                    }
                } else {


                    Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_LONG).show();
                }
                // Runs after both the success and the error-code branch, so the progress dialog
                // opened by saveAddress is always closed here.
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
     * The progress dialog shown here is closed by the request callbacks, not by this method.
     */
    private void saveAddress() {
        String register = mContext.getResources().getString(R.string.loading);
        showProgress(register);
        requestAddress();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_text:

                // Only the picked community label is required; an empty detail line is still sent.
                if (TextUtils.isEmpty(mAdressText.getText().toString())) {
                    Toast.makeText(mContext, "地址不能为空，请选择社区", Toast.LENGTH_LONG).show();
                    return;
                }
                // The current time and the last modification time are only written to the log;
                // saving goes ahead whatever they hold.
                long currentTime = new Date().getTime();
                String time = (String) AppConfig.get(mContext, "ADDRESS_MODIFY_TIME", "");
                Log.i("", "time"+time);
                Log.i("", "new Date().getTime()"+new Date().getTime());

                saveAddress();


                break;

            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // This is the same unchanged test as the back arrow, but TextUtils.equals also treats
            // two null community names as equal. The method returns true in both branches, so the
            // key is consumed even while the dialog is open.
            if (TextUtils.equals(mUserItem.getSmallareas(), mSocial) && mAdressDetailEdit.getText().toString().equals(mUserItem.getAddress())) {
                finish();

            } else {

                String info = mContext.getResources().getString(R.string.save_info);
                TipsDialog back = new TipsDialog(this, info, new TipsDialog.OnClickconfirmListener() {
                    @Override
                    public void confirm() {
                        finish();
                    }
                });

                back.show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press that no child view consumed reaches the activity and closes the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftKeyboard();//点击软键盘外部，则尝试隐藏软键盘
        }
        return super.onTouchEvent(event);

    }
}
