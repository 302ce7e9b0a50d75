/*
 * Shows another user's profile page. It takes the user to show and how this page was reached from
 * intent extras, loads that user's details from the server, then loads their posts, and fills a
 * grid with up to three post images. The main button's label and click action depend on whether
 * the viewed user is the signed-in user, on the type and status extras, and on the local
 * FriendListTable row. A click can send a friend request, answer a request, take the user off the
 * blacklist or open a RongIM private chat. Server calls are chained: requestFriendDetail fills
 * mFriendItem before requestTrend uses its id, and the loading dialog opened in onCreate stays up
 * until one of their callbacks hides it.
 */
package com.hx.socialapp.activity.social;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.activity.user.MyTrendActivity;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.TrendEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.db.FriendListTable;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.CustomGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class FriendDetailActivity extends BaseActivity implements View.OnClickListener{

	private static String TAG = "FriendDetailActivity";
    private TextView mTitleText;
    private ImageView mFriendAvatar;
    private TextView mFriendNick;
    private ImageView mFriendSex;
	private TextView mFriendLevel;
	private TextView mFriendAddress;
    private Button mAddButton;
    private Button mChatButton;
    private CustomGridView mTrendGridView;
    private TrendGridAdapter mTrendAdapter;
    private RelativeLayout mTrendLayout;
    /**
     * Intent extra keys. Callers put the type, status and friend id under these names, and
     * onCreate reads them back.
     */
    public static final String type = "type";
    public static final String status = "status";
    public static final String friendid = "friendid";
    private String mFriendid="";
    /**
     * Both default to 0 when the extra is absent, so a caller that passes no type goes through the
     * FriendListTable branch of initView.
     */
    private int mType=0,mStatus=0;
    /**
     * Starts as an empty entity and is replaced by the server copy in requestFriendDetail. Click
     * paths that read its id or nickname only see real data once that request has succeeded.
     */
    private UserEntity mFriendItem = new UserEntity();
    /**
     * The signed-in user, replaced in onCreate by the object stored under "USER".
     */
    private UserEntity mUserItem = new UserEntity();
    private List<TrendEntity> mTrendList = new ArrayList<TrendEntity>();
    private Context mContext;
    /**
     * Image paths gathered from mTrendList by setMap. The grid adapter reads this list directly
     * and shows at most its first three entries.
     */
    private List<String> mImageList = new ArrayList<String>();
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_friend_detail);		
		mType = getIntent().getIntExtra(type, 0);//加好友有2中方式，一种是通过某人申请，一种是自己搜索加
		mStatus = getIntent().getIntExtra(status, 0);
		mFriendid = getIntent().getStringExtra(friendid);	
		// Must run before initView, which compares mFriendid with this user's id and reads this
		// user's friend id list.
		mUserItem = (UserEntity) AppConfig.readObject(mContext, "USER");
		initView();
		String loading = mContext.getResources().getString(R.string.loading);
		// The dialog is hidden by requestFriendDetail's failure paths or, when that request
		// succeeds, by requestTrend's callbacks.
		showProgress(loading);	
        requestFriendDetail();		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected  void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	protected  void onPostCreate(Bundle savedInstanceState){
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * Binds the views and sets the add button's first state. On your own profile (non-empty
	 * mFriendid equal to the signed-in id) the button is hidden. For type 1, the status alone
	 * picks the state: 0 add, 1 chat, 2 add but disabled, 3 verify; any other status keeps the
	 * layout's text. Any other type uses the local friend row instead: with no row the button says
	 * add, with sort "5" it says quit blacklist, and otherwise it says chat if mFriendid is in the
	 * user's friend id list and add if not.
	 */
	private void initView() {
		mTitleText = (TextView) findViewById(R.id.title_text);
		mAddButton = (Button) findViewById(R.id.friend_detail_add_button);
		mChatButton=(Button)findViewById(R.id.friend_detail_chat_button);
		mFriendAvatar = (ImageView) findViewById(R.id.friend_detail_avatar);
		mFriendNick = (TextView) findViewById(R.id.friend_detail_nick);
		mFriendSex = (ImageView) findViewById(R.id.friend_detail_sex);
		mFriendLevel = (TextView) findViewById(R.id.friend_detail_level);
		mFriendAddress = (TextView) findViewById(R.id.friend_detail_address);
		mTrendLayout = (RelativeLayout) findViewById(R.id.friend_detail_trend_layout);
		mTrendGridView = (CustomGridView)findViewById(R.id.friend_detail_trend_gridview);
		findViewById(R.id.menu_text).setVisibility(View.GONE);
		findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
		findViewById(R.id.back_image).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
		});
		mTrendLayout.setOnClickListener(this);
		mAddButton.setOnClickListener(this);
		mChatButton.setOnClickListener(this);
		// Hidden by default. It is only shown below, when the local row has sort "2".
		mChatButton.setVisibility(View.GONE);
		mTitleText.setText(getResources().getString(R.string.friend_detail));
		mTitleText.setTextColor(getResources().getColor(R.color.title_color));
		if (!TextUtils.isEmpty(mFriendid)&&mFriendid.equals(mUserItem.getId())) {
			mAddButton.setVisibility(View.GONE);
		} else {
			if (mType==1) {
				if (mStatus==0) {
					mAddButton.setText(mContext.getResources().getString(R.string.friend_add));
				}else if (mStatus==1) {
					mAddButton.setText(mContext.getResources().getString(R.string.friend_chat));
				}else if (mStatus==2) {
					mAddButton.setEnabled(false);
					mAddButton.setText(mContext.getResources().getString(R.string.friend_add));
				}else if (mStatus==3) {
					mAddButton.setText(mContext.getResources().getString(R.string.friend_verify));
				}
			} else {
				UserEntity  user = FriendListTable.getItem(mFriendid);
				// getItem's result is used directly, so a friend with no local row is recognised
				// by an empty id.
				if (TextUtils.isEmpty(user.getId())) {
					mAddButton.setText(mContext.getResources().getString(R.string.friend_add));
				} else {
					if (user.getSort().equals("5")) {
						mAddButton.setText(mContext.getResources().getString(R.string.setting_quitblack));
					} else {
						if (user.getSort().equals("2")) {
							mChatButton.setVisibility(View.VISIBLE);
						}
						if (Constant.containsId(mUserItem.getFriendid(), mFriendid)) {
							mAddButton.setText(mContext.getResources().getString(R.string.friend_chat));
						} else {
							mAddButton.setText(mContext.getResources().getString(R.string.friend_add));
						} 
					}
				}
			}
		}
	}
	
	/**
	 * Copies mFriendItem into the header views. It is called only after requestFriendDetail has
	 * replaced that item. A sex of 0 shows the secret icon, 1 shows the male icon, and any other
	 * value, such as 2, shows the female icon.
	 */
	private void freshUserInfo() {

		ImageLoader.getInstance().displayImage("https://social.example:"+mFriendItem.getPhoto(), mFriendAvatar,Utils.setLoaderAvatarImg());
		if (mFriendItem.getSex()==0) {
			mFriendSex.setBackground(mContext.getResources().getDrawable(R.drawable.icon_secret));
		} else if (mFriendItem.getSex()==1) {
			mFriendSex.setBackground(mContext.getResources().getDrawable(R.drawable.icon_male));
		} else {
			mFriendSex.setBackground(mContext.getResources().getDrawable(R.drawable.icon_female));
		}
		mFriendNick.setText(mFriendItem.getNickname());
		mFriendLevel.setText(""+mFriendItem.getGrade());
		// The label, one space, then province, city, area, smallareas and address joined with no
		// separator. For example, province "P", city "C", address "X" and the rest empty give
		// "<label> PCX".
		String address = mContext.getResources().getString(R.string.friend_address)+
				" "+mFriendItem.getProvince()+mFriendItem.getCity()+mFriendItem.getArea()+
				mFriendItem.getSmallareas()+mFriendItem.getAddress();
		mFriendAddress.setText(address);
	}
	
	/**
	 * Creates the adapter only on the first call. notifyDataSetChanged then makes the grid read
	 * getCount and mImageList again. The click listener is set again on each call; every cell
	 * opens the same MyTrendActivity for this person, and the position is only logged.
	 */
	private void freshData() {
		if (mTrendAdapter==null){
			mTrendAdapter = new TrendGridAdapter(mContext);
			mTrendGridView.setAdapter(mTrendAdapter);
		}
		mTrendAdapter.notifyDataSetChanged();		
		mTrendGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "mTrendGridView"+" position "+position);
				Intent trendintent = new Intent(mContext, MyTrendActivity.class);
				Bundle trendbundle = new Bundle();
				trendbundle.putString("personid", mFriendItem.getId());
				trendintent.putExtras(trendbundle);
				startActivity(trendintent);
			}
		});	
	}
	
	@Override
	public void onClick(View v){
		switch(v.getId()){
			// Shows a toast when the post list is null or empty. Otherwise it opens
			// MyTrendActivity with the same "personid" extra that a grid click uses.
			case R.id.friend_detail_trend_layout:{
					if (mTrendList==null||mTrendList.size()==0) {
						Toast.makeText(mContext, "该用户暂无动态", Toast.LENGTH_LONG).show();
					} else {
						Intent trendintent = new Intent(mContext, MyTrendActivity.class);
						Bundle trendbundle = new Bundle();
						trendbundle.putString("personid", mFriendItem.getId());
						trendintent.putExtras(trendbundle);
						startActivity(trendintent);
					}
			}
			break;
			
			// Reads the friend table again on each click and checks it before the type, which is a
			// different order from initView. A missing row sends a request and sort "5" leaves the
			// blacklist; type and status only decide when a row exists. For example, type 1,
			// status 3 and no local row call requestAddFriend, not requestRespond.
			case R.id.friend_detail_add_button:{
				Log.i(TAG, "mFriendItem "+mFriendItem);
				UserEntity  user = FriendListTable.getItem(mFriendid);
				if (TextUtils.isEmpty(user.getId())) {
					String loading = mContext.getResources().getString(R.string.loading);
					showProgress(loading);
					requestAddFriend();
				} else if (user.getSort().equals("5")) {
					String loading = mContext.getResources().getString(R.string.loading);
					showProgress(loading);
					requestQuitBlackFriend();
				} else {
					if (mType==1) {
						if (mStatus==0) {
							String loading = mContext.getResources().getString(R.string.loading);
							showProgress(loading);
							requestAddFriend();
						} else if (mStatus==1) {
							// The chat opens only when RongIM.getInstance() is non-null; otherwise
							// the click does nothing and the page stays open.
							if (RongIM.getInstance() != null) {
								String title = mFriendItem.getNickname();
								RongIM.getInstance().startPrivateChat(mContext, mFriendid, title);//单聊
								finish();
							}
						} else if (mStatus==2) {
							
						} else if (mStatus==3) {
							String loading = mContext.getResources().getString(R.string.loading);
							showProgress(loading);
							requestRespond();
						}
					} else {
						if (Constant.containsId(mUserItem.getFriendid(), mFriendid)) {
							if (RongIM.getInstance() != null ) {
								String title = mFriendItem.getNickname();
								RongIM.getInstance().startPrivateChat(mContext, mFriendid, title);//单聊
								finish();
							}
						} else {
							String loading = mContext.getResources().getString(R.string.loading);
							showProgress(loading);
							requestAddFriend();
						}
					}
				}
			}
			break;
			
			// Opens the chat with no friend checks. This button is only visible for rows with sort
			// "2".
			case R.id.friend_detail_chat_button:{
				if (RongIM.getInstance() != null ) {
					String title = mFriendItem.getNickname();
					RongIM.getInstance().startPrivateChat(mContext, mFriendid, title);//单聊
					finish();
				}
			}
			break;
		}
	}
	
	/**
	 * Posts mFriendid to the user endpoint. The response is read twice: as a Map to get "object",
	 * and as a CommonEntity to get the return code. The "object" value is turned into text with ""
	 * + and read again as a UserEntity. On success, requestTrend follows and keeps the dialog up.
	 * On a bad code or a network failure, the activity finishes.
	 */
	private void requestFriendDetail(){
		RequestParams requestParams = ParamsUtil.getInstances().userDetail(mFriendid,"",ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, requestParams, "https://social.example:9998/uc/user/getUser", new RequestResultJsonCallBack() {
			@Override
			public void onSucess(String result) {
				Map map = Constant.getPerson(result, Map.class);
				CommonEntity commitem = Constant.getPerson(result, CommonEntity.class);
				String state = "" + map.get("object");
				if (commitem.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					mFriendItem = Constant.getPerson(state, UserEntity.class);
					freshUserInfo();
					requestTrend();
				} else {
					finish();
					hideProgress();
					Toast.makeText(mContext, commitem.getRtnMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				finish();
				hideProgress();
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});	
	}
	
	/**
	 * Sends a friend request from the signed-in user to mFriendid. The response's "object" is
	 * stored as the new "USER" object, with the current token copied onto it first, and onCreate
	 * reads that object later. A count of 1 is handled as an immediate friendship: the local row's
	 * sort becomes "1", the friendlist and friendargee broadcasts go out, the chat opens and the
	 * page closes. Any other count disables the button, so the same request cannot be sent again
	 * from this page.
	 */
	private void requestAddFriend(){
		RequestParams requestParams = ParamsUtil.getInstances().addFriend(mUserItem.getId(),mFriendid,ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, requestParams, "https://social.example:9998/uc/contacts/applyFriend", new RequestResultJsonCallBack() {
			@Override
			public void onSucess(String result) {
				Map map = Constant.getPerson(result, Map.class);
				CommonEntity commitem = Constant.getPerson(result, CommonEntity.class);
				String state = "" + map.get("object");
				if (commitem.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					UserEntity user = Constant.getPerson(state, UserEntity.class);
					user.setToken(mUserItem.getToken());
			    	AppConfig.saveObject(mContext, "USER", user);
			    	if (commitem.getCount() == 1) {
			    		UserEntity myuser = FriendListTable.getItem(mFriendItem.getId());
						// Skips the local update when getItem returns null.
						if (myuser!=null) {
							myuser.setSort("1");
							FriendListTable.updateUser(myuser);
						}
						Intent intent = new Intent();	
						intent.setAction("com.hx.socialapp.friendlist");
				    	mContext.sendBroadcast(intent);
				    	
						Intent aintent = new Intent();	
						aintent.setAction("com.hx.socialapp.friendargee");
				    	mContext.sendBroadcast(aintent);
				    	
				    	
						RongIM.getInstance().startPrivateChat(mContext, mFriendid, mFriendItem.getNickname());//单聊
						finish();
			    	} else {
			    		mAddButton.setEnabled(false);
			    	}
				} else {
					Toast.makeText(mContext, commitem.getRtnMsg(), Toast.LENGTH_LONG).show();
				}
				// Runs after both outcomes of the return code, including after finish() was
				// called.
				hideProgress();
			}
			
			@Override
			public void onFailure(int errorCode, String errorMsg) {
				hideProgress();
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});	
	}
	
	/**
	 * Replies with "1" to the request from mFriendItem. On success, the friend's id is added to
	 * the comma-separated friend list; for example, "11,12" becomes "11,12,13" for id 13. Then the
	 * friendargee and friendlist broadcasts go out and the chat opens.
	 */
	private void requestRespond() {
		RequestParams requestParams = ParamsUtil.getInstances().replyFriend(mUserItem.getId(),mFriendItem.getId(),"1",ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, requestParams, "https://social.example:9998/uc/contacts/replyFriend", new RequestResultJsonCallBack() {
			@Override
			public void onSucess(String result) {
				CommonEntity commitem = Constant.getPerson(result, CommonEntity.class);
				if (commitem.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					String ids = mUserItem.getFriendid();
					ids = ids+","+mFriendItem.getId();
					mUserItem.setFriendid(ids);
			    	
					Intent intent = new Intent();	
					Bundle bundle = new Bundle();
					intent.putExtras(bundle);		
					intent.setAction("com.hx.socialapp.friendargee");
			    	mContext.sendBroadcast(intent);
			    	
					Intent fintent = new Intent();	
					Bundle fbundle = new Bundle();
					fintent.putExtras(fbundle);		
					fintent.setAction("com.hx.socialapp.friendlist");
			    	mContext.sendBroadcast(fintent);
			    				    	
					RongIM.getInstance().startPrivateChat(mContext, mFriendid, mFriendItem.getNickname());//单聊
					finish();
				} else {
					Toast.makeText(mContext, commitem.getRtnMsg(), Toast.LENGTH_LONG).show();
				}
				hideProgress();
			}
			
			@Override
			public void onFailure(int errorCode, String errorMsg) {
				hideProgress();
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});	
	}
	
	/**
	 * Asks for the viewed user's posts with "createtime", "1", "0" and ContantUrl.pageSize,
	 * passing both the signed-in id and the friend id. The posts come back under "data", not
	 * "object". On a bad return code, the dialog is hidden with no message and the grid stays
	 * empty.
	 */
	private void requestTrend() {
		RequestParams requestParams = ParamsUtil.getInstances().getMyTrendList("createtime","1","0",ContantUrl.pageSize,mUserItem.getId(),mFriendItem.getId(), ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, requestParams, "https://social.example:9998/uc/webchat/person", new RequestResultJsonCallBack() {
			@Override
			public void onSucess(String result) {
				Map map = Constant.getPerson(result, Map.class);
				CommonEntity commitem = Constant.getPerson(result, CommonEntity.class);
				String state = "" + map.get("data");
				if (commitem.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					mTrendList = Constant.getPersons(state, TrendEntity.class);
					setMap();
					freshData();
				}  
				hideProgress();
			}
			
			@Override
			public void onFailure(int errorCode, String errorMsg) {
				hideProgress();
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});	
	}

	/**
	 * After the server succeeds, sends the friendlist broadcast and then asks RongIM to remove the
	 * user from its blacklist. finish() runs right after that call starts, so the relabel, cache
	 * refresh and chat in onSuccess run after the finish was requested. onError does nothing.
	 */
	private void requestQuitBlackFriend(){
		RequestParams requestParams = ParamsUtil.getInstances().quitBlackFriend(mUserItem.getId(),mFriendid,ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, requestParams, "https://social.example:9998/uc/contacts/quitBlacklist", new RequestResultJsonCallBack() {
			@Override
			public void onSucess(String result) {
				CommonEntity commitem = Constant.getPerson(result, CommonEntity.class);
				if (commitem.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					Intent intent = new Intent();	
					Bundle bundle = new Bundle();
					intent.putExtras(bundle);		
					intent.setAction("com.hx.socialapp.friendlist");
			    	mContext.sendBroadcast(intent);
			    	
					RongIM.getInstance().removeFromBlacklist(mFriendid, new RongIMClient.OperationCallback() {
						@Override
						public void onSuccess() {
							Log.i(TAG, "onSuccess mFriendid"+mFriendid);
							UserEntity  user = FriendListTable.getItem(mFriendid);
							mAddButton.setText(mContext.getResources().getString(R.string.friend_chat));
							// Refreshes RongIM's cached name and avatar from the local friend row,
							// not from mFriendItem.
							RongIM.getInstance().refreshUserInfoCache(new UserInfo(mFriendid,user.getNickname(),Uri.parse("https://social.example:"+user.getPhoto())));	
							RongIM.getInstance().startPrivateChat(mContext, mFriendid, mFriendItem.getNickname());//单聊	
						}
						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
						}
					});
					finish();
				} else {
					Toast.makeText(mContext, commitem.getRtnMsg(), Toast.LENGTH_LONG).show();
				}
				hideProgress();
			}
			
			@Override
			public void onFailure(int errorCode, String errorMsg) {
				hideProgress();
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});		
	}
	
	/**
	 * For each post in order, appends its non-empty picture paths 1 to 9 to mImageList. The loop
	 * stops after the first post that brings the list above three. For example, a first post with
	 * 2 images and a second with 3 reach 5 paths; the loop stops there, and the grid shows both
	 * images of the first post and the first image of the second.
	 */
	private void setMap() {
		for (int i = 0; i < mTrendList.size(); i++) {
			if (TextUtils.isEmpty(mTrendList.get(i).getBpicpath1())) {
				
			} else {
				mImageList.add(mTrendList.get(i).getBpicpath1());
			}

			if (TextUtils.isEmpty(mTrendList.get(i).getBpicpath2())) {
				
			} else {
				mImageList.add(mTrendList.get(i).getBpicpath2());
			}
			
			if (TextUtils.isEmpty(mTrendList.get(i).getBpicpath3())) {
				
			} else {
				mImageList.add(mTrendList.get(i).getBpicpath3());
			}
			
			if (TextUtils.isEmpty(mTrendList.get(i).getBpicpath4())) {
				
			} else {
				mImageList.add(mTrendList.get(i).getBpicpath4());
			}
			
			if (TextUtils.isEmpty(mTrendList.get(i).getBpicpath5())) {
				
			} else {
				mImageList.add(mTrendList.get(i).getBpicpath5());
			}
			
			if (TextUtils.isEmpty(mTrendList.get(i).getBpicpath6())) {
				
			} else {
				mImageList.add(mTrendList.get(i).getBpicpath6());
			}
			
			if (TextUtils.isEmpty(mTrendList.get(i).getBpicpath7())) {
				
			} else {
				mImageList.add(mTrendList.get(i).getBpicpath7());
			}
			
			if (TextUtils.isEmpty(mTrendList.get(i).getBpicpath8())) {
				
			} else {
				mImageList.add(mTrendList.get(i).getBpicpath8());
			}		
			
			if (TextUtils.isEmpty(mTrendList.get(i).getBpicpath9())) {
				
			} else {
				mImageList.add(mTrendList.get(i).getBpicpath9());
			}		
			
			if (mImageList.size()>3) {
				break;
			} 
		}
	}
		
/**
 * Grid adapter that reads the outer mImageList directly. getCount caps it at three cells: 5 paths
 * give 3 cells, 2 give 2, and an empty list gives none. getItem and getItemId return fixed values,
 * which the click listener never reads.
 */
@SuppressLint("HandlerLeak")
public class TrendGridAdapter extends BaseAdapter{
		
		private LayoutInflater inflater;
		public TrendGridAdapter(Context context){
			super();
			inflater =LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			if (mImageList.size()<=3) {
				return mImageList.size();
			} else {
				return 3;
			}
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
	
		/**
		 * Reuses convertView, with its ViewHolder stored as the tag, so findViewById runs once per
		 * inflated cell. The image for the position is loaded again on each call.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_activity_number, parent,false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.number_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage("https://social.example:"+mImageList.get(position), holder.image,Utils.setLoaderImg());
			return convertView;
		}
	
		/**
		 * Only forwards to notifyDataSetChanged; freshData calls that method directly.
		 */
		public void notifySetChanged() {
	     super.notifyDataSetChanged();
		 }
		
		/**
		 * Holds the cell's image view; stored as the convertView tag.
		 */
		public class ViewHolder {
			public ImageView image;
		}
	}
}
