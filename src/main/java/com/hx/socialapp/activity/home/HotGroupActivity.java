/*
 * Lists hot groups in a grid, starting from the GroupListEntity passed in the "item" extra. The
 * list is reloaded from the server on pull-to-refresh or when a group join or quit broadcast
 * arrives. mGroupList is the one data source GridAdapter reads for its count and rows, so each
 * successful reload replaces it and then notifies the adapter. Tapping a group opens a RongIM
 * group chat if the stored user's group ids contain that group, and otherwise opens
 * GroupDetailActivity. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.hx.socialapp.activity.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.activity.social.GroupDetailActivity;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.base.BaseApplication;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.GroupEntity;
import com.hx.socialapp.datastruct.GroupListEntity;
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

	public class HotGroupActivity extends BaseActivity implements RefreshLoadMoreLayout.CallBack {
		private static String TAG = HotGroupActivity.class.getSimpleName();
		private Context mContext;
		private GridView mGridview;
		private GridAdapter mMoreAdapter;
		private TextView mTitleText;
		private BroadcastReceiver mBroadcastReceiver = null;
		private TextView mEmptyText;
		/**
		 * Replaced in onCreate by the entity from the intent.
		 */
		private GroupListEntity mItem = new GroupListEntity();
		private List<GroupEntity> mGroupList = new ArrayList<GroupEntity>();
		
		private RefreshLoadMoreLayout mRefreshLayout;
		public static final String item = "item";
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mContext = this;
			requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置页面为无标题样式
			setContentView(R.layout.activity_hotgroup);
			// The "item" extra must be present; mGroupList then refers to that entity's own list.
			mItem = (GroupListEntity)getIntent().getSerializableExtra(item);
			mGroupList = mItem.getList();
			initView();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.hx.socialapp.groupjoin");
			intentFilter.addAction("com.hx.socialapp.groupquit");
			mBroadcastReceiver = new GroupReceiver();
			// Registered through Constant's helper with mContext, the same context onDestroy uses
			// to unregister it.
			Constant.registerAppReceiver(mContext, mBroadcastReceiver, intentFilter);
		}

		@Override
		protected void onResume() {
			super.onResume();
		}

		@Override
		public void onDestroy() {
			if (mBroadcastReceiver != null) {
				mContext.unregisterReceiver(mBroadcastReceiver);
			}
			super.onDestroy();
		}
		/**
		 * 此方法会在onRestoreInstanceState(Bundle)方法之后调用
		 */
		@Override
		protected void onPostCreate(Bundle savedInstanceState) {
			super.onPostCreate(savedInstanceState);
		}

		private void initView() {
			mTitleText = (TextView)findViewById(R.id.title_text);
			mGridview=(GridView)findViewById(R.id.more_gridview);
		    mEmptyText = (TextView) findViewById(R.id.group_empty_text);
		    mRefreshLayout = (RefreshLoadMoreLayout)findViewById(R.id.group_refresh_layout);
		    // Load-more is disabled, so only onRefresh does any work; the last-refresh time is
		    // tracked under this class.
		    mRefreshLayout.init(new RefreshLoadMoreLayout.Config(this)
				    							 .showLastRefreshTime(HotGroupActivity.class)
				    							 .canLoadMore(false));
		    // The adapter is created once, and later refreshes only notify it.
		    if(mMoreAdapter==null){
		    	mMoreAdapter=new GridAdapter(mContext);
		    	mGridview.setAdapter(mMoreAdapter);
		    }
		    mMoreAdapter.notifyDataSetChanged();
		    mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The user is read back from AppConfig under "USER"; whether its group ids
					// contain the tapped group decides between chat and detail.
					UserEntity user = (UserEntity)AppConfig.readObject(mContext, "USER");
					if(Constant.containsId(user.getGroupsid(), mGroupList.get(position).getId()))
					{
						if (RongIM.getInstance() != null) {
							String gid = mGroupList.get(position).getId();
							String gname = mGroupList.get(position).getName();
							RongIM.getInstance().startGroupChat(mContext, gid, gname);
						}
					}
					else
					{
						Intent intent = new Intent(mContext, GroupDetailActivity.class);
						Bundle mbundle = new Bundle();
						// The GroupEntity is passed under "item" as a Serializable extra.
						mbundle.putSerializable("item", (Serializable)mGroupList.get(position));
						intent.putExtras(mbundle);
						startActivity(intent);
					}
				}
			});
		    findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
		    findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Shows the empty-state text when the passed list has no groups.
			if(mGroupList.size() == 0) {
			    	mEmptyText.setVisibility(View.VISIBLE);
			    } else {
			    	mEmptyText.setVisibility(View.GONE);
			    }
			    mTitleText.setText(getResources().getString(R.string.home_hot_group));
			    mTitleText.setTextColor(getResources().getColor(R.color.title_color));
		}

		
	    @SuppressLint("HandlerLeak")
	    public class GridAdapter extends BaseAdapter {
	    	private LayoutInflater inflater = null;

			public GridAdapter(Context context){
				this.inflater = LayoutInflater.from(context);
			}
			@Override
			public int getCount() {
				return mGroupList.size();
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
				GroupEntity mData = mGroupList.get(position);
				// Standard holder reuse: child views are looked up only when a row is first
				// inflated and are read back from the tag afterwards.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.item_hot_group, null);
					holder = new ViewHolder();
					holder.image = (ImageView) convertView.findViewById(R.id.item_hot_group_image);
					holder.name = (TextView) convertView.findViewById(R.id.item_hot_group_name);
					holder.desc = (TextView) convertView.findViewById(R.id.item_hot_group_desc);
					holder.number = (TextView) convertView.findViewById(R.id.item_hot_group_number);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				// The group's photo path is appended to a fixed server prefix and drawn with the
				// rounded-image options from Utils.
				ImageLoader. getInstance().displayImage("https://app.example:"+mData.getSphoto(), holder.image,Utils.setLoaderRoundImg());
				holder.name.setText(mData.getName());
				holder.desc.setText(mData.getDescription());
			    String numberStr = mContext.getResources().getString(R.string.group_number);
				// The member count is turned into a string and inserted into the group_number
				// resource text.
				holder.number.setText(Constant.getString(numberStr, mData.getCount()+""));
				return convertView;
			}
			
			
		/**
		 * Only forwards to notifyDataSetChanged.
		 */
		public void notifySetChanged()
		      {
		        super.notifyDataSetChanged();
		       
			  }
			
			public class ViewHolder {
				ImageView image;
				TextView name;
				TextView desc;
				TextView number;
			}

		}




		@Override
		public void onRefresh() {
			requestHotGroup();
		}



		@Override
		public void onLoadMore() {
			
		}
		
		/**
		 * Posts the stored user's id with the "sortorder" sort key and the server version. The
		 * response is parsed twice: as a Map to get the "data" payload, and as a CommonEntity for
		 * the return code and message.
		 */
		private void requestHotGroup() {
			UserEntity item = (UserEntity)AppConfig.readObject(mContext, "USER");
			String input = item.getId();
			RequestParams requestParams = ParamsUtil.getInstances()
					.getGroupList("sortorder", input, ContantUrl.SERVER_VERSION_NAME);
		    BaseApplication.getInstance().httpRequest.xPostjson(mContext, requestParams, "https://app.example:9999/ad/home/getGroup", new RequestResultJsonCallBack() {
			@Override
			public void onSucess(String result) {
				Map<String, Object> data = Constant.getPerson(result, Map.class);
				CommonEntity getEntity = Constant.getPerson(result, CommonEntity.class);
				// The payload is turned back into text by string concatenation so getPersons can
				// parse it into GroupEntity objects.
				String temString = data.get("data") + "";
				// Only the success code replaces the list. Any other code shows the server message
				// and keeps the current rows.
				if(getEntity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					mGroupList.clear();
					// clear empties the list that mGroupList referenced before (at first, the
					// intent entity's list), and then the field points to the freshly parsed list.
					mGroupList = Constant.getPersons(temString, GroupEntity.class);
					mMoreAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(mContext, getEntity.getRtnMsg(), Toast.LENGTH_SHORT).show();
				}
				if (mGroupList.size() == 0) {
				    mEmptyText.setVisibility(View.VISIBLE);
				} else {
				    mEmptyText.setVisibility(View.GONE);
				}
				// Both the success and failure paths stop the refresh indicator and hide progress,
				// so the pull gesture always ends.
				mRefreshLayout.stopRefresh();
				hideProgress();
			}
			
			@Override
			public void onFailure(int errorCode, String errorMsg) {
				if (mGroupList.size() == 0) {
				    mEmptyText.setVisibility(View.VISIBLE);
				} else {
				    mEmptyText.setVisibility(View.GONE);
				}
				mRefreshLayout.stopRefresh();
				hideProgress();
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}
		    });
		}

		/**
		 * Join and quit both trigger the same full reload, so membership-dependent rows and the
		 * tap behaviour stay current.
		 */
		public class GroupReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.hx.socialapp.groupjoin")) {
					requestHotGroup();
				}
				else if (intent.getAction().equals("com.hx.socialapp.groupquit")) {
					requestHotGroup();
				}
			}
		}
	}
