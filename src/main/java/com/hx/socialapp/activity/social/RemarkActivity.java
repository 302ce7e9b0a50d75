/*
 * Lets the user set a remark name for one friend, who is passed in as a serialized UserEntity
 * extra, and posts that name to the server. The friend's current nickname appears as the edit
 * hint. Leaving by the back arrow or the back key with changed, non-empty text asks for
 * confirmation before discarding it. Saving refuses empty text, shows progress and sends the user
 * id, the friend id and the remark; on a success code it broadcasts the new name and closes.
 */
package com.hx.socialapp.activity.social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.dialog.TipsDialog;
import com.hx.socialapp.dialog.TipsDialog.OnClickconfirmListener;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;

import org.xutils.http.RequestParams;

public class RemarkActivity extends BaseActivity implements OnClickListener {

	public static final String nick = "nick";
	/**
	 * Intent extra key for the friend's UserEntity; callers must supply it, since initView calls
	 * getNickname on the value read here.
	 */
	public static final String frienditem = "frienditem";
	
	private static String TAG = RemarkActivity.class.getSimpleName();

	private Context mContext;
	
	private TextView mTitleText;
	private EditText mRemarkEdit;
	private TextView mSaveText;
	
	private UserEntity mFriendItem;
	
	public RemarkActivity() {
		// Placeholder only; onCreate replaces it with the intent extra before any view code runs.
		mFriendItem = new UserEntity();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		mContext = this;
		
		// Must come before setContentView, because requestWindowFeature cannot be applied once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		
		mFriendItem = (UserEntity)getIntent().getSerializableExtra(frienditem);
		
		setContentView(R.layout.activity_remark);
		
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
		
		mTitleText = (TextView)findViewById(R.id.title_text);
		mRemarkEdit = (EditText)findViewById(R.id.remark_edit);
		mSaveText = (TextView)findViewById(R.id.menu_text);
		
		findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
		
		findViewById(R.id.back_image).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String text = mRemarkEdit.getText().toString();
				// Nothing is lost when the field is empty or matches the current nickname (hint
				// "Tom", typed "Tom"), so the screen closes at once; otherwise the dialog's
				// confirm discards the edit by finishing.
				if (TextUtils.isEmpty(text) || mFriendItem.getNickname().equals(text))
				{
					finish();
				}
				else
				{
					String info = mContext.getResources().getString(R.string.save_info);
					TipsDialog mSaveDialog = new TipsDialog(RemarkActivity.this, info, new OnClickconfirmListener() {
						
						@Override
						public void confirm() {
							finish();
						}
					});
					mSaveDialog.show();		
				}
			}
		});

		mSaveText.setOnClickListener(this);
		mSaveText.setText(getResources().getString(R.string.save));
		// The hint shows the existing nickname, the same value the back handlers compare against.
		mRemarkEdit.setHint(mFriendItem.getNickname());
		mTitleText.setText(getResources().getString(R.string.setting_remark));
		mTitleText.setTextColor(getResources().getColor(R.color.title_color));
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.menu_text:
			saveRemark();

			break;
		default:
			break;
		}
	}
	
	private void saveRemark()
	{
		// An empty remark gets a toast and no request is sent.
		if (TextUtils.isEmpty(mRemarkEdit.getText().toString()))
		{
			Toast.makeText(mContext, "备注不能为空", Toast.LENGTH_LONG).show();
		}
		else
		{
			String load = mContext.getResources().getString(R.string.loading);
			// Progress stays visible until a callback runs: the error paths hide it, and the
			// success path finishes the activity instead.
			this.showProgress(load);
			requestRemarkFriend();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Uses the same discard check as the back arrow; returns false for every key, so the event
		// is reported as not consumed.
		if(keyCode==KeyEvent.KEYCODE_BACK)  
        { 
			String text = mRemarkEdit.getText().toString();
			if (TextUtils.isEmpty(text) || mFriendItem.getNickname().equals(text))
			{
				finish();
			}
			else
			{
				String info = mContext.getResources().getString(R.string.save_info);
				TipsDialog mSaveDialog = new TipsDialog(RemarkActivity.this, info, new OnClickconfirmListener() {
					
					@Override
					public void confirm() {
						finish();
					}
				});
				mSaveDialog.show();		
			}
        } 
		return false;
	}
	
	private void requestRemarkFriend()
	{
		// The current user's id comes from the object stored under the key USER, so a logged-in
		// user must have been saved there.
		UserEntity item = (UserEntity)AppConfig.readObject(mContext, "USER");
		String userinfoid = item.getId();

		RequestParams params = ParamsUtil.getInstances().remarkFriend(
				userinfoid, mFriendItem.getId(), mRemarkEdit.getText().toString(), ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, params, "https://social.example:9998/uc/contacts/remarkFriend",
				new RequestResultJsonCallBack() {

					@Override
					public void onSucess(String result) {
						CommonEntity info = Constant.getPerson(result,
								CommonEntity.class);
						// Only RETURN_SUCCESS_CODE counts as success; any other code shows the
						// server's rtnMsg and keeps the screen open for another try.
						if (info.getRetCode().equals(
								Constant.RETURN_SUCCESS_CODE)) {
							
							Intent mIntent = new Intent();
							Bundle mbundle = new Bundle();
							mbundle.putString("nickname", mRemarkEdit.getText().toString());
							mIntent.putExtras(mbundle);
							// Receivers for this action get the new remark under the extra key
							// nickname before this screen closes.
							mIntent.setAction("com.hx.socialapp.friendremark");
							mContext.sendBroadcast(mIntent);
							
							finish();
						} else {
							hideProgress();
							Toast.makeText(mContext, info.getRtnMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						hideProgress();
						Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT)
								.show();
					}

				});

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press that reaches the activity, not consumed by a child view, dismisses the soft
		// keyboard.
		if(event.getAction() ==MotionEvent.ACTION_DOWN) {
			hideSoftKeyboard();
		}
		return super.onTouchEvent(event);
	}
}
