/*
 * Provides a form screen for publishing an assist request with a description, a point amount, a
 * start and end time, an optional place, a visibility choice and up to nine images. Dialogs and
 * child activities fill the shared fields mPoint, mStartTime, mEndTime, mLocation, mSeen and
 * selImageList, and onActivityResult copies returned values back into them. Pressing the menu text
 * validates those fields, sends them through HttpEngineManager with this activity as the
 * UICallBack, and onSuccessful or onNetError closes the round trip. onCreate must bind views
 * before initView, initWidget and showPointView touch them, because the back checks read
 * selImageList and mStrs.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.R;
import com.hx.socialapp.activity.home.BaiduMapActivity;
import com.hx.socialapp.adapter.ImagePickerAdapter;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datapacket.ElementListData;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.dialog.PointDialog;
import com.hx.socialapp.dialog.SelectPhotoDialog;
import com.hx.socialapp.dialog.TipsDialog;
import com.hx.socialapp.http.HttpEngineManager;
import com.hx.socialapp.http.UICallBack;
import com.hx.socialapp.inpacket.InElementListPacket;
import com.hx.socialapp.outpacket.OutElementListPacket;
import com.hx.socialapp.outpacket.OutPacket;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.GlideImageLoader;
import com.hx.socialapp.util.ToastUtil;
import com.hx.socialapp.view.CustomDoubleDatePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lzy.imagepicker.ImagePicker;
import lzy.imagepicker.bean.ImageItem;
import lzy.imagepicker.ui.ImageGridActivity;
import lzy.imagepicker.ui.ImagePreviewDelActivity;
import lzy.imagepicker.view.CropImageView;

public class AssistIssuanceActivity extends BaseActivity implements View.OnClickListener,
        UICallBack, ImagePickerAdapter.OnRecyclerViewItemClickListener{

    /**
     * Log tag used by the success handler and the time picker callback.
     */
    private static final String TAG = "IssuanceActivity";

    private Context mContext;
    public final static String title = "title";
    private ImageView mBackImage;
    private TextView  mTitleText,mIssuanceText;
    private EditText  mDescEdit;
    private TextView  mPointText,mTimeText,mPlaceText,mSeenText;

    /**
     * Request codes for the map and visibility screens, kept apart from the picker codes 100 and
     * 101 so onActivityResult can tell results apart.
     */
    private static final int TAKE_LOCATION = 102;
    private static final int TAKE_SEEN = 103;
    /**
     * Visibility labels from the seen_list array; entry 0 is the default, and a label's index plus
     * one is the value sent as openstatus.
     */
    private String[] mStrs;
    //照片
    private ImagePickerAdapter adapter;
    /**
     * Upper bound on attached images, used both by the adapter and for the remaining-count limit
     * passed to the picker before each launch.
     */
    private int maxImgCount = 9;               //允许选择图片最大数
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * Shared by reference with the adapter, so every change here is followed by adapter.setImages
     * to redraw the grid.
     */
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    private SelectPhotoDialog mDialog = null;

    /**
     * Empty strings mean "not chosen yet"; the back check and the submit check both test these
     * with TextUtils.isEmpty.
     */
    private String mPoint = "", mStartTime="", mEndTime="", mLocation="", mSeen="";
    private PointDialog mPointView = null;
    /**
     * Paths copied from selImageList just before each submit and handed to the request data.
     */
    private List<String> mImageList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title bar is suppressed before setContentView, since window features must be
        // requested before content is set.
        super.onCreate(savedInstanceState);
        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_assist_issuance);
        mStrs = getResources().getStringArray(R.array.seen_list);
        initViews();
        initView();
        initImagePicker();
        initWidget();
        // Builds the point dialog once here so a later tap on the point row only has to show it.
        showPointView();
    }

    @Override
    protected void onDestroy() {
        // Drops the dialog reference as the activity is torn down.
        if(mPointView != null) {
            mPointView = null;
        }
        super.onDestroy();
    }

    public void initViews(){
        mTitleText = (TextView)findViewById(R.id.title_text);
        mIssuanceText = (TextView)findViewById(R.id.menu_text);
        mDescEdit = (EditText)findViewById(R.id.assist_desc_edit);
        mPointText = (TextView)findViewById(R.id.assist_point_text);
        mTimeText = (TextView)findViewById(R.id.assist_time_text);
        mPlaceText = (TextView)findViewById(R.id.assist_place_text);
        mSeenText = (TextView)findViewById(R.id.assist_seen_text);

        // All four rows route to onClick, which switches on the view id.
        findViewById(R.id.assist_point_layout).setOnClickListener(this);
        findViewById(R.id.assist_time_layout).setOnClickListener(this);
        findViewById(R.id.assist_place_layout).setOnClickListener(this);
        findViewById(R.id.assist_seen_layout).setOnClickListener(this);

        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves at once only when nothing was entered and visibility still shows the
                // default label; otherwise a TipsDialog asks first and finish runs only on
                // confirm.
                if (TextUtils.isEmpty(mDescEdit.getText().toString()) && TextUtils.isEmpty(mPoint) && TextUtils
                        .isEmpty(mStartTime) && TextUtils.isEmpty(mEndTime) && selImageList.size() == 0 &&
                        TextUtils.isEmpty(mStartTime) && TextUtils.isEmpty(mEndTime) &&
                        mSeenText.getText().toString().equals(mStrs[0])) {
                    finish();
                } else {
                    String info = mContext.getResources().getString(R.string.save_info);
                    TipsDialog back = new TipsDialog(AssistIssuanceActivity.this, info, new TipsDialog
                            .OnClickconfirmListener() {
                        @Override
                        public void confirm() {
                            finish();
                        }
                    });
                    back.show();
                }
            }
        });
        // Every text change in the description passes through emojiFilter, which can reject the
        // whole inserted chunk.
        mDescEdit.setFilters(new InputFilter[]{emojiFilter});
        // Resets this global Constant flag every time the form views are bound.
        Constant.IMAGE_GALLERY = false;
        mIssuanceText.setOnClickListener(this);
        mIssuanceText.setText(mContext.getResources().getString(R.string.issuance));
        mTitleText.setText(mContext.getResources().getString(R.string.assist_issuance));
        mTitleText.setTextColor(mContext.getResources().getColor(R.color.title_color));
    }

    private void initView(){
        mPointText.setText("");
        mTimeText.setText("");
        mPlaceText.setText("");
        // Shows the first visibility label and stores it in mSeen, so an untouched form sends
        // openstatus 1.
        mSeenText.setText(mStrs[0]);
        mSeen = mStrs[0];
    }

    private void initImagePicker() {
        // ImagePicker is a process-wide singleton, so these settings apply to every later picker
        // launch until something changes them.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setMultiMode(true);
        imagePicker.setCrop(false);                           //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                  //是否按矩形区域保存
        // Only a starting value; each launch overwrites it with the slots still free.
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Uses the screen width for both sides, so the crop frame is a square as wide as the
        // display.
        imagePicker.setFocusWidth(width);                     //裁剪框的宽度。单位像素（圆形自动取最小边）
        imagePicker.setFocusHeight(width);                    //裁剪框的高度。单位像素（圆形自动取最小边）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    private void initWidget() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.assist_recyclerView);
        selImageList = new ArrayList<>();
        // The adapter gets the same list object and the max count, so the grid and the picker
        // agree on how many images remain.
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        // Shows the thumbnails in a four-column grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        // A click reported as position -1 opens the camera or album chooser; any other position
        // opens the preview at that index.
        switch (position) {
            case -1:
                mDialog = new SelectPhotoDialog(this, new SelectPhotoDialog.OnClickListener() {
                    @Override
                    public void clcikCamera() {
                        // Without camera permission the request is sent with code 2, and
                        // onRequestPermissionsResult completes the launch if it is granted.
                        if (!checkPermission(Manifest.permission.CAMERA)) {
                            ActivityCompat.requestPermissions(AssistIssuanceActivity.this, new String[]{Manifest
                                    .permission.CAMERA}, 2);
                        } else {
                            // Limits the picker to the free slots; for example, with 3 images
                            // already chosen and a max of 9 the picker allows 6 more.
                            ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                            Intent intent = new Intent(mContext, ImageGridActivity.class);
                            // The TAKE extra asks the grid screen to start in camera mode; the
                            // album path below launches without it.
                            intent.putExtra("TAKE", true);
                            startActivityForResult(intent, REQUEST_CODE_SELECT);
                            // Each launch of an image screen increments this global counter.
                            Constant.LIFECYCLE_COUNT++;
                        }
                    }

                    @Override
                    public void clcikAlbum() {
                        // Album access checks storage permission and uses request code 1, matching
                        // the first branch of onRequestPermissionsResult.
                        if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ActivityCompat.requestPermissions(AssistIssuanceActivity.this, new String[]{Manifest
                                    .permission.WRITE_EXTERNAL_STORAGE}, 1);
                        } else {
                            ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                            Intent intent1 = new Intent(mContext, ImageGridActivity.class);
                            startActivityForResult(intent1, REQUEST_CODE_SELECT);
                            Constant.LIFECYCLE_COUNT++;
                        }
                    }
                });
                mDialog.show();
                break;
            default:
                //打开预览
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                // Passes the full current list plus the tapped index so the preview screen can
                // page through and delete images.
                intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra("selected_image_position", position);
                intentPreview.putExtra("extra_from_items", true);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }

    public String getString(String string){
        String result = null;

        if (string == null){
            result = "";
        } else {
            for (int i = string.length() - 1; i > 0; i++){
                string.charAt(i);
            }
        }

        return result;
    }

    /**
     * True only when the runtime permission is currently granted to this activity.
     */
    public boolean checkPermission(@NonNull String permission) {
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 comes from the album request and code 2 from the camera request; when granted,
        // each repeats the launch it was waiting for, and when denied it shows a toast that the
        // permission is blocked.
        if (requestCode == 1) {
            // An empty grantResults array, which happens when the request is interrupted, is
            // treated the same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                Intent intent1 = new Intent(mContext, ImageGridActivity.class);
                startActivityForResult(intent1, REQUEST_CODE_SELECT);
                Constant.LIFECYCLE_COUNT++;
            } else {
                ToastUtil.show(mContext, "权限被禁止，无法选择本地图片");
            }
        } else if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                Intent intent = new Intent(mContext, ImageGridActivity.class);
                intent.putExtra("TAKE", true);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                Constant.LIFECYCLE_COUNT++;
            } else {
                ToastUtil.show(mContext, "权限被禁止，无法打开相机");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SELECT:
                // Accepts a picker result only when data is present and the result code is 1004;
                // the returned items are appended to those already chosen.
                if (data != null && resultCode == 1004) {
                    images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    if (images != null) {
                        selImageList.addAll(images);
                        adapter.setImages(selImageList);
                    }
                }
                break;
            case REQUEST_CODE_PREVIEW:
                // The preview returns the list left after deletions, so the current list is
                // replaced rather than appended to.
                if (data != null && resultCode == 1005) {
                    images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                    if (images != null) {
                        selImageList.clear();
                        selImageList.addAll(images);
                        adapter.setImages(selImageList);
                    }
                }
                break;
            case TAKE_LOCATION:
                // A result other than RESULT_OK leaves the earlier place and visibility values
                // unchanged.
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Each row opens its own chooser; only menu_text submits the form.
        switch (v.getId()){
            case R.id.assist_point_layout:
                mPointView.show();
                break;
            case R.id.assist_time_layout:
                Calendar dc = Calendar.getInstance();
                // The two-part picker opens at the current date and time as its first values.
                CustomDoubleDatePicker dateView = new CustomDoubleDatePicker(mContext,
                        dc.get(Calendar.YEAR), dc.get(Calendar.MONTH), dc.get(Calendar.DAY_OF_MONTH),
                        dc.get(Calendar.HOUR_OF_DAY), dc.get(Calendar.MINUTE));
                dateView.showAtLocation(mTimeText, Gravity.BOTTOM, 0, 0);
                dateView.setSureListener(new CustomDoubleDatePicker.OnDateCListener() {
                    @Override
                    public void onClick(DatePicker startDatePicker, int year, int monthOfYear,
                                        int dayOfMonth, TimePicker timePicker,
                                        int hour, int min, DatePicker endDatePicker,
                                        int endyear, int endmonthOfYear, int endayOfMonth,
                                        TimePicker endTimePicker, int endhour, int endmin) {
                        // Months from the picker are zero-based, so one is added; numbers are not
                        // zero-padded, so hour 9 and minute 5 give "9:5:00", and the string ends
                        // with a newline.
                        mStartTime = String.format("%d-%d-%d %d:%d:%s\n", year, monthOfYear+ 1, dayOfMonth, hour, min, "00");
                        mEndTime = String.format("%d-%d-%d %d:%d:%s\n", endyear, endmonthOfYear+ 1, endayOfMonth, endhour, endmin, "00");
                        Log.i(TAG, "mStartTime " + mStartTime);
                        // The summary shows the start time, a localized separator string and then
                        // the end time, on separate lines because of the trailing newlines.
                        String time = mStartTime + mContext.getResources().getString(R.string.activity_finish_time) + mEndTime;
                        mTimeText.setText(time);
                    }
                });
                break;
            case R.id.assist_place_layout:
                Intent placeintent = new Intent(mContext, BaiduMapActivity.class);
                Bundle placebundle = new Bundle();
                // Sends type 1 to the map screen, which is expected to return a location extra
                // under request code TAKE_LOCATION.
                placebundle.putString("type", "1");
                placeintent.putExtras(placebundle);
                startActivityForResult(placeintent, TAKE_LOCATION);
                break;
            case R.id.assist_seen_layout:
                Intent seenintent = new Intent(mContext, IssuanceSeenActivity.class);
                Bundle seenbundle = new Bundle();
                seenbundle.putString("type", "1");
                // Passes the current choice so the visibility screen can show it as selected.
                seenbundle.putString("seen", mSeen);
                seenintent.putExtras(seenbundle);
                startActivityForResult(seenintent, TAKE_SEEN);
                break;
            case R.id.menu_text:
                // Checks run in a fixed order (description, points, start time, end time), and
                // only the first missing field is reported.
                if (TextUtils.isEmpty(mDescEdit.getText().toString())) {
                    Toast.makeText(mContext, "描述不能为空", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(mPoint)) {
                    Toast.makeText(mContext, "使用积分不能为空", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(mStartTime)) {
                    Toast.makeText(mContext, "起始时间不能为空", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(mEndTime)) {
                    Toast.makeText(mContext, "结束时间不能为空", Toast.LENGTH_LONG).show();
                } else {
                    Date curDate = new Date();
                    // A start time earlier than now is rejected; the end time is not compared
                    // against anything here.
                    if (Constant.stringToDate(mStartTime).getTime() < curDate.getTime()) {
                        Toast.makeText(mContext, "开始时间需大于当前时间", Toast.LENGTH_LONG).show();
                    } else {
                        // Disables the submit text so a second tap cannot send a duplicate while
                        // the request is running; onSuccessful and onNetError enable it again.
                        mIssuanceText.setEnabled(false);
                        String issuance = mContext.getResources().getString(R.string.issuance_loading);
                        showProgress(issuance);
                        mImageList.clear();
                        // Only the file paths of the chosen images go into the request.
                        for (int i = 0; i < selImageList.size(); i++) {
                            mImageList.add(selImageList.get(i).path);
                        }
                        requestIssuance();
                    }
                }
                break;
        }
    }

    private void showPointView() {
        // Reads the user object that AppConfig stored under the key USER and caps the dialog with
        // that user's score.
        UserEntity user = (UserEntity)AppConfig.readObject(mContext, "USER");
        mPointView = new PointDialog(this, user.getScore(),
                new PointDialog.OnCompleteCListener() {
            @Override
            public void onClick(Integer Count) {
                // Only positive counts are kept; choosing 0 leaves the earlier point value and
                // label as they were.
                if(Count.intValue() > 0){
                    mPoint = "" + Count;
                    mPointText.setText(mPoint);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key uses the same emptiness test as the title bar back icon and always
        // consumes the event; other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.isEmpty(mDescEdit.getText().toString()) && TextUtils.isEmpty(mPoint) && TextUtils
                    .isEmpty(mStartTime) && TextUtils.isEmpty(mEndTime) && selImageList.size() == 0 &&
                    TextUtils.isEmpty(mStartTime) && TextUtils.isEmpty(mEndTime) &&
                    mSeenText.getText().toString().equals(mStrs[0])) {
                finish();
            } else {
                String info = mContext.getResources().getString(R.string.save_info);
                TipsDialog back = new TipsDialog(AssistIssuanceActivity.this, info, new TipsDialog.OnClickconfirmListener() {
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

    private void requestIssuance() {
        // Each parameter is built as a key=value string for ElementListData.
        String userid = "userinfoid=" + ((UserEntity)AppConfig.readObject(mContext, "USER")).getId();
        String desc = "description=" + mDescEdit.getText().toString();
        String score = "score=" + mPoint;
        String starttime = "starttime=" + mStartTime;
        String endtime = "endtime=" + mEndTime;
        String place = "address=" + mLocation;
        String status = "status=0";
        String seen = "";
        // Maps the visibility label to its one-based position in mStrs, so the third label sends
        // "3"; an empty mSeen sends "1", and a label not found in mStrs leaves the value empty.
        if(TextUtils.isEmpty(mSeen)) {
            seen = "1";
        } else {
            for(int i=0; i<mStrs.length; i++){
                if(mSeen.equals(mStrs[i])){
                    seen = (i+1) + "";
                }
            }
        }
        String openstatus = "openstatus=" + seen;
        int token = ElementListData.ASSIST_ISSUANCE;
        ElementListData data;
        // The address parameter is added only when a place was chosen; otherwise the shorter
        // constructor leaves it out.
        if (TextUtils.isEmpty(mLocation)) {
            data = new ElementListData(token, mImageList, userid, score, desc,
                    starttime, endtime, status, openstatus);
        }else {
            data = new ElementListData(token, mImageList, userid, score, desc,
                    starttime, endtime,  status, place, openstatus);
        }
        // The out packet and in packet share the same token and data, so the response handed to
        // onSuccessful carries ASSIST_ISSUANCE.
        OutElementListPacket mOutPacket = new OutElementListPacket(this,token, data);
        InElementListPacket mInPacket = new InElementListPacket(this, token, data);
        HttpEngineManager.createHttpEngine(mOutPacket, mInPacket, data, mContext);
    }

    @Override
    public void onCancel(OutPacket out, int token) {}

    @Override
    public void onSuccessful(String data, int token) {
        try{
            Log.i(TAG, "onSuccessful()" + "token " + token);
            // Responses with any other token are ignored.
            if (ElementListData.ASSIST_ISSUANCE == token) {
                CommonEntity info = Constant.getPerson(data, CommonEntity.class);
                 //更新
                if(info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    intent.setAction("com.hx.socialapp.activityissuance");
                    mContext.sendBroadcast(intent);
                    finish();
                } else {
                    hideProgress();
                }
                // The server message is shown as a toast for both outcomes.
                Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_LONG).show();
                mIssuanceText.setEnabled(true);
            }
        } catch (Exception e) {
            Log.i(TAG, "catch error");
            // A parse failure takes the same path as a network error, hiding progress and enabling
            // the submit text again.
            onNetError(-1, "error", null, token);
        }
    }

    @Override
    public void onNetError(int responseCode, String errorDesc, OutPacket out, int token) {
        // Undoes the state set up on submit so the user can retry.
        hideProgress();
        mIssuanceText.setEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch-down that reaches the activity, meaning no child view took it, closes the soft
        // keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftKeyboard();
        }
        return super.onTouchEvent(event);
    }

    InputFilter emojiFilter = new InputFilter() {
        // Inserted text that matches any of these character ranges is rejected as a whole.
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d" +
                        "\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            // Returning "" drops the whole inserted chunk, even if it also holds ordinary
            // characters; returning null keeps the input unchanged.
            if (emojiMatcher.find()) {
                Toast.makeText(mContext, "不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";
            }
            return null;
        }
    };

    /**
     * Holds the last list returned by the picker or the preview screen, and is overwritten on each
     * result.
     */
    ArrayList<ImageItem> images = null;
}
