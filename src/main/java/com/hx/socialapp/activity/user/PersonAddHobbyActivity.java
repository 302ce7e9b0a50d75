/*
 * Screen where the user types one hobby and hands it back to the calling screen through the
 * activity result, under the extra "hobby". The save button returns the text with RESULT_OK, but
 * only if the text is not empty. The back image returns RESULT_CANCELED: right away when the text
 * is empty, and otherwise only after a confirmation dialog. The hardware back key returns
 * RESULT_CANCELED at once, with no dialog. A touch-down that reaches the activity hides the soft
 * keyboard.
 */
package com.hx.socialapp.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.dialog.TipsDialog;

import org.apache.http.util.TextUtils;

public class PersonAddHobbyActivity extends BaseActivity implements
		View.OnClickListener {
	private static String TAG = PersonAddHobbyActivity.class.getSimpleName();
	private Context mContext;

	private TextView mTitleText, mSaveText;
	private EditText mHobbyEdit;
	private TipsDialog mSaveDialog;
	/**
	 * Fetched once in onCreate; onTouchEvent uses it to close the keyboard.
	 */
	private InputMethodManager mManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		setContentView(R.layout.activity_personaddhobby);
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

	private void initView() {
		mTitleText = (TextView) findViewById(R.id.title_text);
		mHobbyEdit = (EditText) findViewById(R.id.hobby_edit);
		mSaveText = (TextView) findViewById(R.id.menu_text);

		findViewById(R.id.title_layout).setBackgroundColor(
				getResources().getColor(R.color.white));
		findViewById(R.id.back_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Nothing typed means nothing to lose, so the screen closes at once; the
						// extra then holds an empty string.
						if (TextUtils.isEmpty(mHobbyEdit.getText().toString())) {
							Intent intent = new Intent(mContext,
									PersonHobbyActivity.class);
							intent.putExtra("hobby", mHobbyEdit.getText()
									.toString());
							setResult(RESULT_CANCELED, intent);
							finish();
						} else {
							// Typed text only leaves through the dialog's confirm. The text is
							// still attached, but under RESULT_CANCELED, so
							// PersonHobbyActivity.onActivityResult ignores it.
							String info = mContext.getResources().getString(
									R.string.save_info);
							mSaveDialog = new TipsDialog(
									PersonAddHobbyActivity.this, info,
									new TipsDialog.OnClickconfirmListener() {

										@Override
										public void confirm() {
											Intent intent = new Intent(mContext,
													PersonHobbyActivity.class);
											intent.putExtra("hobby", mHobbyEdit
													.getText().toString());
											setResult(RESULT_CANCELED, intent);
											finish();
										}
									});
							mSaveDialog.show();
						}
					}
				});
		mSaveText.setOnClickListener(this);

		mSaveText.setText(getResources().getString(R.string.save));
		mTitleText.setText(getResources().getString(R.string.hobby_add));
		mTitleText.setTextColor(getResources().getColor(R.color.title_color));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_text:
			// Apache TextUtils.isEmpty only rejects null or zero length, so text made only of
			// spaces is accepted as a hobby.
			if (TextUtils.isEmpty(mHobbyEdit.getText().toString())) {
				Toast.makeText(mContext, "请输入爱好", Toast.LENGTH_LONG).show();
			} else {
				saveHobby();
			}
			break;
		}
	}

	/**
	 * Only reached with non-empty text; the caller appends this name to its grid.
	 */
	private void saveHobby() {
		Intent intent = new Intent(PersonAddHobbyActivity.this,
				PersonHobbyActivity.class);
		intent.putExtra("hobby", mHobbyEdit.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Unlike the back image, the back key never asks for confirmation. The method returns false
	 * for every key, so it never reports a key as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(PersonAddHobbyActivity.this,
					PersonHobbyActivity.class);
			intent.putExtra("hobby", mHobbyEdit.getText().toString());
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		/*** 隐藏软键盘 **/
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				mManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

}
