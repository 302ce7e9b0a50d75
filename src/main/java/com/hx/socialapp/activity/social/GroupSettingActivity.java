/*
 * Shows and edits the settings of one group chat: name, photo, type, description, member count,
 * and the pin and mute switches. onCreate loads the group from GroupListTable by the "groupid"
 * extra and the current user from AppConfig. initView then fills the views from that record and
 * starts the member request, whose success replaces mUserList and calls freshData to redraw the
 * grid. The pin and mute switches send the new state to the IM client and write it into the same
 * mGroupItem and its table row. Quitting runs a confirm dialog, a server request, local cleanup, a
 * broadcast and finish.
 */
package com.hx.socialapp.activity.social;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.activity.home.ActivityDetailEnroll;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.GroupEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.datastruct.UserListEntity;
import com.hx.socialapp.db.GroupListTable;
import com.hx.socialapp.dialog.TipsDialog;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.OperationRong;
import com.hx.socialapp.util.ToastUtil;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.CustomGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

@SuppressLint("InflateParams")
@SuppressWarnings("deprecation")
public class GroupSettingActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * @Fields TAG : 打印Log TAG标志
	 */
	private static String TAG = "GroupSettingActivity";

	
	/**
	 * Intent extra key under which the caller passes the group id; onCreate uses it to look the
	 * group up in GroupListTable.
	 */
	public static final String groupid = "groupid";
	/**
	 * @Fields mContext : 上下文
	 */
	private Context mContext;
	/**
	 * @Fields mTitleText : title标题
	 */
	private TextView mTitleText;
	/**
	 * @Fields mQuitButton : 退出群按钮
	 */
	private Button mQuitButton;
	/**
	 * @Fields mUserItem : 当前用户
	 */
	private UserEntity mUserItem = new UserEntity();
	/**
	 * @Fields mGroupItem : 群组
	 */
	private GroupEntity mGroupItem = new GroupEntity();
	
	/**
	 * @Fields mUserList : 群用户列表
	 */
	private List<UserEntity> mUserList = new ArrayList<UserEntity>();
	/**
	 * @Fields mGroupImage : 群组头像
	 */
	private ImageView mGroupImage;
	/**
	 * @Fields mGroupType : 群组类型
	 */
	private TextView mGroupType;
	/**
	 * @Fields mGroupDesc : 群组描述
	 */
	private TextView mGroupDesc;
	
	/**
	 * @Fields mTopCheckBox : 是否置顶
	 */
	private CheckBox mTopCheckBox;
	/**
	 * @Fields mMsgCheckBox : 消息提醒
	 */
	private CheckBox mMsgCheckBox;
	
	
	/**
	 * @Fields mMemberLauoyt : 成员的Layout 
	 */
	private RelativeLayout mMemberLauoyt;
	
	/**
	 * @Fields mMemberGridView : 成员的gridview
	 */
	private CustomGridView mMemberGridView;
	
	/**
	 * @Fields mMemberAdapter : Gridview的Adapter
	 */
	private MemberGridAdapter mMemberAdapter;
	
	
	
	/**
	 * @Fields mTopLayout : 置顶layout 
	 */
	private RelativeLayout mTopLayout;
	
	/**
	 * @Fields mMemberLayout : 成员layout
	 */
	private RelativeLayout mMemberLayout;
	/**
	 * @Fields mClearLayout : 清空聊天记录
	 */
	private RelativeLayout mClearLayout;
	
	/**
	 * @Fields mBlackLayout : 消息免打扰
	 */
	private RelativeLayout mBlackLayout;
	
	/**
	 * @Fields mGroupNumber : 群成员数
	 */
	private TextView mGroupNumber;
	

	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_group_setting);
		// The table row replaces the placeholder mGroupItem, and initView reads from it straight
		// away, so the id passed in must name a stored group.
		mGroupItem = GroupListTable.getItem(getIntent().getStringExtra(groupid));
		// The user saved under "USER". Its id goes into both server requests, and its token is
		// copied into the user that the quit response saves.
		mUserItem = (UserEntity) AppConfig.readObject(mContext, "USER");
		// initView must run first, because freshData sets the adapter on mMemberGridView, which
		// initView looks up.
		initView();
		freshData();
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
		mTitleText = (TextView) findViewById(R.id.title_text);
		mQuitButton = (Button) findViewById(R.id.group_setting_quit_button);
		mGroupImage = (ImageView) findViewById(R.id.group_setting_bg);
		mGroupType = (TextView) findViewById(R.id.group_setting_type);
		mGroupDesc = (TextView) findViewById(R.id.group_setting_desc);
		mTopCheckBox = (CheckBox) findViewById(R.id.group_setting_top_switch);
		mMsgCheckBox = (CheckBox) findViewById(R.id.group_setting_message_switch);
		
		mTopLayout = (RelativeLayout) findViewById(R.id.group_setting_top_layout);
		mMemberLayout = (RelativeLayout) findViewById(R.id.group_setting_member_layout);
		mClearLayout = (RelativeLayout) findViewById(R.id.group_setting_clear_chat_layout);
		mBlackLayout = (RelativeLayout) findViewById(R.id.group_setting_message_layout);
		
		mGroupNumber = (TextView) findViewById(R.id.group_setting_member_number);
		
		mMemberGridView = (CustomGridView) findViewById(R.id.group_setting_member_gridview);

		findViewById(R.id.menu_text).setVisibility(View.GONE);
		findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mQuitButton.setOnClickListener(this);
		
		mTopLayout.setOnClickListener(this);
		mClearLayout.setOnClickListener(this);
		mBlackLayout.setOnClickListener(this);
		mMemberLayout.setOnClickListener(this);
		
		mTitleText.setText(mGroupItem.getName());
		
		
		mTopCheckBox.setOnClickListener(TopClicklistener);
		mMsgCheckBox.setOnClickListener(MsgClicklistener);
		
		


		mTitleText.setTextColor(getResources().getColor(R.color.title_color));
		// The stored photo path is appended directly after the host and colon.
		ImageLoader.getInstance().displayImage("https://social.example:" + mGroupItem.getPhoto(), mGroupImage, Utils.setLoaderImg());

		mGroupType.setText(mGroupItem.getGroupsremarkid());
		mGroupDesc.setText(mGroupItem.getDescription());
		mGroupNumber.setText(""+mGroupItem.getCount());
		
		// A top value of 0 shows the switch off and any other value shows it on, which matches the
		// 1 or 0 that TopClicklistener stores.
		if(TextUtils.isEmpty(""+mGroupItem.getTop()) || mGroupItem.getTop() == 0){
			mTopCheckBox.setChecked(false);
		}else{
			mTopCheckBox.setChecked(true);
		}
		
		if(TextUtils.isEmpty(""+mGroupItem.getQuiet()) || mGroupItem.getQuiet() == 0){
			mMsgCheckBox.setChecked(false);
		}else{
			mMsgCheckBox.setChecked(true);
		}
		
		String load = mContext.getResources().getString(R.string.loading);
		// This progress is hidden in both the success and failure callbacks of
		// requestGroupMemberList.
		showProgress(load);
		requestGroupMemberList();
		
	}
	
	
	/**
	 * Pin switch handler. By the time onClick runs, the checkbox has already toggled, so
	 * isChecked() is the requested state. mGroupItem and the table change only after the IM client
	 * reports success.
	 */
	View.OnClickListener  TopClicklistener = new  View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final CheckBox checkbox = (CheckBox) v;

			RongIM.getInstance().setConversationToTop(Conversation.ConversationType.GROUP, mGroupItem.getId(), checkbox.isChecked(), new RongIMClient.ResultCallback<Boolean>() {
                @Override
	                public void onSuccess(Boolean aBoolean) {
                     if(checkbox.isChecked()){
                    	 mGroupItem.setTop(1);
                     }else{
                    	 mGroupItem.setTop(0);
                     }
                     GroupListTable.updateGroup(mGroupItem);
				}

              @Override
	                public void onError(RongIMClient.ErrorCode errorCode) {
                     // On error, the box is reset from mGroupItem.getTop(), which still holds the
                     // last confirmed value. For example, with top 0, a failed tap to pin unchecks
                     // the box again.
                     checkbox.setChecked(mGroupItem.getTop() != 0);
                     Toast.makeText(mContext,"设置失败",Toast.LENGTH_SHORT).show();
	                 }
             });

			
		}
	};
	
	/**
	 * Mute switch handler. Unlike the pin switch, it writes the new quiet value to mGroupItem and
	 * the table at once, without waiting for any result.
	 */
	View.OnClickListener  MsgClicklistener = new  View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final CheckBox checkbox = (CheckBox) v;
			OperationRong.setConverstionNotif(mContext, Conversation.ConversationType.GROUP, mGroupItem.getId(),checkbox.isChecked());
            if(checkbox.isChecked()){
           	 mGroupItem.setQuiet(1);
            }else{
           	 mGroupItem.setQuiet(0);
            }
            GroupListTable.updateGroup(mGroupItem);
            
		}
	};
	
	
	/**
	 * Creates the adapter only on the first call and just notifies it afterwards. The adapter
	 * reads mUserList directly, so a replaced list shows on the next redraw. Each call sets a new
	 * item listener, which replaces the previous one.
	 */
	@SuppressLint("HandlerLeak")
	private void freshData() {

		if (mMemberAdapter == null) {
			mMemberAdapter = new MemberGridAdapter(mContext);
			mMemberGridView.setAdapter(mMemberAdapter);
		}
		mMemberAdapter.notifyDataSetChanged();

		mMemberGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				
				Log.i(TAG, "mTrendGridView position "+position);
			}
		});
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_setting_quit_button:
			String delete = mContext.getResources().getString(R.string.quit_group_info);
			TipsDialog dialog = new TipsDialog(this, delete, new TipsDialog.OnClickconfirmListener() {
				
				@Override
				public void confirm() {
					String load = mContext.getResources().getString(R.string.loading);
					showProgress(load);
					requestQuitGroup();
				}
			});
			dialog.show();
			
			break;
			
		// A row click acts as a tap on its checkbox.
		case R.id.group_setting_top_layout:
			mTopCheckBox.performClick();
			break;
		case R.id.group_setting_member_layout:
			// Passes the whole member list, not only the grid's four avatars, to
			// ActivityDetailEnroll. The group-member string goes under "title" and the list under
			// "item". Before the member request returns, the list is empty.
			UserListEntity myList = new UserListEntity();
			myList.setList(mUserList);
			
			Intent intent1 = new Intent(mContext,ActivityDetailEnroll.class);
			Bundle bundl1 = new Bundle();
			String list1 = getResources().getString(R.string.group_member);
			bundl1.putString("title", list1);
			bundl1.putSerializable("item", myList);
			intent1.putExtras(bundl1);
			startActivity(intent1);
			 
			break;
		case R.id.group_setting_clear_chat_layout:
			// Clears the stored messages of this group conversation and reports the outcome in a
			// toast.
			RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, mGroupItem.getId(), new RongIMClient.ResultCallback<Boolean>() {
				@Override
				public void onSuccess(Boolean aBoolean) {
					Toast.makeText(mContext,"清除成功",Toast.LENGTH_LONG).show();
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					Toast.makeText(mContext,"清除失败",Toast.LENGTH_LONG).show();
				}
			});
			break;
		case R.id.group_setting_message_layout:
			mMsgCheckBox.performClick();
			break;
		}
	}
	
	

	/**
	 * 获取群成员列表
	 */
	@SuppressWarnings("unchecked")
	private void requestGroupMemberList() {
		RequestParams params = ParamsUtil.getInstances().getGroupMemberList(mUserItem.getId(), mGroupItem.getId(), ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(this, params, "https://social.example:9998/uc/contacts/getGroupsById", new RequestResultJsonCallBack() {

			@Override
			public void onSucess(String json) {
				// The reply is parsed twice: as a generic Map to take the "data" field as text,
				// and as CommonEntity for the return code and message. A missing "data" field
				// becomes the string "null".
				Map<String, Object> map = Constant.getPerson(json, Map.class);
				CommonEntity common = Constant.getPerson(json, CommonEntity.class);
				String data = "" + map.get("data");

				if (common.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					// The list is replaced, not appended to, and freshData then redraws the grid
					// from it.
					mUserList = Constant.getPersons(data, UserEntity.class);
					freshData();
				} else {
					Toast.makeText(mContext, common.getRtnMsg(), Toast.LENGTH_SHORT).show();
				}
				hideProgress();
			}

			@Override
			public void onFailure(int errorcode, String msg) {
				hideProgress();
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		});

	}
	
	
	
	/**
	 * 退出群请求
	 */
	private void requestQuitGroup() {
		// Same parameter builder pattern as the member request: user id, group id and server
		// version name.
		RequestParams params = ParamsUtil.getInstances().quitGroup(mUserItem.getId(), mGroupItem.getId(), ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(this, params, "https://social.example:9998/uc/contacts/deleteGroups", new RequestResultJsonCallBack() {

			@Override
			public void onSucess(String json) {
				Map<String, Object> map = Constant.getPerson(json, Map.class);
				CommonEntity common = Constant.getPerson(json, CommonEntity.class);
				// The quit reply carries its payload under "object", which holds a user record.
				String object = "" + map.get("object");

				if (common.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					// The returned user has no token of its own here, so the current token is
					// copied in before it replaces the user saved under "USER".
					UserEntity user = Constant.getPerson(object, UserEntity.class);
					user.setToken(mUserItem.getToken());
					AppConfig.saveObject(mContext, "USER", user);
					GroupListTable.queryAll();
					// Drops the group row locally, so later lookups by this id in GroupListTable
					// no longer find it.
					GroupListTable.deleteItem(mGroupItem.getId());

					Intent mIntent = new Intent();
					Bundle bundle = new Bundle();
					mIntent.putExtras(bundle);
					// Broadcasts the quit under this action so that other screens can react; the
					// bundle it carries is empty.
					mIntent.setAction("com.hx.socialapp.groupquit");
					mContext.sendBroadcast(mIntent);
					// The screen finishes before the conversation removal below reports back, so
					// those callbacks only log and show a toast.
					finish();
					RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP,mGroupItem.getId(), new RongIMClient.ResultCallback<Boolean>() {

						@Override
						public void onSuccess(Boolean aBoolean) {
							Log.i("group", "退出成功");
							ToastUtil.show(GroupSettingActivity.this, "退出成功");
						}

						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
							Log.i("group", "退出失败");
							ToastUtil.show(GroupSettingActivity.this, "退出成功");
						}
					});
				} else {
					Toast.makeText(mContext, common.getRtnMsg(), Toast.LENGTH_SHORT).show();
				}
				hideProgress();
			}

			@Override
			public void onFailure(int errorcode, String msg) {
				hideProgress();
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	

	
	/**
	 * 群成员列表Adapter
	 */
	@SuppressLint("HandlerLeak")
	public class MemberGridAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MemberGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void notifySetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Caps the grid at four avatars: a list of 7 members gives 4 cells, a list of 3 gives
			// 3.
			return mUserList.size() <= 4? mUserList.size() : 4;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new view is inflated only when convertView is null, and the
			// ViewHolder stored in its tag saves repeated lookups.
			ViewHolder holdView = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_activity_number, parent, false);
				holdView = new ViewHolder();
				holdView.image = (ImageView) convertView.findViewById(R.id.number_image);
				convertView.setTag(holdView);
			} else {
				holdView = (ViewHolder) convertView.getTag();
			}
			
			Log.i(TAG, "mUserList "+mUserList.size());
			Log.i(TAG, "position "+position);
			Log.i(TAG,"mUserList.get(position).getPhoto() "+mUserList.get(position).getPhoto());
			
			// Builds the avatar URL the same way as the group photo. position is below getCount,
			// so it stays inside mUserList.
			ImageLoader.getInstance().displayImage("https://social.example:" + mUserList.get(position).getPhoto(), holdView.image, Utils.setLoaderAvatarImg());
			
			
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

	}

}
