/*
 * Gives every fragment its context, host activity and application before its views are built, plus
 * a single loading dialog it can show and hide.
 */
package com.hx.socialapp.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.hx.socialapp.R;
import com.hx.socialapp.dialog.LoadingDialog;

/**
 * 程序中所有Fragment的父类
 */
public class BaseFragment extends Fragment {
	protected Context mContext; // 上下文
	protected Activity mActivity; // 所在的Activity
	protected BaseApplication baseApp; // 程序的基础类
	private LoadingDialog progressBar; // 进度条

	@Override
	public void onAttach(Activity activity) {
		// 在onCreateView之前就要用到
		mContext = activity;
		mActivity = activity;
		baseApp = BaseApplication.getInstance();
		super.onAttach(activity);
	}

	/**
	 * 显示进度条
	 */
	protected void showProgress(String msg) {
		// Dismisses a dialog that is showing before making a new one, so only one is on screen;
		// the new one closes with back but not with a touch outside.
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
		progressBar = new LoadingDialog(getActivity(), R.layout.view_tips_loading, msg);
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

	@Override
	public void onDestroy() {
		// Closes the dialog so it is not left showing after the fragment is destroyed.
		hideProgress();
		super.onDestroy();
	}
}
