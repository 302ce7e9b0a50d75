/*
 * Friend-request screen. It loads the stored user's apply list from the server into mApplyList,
 * mirrors it in NewFriendListTable, and records when it was viewed. Pull-to-refresh and the
 * "friendargee" broadcast reload it. The adapter, the item-click listener and saveApplyList all
 * read mApplyList at use time, so replacing or shrinking that list and calling freshData updates
 * every one of them. Refusing goes through a confirm dialog, then deleteReply, then removes the
 * row locally.
 */
package com.hx.socialapp.activity.social;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.RespondEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.db.NewFriendListTable;
import com.hx.socialapp.dialog.TipsDialog;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.RefreshLoadMoreLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 新的朋友（好友申请列表）
 * 每条申请: id 申请id(拒绝时作 replyid), userinfoid 申请人id, status 同 FriendDetailActivity 的 status:
 * 0 可加为好友, 1 已是好友, 2 不能再加, 3 等待我验证
 */
public class NewFriendActivity extends BaseActivity implements View.OnClickListener, RefreshLoadMoreLayout.CallBack{

	private static String TAG = NewFriendActivity.class.getSimpleName();
	private Context mContext;
	private TextView mTitleText;
	private RefreshLoadMoreLayout mRefreshLayout;
	private ListView mListView;
	private TextView mEmptyText;
	private NewFriendAdapter mAdapter;
	/**
	 * Replaced in onCreate by the stored user, whose id every request sends.
	 */
	private UserEntity mUserItem = new UserEntity();
	private List<RespondEntity> mApplyList = new ArrayList<RespondEntity>();
	private BroadcastReceiver mBroadcastReceiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_friend);
		mUserItem = (UserEntity) AppConfig.readObject(mContext, "USER");
		initView();
		String loading = mContext.getResources().getString(R.string.loading);
		// The progress shown here is hidden in both request callbacks.
		showProgress(loading);
		requestApplyList();
		// 在详细资料里通过验证后刷新列表
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.hx.socialapp.friendargee");
		mBroadcastReceiver = new FriendReceiver();
		Constant.registerAppReceiver(this, mBroadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}

	private void initView() {
		mTitleText = (TextView) findViewById(R.id.title_text);
		mEmptyText = (TextView) findViewById(R.id.new_friend_empty_text);
		mListView = (ListView) findViewById(R.id.new_friend_listview);
		mRefreshLayout = (RefreshLoadMoreLayout) findViewById(R.id.new_friend_refresh_layout);
		// Load-more is off, which is why onLoadMore does nothing.
		mRefreshLayout.init(new RefreshLoadMoreLayout.Config(this)
				.showLastRefreshTime(NewFriendActivity.class).canLoadMore(false));
		findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.new_friend_search_layout).setOnClickListener(this);
		findViewById(R.id.new_friend_phone_layout).setOnClickListener(this);
		mTitleText.setText("新的朋友");
		mTitleText.setTextColor(getResources().getColor(R.color.title_color));
	}

	private void freshData() {
		// The adapter is made once; later calls only notify it, since it reads mApplyList
		// directly.
		if (mAdapter == null) {
			mAdapter = new NewFriendAdapter(mContext);
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
		// Reset on every refresh; it looks up mApplyList when clicked, so it follows the current
		// list.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "apply position " + position);
				RespondEntity item = mApplyList.get(position);
				Intent intent = new Intent(mContext, FriendDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString(FriendDetailActivity.friendid, item.getUserinfoid());
				bundle.putInt(FriendDetailActivity.type, 1);
				// The row's status codes match FriendDetailActivity's, as listed in the class
				// comment.
				bundle.putInt(FriendDetailActivity.status, item.getStatus());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		if (mApplyList.size() == 0) {
			mEmptyText.setVisibility(View.VISIBLE);
		} else {
			mEmptyText.setVisibility(View.GONE);
		}
	}

	/**
	 * 缓存申请列表
	 */
	private void saveApplyList() {
		// Clearing first makes the table match the list exactly; an empty list leaves it empty.
		NewFriendListTable.deleteAll();
		for (int i = 0; i < mApplyList.size(); i++) {
			NewFriendListTable.insertUser(mApplyList.get(i));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.new_friend_search_layout:
				startActivity(new Intent(mContext, SearchNewFriendActivity.class));
				break;
			case R.id.new_friend_phone_layout:
				startActivity(new Intent(mContext, PhoneFriendListActivity.class));
				break;
		}
	}

	private void requestApplyList() {
		RequestParams requestParams = ParamsUtil.getInstances().getApplyFriendList(mUserItem.getId(), ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, requestParams, "https://social.example:" + ContantUrl.applyFriendList, new RequestResultJsonCallBack() {
			@Override
			public void onSucess(String result) {
				Map map = Constant.getPerson(result, Map.class);
				CommonEntity commitem = Constant.getPerson(result, CommonEntity.class);
				// The data array's JSON text, read before the return code is checked.
				String array = "" + map.get("data");
				if (commitem.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					// Replaces the list object; the adapter and click listener pick it up through
					// the field.
					mApplyList = Constant.getPersons(array, RespondEntity.class);
					saveApplyList();
					// 记录查看申请的时间，FriendApplyService 以此为 lastseen 统计新的申请
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					AppConfig.put(mContext, "FRIEND_APPLY_TIME", format.format(new Date()));
					freshData();
				} else {
					Toast.makeText(mContext, commitem.getRtnMsg(), Toast.LENGTH_SHORT).show();
				}
				// Needed on every path, because the request can come from a pull-to-refresh, from
				// onCreate or from the broadcast.
				mRefreshLayout.stopRefresh();
				hideProgress();
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				mRefreshLayout.stopRefresh();
				hideProgress();
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 拒绝好友申请
	 */
	private void requestDeleteReply(final RespondEntity item) {
		// Sends the apply id (getId), not the applicant's user id.
		RequestParams requestParams = ParamsUtil.getInstances().deleteReply(item.getId(), ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, requestParams, "https://social.example:" + ContantUrl.deleteReply, new RequestResultJsonCallBack() {
			@Override
			public void onSucess(String result) {
				CommonEntity commitem = Constant.getPerson(result, CommonEntity.class);
				if (commitem.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					// Drops the row and rewrites the cache without reloading from the server.
					mApplyList.remove(item);
					saveApplyList();
					freshData();
				} else {
					Toast.makeText(mContext, commitem.getRtnMsg(), Toast.LENGTH_SHORT).show();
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

	@Override
	public void onRefresh() {
		requestApplyList();
	}

	@Override
	public void onLoadMore() {

	}

	@SuppressLint("HandlerLeak")
	public class NewFriendAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public NewFriendAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Counts the live field, so a replaced list is picked up on the next notify.
			return mApplyList.size();
		}

		@Override
		public Object getItem(int position) {
			return mApplyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and looks up child views only for new rows; recycled rows reuse the holder
			// from their tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_new_friend, parent, false);
				holder = new ViewHolder();
				holder.avatar = (ImageView) convertView.findViewById(R.id.new_friend_avatar);
				holder.nick = (TextView) convertView.findViewById(R.id.new_friend_nick);
				holder.address = (TextView) convertView.findViewById(R.id.new_friend_address);
				holder.status = (TextView) convertView.findViewById(R.id.new_friend_status);
				holder.refuse = (Button) convertView.findViewById(R.id.new_friend_refuse_button);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final RespondEntity item = mApplyList.get(position);
			ImageLoader.getInstance().displayImage("https://social.example:" + item.getPhoto(), holder.avatar, Utils.setLoaderAvatarImg());
			holder.nick.setText(item.getNickname());
			holder.address.setText(item.getSmallareas());
			// Status 3 shows "等待验证" with the refuse button, 1 shows "已添加", 2 shows "已失效", and
			// anything else shows "未添加".
			if (item.getStatus() == 3) {
				holder.status.setText("等待验证");
				holder.refuse.setVisibility(View.VISIBLE);
			} else {
				if (item.getStatus() == 1) {
					holder.status.setText("已添加");
				} else if (item.getStatus() == 2) {
					holder.status.setText("已失效");
				} else {
					holder.status.setText("未添加");
				}
				// Hiding is needed because a recycled row may still have the button visible.
				holder.refuse.setVisibility(View.GONE);
			}
			// Set again for each bind so the listener holds this row's item, not the one the
			// recycled view last showed.
			holder.refuse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TipsDialog dialog = new TipsDialog(NewFriendActivity.this, "确定拒绝该好友申请吗？",
							new TipsDialog.OnClickconfirmListener() {
								@Override
								public void confirm() {
									String loading = mContext.getResources().getString(R.string.loading);
									showProgress(loading);
									requestDeleteReply(item);
								}
							});
					dialog.show();
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public ImageView avatar;
			public TextView nick;
			public TextView address;
			public TextView status;
			public Button refuse;
		}
	}

	/**
	 * 通过验证后刷新申请列表
	 */
	public class FriendReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads only for the action this receiver was registered for.
			if (intent.getAction().equals("com.hx.socialapp.friendargee")) {
				requestApplyList();
			}
		}
	}
}
