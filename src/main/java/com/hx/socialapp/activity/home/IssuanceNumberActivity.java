/*
 * Lets the user enter a number and returns it to the caller as the "number" extra. The incoming
 * value is shown only as the field's hint. Save returns RESULT_OK, while the back arrow and the
 * back key return RESULT_CANCELED but still carry the typed text. A touch-down that reaches the
 * activity hides the soft keyboard.
 */
package com.hx.socialapp.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;

public class IssuanceNumberActivity extends BaseActivity implements OnClickListener {

	private static String TAG = "com.hx.socialapp";
	/**
	 * Key for both the incoming value and the returned result.
	 */
	public final static String number = "number";

	private Context mContext;
	private TextView mTitleText;
	private TextView mSaveText;
	private EditText mNumberEdit;
	private String mNumberString;
	private InputMethodManager mManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mNumberString = getIntent().getStringExtra(number);
		mManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		setContentView(R.layout.activity_issuance_number);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		mTitleText = (TextView) findViewById(R.id.title_text);
		mNumberEdit = (EditText)findViewById(R.id.number_edit);
		mSaveText = (TextView)findViewById(R.id.menu_text);
		
		findViewById(R.id.title_layout).setBackgroundColor(
				getResources().getColor(R.color.white));
		findViewById(R.id.back_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext,
								IssuanceActivity.class);
						intent.putExtra(number, mNumberEdit.getText()
								.toString());
						IssuanceNumberActivity.this.setResult(Activity.RESULT_CANCELED,
								intent);
						finish();
					}
				});
		mSaveText.setOnClickListener(this);
		mSaveText.setText(getResources().getString(R.string.save));
		// The previous value is set as a hint, not as text, so saving without typing returns an
		// empty string.
		mNumberEdit.setHint(mNumberString);
		mTitleText.setText(getResources().getString(R.string.activity_number));
		mTitleText.setTextColor(getResources().getColor(R.color.title_color));
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.menu_text:
			saveNumber();
			break;
		default:
			break;
		}
	}

	private void saveNumber() {
		// The intent serves only as result data; setResult hands it to whichever activity started
		// this one for a result.
		Intent intent = new Intent(this, IssuanceActivity.class);
		intent.putExtra(number, mNumberEdit.getText().toString());
		this.setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns a cancelled result that still holds the current text. The method returns
		// false for every key, so other keys are reported as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, IssuanceActivity.class);
			intent.putExtra(number, mNumberEdit.getText().toString());
			this.setResult(Activity.RESULT_CANCELED, intent);
			finish();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a touch-down with a focused view that has a window token hides the keyboard, and
		// the event is still passed to the superclass.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null) {
				if (getCurrentFocus().getWindowToken() != null) {
					mManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);
	}
	
}
