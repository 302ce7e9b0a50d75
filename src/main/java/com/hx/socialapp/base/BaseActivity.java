/*
 * Base for the app's activities: onCreate registers each instance with the application's shared
 * manager and onDestroy hands it back, so subclasses must call through to both. It also keeps one
 * loading dialog at a time and can hide the soft keyboard for the focused view.
 */
package com.hx.socialapp.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.hx.socialapp.R;
import com.hx.socialapp.dialog.LoadingDialog;

/**
 * 程序中所有Activity的父类
 */
public class BaseActivity extends AppCompatActivity {
	protected BaseApplication app; // 程序的基础类
	protected InputMethodManager inputMethodManager; // 键盘管理类
	/**
	 * At most one dialog is referenced; showProgress replaces it and hideProgress only dismisses
	 * it.
	 */
	private LoadingDialog progressBar; // 进度条

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = BaseApplication.getInstance();
		app.manager.addActivity(this);// 添加一个Activity
		inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	}

	/**
	 * 显示进度条
	 */
	protected void showProgress(String msg) {
		// Dismiss the old dialog first, because the field is overwritten next and the old one
		// could no longer be closed.
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
		progressBar = new LoadingDialog(this, R.layout.view_tips_loading, msg);
		progressBar.setCanceledOnTouchOutside(false);
		progressBar.setCancelable(true);
		progressBar.show();
	}

	/**
	 * 关闭进度条
	 */
	protected void hideProgress() {
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
	}

	/**
	 * 隐藏软键盘
	 */
	protected void hideSoftKeyboard() {
		// The window token comes from the focused view, so with no focus nothing is hidden.
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (this.getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Closing the dialog here keeps it from outliving the activity's window.
		hideProgress();
		super.onDestroy();
		app.manager.finishActivity(this);
	}

}
