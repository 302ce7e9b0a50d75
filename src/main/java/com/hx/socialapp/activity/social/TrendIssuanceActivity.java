/*
 * Lets the user compose and post a social "trend" with text, up to nine pictures, an optional
 * place and a visibility choice. Picture buttons open the ImagePicker grid or preview screens.
 * Their results come back through onActivityResult into selImageList, which the grid adapter
 * displays, and the place and visibility screens return values the same way. The Issue button
 * copies the picture paths and builds the request in requestIssuance; onSuccessful or onNetError
 * then re-enable the button. Leaving with anything changed from the defaults asks for confirmation
 * first.
 */
package com.hx.socialapp.activity.social;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.R;
import com.hx.socialapp.activity.home.BaiduMapActivity;
import com.hx.socialapp.adapter.ImagePickerAdapter;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datapacket.ElementListData;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.dialog.SelectPhotoDialog;
import com.hx.socialapp.dialog.TipsDialog;
import com.hx.socialapp.http.HttpEngineManager;
import com.hx.socialapp.http.UICallBack;
import com.hx.socialapp.inpacket.InElementListPacket;
import com.hx.socialapp.outpacket.OutElementListPacket;
import com.hx.socialapp.outpacket.OutPacket;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Bimp;
import com.hx.socialapp.util.GlideImageLoader;
import com.hx.socialapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lzy.imagepicker.ImagePicker;
import lzy.imagepicker.bean.ImageItem;
import lzy.imagepicker.ui.ImageGridActivity;
import lzy.imagepicker.ui.ImagePreviewDelActivity;
import lzy.imagepicker.view.CropImageView;

public class TrendIssuanceActivity extends BaseActivity implements View.OnClickListener, UICallBack,ImagePickerAdapter.OnRecyclerViewItemClickListener {

    /**
     * Log tag used by every Log.i call in the activity.
     */
    private static final String TAG = "TrendIssuanceActivity";
    private ImageView mBackImage;
    private TextView mIssuanceText;
    private EditText mDescEdit;
    private TextView mPlaceText;
    private TextView mSeenText;

    private ImagePickerAdapter adapter;
    private SelectPhotoDialog mDialog = null;
    /**
     * Holds every picture chosen so far. It is created in initWidget, so anything reading it (the
     * back checks, the Issue button, the picker limits) must run after onCreate finishes.
     */
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片

    /**
     * Upper bound on selected pictures, shared by the adapter, the initial picker limit and the
     * remaining-slot arithmetic before each picker launch.
     */
    private int maxImgCount = 9;               //允许选择图片最大数
    private Context mContext;

    /**
     * Place name returned by the map screen; an empty value means no location is sent with the
     * post.
     */
    private String mLocation = "";
    /**
     * Currently chosen visibility label, always one of the seen_list strings after initView;
     * requestIssuance turns it into a 1-based index.
     */
    private String mSeen = "";
    /**
     * Request codes for the place and visibility screens, kept distinct from the picker codes 100
     * and 101 so onActivityResult can tell the results apart.
     */
    private static final int TAKE_LOCATION = 102;
    private static final int TAKE_SEEN = 103;

    public static final String title = "title";
    private TextView mTitleText;

    /**
     * Visibility labels from the seen_list array resource; index 0 is the default shown on open
     * and is the value the discard checks compare against.
     */
    private String[] mStrs;

    /**
     * Picture file paths rebuilt from selImageList on each Issue tap and handed to the request
     * data.
     */
    private List<String> mImageList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before setContentView, the order the window requires.
        super.onCreate(savedInstanceState);
        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_trend_issuance);
        // Loaded before the init methods because initView reads mStrs[0].
        mStrs = getResources().getStringArray(R.array.seen_list);
        initViews();
        initView();
        initImagePicker();
        initWidget();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initViews() {
        mTitleText = (TextView) findViewById(R.id.title_text);
        mIssuanceText = (TextView) findViewById(R.id.menu_text);
        mDescEdit = (EditText) findViewById(R.id.trend_desc_edit);
        mPlaceText = (TextView) findViewById(R.id.trend_place_text);
        mSeenText = (TextView) findViewById(R.id.trend_seen_text);
        // Both row layouts route to onClick, which opens the map or visibility screen for a
        // result.
        findViewById(R.id.trend_place_layout).setOnClickListener(this);
        findViewById(R.id.trend_seen_layout).setOnClickListener(this);
        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes at once only when everything is still at its default: empty text, no
                // pictures, no place and the first visibility label. Any change shows the
                // save_info dialog, whose confirm closes without posting.
                if(TextUtils.isEmpty(mDescEdit.getText().toString()) &&
                        selImageList.size() == 0 && TextUtils.isEmpty(mPlaceText.getText().toString()) &&
                        mSeenText.getText().toString().equals(mStrs[0])){
                    finish();
                } else {
                    String info = mContext.getResources().getString(R.string.save_info);
                    TipsDialog back = new TipsDialog(TrendIssuanceActivity.this,info, new TipsDialog.OnClickconfirmListener() {
                        @Override
                        public void confirm() {
                            finish();
                        }
                    });
                    back.show();
                }
            }
        });

        InputFilter[] filters = new InputFilter[1];
        filters[0] = emojiFilter;
        // Only emojiFilter is installed, so the EditText gets no length limit.
        mDescEdit.setFilters(new InputFilter[]{emojiFilter});

        Constant.IMAGE_GALLERY = false;

        // The title bar's menu text acts as the Issue button and is handled in onClick under
        // R.id.menu_text.
        mIssuanceText.setOnClickListener(this);
        mIssuanceText.setText(mContext.getResources().getString(R.string.issuance));
        mTitleText.setText(mContext.getResources().getString(R.string.trend_issuance));
        mTitleText.setTextColor(mContext.getResources().getColor(R.color.title_color));
    }

    private void initView() {
        mPlaceText.setText("");
        // The visibility row starts on the first label, and mSeen matches it, so the default post
        // visibility index is 1.
        mSeenText.setText(mStrs[0]);
        mSeen = mStrs[0];

    }

    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;

    /**
     * ImagePicker is a singleton, so these settings apply to every picker screen this activity
     * opens. Multi-select is on and cropping is off.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setMultiMode(true);
        imagePicker.setCrop(false);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(maxImgCount);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        // The focus box is a square as wide as the screen; for example, a 1080-pixel-wide display
        // gives a 1080 by 1080 box.
        int width = wm.getDefaultDisplay().getWidth();
        imagePicker.setFocusWidth(width);
        imagePicker.setFocusHeight(width);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    /**
     * Shows the pictures in a four-column grid. The adapter is given selImageList and maxImgCount,
     * and each later change is pushed to it with setImages.
     */
    private void initWidget() {
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.trend_recyclerView);
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Position -1 means the adapter's add slot and opens the camera/album chooser. Any other
     * position opens the preview-and-delete screen at that picture.
     */
    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            case -1:
                // 添加图片：选择拍照或相册
                mDialog = new SelectPhotoDialog(TrendIssuanceActivity.this, new SelectPhotoDialog.OnClickListener() {
                    @Override
                    public void clcikCamera() {
                        // Without camera permission it only asks, using code 2;
                        // onRequestPermissionsResult then launches the camera flow if the
                        // permission is granted.
                        if (!checkPermission(Manifest.permission.CAMERA)) {
                            ActivityCompat.requestPermissions(TrendIssuanceActivity.this,new String[]{Manifest.permission.CAMERA},2);
                        }
                        else{
                            // 设置最大选择的图片数目
                            ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                            /* 选择图片进入 */
                            Intent intentCamera = new Intent(mContext,
                                    ImageGridActivity.class);
                            // The TAKE extra is the only difference between the camera and album
                            // launches.
                            intentCamera.putExtra("TAKE",true);
                            startActivityForResult(intentCamera, REQUEST_CODE_SELECT);
                            // Each picker launch increments the shared Constant.LIFECYCLE_COUNT
                            // counter.
                            Constant.LIFECYCLE_COUNT++;
                        }
                    }
                    @Override
                    public void clcikAlbum() {
                        // Without storage permission it only asks, using code 1; the album opens
                        // from onRequestPermissionsResult once granted.
                        if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ActivityCompat.requestPermissions(TrendIssuanceActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                        }
                        else{
                            // 设置最大选择的图片数目
                            ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                            /* 选择图片进入 */
                            Intent intentAlbum = new Intent(mContext,
                                    ImageGridActivity.class);
                            startActivityForResult(intentAlbum, REQUEST_CODE_SELECT);
                            Constant.LIFECYCLE_COUNT++;
                        }
                    }
                });
                mDialog.show();
                break;
            default:
                //打开预览
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                // The preview receives the adapter's full list and the tapped index. Its result
                // arrives under REQUEST_CODE_PREVIEW and replaces the selection.
                intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra("selected_image_position", position);
                intentPreview.putExtra("extra_from_items", true);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }

    public String getString(String s) {
        String path = null;
        if (s == null)
            return "";
        for (int i = s.length() - 1; i > 0; i--) {
            s.charAt(i);

        }
        return path;
    }

    /**
     * Opens the picker in camera mode with the remaining-slot limit, like the camera branch of
     * onItemClick.
     */
    public void photo() {
        // 设置最大选择的图片数目
        ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
        /* 选择图片进入 */
        Intent intentCamera = new Intent(mContext,
                ImageGridActivity.class);
        intentCamera.putExtra("TAKE",true);
        startActivityForResult(intentCamera, REQUEST_CODE_SELECT);
    }

    /**
     * Rejects any inserted text that contains a character from U+1F000 to U+1F7FF, written as
     * surrogate ranges, or from U+2600 to U+27FF. Returning "" drops the whole inserted chunk and
     * shows a toast, so pasting a sentence with one emoji inserts nothing. Returning null keeps
     * the input unchanged.
     */
    InputFilter emojiFilter = new InputFilter(){
        Pattern emoji = Pattern.compile
            ("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE|Pattern.CASE_INSENSITIVE);
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()){

                Toast.makeText(mContext,"不支持输入表情",Toast.LENGTH_SHORT).show();
                return "";
            }
            return null;
        }
    };

    /**
     * 检查权限
     * @param permission
     * @return
     */
    public boolean checkPermission(@NonNull String permission) {
        // True only when the permission is already granted; the caller requests it otherwise.
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求权限后回调的方法
     * @param requestCode 是我们自己定义的权限请求码
     * @param permissions 是我们请求的权限名称数组
     * @param grantResults 是我们在弹出页面后是否允许权限的标识数组，数组的长度对应着权限
     * 名称数组的长度，元素的值 PERMISSION_GRANTED 表示允许，PERMISSION_DENIED表示拒绝
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the storage request from the album button and code 2 the camera request.
        // Each branch repeats its button's launch so the user does not have to tap again.
        if (requestCode == 1) {
            // 如果请求被取消，那么返回的数据为空
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // 用户允许
                // 设置最大选择的图片数目
                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                /* 选择图片进入 */
                Intent intent = new Intent(mContext,
                        ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                Constant.LIFECYCLE_COUNT++;
            } else {
                ToastUtil.show(mContext, "权限被禁止，无法选择本地图片");
            }
        }else if(requestCode == 2){
            // 如果请求被取消，那么返回的数据为空
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // 用户允许
                // 设置最大选择的图片数目
                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                /* 选择图片进入 */
                Intent intent = new Intent(mContext,
                        ImageGridActivity.class);
                intent.putExtra("TAKE",true);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                Constant.LIFECYCLE_COUNT++;
            } else {
                ToastUtil.show(mContext, "权限被禁止，无法打开相机");
            }
        }
    }
    /**
     * Holds the most recent picker or preview result list, reassigned on each return.
     */
    ArrayList<ImageItem> images = null;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG,"requestCoderequestCode"+requestCode);
        Log.i(TAG,"vresultCoderesultCode"+resultCode);
        Log.i(TAG,"datadatadata"+data);

        switch (requestCode){
            case REQUEST_CODE_SELECT://添加图片返回
                // Only a non-null data intent with the picker's result code 1004 is used. New
                // picks are appended, so repeated trips add to the existing selection.
                if (data != null && resultCode == 1004) {
                    images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    if (images != null) {
                        selImageList.addAll(images);
                        adapter.setImages(selImageList);
                    }
                }
                break;
            case REQUEST_CODE_PREVIEW://预览图片返回
                // The preview result, with result code 1005, replaces the whole selection through
                // clear then addAll, so pictures deleted in the preview disappear from the grid.
                if (data != null && resultCode == 1005) {
                    images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                    if (images != null) {
                        selImageList.clear();
                        selImageList.addAll(images);
                        adapter.setImages(selImageList);
                    }
                }
                break;
            // Place and visibility results are read only for RESULT_OK; a cancelled screen leaves
            // mLocation or mSeen unchanged.
            case TAKE_LOCATION:
                if (resultCode == RESULT_OK) {
                    mLocation = data.getStringExtra("location");
                    mPlaceText.setText(mLocation);
                }
                break;
            case TAKE_SEEN:
                if (resultCode == RESULT_OK) {
                    mSeen = data.getStringExtra("seen");
                    mSeenText.setText(mSeen);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trend_place_layout:
                // The map screen is opened with type "2" and must return a "location" string extra
                // under TAKE_LOCATION.
                Intent placeintent = new Intent(mContext, BaiduMapActivity.class);
                Bundle placebundle = new Bundle();
                placebundle.putString("type", "2");
                placeintent.putExtras(placebundle);
                startActivityForResult(placeintent, TAKE_LOCATION);
                break;

            case R.id.trend_seen_layout:
                // The current mSeen is passed so the visibility screen can show the present
                // choice; it must return a "seen" extra under TAKE_SEEN.
                Intent seenintent = new Intent(mContext, IssuanceSeenActivity.class);
                Bundle seenbundle = new Bundle();
                seenbundle.putString("type", "2");
                seenbundle.putString("seen", mSeen);
                seenintent.putExtras(seenbundle);
                startActivityForResult(seenintent, TAKE_SEEN);
                break;
            case R.id.menu_text:
                Log.i(TAG,"mDescEdit.getText().toString()"+mDescEdit.getText().toString());
                // A post needs text or at least one picture; a place or visibility choice alone is
                // rejected with the trend_content_exception message.
                if (TextUtils.isEmpty(mDescEdit.getText().toString()) && selImageList.size() == 0) {
                    String error = mContext.getResources().getString(R.string.trend_content_exception);
                    Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                } else {
                    // The button stays disabled while the request runs so repeated taps cannot
                    // post twice. onSuccessful or onNetError enables it again.
                    mIssuanceText.setEnabled(false);
                    String issuance = mContext.getResources().getString(R.string.issuance_loading);
                    showProgress(issuance);
                    mImageList.clear();
                    Log.i(TAG,"tempSelectBitmap"+Bimp.tempSelectBitmap.size());
                    // Paths are copied in selection order into the freshly cleared mImageList, so
                    // the upload order matches the grid.
                    for(int length = 0;length < selImageList.size(); length++){
                        Log.i(TAG,"selImageList.get(i).path"+selImageList.get(length).path);
                        mImageList.add(selImageList.get(length).path);
                    }
                    Log.i(TAG,"mImageList"+mImageList.size());
                    requestIssuance();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same discard rule as the title bar back arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(TextUtils.isEmpty(mDescEdit.getText().toString()) &&
                    selImageList.size() == 0 && TextUtils.isEmpty(mPlaceText.getText().toString()) &&
                    mSeenText.getText().toString().equals(mStrs[0])){
                finish();
            } else {
                String info = mContext.getResources().getString(R.string.save_info);
                TipsDialog back = new TipsDialog(TrendIssuanceActivity.this,info, new TipsDialog.OnClickconfirmListener() {
                    @Override
                    public void confirm() {
                        finish();
                    }
                });
                back.show();
            }
            // Returning true consumes BACK so the activity does not also close by default behind
            // the dialog.
            return true;
        };
        // Only BACK is reported as handled; other keys get default handling.
        return super.onKeyDown(keyCode, event);
    }

    private void requestIssuance() {
        // The user id comes from the user object stored under the "USER" key in AppConfig. Each
        // field is built as a "name=value" string.
        String userid = "userinfoid="+((UserEntity) AppConfig.readObject(mContext,"USER")).getId();
        String desc = "content="+mDescEdit.getText().toString();
        String location = "location="+mLocation;
        String seen = "";
        // The visibility sent is the 1-based position of mSeen in mStrs; for example, a match at
        // mStrs[2] gives "3". An empty mSeen gives "1", and a label found nowhere leaves the value
        // empty.
        if(TextUtils.isEmpty(mSeen)){
            seen = "1";
        }else {
            for(int i = 0; i < mStrs.length; i++) {
                if(mSeen.equals(mStrs[i])) {
                    seen = ""+(i + 1);
                }
            }
        }
        String openstatus = "openstatus="+seen;
        int token = ElementListData.TREND_ISSUANCE;
        Log.i(TAG,"");
        ElementListData data = null;
        // One of four constructors is chosen so that an empty location or empty text is left out
        // of the request instead of being sent as an empty field. For example, text with no place
        // uses the userid, desc, openstatus form.
        if(TextUtils.isEmpty(mLocation)&&TextUtils.isEmpty(mDescEdit.getText().toString())){
            data = new ElementListData(token,mImageList,userid,openstatus);
        }else if(TextUtils.isEmpty(mLocation)&&!TextUtils.isEmpty(mDescEdit.getText().toString())){
            data = new ElementListData(token,mImageList,userid,desc,openstatus);
        }else if(!TextUtils.isEmpty(mLocation)&&TextUtils.isEmpty(mDescEdit.getText().toString())){
            data = new ElementListData(token,mImageList,userid,location,openstatus);
        }else{
            data = new ElementListData(token,mImageList,userid,desc,location,openstatus);
        }

        // The outgoing and incoming packets share the same token and data. The token later tells
        // onSuccessful which response arrived.
        OutElementListPacket mOutPacket = new OutElementListPacket(this,token,data);
        InElementListPacket mInPacket = new InElementListPacket(this,token,data);

        HttpEngineManager.createHttpEngine(mOutPacket,mInPacket,data, mContext);
    }

    @Override
    public void onCancel(OutPacket out, int token) {

    }

    /**
     * Only the TREND_ISSUANCE token is handled. Any exception while parsing or reading the
     * response is passed to onNetError, which hides the progress and re-enables the button.
     */
    @Override
    public void onSuccessful(String response, int token) {
        try{
            Log.i(TAG,"onSuccessful()"+"token "+token);
            switch (token){
                case ElementListData.TREND_ISSUANCE:
                    CommonEntity info = Constant.getPerson(response,CommonEntity.class);
                    // On success it broadcasts the activityissuance action and closes; otherwise
                    // it only hides the progress so the user can retry. The server's message is
                    // shown as a toast in both cases.
                    if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)){
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        intent.putExtras(bundle);
                        intent.setAction("com.hx.socialapp.activityissuance");
                        mContext.sendBroadcast(intent);
                        finish();
                    }else {
                        hideProgress();
                    }
                    Toast.makeText(mContext,info.getRtnMsg(),Toast.LENGTH_LONG).show();

                    mIssuanceText.setEnabled(true);
                    break;
            }
        }catch (Exception e){
            Log.i(TAG,"catch error");
            onNetError(-1,"error",null,token);
        }
    }

    @Override
    public void onNetError(int responseCode, String errorDesc, OutPacket out, int token) {
        hideProgress();
        mIssuanceText.setEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This runs for touches that no view consumed, so tapping an empty area hides the soft
        // keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftKeyboard();
        }
        return super.onTouchEvent(event);
    }
}
