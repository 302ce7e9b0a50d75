/*
 * Lets the user type a place, prefilled with their stored province, city, area and community.
 * Confirming returns RESULT_OK with the text under "location"; the back arrow returns
 * RESULT_CANCELED. The "type" extra only changes the title: "0" uses the activity-place string,
 * and any other value uses "所在位置".
 */
package com.hx.socialapp.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.util.AppConfig;

/**
 * 选择地点：以用户所在地址为默认值，确定后以 "location" 返回
 * type "0" 活动, "1" 邻里帮, "2" 动态
 */
public class BaiduMapActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra key the caller reads the chosen place from.
	 */
	public final static String location = "location";

	private Context mContext;
	private TextView mTitleText;
	private EditText mLocationEdit;
	private String mType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baidu_map);
		mType = getIntent().getStringExtra("type");
		initView();
	}

	private void initView() {
		mTitleText = (TextView) findViewById(R.id.title_text);
		mLocationEdit = (EditText) findViewById(R.id.location_edit);
		Button confirm = (Button) findViewById(R.id.location_confirm_button);
		findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
		confirm.setOnClickListener(this);
		if ("0".equals(mType)) {
			mTitleText.setText(getResources().getString(R.string.activity_place));
		} else {
			mTitleText.setText("所在位置");
		}
		mTitleText.setTextColor(getResources().getColor(R.color.title_color));
		// 默认填入用户所在小区地址
		UserEntity user = (UserEntity) AppConfig.readObject(mContext, "USER");
		if (user != null) {
			StringBuilder address = new StringBuilder();
			// Parts are joined with no separator, and null or empty ones are skipped: "广东", "深圳",
			// null, "X小区" gives "广东深圳X小区".
			String[] parts = {user.getProvince(), user.getCity(), user.getArea(), user.getSmallareas()};
			for (String part : parts) {
				if (!TextUtils.isEmpty(part)) {
					address.append(part);
				}
			}
			mLocationEdit.setText(address.toString());
			// Puts the cursor after the prefilled text.
			mLocationEdit.setSelection(address.length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.location_confirm_button:
				Intent intent = new Intent();
				// The text goes back as typed, possibly empty.
				intent.putExtra(location, mLocationEdit.getText().toString());
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
		}
	}
}
