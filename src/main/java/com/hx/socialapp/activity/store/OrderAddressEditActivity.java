/*
 * Lets the user create or edit a shipping address and send it to the shop server. onCreate reads
 * an optional OrderAddressEntity and a title from the intent. With no entity the screen adds a new
 * address and prefills name and phone from the stored user; with one it prefills every field from
 * that entity. Name, phone and detail are edited in PersonNickActivity and the tag in
 * OrderAddressMarkActivity, each coming back through onActivityResult, while the region comes from
 * a CustomAddressView built from area JSON that is cached under the AREA key or fetched from the
 * server. Saving checks for empty fields and then sends an add or an update request, and mIsEdit
 * tracks unsaved changes so that back asks for confirmation.
 */
package com.hx.socialapp.activity.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.activity.user.PersonNickActivity;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.OrderAddressEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.dialog.TipsDialog;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.view.CustomAddressView;

import org.xutils.http.RequestParams;

/**
 * 收货地址编辑页面
 */
public class OrderAddressEditActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = "OrderAddressEditActivity";
    private Context mContext;
    private TextView mTitleText, mMenuText, mNameText, mPhoneText, mMarkText,
            mAreaText, mDetailText;
    /**
     * Screen title from the title extra; getStringExtra gives null when the caller did not supply
     * it.
     */
    private String mTitleString = "";
    private String mNameString = "";
    private String mPhoneString = "";
    private String mDetailString = "";
    private String mMarkString = "";
    /**
     * Raw area JSON handed to CustomAddressView; while it is empty the region picker has not been
     * built, which onClick checks before opening it.
     */
    private String mJsonString = "";
    /**
     * Region parts set by the picker or read from the entity; they are sent as separate request
     * fields and joined together for display.
     */
    private String mProvince = "";
    private String mCity = "";
    private String mArea = "";
    private String mAreaId = "";
    private Integer mId = 0;
    /**
     * Tag labels from R.array.mark_list; a label's position in this array is the numeric tag sent
     * to the server, as used by StringToInt and IntToString.
     */
    private String[] mMark;

    private CustomAddressView mAddressView;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to decide which
     * field the returned text belongs to.
     */
    private static final int ADDRESS_NAME = 1;
    private static final int ADDRESS_PHONE = 2;
    private static final int ADDRESS_DETAIL = 3;
    private static final int ADDRESS_MARK = 4;
    /**
     * Intent extra keys under which the caller passes the address entity and the screen title.
     */
    public static final String item = "item";
    public static final String title = "title";
    /**
     * Set whenever a field changes and cleared after a save response; while true the back button
     * shows a confirmation dialog instead of closing.
     */
    private Boolean mIsEdit = false;
    private TipsDialog mConfirmDialog;

    /**
     * The initial value is replaced in onCreate; a null from getSerializableExtra means add mode,
     * which freshData, onClick and the save path all test.
     */
    private OrderAddressEntity mAddressItem = new OrderAddressEntity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mAddressItem = (OrderAddressEntity) getIntent().getSerializableExtra(
                item);
        mTitleString = getIntent().getStringExtra(title);
        // Loaded before initViews because freshData indexes into this array.
        mMark = getResources().getStringArray(R.array.mark_list);
        setContentView(R.layout.activity_orderaddressedit);
        initViews();

        // Concatenating with an empty string turns the stored value into a String.
        mJsonString = AppConfig.get(mContext, "AREA", "") + "";
        // Without cached area JSON the picker cannot be built yet, so requestProvince fetches the
        // JSON and builds the picker when the response arrives; until then the area row only shows
        // a toast.
        if (TextUtils.isEmpty(mJsonString)) {
            String loadingString = mContext.getResources()
                    .getString(R.string.loading);
            showProgress(loadingString);
            requestProvince();
        } else {
            initAddresView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds the views, routes the row and save clicks to onClick, and ends with freshData so the
     * fields show their first values. It must run after setContentView and after mAddressItem and
     * mMark are set.
     */
    public void initViews() {
        mTitleText = (TextView) findViewById(R.id.title_text);
        mMenuText = (TextView) findViewById(R.id.menu_text);
        mNameText = (TextView) findViewById(R.id.address_edit_name_text);
        mPhoneText = (TextView) findViewById(R.id.address_edit_phone_text);
        mAreaText = (TextView) findViewById(R.id.address_edit_area_text);
        mMarkText = (TextView) findViewById(R.id.address_edit_mark_text);
        mDetailText = (TextView) findViewById(R.id.address_edit_detail_text);
        findViewById(R.id.title_layout).setBackgroundColor(
                getResources().getColor(R.color.white));

        // When mIsEdit is set, a TipsDialog asks before closing and its confirm calls finish;
        // otherwise the screen closes at once. onKeyDown sends the hardware back key here too.
        findViewById(R.id.back_image).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String info = mContext.getResources().getString(
                                R.string.order_address_info);
                        if (mIsEdit) {
                            mConfirmDialog = new TipsDialog(
                                    OrderAddressEditActivity.this, info,
                                    new TipsDialog.OnClickconfirmListener() {
                                        @Override
                                        public void confirm() {
                                            finish();
                                        }
                                    });
                            mConfirmDialog.show();
                        } else {
                            finish();
                        }
                    }
                });
        mMenuText.setOnClickListener(this);
        findViewById(R.id.address_edit_name_layout).setOnClickListener(this);
        findViewById(R.id.address_edit_phone_layout).setOnClickListener(this);
        findViewById(R.id.address_edit_area_layout).setOnClickListener(this);
        findViewById(R.id.address_edit_detail_layout).setOnClickListener(this);
        findViewById(R.id.address_edit_mark_layout).setOnClickListener(this);

        mMenuText.setText(mContext.getResources().getString(R.string.save));
        mTitleText
                .setTextColor(mContext.getResources().getColor(R.color.title_color));
        mTitleText.setText(mTitleString);
        freshData();
    }

    /**
     * Fills both the string fields that the save requests send and the text views. In edit mode
     * every value comes from the entity, including the tag label looked up from its numeric tag.
     * In add mode only name and phone come from the stored user and the tag defaults to the first
     * label, which leaves region and detail empty.
     */
    private void freshData() {
        if (mAddressItem != null) {
            mNameString = mAddressItem.getUsername();
            mPhoneString = mAddressItem.getMobilephone();
            mDetailString = mAddressItem.getAddress();
            mMarkString = IntToString();
            mProvince = mAddressItem.getProvince();
            mCity = mAddressItem.getCity();
            mArea = mAddressItem.getArea();
            mAreaId = mAddressItem.getAreaid();

            mNameText.setText(mNameString);
            mPhoneText.setText(mPhoneString);
            mAreaText.setText(mProvince + mCity + mArea);
            mDetailText.setText(mDetailString);
            mMarkText.setText(IntToString());
        } else {
            UserEntity user = (UserEntity) AppConfig.readObject(mContext,
                    "USER");
            mNameString = user.getNickname();
            mPhoneString = user.getMobilephone();
            mNameText.setText(mNameString);
            mPhoneText.setText(mPhoneString);
            mMarkString = mMark[0];
            mMarkText.setText(mMark[0]);
        }
    }

    /**
     * Maps the current tag label back to its position in mMark, as a string for the request. A
     * label that matches none of the first three gives "3"; for example, with mMarkString equal to
     * mMark[1] the result is "1".
     */
    private String StringToInt() {
        String mark = "";
        if (mMarkString.equals(mMark[0])) {
            mark = "0";
        } else if (mMarkString.equals(mMark[1])) {
            mark = "1";
        } else if (mMarkString.equals(mMark[2])) {
            mark = "2";
        } else {
            mark = "3";
        }
        return mark;
    }

    /**
     * Reverse of StringToInt: the entity's numeric tag is used as the index into mMark, so a tag
     * of 2 shows mMark[2]. It reads mAddressItem, so it is only called in edit mode.
     */
    private String IntToString() {
        return mMark[mAddressItem.getTags()];
    }

    /**
     * Each text row opens PersonNickActivity with a type code, the current value and a title, and
     * the new value comes back in onActivityResult under the matching request code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_edit_name_layout:
                Intent nameintent = new Intent(mContext,
                        PersonNickActivity.class);
                Bundle namebundle = new Bundle();
                String title = mContext.getResources().getString(
                        R.string.store_order_address_name);
                // The type code tells PersonNickActivity which field it is editing; 3, 4 and 5 are
                // used here for name, phone and detail.
                namebundle.putInt("type", 3);
                namebundle.putString("text", mNameString);
                namebundle.putString("title", title);
                nameintent.putExtras(namebundle);
                startActivityForResult(nameintent, ADDRESS_NAME);
                break;
            case R.id.address_edit_phone_layout:
                Intent phoneintent = new Intent(mContext,
                        PersonNickActivity.class);
                Bundle phonebundle = new Bundle();
                String phonetitle = mContext.getResources().getString(
                        R.string.store_order_address_phone);
                phonebundle.putInt("type", 4);
                phonebundle.putString("text", mPhoneString);
                phonebundle.putString("title", phonetitle);
                phoneintent.putExtras(phonebundle);
                startActivityForResult(phoneintent, ADDRESS_PHONE);
                break;
            case R.id.address_edit_area_layout:
                // mJsonString stays empty until the area JSON is cached or fetched, and
                // mAddressView only exists after initAddresView, so the picker is not shown before
                // then.
                if (TextUtils.isEmpty(mJsonString)) {
                    Toast.makeText(mContext, "数据正在加载，稍等片刻", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                mAddressView.showAtLocation(mAreaText, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.address_edit_detail_layout:
                Intent detailintent = new Intent(mContext,
                        PersonNickActivity.class);
                Bundle detailbundle = new Bundle();
                String detailtitle = mContext.getResources().getString(
                        R.string.register_address_detail);
                detailbundle.putInt("type", 5);
                detailbundle.putString("text", mDetailString);
                detailbundle.putString("title", detailtitle);
                detailintent.putExtras(detailbundle);
                startActivityForResult(detailintent, ADDRESS_DETAIL);
                break;
            case R.id.address_edit_mark_layout:
                Intent markintent = new Intent(mContext,
                        OrderAddressMarkActivity.class);
                Bundle markbundle = new Bundle();
                // Passes the current label so the tag screen can preselect it.
                markbundle.putString("mark", mMarkString);
                markintent.putExtras(markbundle);
                startActivityForResult(markintent, ADDRESS_MARK);
                break;
            case R.id.menu_text:
                // Validation reads the text views rather than the string fields; the first empty
                // one stops the save with a toast.
                if (TextUtils.isEmpty(mNameText.getText().toString())) {
                    Toast.makeText(mContext, "收货人姓名不能为空", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                if (TextUtils.isEmpty(mPhoneText.getText().toString())) {
                    Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                if (TextUtils.isEmpty(mDetailText.getText().toString())) {
                    Toast.makeText(mContext, "详细地址不能为空", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                if (TextUtils.isEmpty(mAreaText.getText().toString())) {
                    Toast.makeText(mContext, "地址不能为空", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                // Stays disabled until a request callback enables it again, so repeated taps
                // cannot send a second request.
                mMenuText.setEnabled(false);
                String loadingString = mContext.getResources().getString(
                        R.string.loading);
                showProgress(loadingString);
                // No entity in the intent means a new address; otherwise the entity's id is sent
                // with an update.
                if (mAddressItem == null) {
                    requestAddressAdd();
                } else {
                    requestAddressUpdate();
                }
                break;
        }
    }

    /**
     * Fetches the area list. On a success code the raw response becomes mJsonString, the picker is
     * built, and the response is cached under AREA so later launches skip the request. A
     * non-success code leaves the JSON empty and shows the server's message. The progress dialog
     * is hidden on every path.
     */
    private void requestProvince() {
        RequestParams params = ParamsUtil.getInstances().getArea(ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://shop-api.example:9998/uc/user/getAreas",
                new RequestResultJsonCallBack() {

                    @Override
                    public void onSucess(String result) {
                        CommonEntity info = (CommonEntity) Constant.
                                getPerson(result, CommonEntity.class);

                        if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            mJsonString = result;
                            initAddresView();
                            AppConfig.put(mContext, "AREA", result);
                        } else {
                            Toast.makeText(mContext, info.getRtnMsg(),
                                    Toast.LENGTH_LONG).show();
                        }
                        hideProgress();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        hideProgress();
                        Toast.makeText(mContext, errorMsg,
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Creates the region picker from mJsonString and presets it with a fixed default selection.
     * Picking a region stores the province, city, area and area id that the save requests send,
     * updates the area text, and marks the form as edited.
     */
    private void initAddresView() {
        mAddressView = new CustomAddressView(this, this.mJsonString, 2);
        mAddressView.setAddress("广东省", "广州市", "市辖区", "水木年华小区");
        mAddressView
                .setAddresskListener(new CustomAddressView.OnAddressCListener() {

                    @Override
                    public void onClick(String province, String city, String area, String social, Integer id, String areaid) {
                        mProvince = province;
                        mCity = city;
                        mArea = area;
                        mId = id;
                        mAreaText.setText(province + city + area);
                        mIsEdit = true;
                        mAreaId = areaid;
                    }
                });
    }

    /**
     * Sends the user's id, the string fields, the tag index from StringToInt and the region parts.
     * A success code closes the screen and any other code shows the server message; both reset the
     * save button and mIsEdit. A transport failure only enables the button again and keeps
     * mIsEdit.
     */
    private void requestAddressAdd() {
        String userid = ((UserEntity) AppConfig.readObject(mContext, "USER"))
                .getId();
        RequestParams params = ParamsUtil.getInstances().addressAdd(userid,
                mNameString, mPhoneString, mDetailString, StringToInt(),
                mProvince, mCity, mArea,mAreaId, ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://shop-api.example:9993/sp/shop/addAddress",
                new RequestResultJsonCallBack() {

                    @Override
                    public void onSucess(String result) {
                        CommonEntity info = (CommonEntity) Constant.
                                getPerson(result, CommonEntity.class);

                        if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            finish();
                        } else {
                            Toast.makeText(mContext, info.getRtnMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }
                        mMenuText.setEnabled(true);
                        mIsEdit = false;
                        hideProgress();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        hideProgress();
                        mMenuText.setEnabled(true);
                        Toast.makeText(mContext, errorMsg,
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Same flow as requestAddressAdd but also sends the id of the entity being edited, so it is
     * only reached when mAddressItem is non-null.
     */
    private void requestAddressUpdate() {
        String userid = ((UserEntity) AppConfig.readObject(mContext, "USER"))
                .getId();
        RequestParams params = ParamsUtil.getInstances().addressModity(userid,
                mAddressItem.getId(), mNameString, mPhoneString, mDetailString, StringToInt(),
                mProvince, mCity, mArea, mAreaId,ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://shop-api.example:9993/sp/shop/updateAddress",
                new RequestResultJsonCallBack() {

                    @Override
                    public void onSucess(String result) {
                        CommonEntity info = (CommonEntity) Constant.
                                getPerson(result, CommonEntity.class);

                        if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            finish();
                        } else {
                            Toast.makeText(mContext, info.getRtnMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }
                        mMenuText.setEnabled(true);
                        mIsEdit = false;
                        hideProgress();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        hideProgress();
                        mMenuText.setEnabled(true);
                        Toast.makeText(mContext, errorMsg,
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Consumes the back key and replays it as a click on the back image, so the unsaved-change
     * dialog covers both ways of leaving.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            findViewById(R.id.back_image).performClick();
            return true;
        }
        return false;
    }

    /**
     * A field is replaced only on RESULT_OK; a cancelled child leaves both the value and mIsEdit
     * as they were. Text edits come back under the text extra and the tag under mark.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ADDRESS_NAME:
                if (resultCode == RESULT_OK) {
                    mNameString = data.getStringExtra("text");
                    mNameText.setText(mNameString);
                    mIsEdit = true;
                }
                break;
            case ADDRESS_PHONE:
                if (resultCode == RESULT_OK) {
                    mPhoneString = data.getStringExtra("text");
                    mPhoneText.setText(mPhoneString);
                    mIsEdit = true;
                }
                break;
            case ADDRESS_DETAIL:
                if (resultCode == RESULT_OK) {
                    mDetailString = data.getStringExtra("text");
                    mDetailText.setText(mDetailString);
                    mIsEdit = true;
                }
                break;
            case ADDRESS_MARK:
                if (resultCode == RESULT_OK) {
                    mMarkString = data.getStringExtra("mark");
                    mMarkText.setText(mMarkString);
                    mIsEdit = true;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
