/*
 * Lets the user type a phone number, look up the matching user on the server and open that user's
 * detail screen. Searching starts from the keyboard's send/enter action or from the search button,
 * and both go through requestFriendDetail. The response callback parses the reply into mFriendItem
 * and switches between the result row and the empty-message text. freshData copies mFriendItem
 * onto the result row, and a tap on that row passes the user's id to FriendDetailActivity.
 */
package com.hx.socialapp.activity.social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import org.xutils.http.RequestParams;

public class SearchNewFriendActivity extends BaseActivity implements View.OnClickListener{
	private static String TAG = "SearchNewFriendActivity";
	
	private Context mContext;
	
	private TextView mSearchEmpty;
	private EditText mSearchEdit;
	private Button mSearchBtn;
	private ImageView mFriendImage;
	private TextView mFriendNick;
	private TextView mFriendAddress;
	private RelativeLayout mSearchLayout;
	private RelativeLayout mFriendLayout;
	/**
	 * Starts as an empty entity, then is overwritten by each successful response, which can set it
	 * to null when the reply has no user.
	 */
	private UserEntity mFriendItem = new UserEntity();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.activity_search_new_friend);
        initView();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    private void initView() {
    	mSearchEdit = (EditText)findViewById(R.id.common_search_title_search_edit);
    	mSearchBtn = (Button)findViewById(R.id.common_search_title_search_button);
    	mFriendImage = (ImageView)findViewById(R.id.friend_avatar);
    	mFriendNick = (TextView)findViewById(R.id.friend_nick);
    	mFriendAddress = (TextView)findViewById(R.id.friend_address);
    	mSearchEmpty = (TextView)findViewById(R.id.friend_empty_text);
    	mSearchLayout = (RelativeLayout)findViewById(R.id.common_search_title_search_layout);
    	mFriendLayout = (RelativeLayout)findViewById(R.id.search_result_layout);
    	
    	findViewById(R.id.common_search_title_back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	mSearchBtn.setOnClickListener(this);
    	mSearchEdit.setOnClickListener(this);
    	mFriendLayout.setOnClickListener(this);
    	// Keeps the button label in step with the button's behaviour: empty text means "cancel",
    	// which closes the screen, and any text means "search".
    	mSearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(TextUtils.isEmpty(mSearchEdit.getText().toString())) {
					mSearchBtn.setText(mContext.getResources().getString(R.string.cancel));
				} else {
					mSearchBtn.setText(mContext.getResources().getString(R.string.search));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
    	});
    	mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME actions usually arrive with a null event, so the null check must come before
				// reading the key code; a hardware Enter key is matched through the event instead.
				if(actionId == EditorInfo.IME_ACTION_SEND || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					// With empty text the action is still consumed by returning true, but no
					// request is sent.
					if(!TextUtils.isEmpty(mSearchEdit.getText().toString())) {
						String loadtext = mContext.getResources().getString(R.string.loading);
				        showProgress(loadtext);
						requestFriendDetail();
					}
					return true;
				}
				return false;
			}
		});
    	// A phone keypad is used because the typed text is sent as the lookup value in
    	// requestFriendDetail.
    	mSearchEdit.setInputType(InputType.TYPE_CLASS_PHONE);
    }
    
    /**
     * Call this only after mFriendItem holds a parsed user; the avatar URL is built by appending
     * the user's photo value to a fixed prefix.
     */
    private void freshData() {
		String url = "https://social.example:" + mFriendItem.getPhoto();
		ImageLoader.getInstance().displayImage(url, mFriendImage, Utils.setLoaderAvatarImg());
		mFriendNick.setText(mFriendItem.getNickname());
		mFriendAddress.setText(mFriendItem.getSmallareas());
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
			case R.id.search_result_layout: {
				Intent intent = new Intent(mContext, FriendDetailActivity.class);
				Bundle bundle = new Bundle();
				// The detail screen receives the id of the last successful search result under
				// "friendid", with type 0.
				bundle.putSerializable("friendid", mFriendItem.getId());
				bundle.putInt("type", 0);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			}
	    	case R.id.common_search_title_search_layout:
	    	{
	    		mSearchEdit.requestFocus();
		        // Forces the soft keyboard open, because requesting focus alone may not show it.
		        InputMethodManager inputManager = (InputMethodManager) mSearchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
  	    	}
	    		break;
	    	case R.id.common_search_title_search_button:
	    	{
	    		// Uses the same emptiness test as the text watcher, so the button closes the
	    		// screen only while it reads "cancel".
	    		if(TextUtils.isEmpty(mSearchEdit.getText().toString())) {
	    			finish();
				} else {
					String loadtext = mContext.getResources().getString(R.string.loading);
			        showProgress(loadtext);
					requestFriendDetail();
				}
	    	}
	    		break;
	    	default:
	    		break;
		}
	}
	
	private void requestFriendDetail() {
		// The typed text goes in as the second argument; the first is passed as an empty string.
		RequestParams params = ParamsUtil.getInstances().userDetail("", mSearchEdit.getText().toString(), ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, params, "https://social.example:9998/uc/user/getUser", new RequestResultJsonCallBack()
		{
			@Override
			public void onSucess(String result)
			{
				// The same JSON is parsed three times: as a raw map to reach "object", as
				// CommonEntity for the return code and message, and then the extracted object as
				// UserEntity.
				Map hashMap = Constant.getPerson(result, Map.class);
				CommonEntity tmpBaseEntity = Constant.getPerson(result, CommonEntity.class);
				
				// String concatenation turns the "object" value into text for re-parsing; if the
				// key is absent this yields the text "null".
				String tmpResultString = "" + hashMap.get("object");
				mFriendItem = Constant.getPerson(tmpResultString, UserEntity.class);
				
				// mFriendItem is replaced before the return code is checked, so a failed lookup
				// also overwrites the previous result.
				if(tmpBaseEntity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					// A successful reply with no user shows the server's message in place of the
					// result row.
					if(mFriendItem == null) {
						mFriendLayout.setVisibility(View.GONE);
						mSearchEmpty.setText(tmpBaseEntity.getRtnMsg());
						mSearchEmpty.setVisibility(View.VISIBLE);
					} else {
						freshData();
						mSearchEmpty.setVisibility(View.GONE);
						mFriendLayout.setVisibility(View.VISIBLE);
					}
				} else {
					// On an error code the result row is hidden but the empty-message text is left
					// as it was.
					Toast.makeText(mContext, tmpBaseEntity.getRtnMsg(), Toast.LENGTH_LONG).show();
					mFriendLayout.setVisibility(View.GONE);
				}
				hideProgress();
			}
			@Override
			public void onFailure(int errorType, String string)
			{
				// On a transport failure the progress dialog is dismissed first, and the error
				// text is shown both inline and as a toast.
				hideProgress();
				mFriendLayout.setVisibility(View.GONE);
				mSearchEmpty.setText(string);
				mSearchEmpty.setVisibility(View.VISIBLE);
				Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();
			}
		});
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press that reaches the activity itself, outside any view that consumes it, hides the
        // keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftKeyboard();
        }
        return super.onTouchEvent(event);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key closes the screen; false is returned for every key.
			finish();
		}
		return false;
	}
}
