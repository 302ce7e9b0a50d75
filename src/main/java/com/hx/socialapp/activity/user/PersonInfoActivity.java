/*
 * Shows the signed-in user's profile (avatar, nickname, sex, hobby, phone, grade) from the user
 * object cached under "USER". Edits go to child screens through startActivityForResult, and each
 * result comes back under a request code. Each resume re-reads the cache, shows the real-name,
 * trade-password and bank-card flags, pre-fetches the trade-password page address, and asks the
 * server for fresh flags, which are saved back to the cache. The fields realType, tradepasswd,
 * bankType, url, strTitle and directUrl are shared between the network callbacks and the click
 * handlers, so url and strTitle must be set before the trade-password rows are used. An avatar
 * change runs from the permission check to the picker, then to an upload in requestPersonInfo, and
 * ends in onSuccessful, which saves the returned user.
 */
package com.hx.socialapp.activity.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.activity.crowd.AddBankCardActivity;
import com.hx.socialapp.activity.crowd.AddBankCardFiveActivity;
import com.hx.socialapp.activity.crowd.MyCrowdAccountActivity;
import com.hx.socialapp.activity.crowd.RealNameConfirmActivity;
import com.hx.socialapp.activity.login.LoginActivity;
import com.hx.socialapp.activity.login.PasswordActivity;
import com.hx.socialapp.activity.login.RegisterActivity;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.base.BrowserActivity;
import com.hx.socialapp.datapacket.ElementListData;
import com.hx.socialapp.datastruct.BaseBean;
import com.hx.socialapp.datastruct.ComSinaEntity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.PayCrowdEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.dialog.TipsDialog;
import com.hx.socialapp.dialog.TouristDialog;
import com.hx.socialapp.http.HttpEngineManager;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultCallBack;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.http.UICallBack;
import com.hx.socialapp.inpacket.InElementListPacket;
import com.hx.socialapp.outpacket.OutElementListPacket;
import com.hx.socialapp.outpacket.OutPacket;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Bimp;
import com.hx.socialapp.util.GlideImageLoader;
import com.hx.socialapp.util.ToastUtil;
import com.hx.socialapp.util.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lzy.imagepicker.ImagePicker;
import lzy.imagepicker.bean.ImageItem;
import lzy.imagepicker.ui.ImageGridActivity;
import lzy.imagepicker.view.CropImageView;

import org.xutils.http.RequestParams;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener, UICallBack{
    /**
     * The activity itself, set in onCreate and used for resources, cache reads and writes, and
     * starting screens.
     */
    private Context mContext;
    private TextView mTitleText;
    private ImageView mAvatarImage;
    private TextView mNickText;
    private TextView mSexText;
    private TextView mHobbyText;
    private TextView mPhoneText;
    private TextView mLevelText;
    private static String TAG = "PersonInfoActivity";
    /**
     * Local image file paths handed to the upload packet; each fill clears it first so only the
     * current selection is sent.
     */
    private List<String> mImageList = new ArrayList<>();
    private Button mQuitBtn;
    private String mNick;
    private String mSex;
    private String mHobby;
    /**
     * In-memory copy of the cached user, replaced on every onResume; getType updates its status
     * fields and writes it back to the cache.
     */
    private UserEntity mItem = new UserEntity();
    /**
     * Request codes; PERSON_AVATAR serves both the storage-permission request and the picker
     * result, so both callbacks switch on the same value.
     */
    private static final int PERSON_AVATAR = 1;
    private static final int PERSON_ALBUM = 2;
    private static final int PERSON_NICK = 3;
    private static final int PERSON_SEX = 4;
    private static final int PERSON_HOBBY = 5;
    private TouristDialog dialog;
    private TipsDialog tipsDialog;
    /**
     * Trade-password endpoint chosen from the flag: the modify address when it is 1, the set
     * address otherwise; strTitle holds the matching page title.
     */
    private String url ;
    /**
     * Redirect page returned by a successful trade-password request; a click reuses it instead of
     * sending another request.
     */
    private String directUrl ;
    private String strTitle;
    /**
     * 我的银行卡、我的众筹账户、设置交易密码、实名认证入口
     */
    private RelativeLayout lay_myBackCard,lay_myCrowdAccount,lay_setTranPass,lay_relName;
    private TextView txt_realName_Type,txt_payPwd_Type,txt_bank_Type;
    /**
     * Last picker selection, passed back to the picker as the "IMAGES" extra; null until the first
     * pick returns.
     */
    ArrayList<ImageItem> images = null;
    /**
     * 记录有没有设置交易密码
     */
    private int tradepasswd = 0;
    /**
     * 记录有没有实名绑定，
     */
    private int realType = 0;

    /**
     * 记录有没有绑定银行卡
     */
    private int bankType = 0 ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, or Android throws; initView needs
        // the inflated layout to find its views.
        super.onCreate(savedInstanceState);
        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_personinfo);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so changes made by child screens (real name, password, bank
        // card) appear; the cast assumes a UserEntity is stored under "USER".
        mItem = (UserEntity) AppConfig.readObject(mContext, "USER");
        freshData();
        /**
         * 记录有没有实名绑定信息
         */
        realType = mItem.getHasSetTruename();
        // Only the value 1 changes the label; any other value leaves the layout's default text in
        // place.
        if(realType == 1){
            txt_realName_Type.setText("已实名");
        }
        /**
         * 记录有没有设置交易密码
         */
        tradepasswd = mItem.getTradePasswd();


        // Pre-fetch with isDirect false: the callback only stores directUrl and shows no browser
        // or toast. Example: flag 1 picks the modify endpoint and the title 修改交易密码; flag 0 picks
        // the set endpoint.
        if(tradepasswd == 1){
            txt_payPwd_Type.setText("已设置");
            url = "https://server.example:9993/sp/usercenter/modifySinaPassword";
            strTitle = "修改交易密码";
            TransPassword(url, mItem.getId(), ContantUrl.SERVER_VERSION_NAME, false,strTitle);
        }else {
            url = "https://server.example:9993/sp/usercenter/setSinaPassword";
            strTitle = "设置交易密码";
            TransPassword(url,mItem.getId(), ContantUrl.SERVER_VERSION_NAME, false,strTitle);
        }
        /**
         * 记录有没有绑定银行卡
         */
        bankType = mItem.getHasSetBankCard();
        if(bankType == 1){
            txt_bank_Type.setText("已绑定");
        }
        // Server status query; its callback repeats the label and URL choice with fresh flags and
        // sends a second TransPassword request.
        getType(mItem.getId(), ContantUrl.SERVER_VERSION_NAME);

    }

    /**
     * Binds views and click listeners; the status TextViews are bound last, and onResume writes to
     * them after this has run.
     */
    private void initView(){
        mTitleText = (TextView) findViewById(R.id.title_text);
        mAvatarImage = (ImageView) findViewById(R.id.avatar_image);
        mNickText = (TextView) findViewById(R.id.nick_text);
        mSexText = (TextView) findViewById(R.id.sex_text);
        mHobbyText = (TextView) findViewById(R.id.hobby_text);
        mPhoneText = (TextView) findViewById(R.id.phone_text);
        mLevelText = (TextView) findViewById(R.id.level_text);
        mQuitBtn = (Button) findViewById(R.id.quit_btn);
        Log.i(TAG, "initView");
        findViewById(R.id.avatar_layout).setOnClickListener(this);
        findViewById(R.id.nick_layout).setOnClickListener(this);
        findViewById(R.id.sex_layout).setOnClickListener(this);
        findViewById(R.id.hobby_layout).setOnClickListener(this);
        findViewById(R.id.modify_layout).setOnClickListener(this);
        findViewById(R.id.menu_text).setVisibility(View.GONE);
        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lay_relName = (RelativeLayout) findViewById(R.id.lay_relName);
        lay_myBackCard = (RelativeLayout) findViewById(R.id.lay_myBackCard);
        lay_setTranPass = (RelativeLayout) findViewById(R.id.lay_setTranPass);
        lay_myCrowdAccount = (RelativeLayout) findViewById(R.id.lay_myCrowdAccount);
        lay_relName.setOnClickListener(this);
        lay_myBackCard.setOnClickListener(this);
        lay_setTranPass.setOnClickListener(this);
        lay_myCrowdAccount.setOnClickListener(this);
        mQuitBtn.setOnClickListener(this);

        Constant.IMAGE_GALLERY = false;
        // Configures the picker before any avatar click can open it.
        initImagePicker();

        mTitleText.setText(getResources().getString(R.string.person_info));
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));

        txt_realName_Type = (TextView) findViewById(R.id.txt_realName_Type);
        txt_payPwd_Type = (TextView) findViewById(R.id.txt_payPwd_Type);
        txt_bank_Type = (TextView) findViewById(R.id.txt_bank_Type);



    }

    /**
     * Settings are kept on the shared instance returned by getInstance, which the picker screen
     * reads when opened.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setMultiMode(false);
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(1);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        // Width and height are both the screen width, so the crop box is square. Example: a
        // 1080-pixel-wide screen gives a 1080×1080 box, and the saved file is 1000×1000.
        imagePicker.setFocusWidth(Utils.getScreenWidth(mContext));   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(Utils.getScreenWidth(mContext));  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }

    private void freshData(){
        // Avatar address is a host prefix plus the stored photo path plus a version query; the
        // default icon shows while loading and on failure.
        app.imageLoader.displayImage("https://server.example:"+mItem.getPhoto()+"?version=1.01", mAvatarImage, Utils.setImageLoaderImg(R.drawable.icon_default,R.drawable.icon_default,20));
        mNickText.setText(mItem.getNickname());
        mSexText.setText(TypeToString());
        mHobbyText.setText(mItem.getInterested());
        mPhoneText.setText(mItem.getMobilephone());
        // Appending "" makes a String; setText with an int would be read as a resource id.
        mLevelText.setText(mItem.getGrade()+"");
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; each branch either opens a screen or shows a
        // dialog.
        Intent intent;
        switch (view.getId()){
            case R.id.avatar_layout:
                // Without storage permission the picker is not opened; the request uses
                // PERSON_AVATAR and continues in onRequestPermissionsResult.
                if(!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERSON_AVATAR);
                }else {
                    intent = new Intent(this, ImageGridActivity.class);
                    intent.putExtra("IMAGES", images);
                    startActivityForResult(intent, PERSON_AVATAR);
                }
                break;
            case R.id.nick_layout:
                intent = new Intent(mContext, PersonNickActivity.class);
                Bundle nickbundle = new Bundle();
                // Type 0 plus a title tells the edit screen what it edits; the new value returns
                // under PERSON_NICK as the "text" extra.
                nickbundle.putInt("type", 0);
                nickbundle.putString("text", mNickText.getText().toString());
                String title = mContext.getResources().getString(R.string.nickname);
                nickbundle.putString("title", title);
                intent.putExtras(nickbundle);
                startActivityForResult(intent, PERSON_NICK);
                break;
            case R.id.sex_layout:
                intent = new Intent(mContext, PersonSexActivity.class);
                Bundle sexbundle = new Bundle();
                // Sends the displayed label, not a numeric code; the result comes back as the
                // "sex" extra.
                sexbundle.putString("sex", mSexText.getText().toString());
                intent.putExtras(sexbundle);
                startActivityForResult(intent, PERSON_SEX);
                break;
            case R.id.hobby_layout:
                intent = new Intent(mContext, PersonHobbyActivity.class);
                Bundle hobbybundle = new Bundle();
                hobbybundle.putString("hobby", mHobbyText.getText().toString());
                intent.putExtras(hobbybundle);
                startActivityForResult(intent, PERSON_HOBBY);
                break;
            case R.id.modify_layout:
                // A usertype of -1 gets a dialog offering registration instead of the password
                // screen.
                if(mItem.getUsertype()==-1){
                    dialog = new TouristDialog(this,new TouristDialog.OnClickconfirmListener() {
                        @Override
                        public void confirm() {
                            startActivity(new Intent(mContext,RegisterActivity.class));
                        }
                    });
                    dialog.show();
                }else {
                    intent = new Intent(mContext, PasswordActivity.class);
                    Bundle modifybundle = new Bundle();
                    String modifytitle = mContext.getResources().getString(R.string.modify_password);
                    modifybundle.putString("title", modifytitle);
                    intent.putExtras(modifybundle);
                    startActivity(intent);}
                break;
            /**
             * 实名认证
             * */
            case R.id.lay_relName:
                // realType comes from the last onResume or getType; when it is already 1 the click
                // does nothing.
                if(realType == 0) {
                    startActivity(new Intent(PersonInfoActivity.this, RealNameConfirmActivity.class));
                }
                break;
            /**
             * 设置交易密码
             * */
            case R.id.lay_setTranPass:

                // Re-read from mItem so a value updated by getType is used even if the field was
                // set earlier.
                realType = mItem.getHasSetTruename();
                if(realType == 0){
                    tipsDialog = new TipsDialog(PersonInfoActivity.this,"未实名，请先实名",new TipsDialog.OnClickconfirmListener() {
                        @Override
                        public void confirm() {
                            startActivity(new Intent(PersonInfoActivity.this, RealNameConfirmActivity.class));
                        }
                    });
                    tipsDialog.show();
                }else {
                    // An empty directUrl means the pre-fetch has not returned or did not succeed.
                    // The request is sent again with isDirect true so its callback opens the
                    // browser; otherwise the stored page opens at once.
                    if(TextUtils.isEmpty(directUrl)){
                        showProgress("正在拉取页面");
                        TransPassword(url,mItem.getId(), ContantUrl.SERVER_VERSION_NAME, true,strTitle);
                    }else {
                        Intent intentBrow = new Intent(PersonInfoActivity.this, BrowserActivity.class);
                        intentBrow.putExtra("title", strTitle);
                        intentBrow.putExtra("url", directUrl);
                        startActivity(intentBrow);
                    }

                }

                break;
            /**
             * 我的银行卡
             * */
            case R.id.lay_myBackCard:
                // Checks run in order: real name first, then trade password, then the bank card
                // screen chosen by bankType.
                if(mItem.getHasSetTruename() == 0){
                    tipsDialog = new TipsDialog(PersonInfoActivity.this,"未实名，请先实名",new TipsDialog.OnClickconfirmListener() {
                        @Override
                        public void confirm() {
                            startActivity(new Intent(PersonInfoActivity.this, RealNameConfirmActivity.class));

                        }
                    });
                    tipsDialog.show();
                }else {
                    tradepasswd = mItem.getTradePasswd();
                    if(tradepasswd == 0){
                        tipsDialog = new TipsDialog(PersonInfoActivity.this,"请先设置支付密码",new TipsDialog.OnClickconfirmListener() {
                            @Override
                            public void confirm() {
                                // Same path as the trade-password row: fetch with isDirect true
                                // when no page is stored, else open the stored page.
                                if(TextUtils.isEmpty(directUrl)){
                                    showProgress("正在拉取页面");
                                    TransPassword(url,mItem.getId(), ContantUrl.SERVER_VERSION_NAME, true,strTitle);
                                }else {
                                    Intent intentBrow = new Intent(PersonInfoActivity.this, BrowserActivity.class);
                                    intentBrow.putExtra("title", strTitle);
                                    intentBrow.putExtra("url", directUrl);
                                    startActivity(intentBrow);
                                }

                            }
                        });
                        tipsDialog.show();
                    }else {
                        // bankType 0 opens the add-card screen; any other value opens the other
                        // card screen.
                        if(bankType == 0){
                            Intent bankIntent = new Intent(PersonInfoActivity.this,AddBankCardActivity.class);
                            startActivity(bankIntent);

                        }else {
                            Intent bankIntent = new Intent(PersonInfoActivity.this,AddBankCardFiveActivity.class);
                            startActivity(bankIntent);
                        }
                    }
                }
                break;

            /**
             * 我的众筹账户
             * */
            case R.id.lay_myCrowdAccount:
                realType = mItem.getHasSetTruename();
                if(realType == 0){
                    tipsDialog = new TipsDialog(PersonInfoActivity.this,"未实名，请先实名",new TipsDialog.OnClickconfirmListener() {
                        @Override
                        public void confirm() {
                            startActivity(new Intent(PersonInfoActivity.this, RealNameConfirmActivity.class));

                        }
                    });
                    tipsDialog.show();
                }else {
                    startActivity(new Intent(PersonInfoActivity.this,MyCrowdAccountActivity.class));

                }
                break;

            case R.id.quit_btn:
                String info = mContext.getResources().getString(R.string.quit_info);
                new TipsDialog(this,info,new TipsDialog.OnClickconfirmListener() {
                    @Override
                    public void confirm() {
                        UserEntity user = (UserEntity) AppConfig.readObject(mContext, "USER");
                        // Stores the logged-out state, opens login, and broadcasts
                        // "com.hx.socialapp.mainfinish" to any receiver registered for that action
                        // before closing this screen.
                        AppConfig.put(mContext, "STATE", false);
                        Intent qintent = new Intent();
                        qintent.setClass(mContext, LoginActivity.class);
                        startActivity(qintent);
                        Intent broad = new Intent();
                        broad.setAction("com.hx.socialapp.mainfinish");
                        mContext.sendBroadcast(broad);
                        finish();
                    }
                }).show();
                break;
            case R.id.menu_text:
                // Converts each bitmap in Bimp.tempSelectBitmap to a file path, passing its index,
                // then uploads with a progress dialog.
                mImageList.clear();
                Log.i(TAG, "mImageList"+ Bimp.tempSelectBitmap.size());
                for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                    mImageList.add(Constant.convertBitmapToPath(Bimp.tempSelectBitmap.get(i).getBitmap(), i));
                }
                String load = mContext.getResources().getString(R.string.loading);
                showProgress(load);
                requestPersonInfo();
                break;
            default:
                break;
        }
    }


    public boolean checkPermission(@NonNull String permission) {
        // True only when the permission is currently granted to this app.
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only PERSON_AVATAR is handled; a grant opens the picker the same way the avatar click
        // does.
        switch (requestCode) {
            case PERSON_AVATAR:// 选择头像时申请存储权限的回调
                // An empty grantResults array, as when the request is interrupted, is treated as a
                // denial and shows a toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, ImageGridActivity.class);
                    intent.putExtra("IMAGES", images);
                    startActivityForResult(intent, PERSON_AVATAR);
                    Constant.LIFECYCLE_COUNT ++;
                } else {
                    ToastUtil.show(mContext,"权限被禁止，无法选择本地图片");
                }
                break;
        }
    }

    /**
     * 设置交易密码，修改交易密码
     */

    private void TransPassword(String url,String identity_id,String version,final boolean isDirect,final String title) {
        // Posts the user id and version to the chosen endpoint. isDirect decides whether a result
        // opens the browser and whether errors are toasted, so the background pre-fetch stays
        // silent. Every outcome calls hideProgress, which clears the dialog shown by the click
        // paths.
        RequestParams params = ParamsUtil.getInstances().commonPassword(identity_id,version);
        app.httpRequest.xPostjson(this, params, url, new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                hideProgress();
                ComSinaEntity bean = JSON.parseObject(result, ComSinaEntity.class);
                // Constant-first equals gives false rather than throwing when the code is null.
                if("APPLY_SUCCESS".equals(bean.getResponse_code())){
                    // Stored even when isDirect is false, so a later click can open the page
                    // without waiting.
                    directUrl = bean.getRedirect_url();
                    if(isDirect){
                        Intent intent = new Intent(PersonInfoActivity.this, BrowserActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("url", directUrl);
                        startActivity(intent);
                    }
                }else if(bean.getResponse_code().equals("PAYPWD_HAS_SET")){
                    // For PAYPWD_HAS_SET the stored directUrl is kept: a click with no stored page
                    // shows the server message, and a click with one opens it.
                    if(isDirect && TextUtils.isEmpty(directUrl)){
                        ToastUtil.show(PersonInfoActivity.this, bean.getResponse_message());
                    }else if(isDirect){
                        Intent intent = new Intent(PersonInfoActivity.this, BrowserActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("url", directUrl);
                        startActivity(intent);
                    }
                } else{
                    // Any other code is shown to the user only for click-started requests.
                    if(isDirect){
                        ToastUtil.show(PersonInfoActivity.this, bean.getResponse_message());
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideProgress();
                if(isDirect){
                    ToastUtil.show(PersonInfoActivity.this, errorMsg);
                }
            }
        });
    }

    /**
     * 查询用户实名绑定、有无绑定银行卡、设置支付密码信息
     */
    private void getType(String userinfoid, String version) {
        // Asks the server for the real-name, bank-card and trade-password flags plus name and ID
        // number. These are copied into mItem and saved to the cache before the labels change, so
        // the next onResume reads them. On failure nothing happens and the cached values stay.
        RequestParams params = ParamsUtil.getInstances().getUserCFstatus(userinfoid, version);
        app.httpRequest.xPost(this, params, "https://server.example:9993/sp/user/getUserCFstatus", PayCrowdEntity.class, new RequestResultCallBack() {
            @Override
            public void onSucess(BaseBean result) {
                PayCrowdEntity bean = (PayCrowdEntity) result;
                // Reads the nested object directly; the code assumes the response always carries
                // it.
                PayCrowdEntity.ObjectBean objectBean = bean.getObject();

                mItem.setHasSetBankCard(objectBean.getHasSetBankCard());
                mItem.setHasSetTruename(objectBean.getHasSetTruename());
                mItem.setTradePasswd(objectBean.getTradePasswd());
                mItem.setTruename(objectBean.getTrueName());
                mItem.setIdcard(objectBean.getIdCard());
                AppConfig.saveObject(PersonInfoActivity.this, "USER", mItem);

                realType = mItem.getHasSetTruename();
                if(realType == 1){
                    txt_realName_Type.setText("已实名");
                }
                /**
                 * 记录有没有设置交易密码
                 */
                tradepasswd = mItem.getTradePasswd();


                // Same choice as in onResume; the extra request with isDirect false refreshes
                // directUrl for the new flag.
                if(tradepasswd == 1){
                    txt_payPwd_Type.setText("已设置");
                    url = "https://server.example:9993/sp/usercenter/modifySinaPassword";
                    strTitle = "修改交易密码";
                    TransPassword(url, mItem.getId(), ContantUrl.SERVER_VERSION_NAME, false,strTitle);
                }else {
                    url = "https://server.example:9993/sp/usercenter/setSinaPassword";
                    strTitle = "设置交易密码";
                    TransPassword(url,mItem.getId(), ContantUrl.SERVER_VERSION_NAME, false,strTitle);
                }
                /**
                 * 记录有没有绑定银行卡
                 */
                bankType = mItem.getHasSetBankCard();
                if(bankType == 1){
                    txt_bank_Type.setText("已绑定");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Routes each returned result by the request code it was started with.
        Log.i(TAG, "requestCode " + requestCode);
        Log.i(TAG, "resultCode " + resultCode);
        switch (requestCode) {
            case PERSON_AVATAR:
                // 1004 is the result code this screen expects from the picker along with the
                // "extra_result_items" list; only the first item is used, matching the limit of
                // one.
                if(data != null && resultCode==1004){
                    images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    mImageList.clear();
                    mImageList.add(images.get(0).path);
                    String load = mContext.getResources().getString(R.string.loading);
                    showProgress(load);
                    requestPersonInfo();
                }
                break;
            case PERSON_ALBUM:
                // Album result: the shared Bimp selection becomes file paths and is uploaded,
                // without a progress dialog here.
                if (Bimp.tempSelectBitmap.size() > 0&&resultCode==RESULT_OK) {
                    mImageList.clear();
                    for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                        mImageList.add(Constant.convertBitmapToPath(Bimp.tempSelectBitmap.get(i).getBitmap(), i));
                    }
                    requestPersonInfo();
                }
                break;
            case PERSON_NICK:
                // Nickname, sex and hobby results only update the labels; this screen sends no
                // request for them.
                if(resultCode==RESULT_OK){
                    mNick = data.getStringExtra("text");
                    mNickText.setText(mNick);
                }
                break;
            case PERSON_SEX:
                if(resultCode==RESULT_OK){
                    mSex = data.getStringExtra("sex");
                    mSexText.setText(mSex);
                }
                break;
            case PERSON_HOBBY:
                if(resultCode==RESULT_OK){
                    mHobby = data.getStringExtra("hobby");
                    mHobbyText.setText(mHobby);
                }
                break;
        }
        // The superclass receives the result after this screen has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Builds the form fields "userinfoid=<id>" and "act=photo" with the image paths under the
     * PERSON_INFO token. The out packet sends the request, the in packet parses the reply, and the
     * outcome reaches onSuccessful or onNetError through this UICallBack. The id is read from the
     * cache, not from mItem.
     */
    private void requestPersonInfo(){
        String userinfoid = "userinfoid="+((UserEntity) AppConfig.readObject(mContext, "USER")).getId();
        String act = "act="+"photo";
        int token = ElementListData.PERSON_INFO;
        ElementListData data = new ElementListData(token,mImageList,userinfoid,act);
        OutElementListPacket mOutPacket = new OutElementListPacket(this,token,data);
        InElementListPacket mInPacket = new InElementListPacket(this,token,data);
        HttpEngineManager.createHttpEngine(mOutPacket,mInPacket, data, mContext);
    }

    /**
     * Maps the sex label to a code: the first sex_list entry gives "1", the second "2", and
     * anything else "0".
     */
    private String StringToType(){
        String sex;
        String[] strs = getResources().getStringArray(R.array.sex_list);
        if (mSexText.getText().equals(strs[0])) {
            sex = "1";
        } else if (mSexText.getText().equals(strs[1])) {
            sex = "2";
        } else {
            sex = "0";
        }
        return sex;
    }

    /**
     * Maps the numeric sex to a label: 1 gives 男, 2 gives 女, and 0 or any other value gives 保密.
     */
    private String TypeToString(){
        String sex;
        if (mItem.getSex() == 1) {
            sex = "男";
        } else if (mItem.getSex() == 2) {
            sex = "女";
        } else {
            sex = "保密";
        }
        return sex;
    }


    @Override
    public void onCancel(OutPacket out,int token) {

    }


    @Override
    public void onSuccessful(String data, int token) {
        try {
            Log.i(TAG, "onSuccessful()token " + token);
            switch (token){
                case ElementListData.PERSON_INFO:
                    Map item = Constant.getPerson(data, Map.class);
                    CommonEntity info = Constant.getPerson(data, CommonEntity.class);
                    // Appending "" turns a missing "object" into the text "null", which then fails
                    // to parse as a user.
                    String objectStr = item.get("object")+"";
                    if(info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)){
                        UserEntity user = Constant.getPerson(objectStr, UserEntity.class);
                        // Copies the token from the current user onto the returned one, so the
                        // cached user keeps it.
                        user.setToken(mItem.getToken());
                        AppConfig.saveObject(mContext, "USER", user);
                        app.imageLoader.displayImage("https://server.example:"+user.getPhoto()+"?version=1.01", mAvatarImage, Utils.setImageLoaderImg(R.drawable.icon_default,R.drawable.icon_default,20));
                        // Updates the chat library's cached user info so conversations show the
                        // new avatar and nickname.
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(user.getId(), user.getNickname(), Uri.parse("https://server.example:"+user.getPhoto()+"?version=1.01")));
                    }else {
                        Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_LONG).show();
                    }
                    // Runs for both outcomes so the dialog from the upload path closes.
                    hideProgress();
                    break;
            }
        } catch (Exception e) {
            Log.i(TAG,"catch error");
            hideProgress();
            onNetError(-1,"error", null,token);
        }
    }

    @Override
    public void onNetError(int responseCode, String errorDesc, OutPacket out,int token) {
        hideProgress();
        Toast.makeText(mContext, errorDesc, Toast.LENGTH_LONG).show();
    }

}
