/*
 * Shows a pull-to-refresh list of groups loaded from the server. The user can narrow the list to
 * one category chosen on a separate filter screen. Tapping a row opens the group chat or a group
 * detail screen. requestGroupList puts every group in mGroupList and the rows actually shown in
 * mTempList; the adapter reads mTempList directly, so every change to it must be followed by
 * notifyDataSetChanged. The first successful load with no filter also builds mList, the distinct
 * categories offered to the filter screen. A pull-down refresh and the join/quit broadcasts all
 * rerun the same request.
 */
package com.hx.socialapp.activity.social;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.base.BaseApplication;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.GroupEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.RefreshLoadMoreLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 圈子列表
 */
public class NewGroupActivity extends BaseActivity implements View.OnClickListener, RefreshLoadMoreLayout.CallBack{
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 日志输出标志
	 */
	private static String TAG = NewGroupActivity.class.getSimpleName();
	/**
	 * 请求码
	 */
	private static final int GROUP_FILTER = 10;
	/**
	 * 标题栏
	 */
	private TextView mTitleText;
	/**
	 * 菜单
	 */
	private TextView mMenuText;
	/**
	 * 布局下拉刷新布局
	 */
	private RefreshLoadMoreLayout mRefreshLayout;
	/**
	 * ListView
	 */
	private ListView mListView;
	/**
	 * 适配器
	 */
	private GroupListAdapter mAdapter;
	/**
	 * 筛选条件
	 */
	private String mFilter = "";
	/**
	 * 数据为空文本
	 */
	private TextView mEmptyText;
	/**
	 * 广播接收器
	 */
	private BroadcastReceiver mBroadcastReceiver = null;
	/**
	 * 筛选条件列表
	 */
	private ArrayList<String> mList = new ArrayList<>();
	/**
	 * 全部群组信息列表
	 */
	private List<GroupEntity> mGroupList = new ArrayList<GroupEntity>();
	/**
	 * 筛选后群组信息列表
	 */
	private List<GroupEntity> mTempList = new ArrayList<GroupEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		// requestWindowFeature has to run before setContentView, otherwise Android throws;
		// initView must also run before requestGroupList, because the callbacks use mRefreshLayout
		// and mEmptyText.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_group);

		//初始化控件
		initView();
		// This progress dialog is closed by requestGroupList's callbacks, on success and on
		// failure.
		String load = mContext.getResources().getString(R.string.loading);
		showProgress(load);
		// 请求群组信息
		requestGroupList();
		//动态更新
		IntentFilter intentFilter = new IntentFilter();
		// Both actions go to GroupReceiver, which reloads the list so that membership changes made
		// on other screens show up here.
		intentFilter.addAction("com.hx.socialapp.groupjoin");
		intentFilter.addAction("com.hx.socialapp.groupquit");
		mBroadcastReceiver = new GroupReceiver();
		Constant.registerAppReceiver(this, mBroadcastReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases the receiver registered in onCreate; the null check covers a destroy that
		// happens before registration.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mTitleText = (TextView) findViewById(R.id.title_text);
		mMenuText = (TextView) findViewById(R.id.menu_text);
		mEmptyText = (TextView) findViewById(R.id.group_empty_text);
		mListView = (ListView) findViewById(R.id.group_listview);
		mRefreshLayout = (RefreshLoadMoreLayout) findViewById(R.id.group_refresh_layout);
		// 配置下拉刷新，关闭上拉加载更多
		mRefreshLayout.init(new RefreshLoadMoreLayout.Config(this)
				.showLastRefreshTime(NewGroupActivity.class).canLoadMore(false));
		// 标题
		findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		mMenuText.setOnClickListener(this);
		mMenuText.setText(getResources().getString(R.string.filter_group));
		mTitleText.setText(getResources().getString(R.string.social_group));
		mTitleText.setTextColor(getResources().getColor(R.color.title_color));
	}

	/**
	 * 更新数据
	 */
	private void freshData() {
		// The adapter is created once, on the first successful unfiltered load, and only notified
		// after that; each call sets a new item click listener that replaces the old one.
		if (mAdapter == null){
			mAdapter = new GroupListAdapter(mContext);
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
		// List点击
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "Group position " + position);
				//判断是否加入群（群列表）
				UserEntity userEntity = (UserEntity) AppConfig.readObject(mContext, "USER");
				// Membership is checked against the group ids of the cached "USER" object. A
				// member goes straight into the group chat; anyone else gets GroupDetailActivity
				// with the group passed as the Serializable "item". position indexes mTempList,
				// the same list the adapter draws, so the tap matches the displayed row.
				if (Constant.containsId(userEntity.getGroupsid(), mTempList.get(position).getId())) {
					// If the IM instance is null, tapping a joined group does nothing.
					if (RongIM.getInstance() != null) {
						String targetId = mTempList.get(position).getId();
						String title = mTempList.get(position).getName();
						RongIM.getInstance().startGroupChat(mContext, targetId, title);
					}
				} else {
					Intent intent = new Intent(mContext, GroupDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("item", (Serializable) mTempList.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	public class GroupListAdapter extends BaseAdapter{
		private LayoutInflater inflater;

		public GroupListAdapter(Context mContext) {
			this.inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			Log.i(TAG, "mTempList.size " + mTempList.size());
			return mTempList.size();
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
			ViewHolder holder = null;
			// ViewHolder pattern: a new row caches its child views in the tag, and a recycled row
			// reuses them, so findViewById runs once per inflated row.
			if (convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_new_group,parent,false);
				holder.image = (ImageView) convertView.findViewById(R.id.group_image);
				holder.address = (TextView)convertView.findViewById(R.id.group_social);
				holder.name = (TextView) convertView.findViewById(R.id.group_name);
				holder.type = (TextView) convertView.findViewById(R.id.group_type);
				holder.desc = (TextView) convertView.findViewById(R.id.group_desc);
				holder.number = (TextView) convertView.findViewById(R.id.group_number);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			//图片
			String ipurl = "https://api.example:" + mTempList.get(position).getSphoto();
			ImageLoader.getInstance().displayImage(ipurl, holder.image, Utils.setLoaderAvatarImg());
			holder.address.setText(mTempList.get(position).getSmallarea());
			holder.name.setText(mTempList.get(position).getName());
			// The type field shows the raw category value, the same value the filter compares
			// with.
			holder.type.setText(mTempList.get(position).getGroupsremarkid());
			holder.desc.setText(mTempList.get(position).getDescription());
			// The count is joined with "" so that setText gets a String; an int would be taken as
			// a resource id.
			holder.number.setText(mTempList.get(position).getCount()+"");
			return convertView;
		}

		/**
		 * 通知调用
		 */
		public void notifySetChanged(){
			super.notifyDataSetChanged();
		}

		public class ViewHolder {
			private ImageView image;
			private TextView address;
			private TextView name;
			private TextView type;
			private TextView desc;
			private TextView number;
		}
	}

	/**
	 * 单击监听器
	 * @param view View
	 */
	public void onClick(View view){
		switch (view.getId()){
			/* 标题栏 */
			case R.id.menu_text:
				// Opens the filter screen only when mList holds at least one category, which
				// happens only after a successful unfiltered load. Before that, the tap does
				// nothing. The result comes back to onActivityResult under GROUP_FILTER.
				if (mList != null && mList.size() > 0) {
					Intent intent = new Intent(mContext, GroupFilterActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("filter", mFilter);
					bundle.putStringArrayList("list", mList);
					intent.putExtras(bundle);
					startActivityForResult(intent, GROUP_FILTER);
				}
				break;
		}
	}

	/**
	 * 处理筛选页面返回的筛选条件
	 */
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			case GROUP_FILTER:
				// Keeps the chosen filter in mFilter so later reloads apply it again. It then
				// rebuilds mTempList with only the groups whose category exactly equals the
				// filter. Example: categories A, B, A with filter "A" leave two rows.
				if (resultCode == RESULT_OK){
					String filter = data.getStringExtra("filter");
					mFilter = filter;
					mTempList.clear();
					for (int i = 0;i < mGroupList.size();i++){
						Log.i("","getGroupsremarkid " +mGroupList.get(i).getGroupsremarkid());
						Log.i("","filter "+filter);
						if (mGroupList.get(i).getGroupsremarkid().equals(filter)){
							mTempList.add(mGroupList.get(i));
						}
					}
					mAdapter.notifyDataSetChanged();
				}
				break;
		}
	}

	/**
	 *  请求群组信息
	 */
	private void requestGroupList(){
		// The user id comes from the cached "USER" object saved by the app.
		String userid = ((UserEntity) AppConfig.readObject(mContext, "USER")).getId();
		RequestParams params = ParamsUtil.getInstances().getGroupList("createtime",userid,ContantUrl.SERVER_VERSION_NAME);
		BaseApplication.getInstance().httpRequest.xPostjson(mContext,params,
				"https://api.example:9999/ad/home/getGroup",new RequestResultJsonCallBack(){
			public void onSucess(String result) {
				Map map = Constant.getPerson(result,Map.class);
				CommonEntity commonEntity = Constant.getPerson(result, CommonEntity.class);
				// The "data" field is pulled from a generic Map parse and turned back into a
				// string to be parsed again, while retCode is read through CommonEntity.
				String array = map.get("data") + "";
				if (commonEntity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)){
					mGroupList.clear();
					mGroupList = Constant.getPersons(array, GroupEntity.class);
					//筛选为空刷新，否则筛选刷新
					if (TextUtils.isEmpty(mFilter)){
						// mTempList gets its own, second parse rather than the same list object.
						// So clearing mTempList during filtering never empties mGroupList.
						mTempList = Constant.getPersons(array, GroupEntity.class);
						freshData();
						//生成筛选条件
						for (int i = 0 ; i < mGroupList.size() ; i++){
							boolean isExist = false;
							for (int j = 0; j < mList.size(); j++){
								if (mList.get(j).equals(mGroupList.get(i).getGroupsremarkid())){
									isExist = true;
									break;
								}
							}
							//如果集合中没有添加
							if (!isExist){
								mList.add(mGroupList.get(i).getGroupsremarkid());
							}
						}
					}else {
						// With a filter active, the fresh data is filtered again into mTempList
						// and mList is left unchanged.
						mTempList.clear();
						for (int i = 0; i < mGroupList.size(); i++ ) {
							if (mGroupList.get(i).getGroupsremarkid().equals(mFilter)){
								mTempList.add(mGroupList.get(i));
							}
						}
						mAdapter.notifyDataSetChanged();
					}
				}
				// Runs even when retCode is not success, so the refresh indicator and progress
				// dialog always end; the empty text follows the rows currently shown.
				mRefreshLayout.stopRefresh();
				//显示数据为空
				if (mTempList.size() == 0){
					mEmptyText.setVisibility(View.VISIBLE);
				}else {
					mEmptyText.setVisibility(View.GONE);
				}
				hideProgress();
			}

			public void onFailure(int errorCode, String errorMsg) {
				//显示数据为空
				if (mGroupList.size() == 0){
					mEmptyText.setVisibility(View.VISIBLE);
				}else {
					mEmptyText.setVisibility(View.GONE);
				}
				mRefreshLayout.stopRefresh();
				hideProgress();
				Toast.makeText(mContext,errorMsg,Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 刷新数据
	 */
	@Override
	public void onRefresh() {
		// Reloads with the current filter kept.
		requestGroupList();
	}
	/**
	 * 加载更多（未启用）
	 */
	@Override
	public void onLoadMore() {

	}

	/**
	 * 加入或退出圈子广播接收器
	 */
	public class GroupReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 加入或退出圈子
			if(intent.getAction().equals("com.hx.socialapp.groupjoin")
					|| intent.getAction().equals("com.hx.socialapp.groupquit")) {
				// Without a filter, mList is cleared so the categories are rebuilt from the new
				// data. With a filter, it is kept because the reload takes the filtered branch,
				// which does not rebuild mList.
				if (TextUtils.isEmpty(mFilter)) {
					mList.clear();
				}
				requestGroupList();
			}
		}
	}
}
