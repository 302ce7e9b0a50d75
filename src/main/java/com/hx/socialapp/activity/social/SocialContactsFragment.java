/*
 * Shows the signed-in user's contacts in a four-group expandable list: friends, neighbours, chat
 * groups and blacklisted users, in the order of the contact_list string array. Friends, neighbours
 * and blacklist live in mFriendList slots 0, 1 and 2, and groups live in mGroupList slot 0, so
 * header position 3 reads mFriendList slot 2. mNumberMap holds each header's count keyed by title
 * and has to be updated whenever a list changes. Data starts from the local tables and is replaced
 * by a chain of POST requests (friends, then neighbours, then groups, then blacklist); each step
 * calls the next whether it succeeded or failed, and only a successful blacklist step rebuilds the
 * list view. Startup enters the chain at the groups step, while pull-to-refresh and most
 * broadcasts enter at friends; long-press popups, broadcasts and EventBus events drive the badge,
 * remarks, blacklisting and unblocking.
 */
package com.hx.socialapp.activity.social;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseApplication;
import com.hx.socialapp.base.BaseFragment;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.GroupEntity;
import com.hx.socialapp.datastruct.ListEntity;
import com.hx.socialapp.datastruct.RongFriendEntity;
import com.hx.socialapp.datastruct.RongGroupEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.db.FriendListTable;
import com.hx.socialapp.db.GroupListTable;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.CustomCenterButton;
import com.hx.socialapp.view.RefreshLoadMoreLayout;
import com.hx.socialapp.view.RefreshLoadMoreLayout.CallBack;
import com.hx.socialapp.view.RefreshLoadMoreLayout.Config;
import com.jauker.widget.BadgeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIM.GroupInfoProvider;
import io.rong.imkit.RongIM.UserInfoProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.ResultCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 社交通讯录界面
 */
public class SocialContactsFragment extends BaseFragment implements
		OnClickListener, CallBack, UserInfoProvider, GroupInfoProvider {

	// 单例模式返回实例
	private static String TAG = "SocialContactsFragment";
	public static SocialContactsFragment instance = null;

	private ImageView mImageView;
	private CustomCenterButton mButton;
	private ExpandableListView mListView;

	private RefreshLoadMoreLayout mRefreshLayout;
	private MyExpandableListAdapter mAdapter;
	/**
	 * Group titles from the contact_list array. The adapter assumes index 0 friends, 1 neighbours,
	 * 2 groups and 3 blacklist, and the titles double as keys into mNumberMap.
	 */
	private String[] mGroupStr;
	private PopupWindow mFriendPop = null;
	private PopupWindow mBlacklistPop = null;
	private boolean mShow = false;

	// 父列表id
	private int mGroup = 0;
	// 子列表id
	private int mChild = 0;
	// 自己的id
	private String mUserId = "";

	/**
	 * Created lazily the first time a nonzero application count arrives, then attached to
	 * mImageView; it stays null until then, so every use checks for null.
	 */
	private BadgeView mBdgeView = null;
	/** 新的朋友申请数 **/
	private int mApplyCount = 0;

	/**
	 * Built and registered in onCreateView, unregistered in onDestroy only if it was set.
	 */
	private BroadcastReceiver mBroadcastReceiver = null;

	private CommonEntity mItem = new CommonEntity();

	/** 通讯录 **/
	private List<List<UserEntity>> mFriendList = new ArrayList<List<UserEntity>>();
	/** 群列表 **/
	private List<List<GroupEntity>> mGroupList = new ArrayList<List<GroupEntity>>();;

	private List<UserEntity> mFriList = new ArrayList<UserEntity>();
	private List<GroupEntity> mGroList = new ArrayList<GroupEntity>();

	/**
	 * Header counts keyed by group title. They are stored apart from the lists, so every method
	 * that replaces or edits a list also puts the new size here; a header reads its number only
	 * from this map.
	 */
	private Map<String, Integer> mNumberMap = new HashMap<String, Integer>();

	/**
	 * Lazily creates one shared instance on first call and returns that same object on every later
	 * call; nothing here resets the static field.
	 */
	public static SocialContactsFragment getInstance() {
		if (instance == null) {
			instance = new SocialContactsFragment();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters below: mGroupStr must be loaded before getTableData, which keys mNumberMap
		// by mGroupStr[0] and mGroupStr[1], and mUserId must be read before any request method
		// builds its parameters.
		View view = inflater.inflate(R.layout.social_contacts_layout, container, false);

		Log.i(TAG, "onCreateView");

		mGroupStr = getResources().getStringArray(R.array.contact_list);

		mImageView = (ImageView)view.findViewById(R.id.friend_image);
		mButton = (CustomCenterButton) view.findViewById(R.id.search_button);
		mListView = (ExpandableListView) view.findViewById(R.id.expendlistview);
		mRefreshLayout = (RefreshLoadMoreLayout) view.findViewById(R.id.contacts_refresh_layout);
		// Opening the new-friend screen treats the pending applications as seen: the badge is
		// hidden and the count reset, so the next EventBus event counts again from 1.
		view.findViewById(R.id.new_friend_layout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Log.i(TAG, "mBdgeView" + mBdgeView);
						if (mBdgeView != null) {
							Log.i(TAG, "mBdgeView View.GONE");
							mBdgeView.setVisibility(View.GONE);
						}
						mApplyCount = 0;
						Intent intent = new Intent(mContext,
								NewFriendActivity.class);
						startActivity(intent);
					}
				});

		view.findViewById(R.id.new_group_layout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Intent intent = new Intent(mContext,
								NewGroupActivity.class);
						startActivity(intent);
					}
				});

		// Pull-to-refresh only; load-more is switched off here and again after every blacklist
		// response, which is why onLoadMore does nothing.
		mRefreshLayout.init(new Config(this).showLastRefreshTime(
				SocialContactsFragment.class).canLoadMore(false));

		// The stored USER object must exist; its id is sent with every request and compared
		// against the target in the blacklist action so a user cannot blacklist themselves.
		mUserId = ((UserEntity) AppConfig.readObject(mContext,
				"USER")).getId();

		// 获取好友，邻居，群数据
		getTableData();

		//下载数据
		requestMyGroupsList();

		// Both popups are built once here and only shown later by the long-press listener; their
		// click handlers are the shared PopItem listener.
		initFriendPopMenu();

		initBlacklistPopMenu();

		mButton.setOnClickListener(this);

		// Registration is needed for onEvent to receive friend-application events; it is undone in
		// onDestroy.
		EventBus.getDefault().register(this);

		// Each action here is matched by string in FriendReceiver.onReceive; an action added here
		// without a matching branch is received and ignored.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.hx.socialapp.friendapply");
		intentFilter.addAction("com.hx.socialapp.friendlist");
		intentFilter.addAction("com.hx.socialapp.friendremark");
		intentFilter.addAction("com.hx.socialapp.frienddelete");
		intentFilter.addAction("com.hx.socialapp.friendblack");
		intentFilter.addAction("com.hx.socialapp.friendargee");
		intentFilter.addAction("com.hx.socialapp.groupquit");
		intentFilter.addAction("com.hx.socialapp.groupjoin");
		intentFilter.addAction("com.hx.socialapp.addressmodify");

		
		mBroadcastReceiver = new FriendReceiver();
		Constant.registerAppReceiver(mContext, mBroadcastReceiver, intentFilter);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is only removed if onCreateView got far enough to create it.
		if (mBroadcastReceiver != null) {
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 获取本地数据库好友，邻居数据
	 */
	private void getTableData() {
		// 获取好友信息
		List<UserEntity> list0 = new ArrayList<UserEntity>();
		// Local rows stored as sort 1 fill slot 0 and sort 2 fill slot 1. The blacklist slot and
		// the group slot stay empty until their requests succeed, so the adapter is not built from
		// here.
		list0 = FriendListTable.getAll(1);
		mFriendList.add(0, list0);
		mNumberMap.put(mGroupStr[0], list0.size());

		List<UserEntity> list1 = new ArrayList<UserEntity>();
		list1 = FriendListTable.getAll(2);
		mFriendList.add(1, list1);
		mNumberMap.put(mGroupStr[1], list1.size());
	}

	/** 初始化好友长按下拉框 **/
	private void initFriendPopMenu() {
		// The null check makes this idempotent: calling it again keeps the existing popup and its
		// listeners.
		if (mFriendPop == null) {
			View popupView = LayoutInflater.from(mContext).inflate(
					R.layout.friend_pop_layout, null);
			// Fixed width of 500 pixels, wrap-content height; the last argument makes the popup
			// focusable so its content view can receive the back key below.
			mFriendPop = new PopupWindow(popupView,
					500, ViewGroup.LayoutParams.WRAP_CONTENT,
					true);
			mFriendPop.setTouchable(true);
			mFriendPop.setOutsideTouchable(false);
			mFriendPop.setBackgroundDrawable(new BitmapDrawable(
					getResources(), (Bitmap) null));
			// Back closes only the popup; returning true stops the key from also reaching the
			// activity.
			popupView.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean handled = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						mFriendPop.dismiss();
						handled = true;
						return true;
					}
					return handled;
				}
			});
			// Every way of closing the popup, back key or item click, ends here and undims the
			// window that was dimmed to 0.7 on long-press.
			mFriendPop.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					backgroundAlpha(1.0f);
				}
			});
			popupView.findViewById(R.id.friend_remark).setOnClickListener(
					PopItem);
			popupView.findViewById(R.id.friend_black).setOnClickListener(
					PopItem);
		}
	}

	/** 初始化黑名单长按下拉框 **/
	private void initBlacklistPopMenu() {
		// Same setup as the friend popup, with one item that removes a user from the blacklist.
		if (mBlacklistPop == null) {
			View popupView = LayoutInflater.from(mContext).inflate(
					R.layout.blacklist_pop_layout, null);
			mBlacklistPop = new PopupWindow(popupView,
					500, ViewGroup.LayoutParams.WRAP_CONTENT,
					true);
			mBlacklistPop.setTouchable(true);
			mBlacklistPop.setOutsideTouchable(false);
			mBlacklistPop.setBackgroundDrawable(new BitmapDrawable(getResources(),
					(Bitmap) null));
			popupView.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean handled = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						mBlacklistPop.dismiss();
						handled = true;
						return true;
					}
					return handled;
				}
			});
			mBlacklistPop.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					backgroundAlpha(1.0f);
				}
			});
			popupView.findViewById(R.id.blacklist_quit).setOnClickListener(
					PopItem);
		}
	}

	/** 点击长按，背景变灰色,和消失后灰色消失 **/
	public void backgroundAlpha(float bgAlpha) {
		// Sets the alpha of the whole activity window, 0.7 while a popup is open and 1.0 after; it
		// needs the fragment to be attached, since getActivity is used twice.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);
	}

	/**
	 * Starts the full chain at the friends step; the spinner is stopped only at the end of the
	 * chain in requestMyBlackList.
	 */
	@Override
	public void onRefresh() {
		
		//下载数据
		requestMyFriendList();

	}

	@Override
	public void onLoadMore() {
	}

	/** 刷新UI数据 **/
	private void freshData() {
		// The adapter reads the fragment's lists directly, so it is created once and afterwards
		// only notified; it first appears after the first successful blacklist response.
		if (mAdapter == null) {
			mAdapter = new MyExpandableListAdapter(mContext);
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
		// Listeners are replaced on each call, so repeated refreshes keep one listener of each
		// kind rather than stacking them.
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3) {
				Log.i(TAG, "Group position " + position);
			}
		});

		mListView.setOnChildClickListener(new OnChildClickListenerImpl());
		mListView.setOnGroupClickListener(new OnGroupClickListenerImpl());
		mListView.setOnGroupExpandListener(new OnGroupExpandListenerImpl());
		mListView.setOnGroupCollapseListener(new OnGroupCollapseListenerImpl());
		/**长按事件**/
		mListView.setOnItemLongClickListener(onItemLongClickListener);
	}

	/** 实现子孩子选项点击接口 **/
	private class OnChildClickListenerImpl implements OnChildClickListener {
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			// The tapped position is stored in the shared mGroup and mChild fields, which PopItem
			// and the request methods also read.
			mGroup = groupPosition;
			mChild = childPosition;
			// Friends and neighbours open a private chat keyed by user id with the nickname as
			// title; groups open a group chat from mGroupList slot 0; any other header, here the
			// blacklist, opens the detail screen.
			if (groupPosition == 0 || groupPosition == 1) {
				if (RongIM.getInstance() != null)
					RongIM.getInstance().startPrivateChat(mContext,
							mFriendList.get(groupPosition).get(childPosition).getId(),
							mFriendList.get(groupPosition).get(childPosition).getNickname());
			} else if (groupPosition == 2) {
				if (RongIM.getInstance() != null) {
					String title = mContext.getResources().getString(
							R.string.chat_title);
					String conversation = mGroupList.get(0).get(childPosition)
							.getName();
					RongIM.getInstance().startGroupChat(mContext,
							mGroupList.get(0).get(childPosition).getId(),
							conversation);

				}
			} else {
				// Header 3 maps to mFriendList slot 2, hence groupPosition - 1; type 0 is passed
				// as is to the detail screen.
				Intent intent = new Intent(mContext, FriendDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("friendid", mFriendList.get(groupPosition - 1)
						.get(childPosition).getId());
				bundle.putInt("type", 0);
				intent.putExtras(bundle);
				startActivity(intent);

			}
			// Returning false leaves the click unconsumed by this listener.
			return false;
		}
	}

	/** 实现组点击监听器接口 **/
	private class OnGroupClickListenerImpl implements OnGroupClickListener {
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {

			// Returning false lets the list expand or collapse the group as usual.
			return false;
		}
	}

	/** 实现组展开监听器接口 **/
	private class OnGroupExpandListenerImpl implements OnGroupExpandListener {
		public void onGroupExpand(int groupPosition) {

		}
	}

	/** 实现组关闭监听器接口 **/
	private class OnGroupCollapseListenerImpl implements
			OnGroupCollapseListener {
		public void onGroupCollapse(int groupPosition) {

		}
	}

	/** 自定义适配器 **/
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {
		private LayoutInflater inflater;
		private Context context;

		public MyExpandableListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
		}

		/**
		 * The header count follows the string array, so the array must have at least four entries
		 * for the slot mapping below to hold.
		 */
		public int getGroupCount() {
			return mGroupStr.length;
		}

		public int getChildrenCount(int groupPosition) {
			// Example: groupPosition 2 reads mGroupList slot 0, 3 reads mFriendList slot 2 (3 -
			// 1), and 0 or 1 read the slot with the same number.
			return groupPosition == 2 ? mGroupList.get(0).size()
					: (groupPosition == 3 ? mFriendList.get(groupPosition - 1)
							.size() : mFriendList.get(groupPosition).size());// 获取子元素

		}

		public Object getGroup(int groupPosition) {
			return mGroupStr[groupPosition];
		}

		public Object getChild(int groupPosition, int childPosition) {
			// Uses the same position-to-slot mapping as getChildrenCount, so both must change
			// together.
			return groupPosition == 2 ? mGroupList.get(0).get(childPosition)
					: (groupPosition == 3 ? mFriendList.get(groupPosition - 1)
							.get(childPosition) : mFriendList.get(groupPosition)
							.get(childPosition));
		}

		/**
		 * Ids are the positions themselves, so they are stable only as long as a row keeps its
		 * place; a refresh that reorders a list gives rows new ids.
		 */
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public boolean hasStableIds() {
			return true;
		}

		public View getGroupView(final int groupPosition,
				final boolean isExpanded, View convertView,
				final ViewGroup parent) {
			final GroupHolder holder;
			// Standard holder reuse: views are looked up once per inflated row and kept in the
			// tag, so a recycled row must have been inflated from the same header layout.
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.item_social_contacts,
						parent, false);
				holder = new GroupHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.group_icon);
				holder.name = (TextView) convertView
						.findViewById(R.id.group_name);
				holder.number = (TextView) convertView
						.findViewById(R.id.group_number);
				holder.upline = convertView.findViewById(R.id.up_line);
				holder.downline = convertView.findViewById(R.id.down_line);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}
			// The top line is always hidden; the bottom line is shown on collapsed headers and on
			// expanded headers with no children, so an empty expanded group still ends with a
			// separator.
			holder.upline.setVisibility(View.GONE);
			if (isExpanded) {
				holder.icon.setImageResource(R.drawable.triangle_down_btn);
				if (groupPosition == 2) {
					if (mGroupList.get(0).size() == 0) {
						holder.downline.setVisibility(View.VISIBLE);
					} else {
						holder.downline.setVisibility(View.GONE);
					}
				} else if (groupPosition == 3) {
					if (mFriendList.get(groupPosition - 1).size() == 0) {
						holder.downline.setVisibility(View.VISIBLE);
					} else {
						holder.downline.setVisibility(View.GONE);
					}
				} else {
					if (mFriendList.get(groupPosition).size() == 0) {
						holder.downline.setVisibility(View.VISIBLE);
					} else {
						holder.downline.setVisibility(View.GONE);
					}
				}
			} else {
				holder.icon.setImageResource(R.drawable.triangle_right_btn);
				holder.downline.setVisibility(View.VISIBLE);
			}
			holder.name.setText(mGroupStr[groupPosition]);
			// The count comes from mNumberMap rather than the list size, so it shows whatever the
			// last update stored under this title.
			holder.number.setText(mNumberMap.get(mGroupStr[groupPosition]) + "");
			return convertView;
		}

		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				final ViewGroup parent) {
			final ItemHolder holder;
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.item_contact,
						parent, false);
				holder = new ItemHolder();
				holder.nick = (TextView) convertView
						.findViewById(R.id.contact_nick);
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.contact_avatar);
				holder.address = (TextView) convertView
						.findViewById(R.id.contact_address);
				holder.shortline = convertView
						.findViewById(R.id.contact_line);
				holder.line = convertView.findViewById(R.id.down_line);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			if (groupPosition == 2) {
				// Each branch draws a row only when the index is inside the current list;
				// otherwise the recycled row keeps its previous contents.
				if (childPosition < mGroupList.get(0).size()) {
					holder.nick.setText((mGroupList.get(0).get(childPosition))
							.getName());
					holder.address
							.setText((mGroupList.get(0).get(childPosition))
									.getAddress());

					// The avatar URL is the fixed prefix followed by the stored photo path. Group
					// rows show getAddress, while friend, neighbour and blacklist rows show
					// getSmallareas.
					BaseApplication.getInstance().imageLoader.displayImage("https://server.example:"
							+ (mGroupList.get(0).get(childPosition)).getPhoto(),
							holder.avatar, Utils.setLoaderAvatarImg());

					// The last child gets the full-width bottom line and hides the short one;
					// other rows use INVISIBLE for the full line so the row keeps its height.
					if (childPosition == mGroupList.get(0).size() - 1) {
						holder.line.setVisibility(View.VISIBLE);
						holder.shortline.setVisibility(View.GONE);
					} else {
						holder.line.setVisibility(View.INVISIBLE);
						holder.shortline.setVisibility(View.VISIBLE);
					}
				}
			} else if (groupPosition == 3) {
				if (childPosition < mFriendList.get(groupPosition - 1).size()) {
					holder.nick.setText((mFriendList.get(groupPosition - 1)
							.get(childPosition)).getNickname());
					holder.address
							.setText((mFriendList.get(groupPosition - 1)
									.get(childPosition)).getSmallareas());
					ImageLoader.getInstance().displayImage(
							"https://server.example:"
									+ (mFriendList.get(groupPosition - 1).get(
											childPosition)).getPhoto(),
							holder.avatar, Utils.setLoaderAvatarImg());
					if (childPosition == mFriendList.get(groupPosition - 1)
							.size() - 1) {
						holder.line.setVisibility(View.VISIBLE);
						holder.shortline.setVisibility(View.GONE);
					} else {
						holder.line.setVisibility(View.INVISIBLE);
						holder.shortline.setVisibility(View.VISIBLE);
					}
				}
			} else {
				if (childPosition < mFriendList.get(groupPosition).size()) {
					holder.nick.setText(mFriendList.get(groupPosition)
							.get(childPosition).getNickname());
					holder.address.setText(mFriendList.get(groupPosition)
							.get(childPosition).getSmallareas());
					ImageLoader.getInstance().displayImage(
							"https://server.example:"
									+ (mFriendList.get(groupPosition).get(
											childPosition)).getPhoto(),
							holder.avatar, Utils.setLoaderAvatarImg());
					if (childPosition == mFriendList.get(groupPosition).size() - 1) {
						holder.line.setVisibility(View.VISIBLE);
						holder.shortline.setVisibility(View.GONE);
					} else {
						holder.line.setVisibility(View.INVISIBLE);
						holder.shortline.setVisibility(View.VISIBLE);
					}
				}
			}

			return convertView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public class GroupHolder {
			private ImageView icon;
			private TextView name;
			private TextView number;
			private View upline;
			private View downline;
		}

		public class ItemHolder {
			private TextView address;
			private TextView nick;
			private ImageView avatar;
			private View line;
			private View shortline;
		}
	};

	/** 按钮点击事件 **/
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.search_button:
			// 搜索好友

			ListEntity myList = new ListEntity();
			// All three user slots (friends, neighbours, blacklist) are passed through a
			// Serializable wrapper; groups are not included in the search.
			myList.setList(mFriendList);

			Intent intent = new Intent(mContext, SearchFriendActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("list", myList);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/** 实现子孩子选项长按接口 **/
	private OnItemLongClickListener onItemLongClickListener = new OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The flat row index counts headers and children together, so it is turned into a
			// packed position and split into group and child indices.
			long packedPosition = mListView
					.getExpandableListPosition(position);
			int groupPosition = ExpandableListView
					.getPackedPositionGroup(packedPosition);
			int childPosition = ExpandableListView
					.getPackedPositionChild(packedPosition);
			Log.i(TAG, "groupPosition" + groupPosition);
			Log.i(TAG, "childPosition" + childPosition);

			// A header row gives child -1 and is ignored. Groups (header 2) show no popup, and
			// true is returned in every case, so the long-press is always consumed.
			if (childPosition != -1) {
				mGroup = groupPosition;
				mChild = childPosition;
				if (mGroup == 0 || mGroup == 1) {
					mFriendPop.showAtLocation(mListView, Gravity.CENTER, 0, 0);
					backgroundAlpha(0.7f);
				} else if (mGroup == 3) {
					mBlacklistPop.showAtLocation(mListView, Gravity.CENTER, 0, 0);
					backgroundAlpha(0.7f);
				}
			}
			return true;
		}
	};

	/** 广播接收者 **/
	public class FriendReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "intent.getAction()intent.getAction()" + intent.getAction());
			// Dispatches on the action string; every branch except friendapply and groupquit
			// refreshes by restarting the request chain at the friends step.
			if (intent.getAction().equals("com.hx.socialapp.friendapply")) {
				// 收到朋友申请广播，显示新消息的数目
				int count = intent.getIntExtra("count", 0);
				// The broadcast count replaces the stored count, and onEvent later adds to this
				// value.
				mApplyCount = count;
				Log.i(TAG, "FRIEND_APPLY_BROADCASTcount" + count);
				if (count == 0) {
					if (mBdgeView != null) {
						mBdgeView.setVisibility(View.GONE);
					}
				} else {
					// 如果有未读数据
					if (mBdgeView == null) {
						mBdgeView = new BadgeView(mContext);
					}
					mBdgeView.setTargetView(mImageView);
					mBdgeView.setBadgeCount(count);
					mBdgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
					mBdgeView.setVisibility(View.VISIBLE);
				}
			} else if (intent.getAction().equals("com.hx.socialapp.friendlist")) {
				// 收到朋友列表广播
				//下载数据
				requestMyFriendList();
			} else if (intent.getAction()
					.equals("com.hx.socialapp.friendremark")) {
				// 收到朋友备注广播，更新备注
				String remark = intent.getStringExtra("nickname");
				Log.i(TAG, "FriendReceiverremark" + remark);
				Log.i(TAG, "FriendReceiverremarkmGroup" + mGroup);
				Log.i(TAG, "FriendReceiverremarkmmChild" + mChild);
				//下载数据
				requestMyFriendList();
			} else if (intent.getAction().equals(
					"com.hx.socialapp.frienddelete")) {
				// 收到朋友删除广播
				//下载数据
				requestMyFriendList();
			} else if (intent.getAction()
					.equals("com.hx.socialapp.friendblack")) {
				// 收到拉黑广播
				
				//下载数据
				requestMyFriendList();
			} else if (intent.getAction()
					.equals("com.hx.socialapp.friendargee")) {
				// 收到通过好友申请广播
				//下载数据
				requestMyFriendList();
			} else if (intent.getAction().equals("com.hx.socialapp.groupquit")) {
				// 收到退群广播，更新群列表
				mGroupList.clear();
				// Group quit is handled from the local table rather than the server: the group
				// slot is rebuilt from GroupListTable and its header count updated, and the list
				// is redrawn only if the adapter already exists.
				List<GroupEntity> glist2 = GroupListTable.queryAll();
				mGroupList.add(0, glist2);
				mNumberMap.put(mGroupStr[2], glist2.size());
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			} else if (intent.getAction().equals("com.hx.socialapp.groupjoin")) {
				// 收到进群广播，更新列表
				//下载数据
				requestMyFriendList();
			} else if (intent.getAction().equals(
					"com.hx.socialapp.addressmodify")) {
				// 收到修改地址广播
				//移除邻居和群的会话
				List<UserEntity> list1 = FriendListTable.getAll(2);
				// On an address change, the private conversations of every locally stored
				// neighbour (sort 2) are removed, then every stored group's conversation, then the
				// local group table is emptied before a full refresh refills it; results of the
				// removals are ignored.
				for (UserEntity item : list1) {
					RongIM.getInstance().removeConversation(
							Conversation.ConversationType.PRIVATE,
							item.getId(),
							new ResultCallback<Boolean>() {

								@Override
								public void onError(ErrorCode arg0) {
								}

								@Override
								public void onSuccess(Boolean flag) {
								}

							});
				}
				List<GroupEntity> glist2 = GroupListTable.queryAll();
				for (GroupEntity item : glist2) {
					RongIM.getInstance().removeConversation(
							Conversation.ConversationType.GROUP, item.getId(),
							new ResultCallback<Boolean>() {

								@Override
								public void onError(ErrorCode arg0) {
								}

								@Override
								public void onSuccess(Boolean flag) {
								}

							});
				}
				//删除群列表
				GroupListTable.deleteAll();
				//下载数据
				requestMyFriendList();
				
			}

		}

	}

	/** EventBus处理事件接收 **/
	public void onEvent(Object code) {
		Log.i("bean", "收到信息");
		// onEvent receives every object posted to this subscriber, and only this string is
		// handled. The event carries no count: it adds one to the count last shown.
		if (code.equals("com.hx.socialapp.friendapply")) {
			// 收到朋友申请事件，显示新消息标记
			if (mBdgeView == null) {
				mBdgeView = new BadgeView(mContext);
			}
			mBdgeView.setTargetView(mImageView);
			// Pre-increment adds one to the last known count, for example a broadcast count of 2
			// followed by one event shows 3.
			mBdgeView.setBadgeCount(++mApplyCount);
			mBdgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
			mBdgeView.setVisibility(View.VISIBLE);

		}
	}

	/** 长按选项事件 **/
	OnClickListener PopItem = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.friend_remark:
				// 备注
				Intent intent = new Intent(mContext, RemarkActivity.class);
				Bundle bundle = new Bundle();
				// The friend popup opens only for headers 0 and 1, so mGroup indexes slot 0 or 1
				// directly here.
				bundle.putSerializable("frienditem", mFriendList.get(mGroup).get(mChild));
				intent.putExtras(bundle);
				startActivity(intent);
				mFriendPop.dismiss();
				break;
			case R.id.friend_black:
				// 拉黑
				
				if(mFriendList.get(mGroup).get(mChild).getId().equals(mUserId)){
					Toast.makeText(mContext, "不能拉黑自己", Toast.LENGTH_SHORT).show();
					
				}else{
					// requestBlackFriend reads the user at mGroup and mChild, so it must run
					// before the move below changes that position; the progress dialog is hidden
					// in its callbacks.
					String load = mContext.getResources().getString(
							R.string.loading);
					showProgress(load);
					//接口请求
					requestBlackFriend();
					// Optimistic move before the server answers: the user is appended to slot 2
					// and removed from the original slot, and both header counts updated, for
					// example friends 5 and blacklist 1 become 4 and 2.
					UserEntity item = mFriendList.get(mGroup).get(mChild);
					mFriendList.get(2).add(item);
					mFriendList.get(mGroup).remove(mChild);
					mNumberMap.put(mGroupStr[mGroup], mFriendList.get(mGroup).size());
					mNumberMap.put(mGroupStr[3], mFriendList.get(2).size());
					mAdapter.notifyDataSetChanged();
					mFriendPop.dismiss();
				}
				break;
			// Unlike blacklisting, nothing moves locally here; on success the request method
			// restarts the full chain, which rebuilds every list.
			case R.id.blacklist_quit:
				// 取消拉黑
				String load = mContext.getResources().getString(R.string.loading);
				showProgress(load);
				//接口请求
				requestQuitBlackFriend();
				mBlacklistPop.dismiss();
				break;
			}

		}

	};

	/** 请求屏蔽 **/
	private void requestBlackFriend() {
		// The user and the source slot are captured now, because PopItem moves the user right
		// after this call and a later click can overwrite mGroup and mChild before the reply
		// arrives.
		final UserEntity target = mFriendList.get(mGroup).get(mChild);
		final int group = mGroup;
		RequestParams params = ParamsUtil.getInstances().blackFriend(mUserId,
				mFriendList.get(mGroup).get(mChild).getId(),
						ContantUrl.SERVER_VERSION_NAME);

		baseApp.httpRequest.xPostjson(mContext, params,
				"https://server.example:9998/uc/contacts/blacklist", new RequestResultJsonCallBack() {
					// 请求失败返回错误信息
					@Override
					public void onFailure(int errorCode, String errorMsg) {
						// On a network failure the optimistic move from PopItem is undone before
						// the error text is shown.
						hideProgress();
						revertBlack(target, group);
						Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();

					}

					// 请求成功返回json
					@Override
					public void onSucess(String result) {
						CommonEntity info = Constant.getPerson(
								result, CommonEntity.class);
						// Only a success code continues to the IM blacklist, whose own failure is
						// ignored, so the server and the IM side can differ.
						if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
							
							// The reply carries no user id, so the blacklisted user is the one
							// captured when the request was built.
							final String id = target.getId();
							// 加入融云黑名单
							RongIM.getInstance().addToBlacklist(id,
									new RongIMClient.OperationCallback() {
								@Override
								public void onSuccess() {

									// 更新本地数据库并移除当前会话
									int size = mFriendList.get(2).size();
									// Once the IM side accepts, the local row is re-stored with
									// sort 5, the blacklist value used by requestMyBlackList, and
									// the private conversation with that user is removed.
									UserEntity item = FriendListTable
											.getItem(id);
									item.setSort("5");
									FriendListTable.updateUser(item);

									RongIM.getInstance()
											.removeConversation(
													Conversation.ConversationType.PRIVATE,
													id,
													new ResultCallback<Boolean>() {

														@Override
														public void onError(
																ErrorCode arg0) {
														}

														@Override
														public void onSuccess(
																Boolean flag) {
														}

													});
								}

								@Override
								public void onError(ErrorCode arg0) {

								} 
							});
							
							
							
							
						} else {

							// A non-success code also undoes the optimistic move; the progress
							// dialog is hidden after either outcome.
							revertBlack(target, group);
							Toast.makeText(mContext, info.getRtnMsg(),
									Toast.LENGTH_LONG).show();
						}
						hideProgress();
					}
				});
	}

	/** 拉黑失败时把用户移回原列表 **/
	private void revertBlack(UserEntity target, int group) {
		// Only if the user is still found in slot 2 is it put back, appended to the end of its
		// original slot rather than at its old index; for example a friend at index 1 of 5 returns
		// as index 4.
		if (mFriendList.get(2).remove(target)) {
			mFriendList.get(group).add(target);
			mNumberMap.put(mGroupStr[group], mFriendList.get(group).size());
			mNumberMap.put(mGroupStr[3], mFriendList.get(2).size());
			mAdapter.notifyDataSetChanged();
		}
	}

	/** 黑名单好友取消拉黑 **/
	private void requestQuitBlackFriend() {
		// The blacklist popup opens only for header 3, so mGroup - 1 is slot 2.
		final UserEntity quitItem = mFriendList.get(mGroup - 1).get(mChild);
		RequestParams params = ParamsUtil.getInstances()
				.quitBlackFriend(
						mUserId,
						mFriendList.get(mGroup - 1)
								.get(mChild).getId(),
								ContantUrl.SERVER_VERSION_NAME);

		baseApp.httpRequest.xPostjson(mContext, params,
				"https://server.example:9998/uc/contacts/quitBlacklist",
				new RequestResultJsonCallBack() {
					// 请求失败返回错误信息
					@Override
					public void onFailure(int errorCode, String errorMsg) {
						hideProgress();
						Toast.makeText(mContext, errorMsg,
								Toast.LENGTH_SHORT).show();

					}

					// 请求成功返回json
					@Override
					public void onSucess(String result) {
						// 解析返回值
						CommonEntity info = Constant
								.getPerson(result, CommonEntity.class);
						// On success the whole chain reloads friends, neighbours, groups and
						// blacklist, while the IM blacklist is cleared in parallel and the user's
						// name and avatar pushed back into the IM cache.
						if (info.getRetCode().equals(
								Constant.RETURN_SUCCESS_CODE)) {
							// The user is captured when the request is built, since the refresh
							// chain later replaces slot 2.
							final String id = quitItem.getId();
							// 获取好友列表数据
							requestMyFriendList();
							
							RongIM.getInstance().removeFromBlacklist(id,
									new RongIMClient.OperationCallback() {
								@Override
								public void onSuccess() {
									Log.i(TAG, "quitItem.getId()" + id);
									RongIM.getInstance().refreshUserInfoCache(
											new UserInfo(id,
													quitItem.getNickname(), Uri
													.parse("https://server.example:"
															+ quitItem
															.getPhoto())));
								}

								@Override
								public void onError(ErrorCode arg0) {

								}
							});
						} else {

							Toast.makeText(mContext,
									info.getRtnMsg(), Toast.LENGTH_LONG)
									.show();
						}
						hideProgress();
					}
				});
	}
	/** 请求联系人列表数据 **/
	private void requestMyFriendList() {
		// First step of the refresh chain: it replaces slot 0 and then always calls the neighbour
		// step, on success, error code or network failure.
		RequestParams params = ParamsUtil.getInstances().getMyFriendList(
				mUserId, ContantUrl.SERVER_VERSION_NAME);
		baseApp.httpRequest.xPostjson(mContext, params,
				"https://server.example:9998/uc/contacts/getFriend",
				new RequestResultJsonCallBack() {
					// 请求失败返回错误信息
					@Override
					public void onFailure(int errorCode, String errorMsg) {
						//下载数据，获取邻居
						requestMyNeighborList();

						Toast.makeText(mContext, "更新我的好友列表失败", Toast.LENGTH_SHORT).show();


					}

					// 请求成功返回json
					@Override
					public void onSucess(String result) {
						// 获取数据
						Map<String, Object> map = Constant
								.getPerson(result, Map.class);
						// The same reply is parsed twice: once as a map to reach the data field
						// and once to read the return code.
						CommonEntity info = Constant.getPerson(
								result, CommonEntity.class);
						// The data field is turned back into its string form so it can be parsed
						// again as a list of users.
						String list = "" + map.get("data");
						if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
							// Slot 0 is removed here and re-added at index 0 below, so the other
							// slots keep their indices; if the code fails, the old list and count
							// stay.
							if (mFriendList.size() > 0) {
								mFriendList.remove(0);
							}
							// 获取好友列表数据
							List<UserEntity> flist = Constant.getPersons(list,
									UserEntity.class);

							if(flist.size() > 0){
							}
							
							//删除本地数据库
							FriendListTable
							.deleteAll("1");
							
							
							/**与数据库对比 好友**/
							for (int i = 0; i < flist.size(); i++) {

								// After all sort 1 rows are cleared, a row that still exists for
								// this id is deleted before the insert, so each returned friend
								// ends up stored once with sort 1.
								UserEntity item = FriendListTable
								.getItem(flist.get(i).getId());
								if (item != null) {
									FriendListTable
									.deleteItem(flist.get(i).getId());
								}

								flist.get(i).setSort(
										"1");

								// Each friend's name and avatar are also pushed into the IM user
								// cache so chat screens can show them.
								RongIM.getInstance().refreshUserInfoCache(
										new UserInfo(flist.get(i).getId(),
												flist.get(i).getNickname(), Uri
												.parse("https://server.example:"
														+ flist.get(i)
														.getPhoto())));
								FriendListTable.insertUser(flist.get(i),
										"1");

							}

							mFriendList.add(0, flist);
							mNumberMap.put(mGroupStr[0], flist.size());
						} else {

							Toast.makeText(mContext, "更新我的好友列表失败", Toast.LENGTH_SHORT).show();
						}

						//下载数据，获取邻居
						requestMyNeighborList();
					}
				});
	}

	/** 请求邻居列表 **/
	private void requestMyNeighborList() {
		// Second step of the chain: replaces slot 1 and the stored sort 2 rows, then always calls
		// the group step.
		RequestParams params = ParamsUtil.getInstances().getMyNeighborList(
				mUserId, ContantUrl.SERVER_VERSION_NAME);
		baseApp.httpRequest.xPostjson(mContext, params,
				"https://server.example:9998/uc/contacts/getMyNeighbourhood",
				new RequestResultJsonCallBack() {
					// 请求失败返回错误信息
					@Override
					public void onFailure(int errorCode, String errorMsg) {
						//下载数据，获取群列表
						requestMyGroupsList();
						Toast.makeText(mContext, "更新我的邻居列表失败", Toast.LENGTH_SHORT).show();
					}

					// 请求成功返回json
					@Override
					public void onSucess(String result) {
						// 获取数据
						Map<String, Object> map = Constant
								.getPerson(result, Map.class);
						CommonEntity info = Constant.getPerson(
								result, CommonEntity.class);
						String list = "" + map.get("data");
						if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
							// Guarded so that slot 1 is removed only when it exists; the add below
							// puts the new list back at index 1.
							if (mFriendList.size() > 1) {
								mFriendList.remove(1);
							}
							// 获取邻居列表数据
							List<UserEntity> elist = Constant.getPersons(list,
									UserEntity.class);

							// All sort 2 rows are deleted and rewritten from the reply; unlike the
							// friend step there is no per-id check before inserting.
							FriendListTable
							.deleteAll("2");

							/**写入数据库 邻居**/
							for (int i = 0; i < elist.size(); i++) {

								elist.get(i).setSort(
										"2");

								RongIM.getInstance().refreshUserInfoCache(
										new UserInfo(elist.get(i).getId(),
												elist.get(i).getNickname(), Uri
												.parse("https://server.example:"
														+ elist.get(i)
														.getPhoto())));
								FriendListTable.insertUser(elist.get(i),
										"2");

							}
							mFriendList.add(1, elist);
							mNumberMap.put(mGroupStr[1], elist.size());
						}else {
							Toast.makeText(mContext, "更新我的邻居列表失败", Toast.LENGTH_SHORT).show();
						}

						//下载数据，获取群列表
						requestMyGroupsList();
					}
				});
	}

	/** 请求群列表 **/
	private void requestMyGroupsList() {
		// Third step of the chain and the entry point at startup: it replaces the group slot and
		// always calls the blacklist step.
		RequestParams params = ParamsUtil.getInstances().getMyGroupsList(
				mUserId, ContantUrl.SERVER_VERSION_NAME);
		baseApp.httpRequest.xPostjson(mContext, params,
				"https://server.example:9998/uc/contacts/getGroups",
				new RequestResultJsonCallBack() {
					// 请求失败返回错误信息
					@Override
					public void onFailure(int errorCode, String errorMsg) {
						
						//下载黑名单数据
						requestMyBlackList();
						Toast.makeText(mContext, "更新我的群列表失败", Toast.LENGTH_SHORT).show();
					}

					// 请求成功返回json
					@Override
					public void onSucess(String result) {
						// 获取数据
						Map<String, Object> map = Constant
								.getPerson(result, Map.class);
						CommonEntity info = Constant.getPerson(
								result, CommonEntity.class);
						String list = "" + map.get("data");
						if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
							if (mGroupList.size() > 0) {
								mGroupList.remove(0);
							}
							// 获取群列表数据
							List<GroupEntity> glist = Constant.getPersons(list,
									GroupEntity.class);

							// 获取本地群列表数据
							for (int i = 0; i < glist.size(); i++) {
								// The code treats a local group whose id is empty as not stored:
								// it is inserted with top and quiet set to 0; otherwise the stored
								// top and quiet values are copied onto the fresh entry before
								// updating, so local settings survive a refresh.
								GroupEntity item = GroupListTable
								.getItem(glist.get(i).getId());

								if (TextUtils.isEmpty(item.getId())) {
									// 数据库没有进行插入操作
									glist.get(i).setTop(0);
									glist.get(i).setQuiet(0);
									GroupListTable.insertGroup(glist.get(i));
								} else {
									glist.get(i).setTop(item.getTop());
									glist.get(i).setQuiet(item.getQuiet());
									GroupListTable.updateGroup(glist.get(i));
								}
							}
							mGroupList.add(0, glist);
							// Group lookups for chat screens are served by getGroupInfo once a
							// group list is loaded.
							RongIM.setGroupInfoProvider(
									SocialContactsFragment.this, true);
							mNumberMap.put(mGroupStr[2], glist.size());
						} else {

							Toast.makeText(mContext, "更新我的群列表失败", Toast.LENGTH_SHORT).show();
						}

						//下载黑名单数据
						requestMyBlackList();
					}
				});
	}

	/** 请求黑名单列表 **/
	private void requestMyBlackList() {
		// Last step of the chain: replaces slot 2, rebuilds the view and stops the pull-to-refresh
		// spinner.
		RequestParams params = ParamsUtil.getInstances().getMyBlackList(
				mUserId, ContantUrl.SERVER_VERSION_NAME);
		baseApp.httpRequest.xPostjson(mContext, params,
				"https://server.example:9998/uc/contacts/getBlacklist",
				new RequestResultJsonCallBack() {
					// 请求失败返回错误信息
					@Override
					public void onFailure(int errorCode, String errorMsg) {
						Toast.makeText(mContext, "更新我的黑名单列表失败", Toast.LENGTH_SHORT).show();
						mRefreshLayout.stopRefresh();
					}

					// 请求成功返回json
					@Override
					public void onSucess(String result) {
						// 获取数据
						Map<String, Object> map = Constant
								.getPerson(result, Map.class);
						CommonEntity info = Constant.getPerson(
								result, CommonEntity.class);
						// The reply is parsed into users before the return code is checked, but
						// the list is used only on success.
						String list = "" + map.get("data");
						// 获取黑名单列表数据
						List<UserEntity> blist = Constant.getPersons(list,
								UserEntity.class);
						if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
							// Slot 2 is replaced only if it exists; at startup it does not, and
							// the add below appends it as the third slot after friends and
							// neighbours.
							if (mFriendList.size() > 2) {
								mFriendList.remove(2);
							}

							FriendListTable
							.deleteAll("5");

							/**写入数据库 黑名单**/
							for (int i = 0; i < blist.size(); i++) {

								blist.get(i).setSort(
										"5");
								// Blacklisted users are stored with sort 5, the same value used
								// when a single user is blacklisted; unlike friends and neighbours
								// they are not pushed into the IM cache.
								FriendListTable.insertUser(blist.get(i),
										"5");
							}

							// After the blacklist slot is set, freshData builds or redraws the
							// adapter, so the list view shows nothing until this branch has run
							// once.
							mFriendList.add(2, blist);
							mNumberMap.put(mGroupStr[3], blist.size());

							//更新黑名单，群，好友数据
							freshData();

						} else {
							Toast.makeText(mContext, "更新我的黑名单列表失败", Toast.LENGTH_SHORT).show();
						}

						// The pull-to-refresh indicator is stopped at the end of the chain, here
						// and in onFailure.
						mRefreshLayout.stopRefresh();
						// Load-more is switched off again after every blacklist reply.
						mRefreshLayout.setCanLoadMore(false);

					}
				});
	}

	@Override
	public UserInfo getUserInfo(String arg0) {
		Log.i(TAG, "getUserInfogetUserInfo ");
		// Builds one lookup list from the signed-in user, then friends, neighbours and blacklist
		// slots in that order; it reads slot 2, so the blacklist must already be loaded.
		List<RongFriendEntity> RongFriendList = new ArrayList<RongFriendEntity>();
		// 自己
		UserEntity myItem = (UserEntity) AppConfig.readObject(mContext,"USER");
		RongFriendList.add(new RongFriendEntity(myItem.getId(), myItem.getNickname(),
						"https://server.example:" + myItem.getPhoto()));

		// 好友列表
		for (int i = 0; i < mFriendList.get(0).size(); i++) {
			UserEntity friend = mFriendList.get(0).get(i);
			RongFriendEntity friendItem = new RongFriendEntity(
					friend.getId(), friend.getNickname(),
					"https://server.example:"
					+ friend.getPhoto());
			RongFriendList.add(friendItem);

		}
		// 邻居列表
		for (int i = 0; i < mFriendList.get(1).size(); i++) {
			UserEntity friend = mFriendList.get(1).get(i);
			RongFriendEntity friendItem = new RongFriendEntity(
					friend.getId(), friend.getNickname(),
					"https://server.example:"
					+ friend.getPhoto());
			RongFriendList.add(friendItem);

		}

		// 黑名单列表
		for (int i = 0; i < mFriendList.get(2).size(); i++) {

		}
		// 黑名单列表
		for (int i = 0; i < mFriendList.get(2).size(); i++) {
			Log.i(TAG, "mFriendList.get(2)" + mFriendList.get(2).get(i));
			UserEntity friend = mFriendList.get(2).get(i);
			Log.i(TAG, "contactcontactcontact " + friend);
			RongFriendEntity friendItem = new RongFriendEntity(
					friend.getId(), friend.getNickname(),
					"https://server.example:"
					+ friend.getPhoto());
			RongFriendList.add(friendItem);

		}
		// Each entry whose id matches is written into the IM cache with refreshUserInfoCache; the
		// method itself returns null, so callers get the info only through that cache.
		for (RongFriendEntity URItem : RongFriendList) {
			Log.i(TAG, "getUserInfoRongFriendEntity " + URItem);
			Log.i(TAG, "getUserInfoarg0 " + arg0);
			if (URItem.getUserId().equals(arg0)) {
				Log.i(TAG, "getUserInfoarg0equals");
				RongIM.getInstance().refreshUserInfoCache(
						new UserInfo(URItem.getUserId(), URItem.getUserName(),
								Uri.parse(URItem.getPortraitUri())));
			}
		}
		return null;
	}

	@Override
	public Group getGroupInfo(String arg0) {
		// Reads only mGroupList slot 0, which is filled by requestMyGroupsList or the group-quit
		// broadcast; the avatar URL is the fixed prefix plus the stored photo path.
		List<RongGroupEntity> RongGrouptList = new ArrayList<RongGroupEntity>();
		// 群列表
		for (int i = 0; i < mGroupList.get(0).size(); i++) {
			GroupEntity group = mGroupList.get(0).get(i);
			RongGroupEntity groupItem = new RongGroupEntity(group.getId(),
					group.getName(), "https://server.example:" + group.getPhoto());
			RongGrouptList.add(groupItem);

		}
		// The first group whose id matches is returned; if none matches the method returns null.
		for (RongGroupEntity URItem : RongGrouptList) {
			if (URItem.getGroupId().equals(arg0)) {

				Group ret = new Group(URItem.getGroupId(),
						URItem.getGroupName(), Uri.parse(URItem
						.getPortraitUri()));

				return ret;
			}
		}
		return null;
	}

}
