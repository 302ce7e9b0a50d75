/*
 * Shows one group passed in the intent extra "item", loads its member list from the server, and
 * lets the stored user either open the group chat or join the group. onCreate reads the group and
 * the saved user, fills the header in initView, shows a progress indicator and calls
 * requestGroupMemberList. That request's success callback replaces mUserList, refreshes the avatar
 * grid and member count through freshData, and picks the button label. The group button opens the
 * chat when the user's id is among the members, and otherwise calls requestJoinGroup. A receiver
 * for the quit action removes the user from mUserList. The adapter, click handler and receiver all
 * read mUserList, so each sees whatever list was last assigned or edited.
 */
package com.hx.socialapp.activity.social;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.CustomGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class GroupDetailActivity extends BaseActivity implements OnClickListener {
	/**
	 * Intent extra key under which the caller passes the serialized GroupEntity this screen shows.
	 */
	public static final String item = "item";
	
	private static String TAG = GroupDetailActivity.class.getSimpleName();
	
	private TextView mTitleText;
	private Button mGroupButton;
	private ImageView mGroupImage;
	private TextView mGroupType;
	private TextView mGroupDesc;
	private TextView mGroupNumber;

	private CustomGridView mMemberGridView;
	private RelativeLayout mMemberLauoyt;

	/**
	 * Registered in onCreate and unregistered in onDestroy; the null check there covers the case
	 * where registration never ran.
	 */
	private BroadcastReceiver mBroadcastReceiver = null;

	private MemberGridAdapter mMemberAdapter;
	private GroupEntity mGroupItem;
	/**
	 * Replaced in onCreate by the object saved under "USER". Its id is sent with both requests and
	 * is compared with member ids to decide between chatting and joining.
	 */
	private UserEntity mUserItem = new UserEntity();
	/**
	 * Reassigned by the member-list response rather than filled in place; the join callback
	 * appends to it and the quit receiver removes from it.
	 */
	private List<UserEntity> mUserList = new ArrayList<UserEntity>();
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mGroupItem = new GroupEntity();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_group_detail);
		// Must run before initView, which reads the group's name, photo, type and description.
		mGroupItem = (GroupEntity) getIntent().getSerializableExtra(item);
		mUserItem = (UserEntity) AppConfig.readObject(mContext, "USER");
		initView();
		String load = mContext.getResources().getString(R.string.loading);
		// Both callbacks of requestGroupMemberList call hideProgress, so this indicator is cleared
		// on success, server error and failure alike.
		this.showProgress(load);
		this.requestGroupMemberList();
		
		// Listens for the quit action so the member list and count drop the current user without
		// reloading.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.hx.socialapp.groupquit");
		mBroadcastReceiver = new GroupReceiver();
		Constant.registerAppReceiver(this, mBroadcastReceiver, mFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	private void initView() {
		mTitleText = (TextView) findViewById(R.id.title_text);
		mGroupButton = (Button) findViewById(R.id.group_button);
		mGroupImage = (ImageView) findViewById(R.id.group_bg);
		mGroupType = (TextView) findViewById(R.id.group_type);
		mGroupDesc = (TextView) findViewById(R.id.group_desc);
		mGroupNumber = (TextView) findViewById(R.id.group_member_number);
		mMemberLauoyt = (RelativeLayout) findViewById(R.id.group_member_layout);
		mMemberGridView = (CustomGridView) findViewById(R.id.group_member_gridview);

		findViewById(R.id.menu_text).setVisibility(View.GONE);
		findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
		
		findViewById(R.id.back_image).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mGroupButton.setOnClickListener(this);
		mMemberLauoyt.setOnClickListener(this);
		
		// Header fields come only from the intent's group; the photo path is appended to a fixed
		// base URL before loading.
		mTitleText.setText(mGroupItem.getName());
		mTitleText.setTextColor(getResources().getColor(R.color.title_color));
		ImageLoader.getInstance().displayImage("https://api.example:" + mGroupItem.getPhoto(), mGroupImage, Utils.setLoaderImg());
		mGroupType.setText(mGroupItem.getGroupsremarkid());
		mGroupDesc.setText(mGroupItem.getDescription());
	}

	/**
	 * Creates the adapter on first use and afterwards only notifies it, so the grid redraws from
	 * the current mUserList. The item listener set on each call only logs. The count label shows 0
	 * when the list is null, otherwise its size.
	 */
	private void freshData() {
		if (mMemberAdapter == null) {
			mMemberAdapter = new MemberGridAdapter(mContext);
			mMemberGridView.setAdapter(mMemberAdapter);
		}
		mMemberAdapter.notifyDataSetChanged();

		mMemberGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
				Log.i(TAG, "mTrendGridView position " + position);
			}
		});

		Log.i("", "mUserList" + mUserList);
		if (null == mUserList) {
			mGroupNumber.setText("" + 0);
		} else {
			Log.i("", "mUserList" + mUserList.size());
			mGroupNumber.setText("" + mUserList.size());
		}
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Wraps the full member list, not just the four avatars shown, in a UserListEntity and
		// opens the enrollment-detail screen with a group-member title.
		case R.id.group_member_layout:
			UserListEntity myList = new UserListEntity();
			myList.setList(this.mUserList);
			Intent intent = new Intent(mContext, ActivityDetailEnroll.class);
			Bundle bundle = new Bundle();
			String str = getResources().getString(R.string.group_member);
			bundle.putString("title", str);
			bundle.putSerializable("item", myList);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.group_button:
			Log.i(TAG, "group_button click");
			// Membership test by id: with members A and B and stored user B the chat opens and the
			// method returns early; with user C the loop ends and the join request runs.
			for (UserEntity i : mUserList) {
				if (i.getId().equals(mUserItem.getId())) {
					if (RongIM.getInstance() != null) {
						String title = mGroupItem.getName();
						RongIM.getInstance().startGroupChat(mContext, mGroupItem.getId(), title);
					}
					return;
				}
			}
			{
				// Reached only when no member id matched; progress is hidden in either callback of
				// requestJoinGroup.
				String load1 = mContext.getResources().getString(R.string.loading);
				this.showProgress(load1);
				this.requestJoinGroup();
			}
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	public class MemberGridAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MemberGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// Caps the grid at four cells: seven members give 4, three members give 3.
			return mUserList.size() > 4 ? 4 : mUserList.size();
		}

		/**
		 * getItem and getItemId return placeholders; getView reads mUserList directly by position.
		 */
		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Inflates and tags a holder only for a new row; a recycled view reuses its holder,
			// and the avatar is reloaded every time.
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.item_activity_number, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.number_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ImageLoader.getInstance().displayImage("https://api.example:" + mUserList.get(position).getPhoto(), holder.image,
					Utils.setLoaderAvatarImg());

			return convertView;
		}

		public void notifySetChanged() {
			super.notifyDataSetChanged();
		}

		public class ViewHolder {
			public ImageView image;
		}
	}

	public class GroupReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// After a quit the label returns to the join text, and every entry whose id equals the
			// stored user's id is dropped before freshData updates the grid and count.
			if (intent.getAction().equals("com.hx.socialapp.groupquit")) {
				mGroupButton.setText(mContext.getResources().getString(R.string.group_add));
				Iterator<UserEntity> it = mUserList.iterator();
				while (it.hasNext()) {
					UserEntity value = it.next();
					if (value.getId().equals(mUserItem.getId())) {
						it.remove();// 安全的remove
					}
				}
				freshData();
			}
		}
	}

	/**
	 * Posts the user id, group id and version. The response is parsed twice: as a Map to pull the
	 * "data" field, which is turned back into a string and parsed as a list of UserEntity, and as
	 * a CommonEntity for the return code and message.
	 */
	private void requestGroupMemberList() {
		RequestParams params;
		params = ParamsUtil.getInstances().getGroupMemberList(mUserItem.getId(), mGroupItem.getId(), ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, params, "https://api.example:9998/uc/contacts/getGroupsById", new RequestResultJsonCallBack() {
			@Override
			public void onSucess(String result) {
				Map map = Constant.getPerson(result, Map.class);
				final CommonEntity entity = Constant.getPerson(result, CommonEntity.class);
				String object = map.get("data") + "";
				if (entity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					mUserList = Constant.getPersons(object, UserEntity.class);
					freshData();
					// Defaults the label to join, then switches it to chat if any returned member
					// has the stored user's id.
					mGroupButton.setText(mContext.getResources().getString(R.string.group_add));
					for (UserEntity user : mUserList) {
						if (user.getId().equals(mUserItem.getId())) {
							mGroupButton.setText(mContext.getResources().getString(R.string.activity_chat));
						}
					}
				} else {
					Toast.makeText(mContext, entity.getRtnMsg(), Toast.LENGTH_SHORT).show();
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
	 * Posts a join for the stored user and group. On success the "object" field is parsed as the
	 * user, given the current token, saved under "USER" in place of the stored user, and appended
	 * to mUserList. The group is then stored locally, a join broadcast is sent, the chat cache is
	 * refreshed, the chat opens and this screen finishes.
	 */
	private void requestJoinGroup() {
		RequestParams params;
		params = ParamsUtil.getInstances().joinGroup(mUserItem.getId(), mGroupItem.getId(), ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, params, "https://api.example:9998/uc/contacts/addGroups", new RequestResultJsonCallBack() {
			@Override
			public void onSucess(String result) {
				Map map = Constant.getPerson(result, Map.class);
				final CommonEntity entity = Constant.getPerson(result, CommonEntity.class);
				String object = map.get("object") + "";
				if (entity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					UserEntity user = Constant.getPerson(object, UserEntity.class);
					user.setToken(mUserItem.getToken());
					AppConfig.saveObject(mContext, "USER", user);
					mUserList.add(user);
					// Top and quiet are reset to 0 before the group row is inserted into the local
					// group table.
					mGroupItem.setTop(0);
					mGroupItem.setQuiet(0);
					GroupListTable.insertGroup(mGroupItem);
					freshData();
					
					// The join broadcast carries an empty bundle; receivers get only the action.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.putExtras(bundle);
					intent.setAction("com.hx.socialapp.groupjoin");
					mContext.sendBroadcast(intent);
					mGroupButton.setText(mContext.getResources().getString(R.string.activity_chat));
					RongIM.getInstance().refreshGroupInfoCache(new Group(mGroupItem.getId(), mGroupItem.getName(), Uri.parse("https://api.example:" + mGroupItem.getPhoto())));
					if (RongIM.getInstance() != null) {
						String title = mGroupItem.getName();
						RongIM.getInstance().startGroupChat(mContext, mGroupItem.getId(), title);
					}
					finish();
				} else {
					Toast.makeText(mContext, entity.getRtnMsg(), Toast.LENGTH_LONG).show();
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
}
