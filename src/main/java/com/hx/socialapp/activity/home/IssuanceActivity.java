/*
 * Lets the user compose and publish an activity post: title, description, start and end times,
 * enrollment deadline, place, participant count and up to nine images. Picked images live in
 * selImageList, which is shared with the grid adapter and refilled from the picker and preview
 * results in onActivityResult. Place and count come back from child activities, and times come
 * from popup pickers as formatted strings. Publishing checks every field in order, disables the
 * publish button, shows progress and sends one request whose answer arrives in onSuccessful or
 * onNetError. Back navigation leaves at once only when nothing has been entered; otherwise it asks
 * for confirmation first.
 */
package com.hx.socialapp.activity.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.view.View.OnClickListener;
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
import com.hx.socialapp.view.CustomDoubleDatePicker;
import com.hx.socialapp.view.CustomSingleDatePicker;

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

/**
 * 发布活动
 */
public class IssuanceActivity extends BaseActivity implements OnClickListener, UICallBack,ImagePickerAdapter.OnRecyclerViewItemClickListener{
	/**
	 * Log tag used by the Log.i calls below.
	 */
	private static final String TAG = "IssuanceActivity";
	/** title ***/
	private TextView mTitleText;
	private TextView mIssuanceText;
	private EditText mTitleEdit;
	private EditText mDescEdit;
	private TextView mStartText;
	private TextView mEnrollText;
	private TextView mPlaceText;
	private TextView mNumberText;
	private Context mContext;
	
	/**
	 * Request codes for the place and participant-count child activities; onActivityResult tells
	 * their results apart by these.
	 */
	private static final int TAKE_LOCATION = 102;
	private static final int TAKE_NUMBER = 103;
	
	/**
	 * Permission request codes; onRequestPermissionsResult uses them to reopen the camera or album
	 * picker once the permission is granted.
	 */
	public static final int REQUEST_PERMISSION_STORAGE = 0x01;
	public static final int REQUEST_PERMISSION_CAMERA = 0x02;

	/**
	 * selImageList is handed to the adapter and reused for its lifetime, so the adapter and this
	 * activity share one list.
	 */
	private ImagePickerAdapter adapter;
	private ArrayList<ImageItem> selImageList;
	/**
	 * Upper bound on images; each picker launch is limited to maxImgCount minus the number already
	 * selected.
	 */
	private int maxImgCount = 9;

	/**
	 * Request codes for the image grid and the image preview screens.
	 */
	public static final int REQUEST_CODE_SELECT = 100;
	public static final int REQUEST_CODE_PREVIEW = 101;
	public static final String title = "title";
	private ImageView mBackImage;

	/**
	 * Photo-source dialog; replaced by a new instance on each tap of the add slot.
	 */
	private SelectPhotoDialog mDialog = null;

	/**开始时间*/
	private String mStartTime = "";
	/**结束时间*/
	private String mEndTime = "";
	/**报名时间*/
	private String mEnrollTime = "";
	/**地址*/
	private String mLocation = "";
	/**人数*/
	private String mNumber = "";
	/**上传的图片列表*/
	private List<String> mImageList = new ArrayList<String>();
	
	/**
	 * Applied to the title and description fields: if the pattern finds a match anywhere in the
	 * inserted text, returning "" drops the whole insertion and shows a toast; returning null
	 * keeps the text as typed, following the InputFilter contract.
	 */
	InputFilter emojiFilter = new InputFilter() {  
	    Pattern emoji = Pattern.compile(  
	            "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",  
	            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);  
	
	    @Override  
	    public CharSequence filter(CharSequence source, int start, int end,  
	            Spanned dest, int dstart, int dend) {  
	        // find() scans the whole inserted range, so a single match rejects a longer paste as
	        // well.
	        Matcher emojiMatcher = emoji.matcher(source);  
	        if (emojiMatcher.find()) {  
	        	Toast.makeText(mContext, "不支持输入表情", Toast.LENGTH_SHORT).show();
	            return "";  
	        }  
	        return null;  
	    }  
	};  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is set before any view setup because the filters, dialogs and requests below
		// use it.
		mContext = this;
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_issuance);
		initViews();
		initView();
		// The picker is configured before the grid exists, so the first selection is already
		// limited to maxImgCount.
		initImagePicker();
		initWidget();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Looks up the form views and wires the row click handlers to onClick. The back arrow uses the
	 * same empty-form test as onKeyDown.
	 */
	public void initViews() {
		
		/** title **/
		mTitleText = (TextView) findViewById(R.id.title_text);
		mIssuanceText = (TextView) findViewById(R.id.menu_text);
		mTitleEdit = (EditText) findViewById(R.id.activity_title_edit);
		mDescEdit = (EditText) findViewById(R.id.activity_desc_edit);
		mStartText = (TextView) findViewById(R.id.activity_start_text);
		mEnrollText = (TextView) findViewById(R.id.activity_enroll_text);
		mPlaceText = (TextView) findViewById(R.id.activity_place_text);
		mNumberText = (TextView) findViewById(R.id.activity_number_text);
		findViewById(R.id.activity_start_layout).setOnClickListener(this);
		findViewById(R.id.activity_enroll_layout).setOnClickListener(this);
		findViewById(R.id.activity_place_layout).setOnClickListener(this);
		findViewById(R.id.activity_number_layout).setOnClickListener(this);
		findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
		findViewById(R.id.back_image).setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				
				// Exits only if every input is empty, with no images and all time, place and count
				// strings still "". Any single value routes through the confirmation dialog, whose
				// confirm callback finishes the activity.
				if (TextUtils.isEmpty(mDescEdit.getText().toString()) && selImageList.size()==0 && 
						TextUtils.isEmpty(mTitleEdit.getText().toString()) && TextUtils.isEmpty(mStartTime) && TextUtils.isEmpty(mEndTime)
						 && TextUtils.isEmpty(mEnrollTime) && TextUtils.isEmpty(mNumber) && TextUtils.isEmpty(mLocation)){
					finish();
				}else{
					String info = mContext
							.getResources().getString(R.string.save_info);
					TipsDialog back = new TipsDialog(IssuanceActivity.this, info,
							new TipsDialog.OnClickconfirmListener() {
								
								@Override
								public void confirm() {
									finish();
								}
							});
					back.show();
				}
			}
		});
		
		InputFilter[] filters=new InputFilter[1];
		filters[0] = emojiFilter;
		mDescEdit.setFilters(new InputFilter[] { emojiFilter });
		mTitleEdit.setFilters(new InputFilter[] { emojiFilter });

		// Resets the shared Constant.IMAGE_GALLERY flag each time this form opens.
		Constant.IMAGE_GALLERY = false;
		mIssuanceText.setOnClickListener(this);
		mIssuanceText.setText(mContext.getResources().getString(R.string.issuance));
		mTitleText.setText(mContext.getResources().getString(R.string.activity_issuance));
		mTitleText.setTextColor(mContext.getResources().getColor(R.color.title_color));
	}
	
	@SuppressWarnings("deprecation")
	private void initView() {
		Calendar calendar = Calendar.getInstance(); 
		String string = (calendar.get(Calendar.MONTH)+1)+"月"+calendar.get(Calendar.DAY_OF_MONTH)+"日 "+calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE); 
		Log.e("msg", string);
		mStartText.setText("");
		mEnrollText.setText("");
		mPlaceText.setText("");
		mNumberText.setText("");
		
		// Bimp.tempSelectBitmap is static and shared, so leftovers from an earlier screen are
		// cleared here.
		if (Bimp.tempSelectBitmap.size() > 0){
			Bimp.tempSelectBitmap.clear();
		}
	}
	
	/**
	 * 初始化图片选择器控件
	 */
	private void initImagePicker() {
		// ImagePicker is a process-wide singleton, so these settings hold for any screen that
		// opens it afterwards, and setSelectLimit is overwritten before each launch below.
		ImagePicker imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
		imagePicker.setShowCamera(true);  //显示拍照按钮
		imagePicker.setMultiMode(true); //图片选择多选
		imagePicker.setCrop(false);        //是否允许裁剪（单选才有效）
		imagePicker.setSaveRectangle(true); //是否按矩形区域保存图片
		imagePicker.setSelectLimit(maxImgCount);    //选中数量限制
		imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// The focus box uses the display width for both sides, giving a square box as wide as the
		// screen. Saved output is fixed at 1000 by 1000 pixels.
		int width = wm.getDefaultDisplay().getWidth();
		imagePicker.setFocusWidth(width);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
		imagePicker.setFocusHeight(width);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
		imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
		imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
	}
	
	/**
	 * init Image
	 */
	private void initWidget() {
		// Images are shown in a four-column grid backed by selImageList.
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_recyclerView);
		selImageList = new ArrayList<>();
		adapter = new ImagePickerAdapter(IssuanceActivity.this, selImageList, maxImgCount);
		adapter.setOnItemClickListener(this);
		recyclerView.setLayoutManager(new GridLayoutManager(IssuanceActivity.this,4));
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(adapter);
	}

	public String getString(String s) {
		String path = null;
		if (s == null) {
			path = "";
		} else {
			for (int i = s.length() - 1; i > 0; i--) {
				char c = s.charAt(i);

			}
		}
		return path;
	}

	ArrayList<ImageItem> images = null;

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Image results are accepted only when data is present and the result code equals 1004 for
		// the grid or 1005 for the preview.
		switch (requestCode) {
			case REQUEST_CODE_SELECT:
				if (data != null && resultCode == 1004) {
					images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
					if (images != null){
						// Grid results are appended, so repeated picks accumulate. For example, 3
						// existing plus 4 new gives 7, within the limit of 9 because that launch
						// was capped at 9 - 3 = 6.
						selImageList.addAll(images);
						adapter.setImages(selImageList);
					}
				}
				break;
			case REQUEST_CODE_PREVIEW:
				if (data != null && resultCode == 1005) {
					images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
					if (images != null){
						// The preview returns the full list left after deletions, so it replaces
						// the selection instead of appending.
						selImageList.clear();
						selImageList.addAll(images);
						adapter.setImages(selImageList);
					}
				}
				break;
			case TAKE_LOCATION:
				// Place and count are stored only on RESULT_OK; their stored strings are what the
				// publish check and the request use, not the text views.
				if (resultCode == RESULT_OK) {
					mLocation = data.getStringExtra("location");
					mPlaceText.setText(mLocation);
				}
				break;
			case TAKE_NUMBER:
				if (resultCode == RESULT_OK) {
					mNumber = data.getStringExtra("number");
					mNumberText.setText(mNumber);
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
	public void onItemClick(View view, int position) {
		// Position -1 opens the photo-source dialog; any other position opens the preview at that
		// index.
		switch (position) {
		case -1:{
			mDialog = new SelectPhotoDialog(this, new SelectPhotoDialog.OnClickListener() {
				@Override
				public void clcikCamera() {
					// Without the camera permission, the request is made and the launch happens
					// later in onRequestPermissionsResult. The "TAKE" extra asks the grid screen
					// to start with the camera.
					if (!checkPermission(Manifest.permission.CAMERA)) {
						ActivityCompat.requestPermissions(IssuanceActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
					} else {
						//设置最多选取n张，已选几张
						ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
						Intent intent = new Intent(IssuanceActivity.this, ImageGridActivity.class);
						intent.putExtra("TAKE", true); // 是否是直接打开相机
						startActivityForResult(intent, REQUEST_CODE_SELECT);
						// Constant.LIFECYCLE_COUNT is incremented on every picker launch, here and
						// in onRequestPermissionsResult.
						Constant.LIFECYCLE_COUNT ++;
					}
				}

				@Override
				public void clcikAlbum() {
					if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						ActivityCompat.requestPermissions(IssuanceActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
					} else {
						//设置最多选取n张，已选几张
						ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
						Intent intent1 = new Intent(IssuanceActivity.this, ImageGridActivity.class);
						startActivityForResult(intent1, REQUEST_CODE_SELECT);
						Constant.LIFECYCLE_COUNT ++;
					}
				}
			});
			mDialog.show();
			
			break;
		}
		default:
			//打开预览
			Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
			// The preview gets the adapter's current list and the tapped index; its result is
			// handled under REQUEST_CODE_PREVIEW.
			intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
			intentPreview.putExtra("selected_image_position", position);
			intentPreview.putExtra("extra_from_items",true);
			startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
			break;
		}
	}
	
	/**
	 * True only if the permission is currently granted to this app.
	 */
	public boolean checkPermission(@NonNull String permission) {
		return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Repeats the dialog's launch steps after a grant, recomputing the remaining slots. A
		// denial, or an empty result array from a cancelled request, shows a toast instead.
		if (requestCode == REQUEST_PERMISSION_STORAGE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				//设置最多选取n张，已选几张
				ImagePicker.getInstance().setSelectLimit(maxImgCount -selImageList.size());
				Intent intent1 = new Intent(mContext, ImageGridActivity.class);
				startActivityForResult(intent1, REQUEST_CODE_SELECT);
				Constant.LIFECYCLE_COUNT ++;
			} else {
				ToastUtil.show(mContext,"权限被禁止，无法选择本地图片");
			}
		} else if (requestCode == REQUEST_PERMISSION_CAMERA) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				//设置最多选取maxImgCount张，已选几张
				ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
				Intent intent = new Intent(mContext, ImageGridActivity.class);
				intent.putExtra("TAKE", true); // 是否是直接打开相机
				startActivityForResult(intent, REQUEST_CODE_SELECT);
				Constant.LIFECYCLE_COUNT ++;
			} else {
				ToastUtil.show(mContext,"权限被禁止，无法打开相机");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_start_layout:{
				Calendar dc = Calendar.getInstance();
				// Calendar months are zero-based; the picker starts at the current date and time.
				CustomDoubleDatePicker dateView = new CustomDoubleDatePicker(mContext, dc.get(Calendar.YEAR), 
						dc.get(Calendar.MONTH), dc.get(Calendar.DATE), dc.get(Calendar.HOUR_OF_DAY), dc.get(Calendar.MINUTE));
				dateView.showAtLocation(mStartText, Gravity.BOTTOM, 0, 0);
				dateView.setSureListener(new CustomDoubleDatePicker.OnDateCListener() {
					
					@Override
					public void onClick(DatePicker startDatePicker, int startYear,
							int startMonthOfYear, int startDayOfMonth,
							TimePicker startTimePicker, int startHourOfDay,
							int startMinuteOfHour, DatePicker endDatePicker,
							int endYear, int endMonthOfYear, int endDayOfMonth,
							TimePicker endTimePicker, int endHourOfDay,
							int endMinuteOfHour) {
						
						// Month gets +1 for display, fields are not zero-padded, and seconds are
						// fixed at "00". For example, hour 9 and minute 5 give "9:5:00" plus a
						// trailing newline, and Constant.stringToDate later parses this string.
						mStartTime = String.format("%d-%d-%d %d:%d:%s\n", startYear ,(startMonthOfYear + 1),
								startDayOfMonth,startHourOfDay,startMinuteOfHour, "00");
						mEndTime = String.format("%d-%d-%d %d:%d:%s\n", endYear ,(endMonthOfYear + 1),
								endDayOfMonth,endHourOfDay,endMinuteOfHour, "00");
						Log.i(TAG, "mStartTime "+mStartTime);
						// The row shows the start, a localized separator and the end in one text.
						String time = mStartTime+mContext.getResources().getString(R.string.activity_finish_time)+mEndTime;
						mStartText.setText(time);
					}
				});
				
				break;
			}
			case R.id.activity_enroll_layout:{
				// The enrollment picker needs mStartTime, which it receives as a parameter, so a
				// start time must be chosen first.
				if (TextUtils.isEmpty(mStartTime)) {
					Toast.makeText(mContext, "请先选择活动起止时间",Toast.LENGTH_LONG).show();
					break;
				}
				Calendar dc = Calendar.getInstance();
				CustomSingleDatePicker dateView = new CustomSingleDatePicker(mContext, mStartTime, dc.get(Calendar.YEAR),
						dc.get(Calendar.MONTH), dc.get(Calendar.DATE), dc.get(Calendar.HOUR_OF_DAY), dc.get(Calendar.MINUTE));
				dateView.showAtLocation(mEnrollText, Gravity.BOTTOM, 0, 0);
				dateView.setSureListener(new CustomSingleDatePicker.OnSingleDateCListener() {
					
					@Override
					public void onClick(DatePicker enrollDatePicker, int enrollYear,
										int enrollMonthOfYear, int enrollDayOfMonth,
										TimePicker enrollTimePicker, int enrollHourOfDay,
										int enrollMinuteOfHour) {
						// Same format as the start and end times, so the publish check can parse
						// it the same way.
						mEnrollTime = String.format("%d-%d-%d %d:%d:%s\n", enrollYear ,(enrollMonthOfYear + 1),
								enrollDayOfMonth,enrollHourOfDay,enrollMinuteOfHour, "00");
						
						Log.i(TAG, "mEnrollTime "+mEnrollTime);
						mEnrollText.setText(mEnrollTime);
					}
				});

				break;
			}
			case R.id.activity_place_layout:{
				Intent placeintent = new Intent(mContext, BaiduMapActivity.class);
				Bundle placebundle = new Bundle();
				// The map screen gets type "0" and returns its result under "location".
				placebundle.putString("type", "0");
				placeintent.putExtras(placebundle);
				startActivityForResult(placeintent, TAKE_LOCATION);
				
				break;
			}
			case R.id.activity_number_layout:{
				// Opens the count screen with an empty bundle; its result comes back under
				// "number".
				Intent numberintent = new Intent(mContext, IssuanceNumberActivity.class);
				Bundle numberbundle = new Bundle();
				numberintent.putExtras(numberbundle);
				startActivityForResult(numberintent, TAKE_NUMBER);
				
				break;
			}
			case R.id.menu_text:{ // 发布
				
				// The checks run in form order, and the first empty field shows its toast and ends
				// the click through break, so only one message appears at a time.
				if (TextUtils.isEmpty(mTitleEdit.getText().toString())) {
					Toast.makeText(mContext, "标题不能为空",Toast.LENGTH_LONG).show();
					break;
				}
				
				if (TextUtils.isEmpty(mDescEdit.getText().toString())) {
					Toast.makeText(mContext, "描述不能为空",Toast.LENGTH_LONG).show();
					break;
				}
				
				if (TextUtils.isEmpty(mStartTime)) {
					Toast.makeText(mContext, "开始时间不能为空",Toast.LENGTH_LONG).show();
					break;
				}
				
				if (TextUtils.isEmpty(mEndTime)) {
					Toast.makeText(mContext, "结束时间不能为空",Toast.LENGTH_LONG).show();
					break;
				}
				
				if (TextUtils.isEmpty(mEnrollTime)) {
					Toast.makeText(mContext, "报名时间不能为空",Toast.LENGTH_LONG).show();
					break;
				}

				if (TextUtils.isEmpty(mLocation)) {
					Toast.makeText(mContext, "地址不能为空",Toast.LENGTH_LONG).show();
					break;
				}
				
				if (TextUtils.isEmpty(mNumber)) {
					Toast.makeText(mContext, "人数不能为空",Toast.LENGTH_LONG).show();
					break;
				}
				
				Date date = new Date();
				// Start time and enrollment deadline must not be before the moment of the click.
				// The end time is only checked for emptiness.
				if (Constant.stringToDate(mStartTime).getTime() < new Date().getTime()) {
					Toast.makeText(mContext, "活动开始时间需大于当前时间",Toast.LENGTH_LONG).show();
					break;
				}
				
				Date enrollDate = new Date();
				if (Constant.stringToDate(mEnrollTime).getTime() < new Date().getTime()) {
					Toast.makeText(mContext, "报名截止时间需大于当前时间",Toast.LENGTH_LONG).show();
					break;
				}
				
				// The button stays disabled until onSuccessful or the error handler re-enables it,
				// which blocks a second submit while a request is in flight.
				mIssuanceText.setEnabled(false);
				String issuance = mContext.getResources().getString(R.string.issuance_loading);
				showProgress(issuance);
				// The upload list is rebuilt from the current selection's file paths on every
				// attempt, so a retry does not duplicate entries.
				mImageList.clear();
				Log.i(TAG, "mImageList"+Bimp.tempSelectBitmap.size());
				for (int i = 0; i < selImageList.size(); i++) {
					mImageList.add(selImageList.get(i).path);
				}
				requestIssuance();
				break;
			}
			default:
				break;
		}

	}
	
	/***
	 * 重写onKeyDown()方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// keyCode==4是设备返回键的值
		// Returning true consumes the back key, so the default finish does not happen and the
		// empty-form test decides between leaving and confirming.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			if (TextUtils.isEmpty(mDescEdit.getText().toString()) && selImageList.size()==0 && 
					TextUtils.isEmpty(mTitleEdit.getText().toString()) && TextUtils.isEmpty(mStartTime) && TextUtils.isEmpty(mEndTime)
					 && TextUtils.isEmpty(mEnrollTime) && TextUtils.isEmpty(mNumber) && TextUtils.isEmpty(mLocation)){
				finish();
			}else{
				String info = mContext
						.getResources().getString(R.string.save_info);
				TipsDialog back = new TipsDialog(IssuanceActivity.this, info,
						new TipsDialog.OnClickconfirmListener() {
							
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
	
	/**
	 * Builds one "key=value" string per field from the current inputs and stored strings and hands
	 * them, with the image paths, to the HTTP engine under the ACTIVITY_ISSUANCE token. The user
	 * id comes from the object stored under "USER" in AppConfig, cast to UserEntity. The results
	 * arrive through this class's UICallBack methods.
	 */
	private void requestIssuance() {
		
		// 发布活动接口
		String userid = "userid="+((UserEntity)AppConfig.readObject(mContext, "USER")).getId();
		String title = "title="+mTitleEdit.getText().toString();
		String desc = "description="+mDescEdit.getText().toString();
		String starttime = "starttime="+mStartTime;
		String endtime = "endtime="+mEndTime;
		String enrolltime = "expirydate="+mEnrollTime;
		String place = "activityadd="+mLocation;
		String number = "involvement="+mNumber;
		
		int token = ElementListData.ACTIVITY_ISSUANCE;
		// The same data object is shared by the outgoing and incoming packets, and the token lets
		// onSuccessful match the response.
		ElementListData data = new ElementListData(token, mImageList, userid, title, desc, starttime, endtime, enrolltime, place, number);
		OutElementListPacket mOutPacket = new OutElementListPacket(this,
				token, data);
		InElementListPacket mInPacket = new InElementListPacket(this,
				token, data);
		HttpEngineManager.createHttpEngine(mOutPacket, mInPacket, data,
				mContext);
		
	}

	@Override
	public void onCancel(OutPacket out, int token) {
		
	}

	@Override
	public void onSuccessful(String data, int token) {
		
		 /**
		 * 1.提供token值，标识是哪一个组网指令
		 * 2.返回实体字符串，转回json
		 */
		try {
			
			Log.i(TAG, "onSuccessful()"+"token "+token);
			// Only responses carrying the issuance token are handled; others are ignored.
			if (ElementListData.ACTIVITY_ISSUANCE == token) {
				
				CommonEntity info = Constant.getPerson(data, CommonEntity.class);
				// On the success code, a broadcast with the "com.hx.socialapp.activityissuance"
				// action is sent and the screen finishes; otherwise progress is hidden so the user
				// can edit and retry. In both cases the server message is toasted and the button
				// re-enabled.
				if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					Intent intent = new Intent();
					Bundle b = new Bundle();
					intent.putExtras(b);
					intent.setAction("com.hx.socialapp.activityissuance");
					mContext.sendBroadcast(intent);
					finish();
					
				}else {
					hideProgress();
				}
				Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_LONG).show();
				mIssuanceText.setEnabled(true);
			}
		} catch (Exception e) {
			// Any exception here, including a failed parse, is reported through onNetError with
			// code -1, so the UI is reset the same way as for a network failure.
			onNetError(-1, "catch error", null, token);
		}
		
	}

	@Override
	public void onNetError(int responseCode, String errorDesc, OutPacket out,
			int token) {
		// Posts message 1 with a 100 ms delay instead of touching views here, so the reset runs on
		// the handler's thread whichever thread calls onNetError.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = errorDesc;
		mHandler.sendMessageDelayed(msg, 100);
	}
	
	/**
	 * Created during activity construction, so it is bound to that thread's looper. Message 1
	 * hides progress, re-enables publishing and toasts the error text carried in obj.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (1 == msg.what) {
				hideProgress();
				mIssuanceText.setEnabled(true);
				Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes reach here, and each press hides the soft keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			hideSoftKeyboard();
		}
		return super.onTouchEvent(event);
	}
}
