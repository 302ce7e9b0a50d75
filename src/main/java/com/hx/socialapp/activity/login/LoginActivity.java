/*
 * Drives password login as a chain of four server calls, each started from the success callback of
 * the one before: the credential login, a chat-token request, the friend list, then the neighbour
 * list. The fields mUserItem and mTokenItem carry state between the steps. mUserItem is saved
 * under "USER" after login and saved again once the token is attached. A failed login or token
 * step hides the progress dialog and stops the chain. A failed friend or neighbour step only shows
 * a toast and moves on, and the last step chooses the next screen from the user's province and
 * type.
 */
package com.hx.socialapp.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.MainActivity;
import com.hx.socialapp.R;
import com.hx.socialapp.activity.user.SocialActivity;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.TokenEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.db.FriendListTable;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;

import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 登陆
 */
public class LoginActivity  extends BaseActivity implements View.OnClickListener {
	private static String TAG = "LoginActivity";
	private Context mContext;
	private EditText mAccountEdit, mPasswordEdit;
	private UserEntity mUserItem;//登录数据对象
	private TokenEntity mTokenItem;//token对象
	private TextView btn_tourise;//游客登陆
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Reads the saved user before the layout so the phone field can be prefilled at the end of
		// onCreate; on first launch this is null.
		mUserItem = (UserEntity) AppConfig.readObject(this,"USER");
		setContentView(R.layout.activity_login);
		mAccountEdit = (EditText) findViewById(R.id.account_edit);
		mPasswordEdit = (EditText) findViewById(R.id.password_edit);
		btn_tourise =(TextView) findViewById(R.id.btn_tourise);
		btn_tourise.setOnClickListener(this);
		// 显示或隐藏密码
		final CheckBox checkbox = (CheckBox) findViewById(R.id.checkbox_pw);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the password as plain text; unchecked masks it again.
				if (isChecked) { 
					mPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// 切换后将EditText光标置于末尾
				mPasswordEdit.setSelection(mPasswordEdit.length());
			}
		});

		findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String mPassword = mPasswordEdit.getText().toString();
				String mTelephone = mAccountEdit.getText().toString();
				// The checks run in order and stop at the first one that fails, so only one toast
				// shows. The order is empty phone, phone shorter than 11 characters (longer input
				// passes), empty password, then password length outside 8 to 16 inclusive. For
				// example, a 7-character password shows password_error. Only when all pass is the
				// progress dialog shown, and each exit from the request chain has to hide it.
				if (TextUtils.isEmpty(mTelephone)) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.telephone_null), Toast.LENGTH_LONG).show();
				} else if (mTelephone.length() < 11) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.telephone_error), Toast.LENGTH_LONG).show();
				} else if (TextUtils.isEmpty(mPassword)) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.password_null), Toast.LENGTH_LONG).show();
				} else if (mPassword.length() < 8 || mPassword.length() > 16) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.password_error), Toast.LENGTH_LONG).show();
				} else {
					String mLogin = mContext.getResources().getString(R.string.login_loading);
					showProgress(mLogin);
					requestLogin();
				}
			}
		});

		((TextView) findViewById(R.id.register_btn)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(mContext, RegisterActivity.class);
				startActivity(intent);
			}
		});

		((TextView) findViewById(R.id.forget_password_btn)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(mContext, PasswordActivity.class);
				// Passes the tapped button's own visible text as the title extra under the key
				// PasswordActivity.title.
				intent.putExtra(PasswordActivity.title, ((TextView) view).getText().toString());
				startActivity(intent);
			}
		});

		// Prefills only when a saved user has a non-empty id and a non-empty phone, and puts the
		// cursor after the last digit.
		if (mUserItem != null && !TextUtils.isEmpty(mUserItem.getId())) {
			String mPhone = mUserItem.getMobilephone();
			if (!TextUtils.isEmpty(mPhone)) {
				mAccountEdit.setText(mPhone);
				mAccountEdit.setSelection(mPhone.length());
			}
		}
	}

	private void requestLogin() {
		// Both fields are read again at send time. The password is sent as the digest returned by
		// Constant.getMD5, not as typed.
		RequestParams mRequestParams = ParamsUtil.getInstances().appLogin(mAccountEdit.getText().toString(), Constant.getMD5(mPasswordEdit.getText().toString()), ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, mRequestParams, "https://server.example:9998/uc/user/login", new RequestResultJsonCallBack() {
			@Override
			public void onSucess(String result) {
				// The response is parsed twice: as a generic Map to pull the "object" member out
				// as text, and as CommonEntity for the return code and message. If "object" is
				// absent, mItem becomes the string "null".
				Map mMap = Constant.getPerson(result, Map.class);
				CommonEntity mSubsBuy = Constant.getPerson(result, CommonEntity.class);
				String mItem = mMap.get("object") + "";
				// On success the user is stored before the token request, so it stays saved even
				// if a later step fails.
				if (mSubsBuy.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					mUserItem = Constant.getPerson(mItem, UserEntity.class);
					AppConfig.saveObject(mContext,"USER",mUserItem);
					requestUserToken();
				} else {
					hideProgress();
					Toast.makeText(mContext, mSubsBuy.getRtnMsg(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				hideProgress();
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	private void requestUserToken() {
		// The avatar address is built by appending the stored photo value to the server prefix and
		// adding a version query. It is sent together with the id and nickname.
		RequestParams mRequestParams = ParamsUtil.getInstances().rongToken(mUserItem.getId(), mUserItem.getNickname(), "https://server.example:"+mUserItem.getPhoto()+"?version=1.01", ContantUrl.APP_TERMINAL, ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, mRequestParams, "https://server.example:9991/hx_admin/rongcloud/getToken", new RequestResultJsonCallBack() {
			@Override
			public void onSucess(String result) {
				mTokenItem = Constant.getPerson(result, TokenEntity.class);
				String mCode = mTokenItem.getCode() + "";
				// The code is turned into text before comparing, so a numeric 200 and a string
				// "200" both match.
				if (mCode.equals("200")) {
					// "STATE" is false only for a user of type 1 with an empty province, which is
					// the same test that later sends the user to SocialActivity. Every other user
					// gets true.
					if(TextUtils.isEmpty(mUserItem.getProvince())&&mUserItem.getUsertype()==1){
						AppConfig.put(mContext,"STATE",false);
					}else{
						AppConfig.put(mContext,"STATE",true);
					}
					// Attaches the token and saves the user again, replacing the copy saved right
					// after login.
					mUserItem.setToken(mTokenItem.getToken());
					AppConfig.saveObject(mContext,"USER",mUserItem);
					requestMyFriendList();
				} else {
					hideProgress();
					Toast.makeText(mContext, getResources().getString(R.string.token_error), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				hideProgress();
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 *获取我的好友列表
	 */
	private void requestMyFriendList() {
		RequestParams mRequestParams = ParamsUtil.getInstances().getMyFriendList(mUserItem.getId(),ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext,mRequestParams,"https://server.example:9998/uc/contacts/getFriend",new RequestResultJsonCallBack() {

			@Override
			public void onSucess(String result) {
				Map  mMap =	Constant.getPerson(result, Map.class);
				CommonEntity mCommonEntity = Constant.getPerson(result, CommonEntity.class);
				String mItem =mMap.get("data")+"";
				if(mCommonEntity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					List<UserEntity> mList = Constant.getPersons(mItem, UserEntity.class);
					// List "1" holds friends. The stored list is cleared and then refilled, so a
					// successful but empty response leaves no friends stored. On a failed response
					// the stored list is left untouched.
					FriendListTable.deleteAll("1");
					for (int i = 0; i < mList.size(); i++) {
						FriendListTable.insertUser(mList.get(i),"1");
					}
				}else{
					Toast.makeText(mContext,"获取我的好友列表失败", Toast.LENGTH_SHORT).show();
				}
				// Called after both the success and the failure paths, so the neighbour step
				// always runs.
				requestMyNeighborList();
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				requestMyNeighborList();
				Toast.makeText(mContext,"获取我的好友列表失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 *获取我的邻居列表
	 */
	private void requestMyNeighborList() {
		RequestParams mRequestParams = ParamsUtil.getInstances().getMyNeighborList(mUserItem.getId(),ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext,mRequestParams,"https://server.example:9998/uc/contacts/getMyNeighbourhood",new RequestResultJsonCallBack() {

			@Override
			public void onSucess(String result) {
				Map mMap =	Constant.getPerson(result, Map.class);
				CommonEntity mCommonEntity = Constant.getPerson(result, CommonEntity.class);
				String mItem =mMap.get("data")+"";
				if(mCommonEntity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					List<UserEntity> mList = Constant.getPersons(mItem, UserEntity.class);
					// The same clear-then-refill pattern, using list "2" for neighbours.
					FriendListTable.deleteAll("2");
					for (int i = 0; i < mList.size(); i++) {
						FriendListTable.insertUser(mList.get(i),"2");
					}
				}else{
					Toast.makeText(mContext,"获取我的邻居列表失败", Toast.LENGTH_SHORT).show();
				}
					// A type-1 user with no province opens SocialActivity with the type in the
					// bundle, and this screen stays open. Everyone else opens MainActivity and
					// this screen finishes. The failure callback below makes the same choice, so
					// navigation happens either way.
					if(TextUtils.isEmpty(mUserItem.getProvince())&&mUserItem.getUsertype()==1){
						Intent socialintent = new Intent(mContext, SocialActivity.class);
						Bundle socialbundle = new Bundle();
						socialbundle.putInt("type", mUserItem.getUsertype());
						socialintent.putExtras(socialbundle);
						startActivity(socialintent);
					}else{
						Intent intent = new Intent();
						intent.setClass(mContext, MainActivity.class);
						startActivity(intent);
						finish();
					}
				hideProgress();
			}
			@Override
			public void onFailure(int errorCode, String errorMsg) {
				if(TextUtils.isEmpty(mUserItem.getProvince())&&mUserItem.getUsertype()==1){
					Intent socialintent = new Intent(mContext, SocialActivity.class);
					Bundle socialbundle = new Bundle();
					socialbundle.putInt("type", mUserItem.getUsertype());
					socialintent.putExtras(socialbundle);
					startActivity(socialintent);
				}else{
					Intent intent = new Intent();
					intent.setClass(mContext, MainActivity.class);
					startActivity(intent);
					finish();
				}
				hideProgress();
				Toast.makeText(mContext,"获取我的邻居列表失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_tourise://游客登陆
				Intent intent = new Intent(this, LoginTouriseActivity.class);
				startActivity(intent);
				break;
			default:
				break;

		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen directly. The method returns false for every key and
		// never passes keys to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			finish();
		}
		return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down that reaches the activity hides the soft keyboard, then the event goes on
		// to the default handling.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			hideSoftKeyboard();
		}
		return super.onTouchEvent(event);
	}

}
