/*
 * Shows an order-error screen whose refresh text retries confirming the order. onCreate reads the
 * parent id from the intent and builds the views. A tap on refresh opens a progress dialog and
 * then calls requestOrderPay, which posts the logged-in user's id and that parent id to the
 * confirm-order endpoint. Both callbacks close the dialog. A success code opens the order list and
 * finishes this screen; any other code or a failure shows a toast and leaves the screen open.
 */
package com.hx.socialapp.activity.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.activity.user.order.MyOrderActivity;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;

import org.xutils.http.RequestParams;

public class OrderExceptionActivity extends BaseActivity implements
		OnClickListener {
	private static final String TAG = "OrderExceptionActivity";

	private Context mContext;

	private TextView mTitleText;
	private TextView mFreshText, mExceptionText;

	/**
	 * Stored from the "orderno" extra; requestOrderPay sends mParentId, not this value.
	 */
	private String mOrderNo = "";
	/**
	 * Sent as the second argument of ParamsUtil.orderPay in requestOrderPay.
	 */
	private String mParentId = "";
	public static final String orderno = "orderno";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// getStringExtra returns null when the extra is absent, which replaces the empty-string
		// defaults above.
		mOrderNo = getIntent().getStringExtra(orderno);
		mParentId = getIntent().getStringExtra("parentid");
		setContentView(R.layout.activity_orderexception);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Hides the title's menu text and makes the back arrow finish the screen. Refresh clicks go to
	 * this activity's onClick.
	 */
	public void initViews() {
		mTitleText = (TextView) findViewById(R.id.title_text);
		mExceptionText = (TextView) findViewById(R.id.order_exception_text);
		mFreshText = (TextView) findViewById(R.id.order_fresh_text);

		findViewById(R.id.menu_text).setVisibility(View.GONE);
		findViewById(R.id.title_layout).setBackgroundColor(
				getResources().getColor(R.color.white));

		findViewById(R.id.back_image).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mFreshText.setOnClickListener(this);

		mExceptionText.setText(mContext.getResources().getString(
				R.string.order_exception_error));

		mTitleText.setText(mContext.getResources().getString(
				R.string.order_exception));
		mTitleText.setTextColor(mContext.getResources().getColor(
				R.color.title_color));

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.order_fresh_text:
			// The dialog is opened before the request so that either callback can close it with
			// hideProgress.
			String content = mContext.getResources().getString(R.string.loading);
			showProgress(content);
			requestOrderPay();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns false and super is never called, so the base Activity's key handling
		// does not run. Back finishes the screen directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	private void requestOrderPay() {
		// Needs a UserEntity saved under "USER" by AppConfig; getId is called on the cast result
		// with no null check.
		String userinfoid = ((UserEntity) AppConfig.readObject(mContext, "USER")).getId();
		RequestParams params = ParamsUtil.getInstances().orderPay(userinfoid,mParentId,
				ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, params,
				"https://api.example:9993/sp/orders/confirmOrder",
				new RequestResultJsonCallBack() {

					@Override
					public void onSucess(String result) {
						CommonEntity info = Constant.getPerson(
								result, CommonEntity.class);
						// Only a retCode equal to Constant.RETURN_SUCCESS_CODE counts as success.
						// In that case it opens MyOrderActivity with an empty bundle and a slide
						// animation, then finishes so Back does not return to this error screen.
						if (info.getRetCode().equals(
								Constant.RETURN_SUCCESS_CODE)) {
							Intent payintent = new Intent(mContext,MyOrderActivity.class);
							Bundle paybundle = new Bundle();
							payintent.putExtras(paybundle);
							startActivity(payintent);
							overridePendingTransition(R.anim.slide_left_in,
									R.anim.slide_right_out);
							finish();

						} else {
							Toast.makeText(mContext, mContext.getResources().getString(
									R.string.order_exception_error), Toast.LENGTH_SHORT)
							.show();
						}
						// Runs after either branch, so the dialog closes whether or not the code
						// matched.
						hideProgress();
						
						
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						// The server or transport message is shown as given, and the screen stays
						// open so the user can refresh again.
						hideProgress();
						Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT)
						.show();
					}
				});
	}

}
