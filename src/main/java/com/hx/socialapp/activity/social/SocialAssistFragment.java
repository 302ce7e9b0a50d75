/*
 * Loads the current user's assist entries from the server page by page and shows them in a list
 * with pull-to-refresh. It also opens an entry's detail screen or image preview, and reflects
 * changes made in the detail screen. requestAssistList sends the page index and size. On success,
 * page 0 replaces the data and any other page is appended; setMap then builds image lists for the
 * new entries, and freshData binds the adapter. mAssistList, mImageList and mImageItemList are
 * kept index-aligned, and mIndex records the row last opened so onResume can patch that row from
 * AssistDetailActivity's static flags. A broadcast receiver registered in onCreateView reloads
 * page 0 on three actions and is unregistered in onDestroy.
 */
package com.hx.socialapp.activity.social;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.adapter.ImageAdapter;
import com.hx.socialapp.base.BaseApplication;
import com.hx.socialapp.base.BaseFragment;
import com.hx.socialapp.datastruct.AssistEntity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.interfaces.OnReviewClickListener;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.CustomGridView;
import com.hx.socialapp.view.CustomListView;
import com.hx.socialapp.view.RefreshLoadMoreLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lzy.imagepicker.bean.ImageItem;
import lzy.imagepicker.ui.ImagePreviewDelActivity;

import org.xutils.http.RequestParams;

public class SocialAssistFragment extends BaseFragment implements View.OnClickListener,RefreshLoadMoreLayout.CallBack{
	
	/**
	 * getInstance creates this lazily on its first call and returns the same object afterwards, so
	 * lists, page state and mIndex belong to that object rather than to one view.
	 */
	public static SocialAssistFragment instance = null;
	private Context mContext;
	private static String TAG = "SocialAssistFragment";
	private RelativeLayout mAssistLayout;
	private RelativeLayout mReleaseLayout;
	private CustomListView mListView;
	private TextView mEmptyText;
	private AssistAdapter mAdapter;
	private RefreshLoadMoreLayout mRefreshLayout;
	/**
	 * Rows requested per page; it is sent as the page-size parameter and used by onLoadMore to
	 * derive the next page index.
	 */
	private static int PAGE_SIZE = 10;
	/**
	 * Position of the row last opened in the detail screen; onResume and updateItem use it to pick
	 * the entry and the visible row to change.
	 */
	private int mIndex = 0;
	/**
	 * Server-reported total from the last successful response; once mAssistList holds this many
	 * entries, load-more is switched off.
	 */
	private int mTotal = 0;
	/**
	 * Zero-based page index sent with each request; 0 makes the response replace the lists instead
	 * of appending to them.
	 */
	private int mCurPage = 0;
	private BroadcastReceiver mBroadcastReceiver = null;

	private UserEntity mUserItem = new UserEntity();
	private List<AssistEntity> mAssistList = new ArrayList<>();
	/**
	 * Image URL strings per entry, at the same index as mAssistList; passed to the detail screen
	 * and to each row's image grid.
	 */
	private List<ArrayList<String>> mImageList = new ArrayList<>();
	/**
	 * The same URLs wrapped as ImageItem objects for the preview screen, also index-aligned with
	 * mAssistList.
	 */
	private List<ArrayList<ImageItem>> mImageItemList = new ArrayList<>();

	public static SocialAssistFragment getInstance() {
        if (instance == null) {
        	instance = new SocialAssistFragment();
        }
        return instance;
    }
    @Override
	public void onAttach(Activity activity) {
		// mContext is set here and used by onCreateView to read the stored user and register the
		// receiver, so attachment must come before view creation.
		mContext = activity;
		super.onAttach(activity);
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.social_assist_layout, container,false);
        mAssistLayout = (RelativeLayout) view.findViewById(R.id.assist_layout);
        mReleaseLayout = (RelativeLayout) view.findViewById(R.id.assist_release_layout);
        mListView = (CustomListView) view.findViewById(R.id.assist_listview);
        mEmptyText = (TextView) view.findViewById(R.id.assist_empty_text);
        mRefreshLayout = (RefreshLoadMoreLayout) view.findViewById(R.id.assist_refresh_layout);
        mReleaseLayout.setOnClickListener(this);
		// Load-more starts disabled; the response handlers enable it only while fewer entries are
		// held than mTotal.
		mRefreshLayout.init(new RefreshLoadMoreLayout.Config(this).showLastRefreshTime(SocialAssistFragment.class).canLoadMore(false));
		// The stored user supplies the id sent with every list request, so it must be read before
		// requestAssistList runs.
		mUserItem = (UserEntity) AppConfig.readObject(mContext, "USER");
		requestAssistList();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.hx.socialapp.addressmodify");
		intentFilter.addAction("com.hx.socialapp.activitydelete");
		intentFilter.addAction("com.hx.socialapp.activityissuance");
		// The null check stops a second onCreateView on this object from registering another
		// receiver; onDestroy clears the field so a later creation registers again.
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new addressModityReceiver();
			Constant.registerAppReceiver(mContext, mBroadcastReceiver, intentFilter);
		}
        return view;
    }
    @Override
    public void onResume() {
    	super.onResume();
    	// The entry opened last is removed from all three parallel lists together; removing it
    	// from only one would shift the images against the entries.
    	if(AssistDetailActivity.getDeleteClick()&&mAdapter!=null){
    		mAssistList.remove(mIndex);
    		mImageList.remove(mIndex);
    		mImageItemList.remove(mIndex);
			mAdapter.notifyDataSetChanged();
			AssistDetailActivity.setDeleteClick();
    	}
    	if(AssistDetailActivity.getAcceptClick()&&mAdapter!=null){
			// Type 0 rewrites row mIndex's status; 1 is shown as accepted here and 2, in the next
			// block, as done, following freshStatus.
			mAdapter.updateItemData(0,1);
			AssistDetailActivity.setAcceptClick();
    	}
    	if(AssistDetailActivity.getCompleteClick()&&mAdapter!=null){
			mAdapter.updateItemData(0,2);
			AssistDetailActivity.setCompleteClick();
    	}
    	if(AssistDetailActivity.getReviewClick()&&mAdapter!=null){
			// Any non-zero type makes updateItem rewrite the review count, here with the count
			// reported by the detail screen.
			mAdapter.updateItemData(1,AssistDetailActivity.reviewCount());
			AssistDetailActivity.setReviewClick();
    	}
    }
    @Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters through the activity captured in onAttach and nulls the field so
		// onCreateView registers again if the view is rebuilt.
		if (mBroadcastReceiver != null) {
			mContext.unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}
	@Override
	public void onRefresh() {
		// Page 0 makes the success handler clear all three lists before adding the response.
		mCurPage = 0;
		requestAssistList();
	}

	@Override
	public void onLoadMore() {
		// Next page index from the number of rows already held: for example, 20 rows with
		// PAGE_SIZE 10 gives 20/10 = 2, the third page counting from 0.
		mCurPage=mAssistList.size()/PAGE_SIZE;
		requestAssistList();
	}
	/**
	 * Creates the adapter only once and attaches it only if the list does not already use it. It
	 * hands the adapter the list view for in-place row updates, then redraws. The click listeners
	 * are set again on each call, replacing the earlier ones.
	 */
	private void freshData() {
		if (mAdapter == null) {
			mAdapter = new AssistAdapter(mContext);
		}
		if (mListView.getAdapter() != mAdapter) {
			mListView.setAdapter(mAdapter);
		}
		mAdapter.setListView(mListView);
		mAdapter.notifyDataSetChanged();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "freshData onItemClick "+position);
				// Remembered so onResume can apply a delete, accept, complete or review change to
				// this row after the detail screen returns.
				mIndex = position;
				Intent intent = new Intent(mContext, AssistDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", mAssistList.get(position));
		        // The cast holds because setMap only ever stores ArrayList instances in
		        // mImageList.
		        bundle.putStringArrayList("image", (ArrayList<String>) mImageList.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// Only the review-area click opens the detail screen; the image, like and delete callbacks
		// do nothing here.
		mAdapter.setOnClickListener(new OnReviewClickListener() {

			@Override
			public void onImageClick(BaseAdapter adapter, View view,
					int position) {

			}

			@Override
			public void onReviewClick(BaseAdapter adapter, View view,
					int position) {
				mIndex = position;
				Intent intent = new Intent(mContext, AssistDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", mAssistList.get(position));
				bundle.putStringArrayList("image", (ArrayList<String>) mImageList.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}

			@Override
			public void onLikeClick(BaseAdapter adapter, View view,
					int position) {
			}

			@Override
			public void onDeleteClick(BaseAdapter adapter, View view,
					int position) {
			}
		});
	}

	private void requestAssistList() {
		// The parameters carry the sort field, a fixed flag, the page index, PAGE_SIZE, the user
		// id and the app version; mCurPage must be set before this call.
		RequestParams params = ParamsUtil.getInstances().getAssistList("createtime", "1","" + mCurPage, PAGE_SIZE + "", mUserItem.getId(), ContantUrl.SERVER_VERSION_NAME);
		baseApp.httpRequest.xPostjson(mContext, params,
				"https://api.example:9998/uc/neighboursHelp/index",
				new RequestResultJsonCallBack() {

			@Override
			public void onSucess(String result) {
				// The response is parsed twice: as a plain map to take the raw data field as text,
				// and as CommonEntity for the return code, message and total count.
				Map resultMap = Constant.getPerson(result, Map.class);
				CommonEntity info = Constant.getPerson(result,
						CommonEntity.class);
				String dataText = resultMap.get("data") + "";
				if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					// A page-0 result replaces everything, so all three parallel lists are cleared
					// together before the new entries are added.
					if (mCurPage == 0) {
						mAssistList.clear();
						mImageList.clear();
						mImageItemList.clear();
					}
					mTotal = info.getCount();
					List<AssistEntity> tempList = Constant.getPersons(dataText,AssistEntity.class);
					mAssistList.addAll(tempList);
					// setMap must run before freshData so every entry has image lists at its index
					// when getView reads them.
					setMap();
					freshData();
				} else {
					Toast.makeText(mContext, info.getRtnMsg(),
							Toast.LENGTH_LONG).show();
				}
				// mCurPage decides which indicator to stop: the refresh one for page 0, the
				// load-more one otherwise.
				if (mCurPage == 0) {
					mRefreshLayout.stopRefresh();
				} else {
					mRefreshLayout.stopLoadMore();
				}
				// For example, with mTotal 23 and 20 rows held, load-more stays on; at 23 rows it
				// turns off. After a failed return code, mTotal keeps its previous value.
				if (mAssistList.size() >= mTotal) {
					mRefreshLayout.setCanLoadMore(false);
				} else {
					mRefreshLayout.setCanLoadMore(true);
				}
				if (mAssistList.size() == 0) {
					mEmptyText.setVisibility(View.VISIBLE);
				}else{
					mEmptyText.setVisibility(View.GONE);
				}
				// Hides the progress indicator the broadcast receiver shows before a reload;
				// onFailure ends with the same steps.
				hideProgress();
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				// A failure leaves the lists untouched; only the indicators, the load-more flag
				// and the empty text are recomputed from the current state.
				if (mCurPage == 0) {
					mRefreshLayout.stopRefresh();
				} else {
					mRefreshLayout.stopLoadMore();
				}
				if (mAssistList.size() >= mTotal) {
					mRefreshLayout.setCanLoadMore(false);
				} else {
					mRefreshLayout.setCanLoadMore(true);
				}
				if (mAssistList.size() == 0) {
					mEmptyText.setVisibility(View.VISIBLE);
				}else{
					mEmptyText.setVisibility(View.GONE);
				}
				hideProgress();
				Toast.makeText(mContext, errorMsg,
						Toast.LENGTH_SHORT).show();
			}
		});
	}
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The release area opens the screen for creating a new entry.
		case R.id.assist_release_layout:
			Intent intent = new Intent(mContext,AssistIssuanceActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
	// Builds the image URL lists for the entries that do not have them yet
	private void setMap(){
		Log.i(TAG, "mAssistList.size()"+mAssistList.size());
		Log.i(TAG, "mCurPage"+mCurPage);
		Log.i(TAG, "mCurPage*PAGE_SIZE"+mCurPage*PAGE_SIZE);
		// Starts at the current size of mImageList, so after an append only the new entries are
		// processed, and after a page-0 clear it starts at 0. Each of the nine picture fields is
		// checked in order and empty ones are skipped, so an entry with pictures only in fields 1
		// and 3 gets two-element lists.
		for(int i = mImageList.size();i<mAssistList.size();i++){
			ArrayList<String> list = new ArrayList<>();
			ArrayList<ImageItem> image = new ArrayList<>();
			if(!TextUtils.isEmpty(mAssistList.get(i).getBpicpath1())){
				list.add("https://api.example:"+mAssistList.get(i).getBpicpath1()+"?version=1.01");
				ImageItem item1 = new ImageItem();
				item1.path = "https://api.example:"+mAssistList.get(i).getBpicpath1()+"?version=1.01";
				image.add(item1);
			}
			if(!TextUtils.isEmpty(mAssistList.get(i).getBpicpath2())){
				list.add("https://api.example:"+mAssistList.get(i).getBpicpath2()+"?version=1.01");
				ImageItem item = new ImageItem();
				item.path = "https://api.example:"+mAssistList.get(i).getBpicpath2()+"?version=1.01";
				image.add(item);
			}
			if(!TextUtils.isEmpty(mAssistList.get(i).getBpicpath3())){
				list.add("https://api.example:"+mAssistList.get(i).getBpicpath3()+"?version=1.01");
				ImageItem item = new ImageItem();
				item.path = "https://api.example:"+mAssistList.get(i).getBpicpath3()+"?version=1.01";
				image.add(item);
			}
			if(!TextUtils.isEmpty(mAssistList.get(i).getBpicpath4())){
				list.add("https://api.example:"+mAssistList.get(i).getBpicpath4()+"?version=1.01");
				ImageItem item = new ImageItem();
				item.path = "https://api.example:"+mAssistList.get(i).getBpicpath4()+"?version=1.01";
				image.add(item);
			}
			if(!TextUtils.isEmpty(mAssistList.get(i).getBpicpath5())){
				list.add("https://api.example:"+mAssistList.get(i).getBpicpath5()+"?version=1.01");
				ImageItem item = new ImageItem();
				item.path = "https://api.example:"+mAssistList.get(i).getBpicpath5()+"?version=1.01";
				image.add(item);
			}
			if(!TextUtils.isEmpty(mAssistList.get(i).getBpicpath6())){
				list.add("https://api.example:"+mAssistList.get(i).getBpicpath6()+"?version=1.01");
				ImageItem item = new ImageItem();
				item.path = "https://api.example:"+mAssistList.get(i).getBpicpath6()+"?version=1.01";
				image.add(item);
			}
			if(!TextUtils.isEmpty(mAssistList.get(i).getBpicpath7())){
				list.add("https://api.example:"+mAssistList.get(i).getBpicpath7()+"?version=1.01");
				ImageItem item = new ImageItem();
				item.path = "https://api.example:"+mAssistList.get(i).getBpicpath7()+"?version=1.01";
				image.add(item);
			}
			if(!TextUtils.isEmpty(mAssistList.get(i).getBpicpath8())){
				list.add("https://api.example:"+mAssistList.get(i).getBpicpath8()+"?version=1.01");
				ImageItem item = new ImageItem();
				item.path = "https://api.example:"+mAssistList.get(i).getBpicpath8()+"?version=1.01";
				image.add(item);
			}
			if(!TextUtils.isEmpty(mAssistList.get(i).getBpicpath9())){
				list.add("https://api.example:"+mAssistList.get(i).getBpicpath9()+"?version=1.01");
				ImageItem item = new ImageItem();
				item.path = "https://api.example:"+mAssistList.get(i).getBpicpath9()+"?version=1.01";
				image.add(item);
			}
			// Both lists grow by exactly one element per entry, even one with no pictures, which
			// keeps their indexes aligned with mAssistList.
			mImageItemList.add(image);
			mImageList.add(list);
		}
	}
	/**
	 * Adapter that reads the fragment's mAssistList, mImageList, mImageItemList and mIndex
	 * directly instead of holding copies, so any change to those lists needs a notify to show.
	 */
	public class AssistAdapter extends BaseAdapter {

		private Context mContext;

		private OnReviewClickListener mListener;

		private LayoutInflater mInflater;

		private ListView mListView;

		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				updateItem(msg.arg1, msg.arg2);
			}
		};

		private android.view.View.OnClickListener mOnClickListener = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// The tag is the row position set in getView. Only the review layout gets this
					// listener there, so the image case is not reached through rows built by
					// getView.
					int position = (Integer) v.getTag();
					switch (v.getId()) {
					case R.id.image_gridview:
						mListener.onImageClick(AssistAdapter.this, v, position);
						break;
					case R.id.review_layout:
						mListener.onReviewClick(AssistAdapter.this, v, position);
						break;
					default:
						break;
					}
				}
			}
		};

		public void setOnClickListener(OnReviewClickListener listener) {
			mListener = listener;
		}

		public void setListView(ListView listView) {
			mListView = listView;
		}

		/**
		 * Queues the update instead of applying it at once, so updateItem runs on a later pass of
		 * the handler's message loop, after the caller returns.
		 */
		public void updateItemData(int type,int count) {
			Message msg = Message.obtain();
			msg.arg1 = type;
			msg.arg2 = count;
			handler.sendMessage(msg);
		}

		// type 0 updates the status text, any other type the review count
		private void updateItem(int type,int count) {
			if (mListView != null) {
				Log.i(TAG, "mIndex "+mIndex);
				int visiblePosition = mListView.getFirstVisiblePosition();
				Log.i(TAG, "visiblePosition "+visiblePosition);
				if(type == 0){
					Log.i(TAG, "mListView "+mListView);
					// Child indexes count from the first visible row, so with mIndex 7 and first
					// visible position 5, child 2 is read.
					View view = mListView.getChildAt(mIndex - visiblePosition);
					Log.i(TAG, "view "+view);
					TextView txt = (TextView) view.findViewById(R.id.assist_status);
					txt.setText(freshStatus(count));
					// Both the shown text and the entity are updated, so a later getView for this
					// row shows the same status.
					mAssistList.get(mIndex).setStatus(count);
				}else{
					Log.i(TAG, "mListView "+mListView);
					View view = mListView.getChildAt(mIndex - visiblePosition);
					Log.i(TAG, "view "+view);
					TextView txt = (TextView) view.findViewById(R.id.review_text);
					txt.setText(count+ mContext.getResources().getString(R.string.review));
					mAssistList.get(mIndex).setTotalcomment(count);
				}
			}
		}

		public AssistAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// The row count follows mAssistList; setMap keeps the two image lists at the same
			// length.
			return mAssistList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final AssistEntity info = mAssistList.get(position);
			ViewHolder holder;
			// A recycled row reuses its holder and ImageAdapter. Everything below is bound again
			// on every call because the row may now show a different position.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_social_assist,
						null);
				holder = new ViewHolder();
				holder.avatar = (ImageView) convertView.findViewById(R.id.assist_avatar);
				holder.nick = (TextView) convertView.findViewById(R.id.assist_nick);
				holder.time = (TextView) convertView.findViewById(R.id.assist_time);
				holder.deadline = (TextView) convertView.findViewById(R.id.assist_deadline);
				holder.content = (TextView) convertView.findViewById(R.id.assist_content);
				holder.status = (TextView) convertView.findViewById(R.id.assist_status);
				holder.level = (TextView) convertView.findViewById(R.id.assist_level);
				holder.adress = (TextView) convertView.findViewById(R.id.assist_adress);
				holder.point = (TextView) convertView.findViewById(R.id.point_text);
				holder.review = (TextView) convertView.findViewById(R.id.review_text);
				holder.gridView = (CustomGridView) convertView.findViewById(R.id.image_gridview);
				holder.reviewLayout = (RelativeLayout) convertView.findViewById(R.id.review_layout);
				holder.listView = (ListView) convertView.findViewById(R.id.review_listview);
				holder.imageAdapter = new ImageAdapter(mContext);
				// The review listener is set once per inflated row; the position it reports comes
				// from the tag reset at the end of getView.
				holder.reviewLayout.setOnClickListener(mOnClickListener);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
	        holder.imageAdapter.setmDataList(mImageList.get(position));
			holder.gridView.setAdapter(holder.imageAdapter);
			holder.nick.setText(info.getNickname());
			holder.time.setText(info.getSendtime());
			holder.status.setText(freshStatus(info.getStatus()));
			holder.level.setText(""+info.getGrade());
			Log.i(TAG, "deadline "+mContext.getResources().getString(R.string.assist_time)+info.getStarttime()+ mContext.getResources().getString(R.string.activity_finish_time)+info.getEndtime());
			holder.deadline.setText(mContext.getResources().getString(R.string.assist_time)+"："+info.getStarttime()+ mContext.getResources().getString(R.string.activity_finish_time)+info.getEndtime());
			holder.content.setText(info.getDescription());
			// Falls back to getSmallareas when the entry's address is empty.
			if(TextUtils.isEmpty(info.getAddress())){
				holder.adress.setText(info.getSmallareas());
			}else{
				holder.adress.setText(info.getAddress());
			}
			holder.point.setText(info.getScore()+mContext.getResources().getString(R.string.point));
			holder.review.setText(info.getTotalcomment()+ mContext.getResources().getString(R.string.review));
			BaseApplication.getInstance().imageLoader.displayImage("https://api.example:"+info.getPhoto(), holder.avatar,
					Utils.setLoaderAvatarImg());
			// Tapping an image opens the preview with this row's ImageItem list at the tapped
			// index; the final position ties the listener to this binding.
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					Intent intentPreview = new Intent(AssistAdapter.this.mContext, ImagePreviewDelActivity.class);
					intentPreview.putExtra("extra_image_items", mImageItemList.get(position));
					intentPreview.putExtra("selected_image_position", pos);
					intentPreview.putExtra("extra_from_items", true);
					startActivity(intentPreview);
				}
			});
			// A tap on the grid outside any image opens the detail screen on finger-up; returning
			// true consumes every touch event, including down and move.
			holder.gridView.setOnTouchBlankPositionListener(new CustomGridView.OnTouchBlankPositionListener() {
				@Override
				public boolean onTouchBlank(MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						mIndex = position;
						Intent intent = new Intent(AssistAdapter.this.mContext, AssistDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("item", mAssistList.get(position));
						bundle.putStringArrayList("image", (ArrayList<String>) mImageList.get(position));
						intent.putExtras(bundle);
						startActivity(intent);
					}
					return true;
				}
			});
			// Tags are refreshed on each bind, so a recycled row reports its current position to
			// mOnClickListener.
			holder.reviewLayout.setTag(position);
			holder.gridView.setTag(position);
			return convertView;
		}

		public final class ViewHolder {
			ImageView avatar;
			TextView nick;
			TextView status;
			TextView time;
			TextView content;
			TextView deadline;
			TextView level;
			TextView adress;
			TextView point;
			TextView review;
			RelativeLayout reviewLayout;
			ListView listView;
			CustomGridView gridView;
			ImageAdapter imageAdapter;
		}

		public void notifySetChanged() {
			super.notifyDataSetChanged();
		}
	};
	/**
	 * Maps status codes 0, 1 and 2 to their strings; any other value gives an empty string.
	 */
	private String freshStatus(int status){
		String result = "";
		if(status == 0){
			result = mContext.getResources().getString(R.string.assist_unaccept);
		}else if(status == 1){
			result = mContext.getResources().getString(R.string.assist_acceptd);
		}else if(status == 2){
			result = mContext.getResources().getString(R.string.assist_done);
		}
		return result;
	}
	
	public class addressModityReceiver extends BroadcastReceiver{ 
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "intent.getAction()intent.getAction()"+intent.getAction());
			// All three registered actions lead to the same reload: back to page 0, with a
			// progress indicator that the response handlers hide.
			if(intent.getAction().equals("com.hx.socialapp.addressmodify")||
					intent.getAction().equals("com.hx.socialapp.activitydelete")||
					intent.getAction().equals("com.hx.socialapp.activityissuance")){
				mCurPage = 0;
				String load = mContext.getResources().getString(R.string.loading);
				showProgress(load);
				requestAssistList();
			}
		}

	}
}
