/*
 * Collects invoice choices and returns them to the caller with setResult. Three int fields hold
 * the state. mCIndex picks no invoice (0) or detailed (1). mTIndex picks paper (0) or electronic
 * (1). mHIndex picks a person (0) or a company (1) as the header. The click listeners force each
 * pair of check boxes to act like a radio pair and show or hide the matching sections. Leaving by
 * the back arrow or the Back key runs the same check: with a detailed invoice and a company
 * header, an empty company name blocks leaving. Otherwise the three indexes and the company text
 * go back as extras. A touch that no view handles hides the soft keyboard.
 */
package com.hx.socialapp.activity.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;

public class OrderInvoiceActivity extends BaseActivity implements
		OnClickListener {
	private static final String TAG = "OrderInvoiceActivity";

	private Context mContext;

	private TextView mTitleText;
	private TextView mElectrButton, mPaperButton;
	private CheckBox mDetailCheckbox, mEmptyCheckbox, mPersonCheckbox,
			mCompanyCheckbox;
	private LinearLayout mDetailLayout;
	private RelativeLayout mEditLayout;
	private EditText mCompanyEdit;
	private InputMethodManager mManager;
	/**
	 * 0 when the empty box is chosen, 1 when the detail box is chosen; both exit paths read it.
	 */
	private int mCIndex = 0;
	/**
	 * Also indexes R.array.invoice_list on exit, so that array needs an entry at each value this
	 * field can take (0 and 1).
	 */
	private int mTIndex = 0;
	/**
	 * 1 makes the company name required before the screen can close.
	 */
	private int mHIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_orderinvoice);
		// Kept for onTouchEvent, which uses it to hide the keyboard.
		mManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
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

	public void initViews() {
		mTitleText = (TextView) findViewById(R.id.title_text);
		mElectrButton = (TextView) findViewById(R.id.order_invoice_electr_button);
		mPaperButton = (TextView) findViewById(R.id.order_invoice_paper_button);
		mDetailCheckbox = (CheckBox) findViewById(R.id.order_invoice_detail_checkbox);
		mEmptyCheckbox = (CheckBox) findViewById(R.id.order_invoice_empty_checkbox);
		mPersonCheckbox = (CheckBox) findViewById(R.id.order_invoice_person_checkbox);
		mCompanyCheckbox = (CheckBox) findViewById(R.id.order_invoice_company_checkbox);
		mDetailLayout = (LinearLayout) findViewById(R.id.order_invoice_detail_layout);
		mEditLayout = (RelativeLayout) findViewById(R.id.order_invoice_edit_layout);
		mCompanyEdit = (EditText) findViewById(R.id.order_invoice_top_edit);

		findViewById(R.id.title_layout).setBackgroundColor(
				getResources().getColor(R.color.white));

		// Mirrors onKeyDown's Back branch, so a change to one must be made to the other. Example:
		// mCIndex=1, mHIndex=1 and an empty edit box gives a toast asking for the company name,
		// and the early return keeps the screen open. Any other state sets RESULT_OK and finishes.
		findViewById(R.id.back_image).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String detail = "";
				String company = "";
				Log.i(TAG,"mTIndex" + mTIndex);
				if (mCIndex == 1) {
					String[] strs = getResources().getStringArray(
							R.array.invoice_list);
					detail = mContext.getResources().getString(
							R.string.store_order_invoice_detail)
							+ "(" + strs[mTIndex] + ")";
					if (mHIndex == 1) {
						company = mCompanyEdit.getText().toString(); 
						if(TextUtils.isEmpty(company)){
							Toast.makeText(mContext, "请填写公司名称", Toast.LENGTH_SHORT)
							.show();
							return;
						}
						detail = detail + "-" + company;
					}
				}
				Intent intent = new Intent(mContext, ShopOrderActivity.class);
				// The extras carry the raw indexes. "company" stays "" unless a company header was
				// chosen with a non-empty name.
				intent.putExtra("detail", mCIndex);
				intent.putExtra("type", mTIndex);
				intent.putExtra("head", mHIndex);
				intent.putExtra("company", company);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		mElectrButton.setOnClickListener(this);
		mPaperButton.setOnClickListener(this);
		// Paper starts activated to match mTIndex's default of 0.
		mPaperButton.setActivated(true);
		mElectrButton.setActivated(false);

		// A plain CheckBox toggles itself on click, so each listener sets both boxes of its pair.
		// A second tap then leaves the box checked instead of clearing it.
		mDetailCheckbox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mCIndex = 1;
				mEmptyCheckbox.setChecked(false);
				mDetailCheckbox.setChecked(true);
				mDetailLayout.setVisibility(View.VISIBLE);
				// Restores the header pair from mHIndex, so a company choice made before hiding
				// the detail section comes back with it.
				if (mHIndex == 1) {
					mPersonCheckbox.setChecked(false);
					mCompanyCheckbox.setChecked(true);
					mEditLayout.setVisibility(View.VISIBLE);
				} else {
					mPersonCheckbox.setChecked(true);
					mCompanyCheckbox.setChecked(false);
					mEditLayout.setVisibility(View.GONE);
				}
			}
		});
		mEmptyCheckbox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i(TAG, "mEmptyCheckbox ");
				// mHIndex is left as it is, so reselecting detail shows the earlier header choice
				// again.
				mCIndex = 0;
				mEmptyCheckbox.setChecked(true);
				mDetailCheckbox.setChecked(false);
				mDetailLayout.setVisibility(View.GONE);
			}
		});

		mPersonCheckbox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i(TAG, "mPersonCheckbox ");
				mHIndex = 0;
				mPersonCheckbox.setChecked(true);
				mCompanyCheckbox.setChecked(false);
				mEditLayout.setVisibility(View.GONE);
			}
		});
		mCompanyCheckbox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i(TAG, "mCompanyCheckbox ");
				mHIndex = 1;
				mPersonCheckbox.setChecked(false);
				mCompanyCheckbox.setChecked(true);
				mEditLayout.setVisibility(View.VISIBLE);
			}
		});

		mTitleText.setTextColor(mContext.getResources().getColor(
				R.color.title_color));
		mTitleText.setText(mContext.getResources().getString(
				R.string.store_order_invoice_info));
		// At creation all three fields are still 0, so the first branch runs. The else branch
		// applies the same layout rules for a non-zero state.
		if (mCIndex == 0) {
			mDetailCheckbox.setChecked(false);
			mEmptyCheckbox.setChecked(true);
			mDetailLayout.setVisibility(View.GONE);
		} else {
			mDetailCheckbox.setChecked(true);
			mEmptyCheckbox.setChecked(false);
			mDetailLayout.setVisibility(View.VISIBLE);

			if (mHIndex == 1) {
				mPersonCheckbox.setChecked(false);
				mCompanyCheckbox.setChecked(true);
				mEditLayout.setVisibility(View.VISIBLE);
			} else {
				mPersonCheckbox.setChecked(true);
				mCompanyCheckbox.setChecked(false);
				mEditLayout.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats the back arrow's check and result. It returns true even when the missing company
		// name blocks leaving, so the system does not close the screen anyway.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String detail = "";
			String company ="";
			if (mCIndex == 1) {
				String[] strs = getResources().getStringArray(
						R.array.invoice_list);
				detail = mContext.getResources().getString(
						R.string.store_order_invoice_detail)
						+ "(" + strs[mTIndex] + ")";
				if (mHIndex == 1) {
					company = mCompanyEdit.getText().toString(); 
					if(TextUtils.isEmpty(company)){
						Toast.makeText(mContext, "请填写公司名称", Toast.LENGTH_SHORT)
						.show();
						return true;
					}
					detail = detail + "-" + company;
				}
			}
			Intent intent = new Intent(mContext, ShopOrderActivity.class);
			intent.putExtra("detail", mCIndex);
			intent.putExtra("type", mTIndex);
			intent.putExtra("head", mHIndex);
			intent.putExtra("company", company);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}
		// Keys other than Back keep their normal Activity handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// The activated state marks which delivery button is chosen; exactly one is activated
		// after any click.
		switch (v.getId()) {
		case R.id.order_invoice_paper_button:
			mTIndex = 0;
			mPaperButton.setActivated(true);
			mElectrButton.setActivated(false);
			break;
		case R.id.order_invoice_electr_button:
			mTIndex = 1;
			mPaperButton.setActivated(false);
			mElectrButton.setActivated(true);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches no view consumed, so a tap on empty space
		// hides the keyboard. The focus and window-token checks skip this when nothing is focused.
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
