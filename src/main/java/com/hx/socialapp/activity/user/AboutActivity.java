/*
 * Shows the About screen: a title bar, the installed version label and a badge on the update row
 * when a newer version is cached. onCreate loads the cached UpdateEntity stored under "VERSION",
 * then initView wires the views and freshData compares versions to show or hide the badge. Tapping
 * the update row reads the badge's visibility. If it is shown, an UpgradeDialog opens, and
 * confirming starts an UpdateService download once write-storage permission is held. Otherwise
 * permission is requested with code 1, and onRequestPermissionsResult starts the same download
 * when it is granted. requestAbout posts to the server and re-runs freshData when the reply
 * carries the success code.
 */
package com.hx.socialapp.activity.user;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.AboutEntity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.UpdateEntity;
import com.hx.socialapp.dialog.UpgradeDialog;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.update.UpdateService;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.ToastUtil;
import com.jauker.widget.BadgeView;

import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 关于
 * 
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener{
	
	private static String TAG = "AboutActivity";
	
	private TextView mTitleText;
	private Context mContext;

	/**
	 * Created lazily by freshData; its visibility later tells onClick whether an upgrade is
	 * available.
	 */
	private BadgeView mBdgeView = null;
	
	private TextView mVersionText;
	private TextView mUpdateText;
	
	//获取版本更新信息
	private AboutEntity mAboutItem = new AboutEntity();
	//当前版本更新信息
	private UpdateEntity mUpdateItem = new UpdateEntity();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		//无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature is requested just before this, since window features must be set
		// before the content view is installed.
		setContentView(R.layout.activity_about);
		
		// Replaces the default entity and may yield null, so freshData checks for null and an
		// empty id before reading it.
		mUpdateItem = (UpdateEntity) AppConfig.readObject(mContext, "VERSION");
		
		initView();
		freshData();
	}

	@Override
	protected void onResume(){
		super.onResume();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	private void initView() {
		mTitleText = (TextView) findViewById(R.id.title_text);
		mVersionText = (TextView) findViewById(R.id.about_version_text);
		mUpdateText = (TextView) findViewById(R.id.about_update_text);
		findViewById(R.id.about_upgrade_layout).setOnClickListener(this);
		findViewById(R.id.about_service_layout).setOnClickListener(this);
		findViewById(R.id.menu_text).setVisibility(View.GONE);
		findViewById(R.id.title_layout).setBackgroundColor(
				getResources().getColor(R.color.white));
		findViewById(R.id.back_image).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		mTitleText.setText(getResources().getString(R.string.my_about));
		mTitleText.setTextColor(getResources()
				.getColor(R.color.title_color));
	}

	private void freshData() {
		String version = mContext.getResources().getString(R.string.my_about_version);
		// Both version strings are parsed as floats, e.g. cached "2.1" against installed "2.0"
		// gives 2.1 > 2.0, so the badge is shown with count 1.
		if (mUpdateItem != null && !TextUtils.isEmpty(mUpdateItem.getId())) {
			float curVersioin = Float.valueOf(Constant.getAppVersion(mContext));
			float newVersion = Float.valueOf(mUpdateItem.getSubversion());
			// 判断版本
			if (newVersion > curVersioin) {
				// 显示角标
				if (mBdgeView == null) {
					mBdgeView = new BadgeView(mContext);
				}
				mBdgeView.setTargetView(mUpdateText);
				mBdgeView.setBadgeGravity(Gravity.RIGHT);
				mBdgeView.setBadgeCount(1);// 显示提示的数据数目
				mBdgeView.setHeight(15);
				mBdgeView.setWidth(15);
				mBdgeView.setVisibility(View.VISIBLE);
				// Both branches set the same label; returning here only skips the hiding step
				// below.
				mVersionText.setText(version + ":v"
						+ Constant.getAppVersion(mContext));

				return;
			}
		}
		// With no newer version the badge is hidden, so a later tap on the update row shows the
		// "no update" toast instead of the dialog.
		if (mBdgeView != null) {
			mBdgeView.setVisibility(View.GONE);
		}
		mVersionText.setText(version + ":v"
				+ Constant.getAppVersion(mContext));
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// 检查更新
		case R.id.about_upgrade_layout:
			// A visibility of 0 is View.VISIBLE, meaning freshData found a newer version.
			if(mBdgeView != null && mBdgeView.getVisibility() == 0){
				// 显示更新对话框
				String text = mContext.getResources().getString(R.string.check_upgrade);
				UpgradeDialog upgrade = new UpgradeDialog(this, text,
						new UpgradeDialog.OnClickconfirmListener() {
							
							@Override
							public void confirm() {
								// Writing the APK into the "socialapk" store directory needs
								// external storage permission, so the download is deferred until
								// it is granted.
								if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
									// Request code 1 is the value onRequestPermissionsResult
									// matches to resume the download.
									ActivityCompat.requestPermissions(AboutActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
								} else {
									
									//开始下载apk
									UpdateService.Builder.create(mUpdateItem.getUrl()).setStoreDir(
											"socialapk")
											.setDownloadSuccessNotificationFlag(
													Notification.DEFAULT_ALL)
											.setDownloadErrorNotificationFlag(
													Notification.DEFAULT_ALL)
											.build(mContext);
									
									Toast.makeText(mContext, "正在后台下载", Toast.LENGTH_LONG).show();
								}
							}
						});
				upgrade.show();
			}else{
				// 已是最新版本
				Toast.makeText(mContext, "暂无版本可更新", Toast.LENGTH_LONG)
						.show();
			}
			break;
        // Tapping this row currently does nothing.
        case R.id.about_service_layout:
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true only when the permission is already granted to this activity.
	 */
	public boolean checkPermission(@NonNull String permission) {
		return ActivityCompat.checkSelfPermission(this,permission) == PackageManager.PERMISSION_GRANTED;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == 1) {
			// grantResults can be empty if the permission prompt is cancelled, so its length is
			// checked before reading the first entry.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				//开始下载apk
				UpdateService.Builder.create(mUpdateItem.getUrl()).setStoreDir(
						"socialapk")
						.setDownloadSuccessNotificationFlag(
								Notification.DEFAULT_ALL)
						.setDownloadErrorNotificationFlag(
								Notification.DEFAULT_ALL)
						.build(mContext);
			} else {
				ToastUtil.show(mContext, "权限被禁止，无法下载文件");
			}
		}
	}

	private void requestAbout() {

		// The request body is built by ParamsUtil from the server version name.
		RequestParams mParams = ParamsUtil.getInstances().appAbout(ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext,mParams,
				"https://api.example:9999/ad/aboutapp/latestVersion", new RequestResultJsonCallBack() {
					
					@Override
					public void onSucess(String result) {
						// The same JSON text is parsed three times: as a generic map to reach the
						// "object" field, as CommonEntity for the return code, and then that
						// field's text as AboutEntity.
						Map mTempItem = Constant.getPerson(result, Map.class);
						CommonEntity ce = Constant.getPerson(result,CommonEntity.class);
						// Concatenating with "" turns a missing field into the text "null" rather
						// than a null reference.
						String content = mTempItem.get("object")+"";
						mAboutItem = Constant.getPerson(content, AboutEntity.class);
						
						// Only a success return code triggers a redraw; the progress indicator is
						// hidden in every case.
						if (ce.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
							//数据正确,需要解析
							freshData();
						}
						
						hideProgress();
					}
					
					@Override
					public void onFailure(int errorCode, String errorMsg) {
						// On failure the progress indicator is hidden first, then the server's
						// error message is shown briefly.
						hideProgress();
						Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
					}
				});
	}
			
}
