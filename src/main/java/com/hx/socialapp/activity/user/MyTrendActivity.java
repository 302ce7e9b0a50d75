/*
 * Shows one person's trends as a paged list, with the person given by the "personid" extra, and
 * lets the viewer open, like or delete them. requestTrendList posts the page request, and its
 * success handler appends the parsed trends to mTrendList. setMap then builds matching image URL
 * and ImageItem lists, and freshData binds them through TrendAdapter. The three lists share row
 * positions, and mIndex holds the row last acted on: it must be set before requestTrendLike,
 * requestTrendDelete or updateItem run. A broadcast receiver reloads from page 0 when a delete or
 * issuance action arrives.
 */
package com.hx.socialapp.activity.user;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.hx.socialapp.activity.social.TrendIssuanceActivity;
import com.hx.socialapp.adapter.ImageAdapter;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.base.BaseApplication;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.TrendEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.dialog.TipsDialog;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.interfaces.OnReviewClickListener;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.CustomGridView;
import com.hx.socialapp.view.RefreshLoadMoreLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lzy.imagepicker.bean.ImageItem;
import lzy.imagepicker.ui.ImagePreviewDelActivity;

import org.xutils.http.RequestParams;

public class MyTrendActivity extends BaseActivity implements View.OnClickListener, RefreshLoadMoreLayout.CallBack {

	
	private Context mContext;
	
	private TextView mTitleText;
	private TextView mEmptyText;
	private RelativeLayout mReleaseLayout;
	
	private ListView mListView;
	private RefreshLoadMoreLayout mRefreshLayout;
	
	private static String TAG = "MyTrendActivity";
	/**
	 * Rows per request; it is also used to derive the page number in onLoadMore and the start
	 * index in setMap.
	 */
	private static int PAGE_SIZE = 10;
	private TrendAdapter mAdapter;
	/**
	 * Position of the row last opened, liked or deleted; updateItem, requestTrendLike,
	 * requestTrendDelete and onResume all read it instead of taking a position argument.
	 */
	private int mIndex = 0;
	private int mImageIndex = 0;
	/**
	 * Total row count reported by the server; comparing it with mTrendList.size() decides whether
	 * load-more stays enabled.
	 */
	private int mTotal = 0;
	/**
	 * Zero-based page sent to the server; 0 means a full reload, so the success handler clears the
	 * lists first.
	 */
	private int mCurPage = 0;
	private int mType = 0;
	/**
	 * Id of the person whose trends are listed; mUserId is the signed-in user's id, read from the
	 * stored "USER" object.
	 */
	private String mPersonId = "";
	private String mUserId = "";
	/**
	 * Intent extra key that callers use to pass the person id.
	 */
	public static final String personid = "personid";	
	private BroadcastReceiver mBroadcastReceiver = null;
	
	private TipsDialog mDelDialog;
	

	
	/**
	 * Three lists kept in step by position: the trend, its image URLs for the grid and detail
	 * screen, and the same URLs as ImageItems for the preview screen.
	 */
	private List<TrendEntity> mTrendList = new ArrayList<TrendEntity>();
	private List<ArrayList<String>> mImageList = new ArrayList<ArrayList<String>>();
	private List<ArrayList<ImageItem>> mImageItemList = new ArrayList<ArrayList<ImageItem>>();		

  @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        setContentView(R.layout.activity_mytrend);
        
        Intent intent = getIntent();
        mPersonId = intent.getStringExtra(personid);
        mUserId = ((UserEntity) AppConfig.readObject(mContext, "USER")).getId();
        initView();
        
        String loading = mContext.getResources().getString(R.string.loading);
		// The progress shown here is hidden by either callback of requestTrendList.
		showProgress(loading);

        requestTrendList();

    }
	
	
	/**
	 * Applies a like or a comment made on the detail screen to row mIndex, then resets the detail
	 * screen's flag so the change is applied once.
	 */
	protected void onResume(){
		super.onResume();	
		if(MyTrendDetailActivity.getLikeClick()){
			if(mAdapter != null){
				// Type 0 is the like update, and the new count is the stored count plus one, e.g.
				// 4 becomes 5.
				mAdapter.updateItem(0, mTrendList.get(mIndex).getPraisecount() + 1);
				MyTrendDetailActivity.setLikeClick();
			}
		}

		if(MyTrendDetailActivity.getReviewClick()){
			MyTrendDetailActivity.reviewCount();
			if(mAdapter != null){
				mAdapter.updateItem(1, MyTrendDetailActivity.reviewCount());
				MyTrendDetailActivity.setReviewClick();
			}
		}
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}
	
    
    
	/**
	 * Binds views, picks the title and release button by ownership, and registers the reload
	 * receiver.
	 */
	private void initView(){
		
		mTitleText = (TextView) findViewById(R.id.title_text);
		mEmptyText = (TextView) findViewById(R.id.mytrend_empty_text);
		mReleaseLayout = (RelativeLayout) findViewById(R.id.my_trend_release_layout);
		mListView = (ListView) findViewById(R.id.my_trend_listview);
	    mRefreshLayout = (RefreshLoadMoreLayout) findViewById(R.id.my_trend_refresh_layout);
	    mReleaseLayout.setOnClickListener(this);
		// Load-more starts disabled; the first response turns it on only if rows remain.
		mRefreshLayout.init(new RefreshLoadMoreLayout.Config(this)
                .showLastRefreshTime(MyTrendActivity.class).canLoadMore(false));
		findViewById(R.id.menu_text).setVisibility(View.GONE);
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Viewing your own trends shows the release button and the "my trend" title; anyone else's
		// hides the button.
		if(((UserEntity) AppConfig.readObject(mContext, "USER")).getId().equals(mPersonId)){
			mType = 0;
			mTitleText.setText(getResources().getString(R.string.my_trend));
			mReleaseLayout.setVisibility(View.VISIBLE);
		}else{
			mType = 1;
			mTitleText.setText(getResources().getString(R.string.user_trend));
			mReleaseLayout.setVisibility(View.GONE);
		}
		mTitleText.setTextColor(getResources().getColor(R.color.title_color));

		 // Both actions make trendReceiver reload page 0, so deletions and new posts show up in
		 // the list.
		 IntentFilter intentFilter = new IntentFilter();   
		 intentFilter.addAction("com.hx.socialapp.activitydelete");
		 intentFilter.addAction("com.hx.socialapp.activityissuance");
         mBroadcastReceiver = new trendReceiver();  
         Constant.registerAppReceiver(mContext, mBroadcastReceiver, intentFilter);
	}
	
    
	@Override
	public void onDestroy(){
	    Log.i(TAG, "onDestroyonDestroy");
		super.onDestroy();
		// Unregisters the receiver created in initView.
		if(mBroadcastReceiver != null){
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
	}

	
	@Override
	public void onRefresh() {
		// Page 0 makes the success handler clear all three lists before adding the fresh rows.
		mCurPage = 0;
		requestTrendList();
		
	}

	@Override
	public void onLoadMore() {
		// The next page is derived from the rows already loaded with integer division, e.g. 20
		// rows gives page 2 and 25 rows also gives page 2.
		mCurPage = mTrendList.size() / PAGE_SIZE;
		requestTrendList();	
	}

	

	
    
    
	/**
	 * Creates the adapter only once; later calls just rebind the list and listeners and notify the
	 * adapter of the change.
	 */
	private void freshData(){
		
		if(mAdapter == null){
			mAdapter = new TrendAdapter(mContext, mListView);
		    mListView.setAdapter(mAdapter);		
		}
		mAdapter.setListView(mListView);
		mAdapter.notifyDataSetChanged();

		
	    // A row tap opens the detail screen with the trend, its image URLs and its position.
	    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long arg3) {
				Log.i(TAG, "trend position " + position);
				mIndex = position;
				Intent intent = new Intent(mContext, MyTrendDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", mTrendList.get(position));
				bundle.putStringArrayList("image", mImageList.get(position));
				bundle.putInt("index", position);
				intent.putExtras(bundle);
				startActivity(intent);				
			}
		});
	    
		mAdapter.setOnClickListener(new OnReviewClickListener(){

			@Override
			public void onReviewClick(BaseAdapter adapter, View view, int position) {
				mIndex = position;
				Intent intent = new Intent(mContext, MyTrendDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", mTrendList.get(position));
				bundle.putStringArrayList("image", mImageList.get(position));
				bundle.putInt("index", mIndex);
				intent.putExtras(bundle);
				startActivity(intent);				
			}

			@Override
			public void onImageClick(BaseAdapter adapter, View view, int position) {
				
				
			}

			@Override
			public void onLikeClick(BaseAdapter adapter, View view, int position) {	
				// A like is sent only when praisestatus is "0"; taps on rows already liked do
				// nothing.
				if(mTrendList.get(position).getPraisestatus().equals("0")){
	        		String loading = mContext.getResources().getString(R.string.loading);
	        		showProgress(loading);
	        		mIndex = position;
					requestTrendLike();
				}		
				
			}

			@Override
			public void onDeleteClick(BaseAdapter adapter, View view, final int position) {
				String info = mContext.getResources().getString(R.string.trend_delete_info);
				// Deletion waits for confirmation, and mIndex is set only when the user confirms.
				mDelDialog = new TipsDialog(MyTrendActivity.this, info,
					new TipsDialog.OnClickconfirmListener(){
						@Override
						public void confirm() {
		        		    String loading = mContext.getResources().getString(R.string.loading);
		        		    showProgress(loading);
				        	mIndex = position;
					        requestTrendDelete();
						}
				});
				mDelDialog.show();

			}}
		);
		
	}
	
	
	/**
	 * Posts the list query with "createtime" and "1", the page number, the page size, the viewer's
	 * id and the listed person's id.
	 */
	private void requestTrendList(){
		RequestParams params = ParamsUtil.getInstances().getMyTrendList("createtime",
				                                              "1", "" + mCurPage, PAGE_SIZE + "", mUserId,
				                                              mPersonId, ContantUrl.SERVER_VERSION_NAME);
		
		app.httpRequest.xPostjson(mContext, params, "https://social.example:9998/uc/webchat/person", new RequestResultJsonCallBack() {
			@Override
			public void onSucess(String json) {
		

				// The reply is parsed twice: once as a Map to get the raw "data" JSON, and once as
				// CommonEntity for the code, count and message.
				Map map = Constant.getPerson(json, Map.class);	
				CommonEntity commEntity = Constant.getPerson(json, CommonEntity.class);				
				String data = map.get("data") + "";
				if(commEntity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)){
					
					// Clearing all three lists together on page 0 lets setMap restart positions
					// from 0.
					if(mCurPage == 0){
						mTrendList.clear();
		        		mImageList.clear();
		        		mImageItemList.clear();
					}				
					mTotal = commEntity.getCount();
					List<TrendEntity> recordlist =  Constant.getPersons(data, TrendEntity.class);
					mTrendList.addAll(recordlist);
					setMap();
					freshData();		
				}else{
	        		Toast.makeText(mContext, commEntity.getRtnMsg(), Toast.LENGTH_LONG).show();
				}
				// Stops whichever indicator matches the request kind: refresh for page 0,
				// load-more otherwise.
				if(mCurPage == 0){
					mRefreshLayout.stopRefresh();
				}else{
					mRefreshLayout.stopLoadMore();
				}
				
				// Load-more stays enabled while fewer rows are loaded than the server total, e.g.
				// 20 of 35 enables it and 35 of 35 disables it.
				if(mTrendList.size() >= mTotal){				
					mRefreshLayout.setCanLoadMore(false);
				}else{
					mRefreshLayout.setCanLoadMore(true);
				}	
				
				// Empty text is shown only when no rows are loaded at all.
				if(mTrendList.size() == 0){
					mEmptyText.setVisibility(View.VISIBLE);
				}else{
					mEmptyText.setVisibility(View.GONE);
				}
				hideProgress();
			}
			
			@Override
            public void onFailure(int errorCode, String msg) {
				
				// The failure path repeats the indicator and empty-state bookkeeping but leaves
				// the lists unchanged.
				if(mCurPage == 0){
					mRefreshLayout.stopRefresh();
				}else{
					mRefreshLayout.stopLoadMore();
				}
				
				if(mTrendList.size() >= mTotal){				
					mRefreshLayout.setCanLoadMore(false);
				}else{
					mRefreshLayout.setCanLoadMore(true);
				}	
				
				if(mTrendList.size() == 0){
					mEmptyText.setVisibility(View.VISIBLE);
				}else{
					mEmptyText.setVisibility(View.GONE);
				}				
				hideProgress();
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();	
            }
		});	
	}
		
	
	
	/**
	 * Likes the trend at mIndex; on success the row's count is raised locally through updateItem
	 * instead of reloading.
	 */
	private void requestTrendLike(){
		RequestParams params = ParamsUtil.getInstances().trendLike(mTrendList.get(mIndex).getId(), mUserId,
				                                              ContantUrl.SERVER_VERSION_NAME);
		
		app.httpRequest.xPostjson(mContext, params, "https://social.example:9998/uc/webchat/praiseCount", new RequestResultJsonCallBack() {
			@Override
			public void onSucess(String json) {

				CommonEntity commEntity = Constant.getPerson(json, CommonEntity.class);				
				if(commEntity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)){
					mAdapter.updateItem(0, mTrendList.get(mIndex).getPraisecount() + 1);

				}else if(commEntity.getRetCode().equals(Constant.RETURN_UNEXIT_CODE)){
	        		Intent intent = new Intent();
	        		Bundle bundle = new Bundle();
	        		intent.putExtras(bundle);
	        		intent.setAction("com.hx.socialapp.activitydelete");
	        		mContext.sendBroadcast(intent);
					Toast.makeText(mContext, commEntity.getRtnMsg(), Toast.LENGTH_LONG).show();
				}else{
	        		Toast.makeText(mContext, commEntity.getRtnMsg(), Toast.LENGTH_LONG).show();
				}
				hideProgress();
				
			}
			@Override
            public void onFailure(int errorCode, String msg) {
				hideProgress();
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();	
            }
		});	
	}
    
	
	/**
	 * Deletes the trend at mIndex. Success does not hide the progress here; the broadcast triggers
	 * a reload whose callback hides it.
	 */
	private void requestTrendDelete(){
		RequestParams params = ParamsUtil.getInstances().trendDelete(mTrendList.get(mIndex).getId(), mUserId,
				                                              ContantUrl.SERVER_VERSION_NAME);
		
		app.httpRequest.xPostjson(mContext, params, "https://social.example:9998/uc/webchat/del", new RequestResultJsonCallBack() {
			@Override
			public void onSucess(String json) {

				CommonEntity commEntity = Constant.getPerson(json, CommonEntity.class);				
				if(commEntity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)){
	        		Intent intent = new Intent();
	        		Bundle bundle = new Bundle();
	        		intent.putExtras(bundle);
	        		intent.setAction("com.hx.socialapp.activitydelete");
	        		mContext.sendBroadcast(intent);
				}else{					
					hideProgress();
	        		Toast.makeText(mContext, commEntity.getRtnMsg(), Toast.LENGTH_LONG).show();
				}
				
			}
			@Override
            public void onFailure(int errorCode, String msg) {
				hideProgress();
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();	
            }
		});	
	}
	
	
	/**
	 * For every trend from index mCurPage * PAGE_SIZE to the end, e.g. from 20 on page 2, collects
	 * the nine picture path fields in order. Empty ones are skipped, and both per-row lists are
	 * appended even when empty, so a trend without pictures still holds a position.
	 */
	private void setMap(){
		for(int i = mCurPage * PAGE_SIZE; i < mTrendList.size(); i++){
			ArrayList<String> imageList = new ArrayList<String>();
			ArrayList<ImageItem> imageItemList = new ArrayList<ImageItem>();
			
			if(!TextUtils.isEmpty(mTrendList.get(i).getBpicpath1())){
				// Each URL is the fixed prefix plus the path plus a version query, and the same
				// string goes into both the URL list and the ImageItem.
				imageList.add("https://social.example:" + mTrendList.get(i).getBpicpath1() + "?version=1.01");
				ImageItem item = new ImageItem();
				item.path = "https://social.example:" + mTrendList.get(i).getBpicpath1() + "?version=1.01";
				imageItemList.add(item);
			}
			if(!TextUtils.isEmpty(mTrendList.get(i).getBpicpath2())){
				imageList.add("https://social.example:" + mTrendList.get(i).getBpicpath2() + "?version=1.01");
				ImageItem item = new ImageItem();
				item.path = "https://social.example:" + mTrendList.get(i).getBpicpath2() + "?version=1.01";
				imageItemList.add(item);
			}
			if(!TextUtils.isEmpty(mTrendList.get(i).getBpicpath3())){
				imageList.add("https://social.example:" + mTrendList.get(i).getBpicpath3() + "?version=1.01");
				ImageItem item = new ImageItem();
				item.path = "https://social.example:" + mTrendList.get(i).getBpicpath3() + "?version=1.01";
				imageItemList.add(item);
			}		
			if(!TextUtils.isEmpty(mTrendList.get(i).getBpicpath4())){
				imageList.add("https://social.example:" + mTrendList.get(i).getBpicpath4() + "?version=1.01");
				ImageItem item = new ImageItem();
				item.path = "https://social.example:" + mTrendList.get(i).getBpicpath4() + "?version=1.01";
				imageItemList.add(item);
			}		
			if(!TextUtils.isEmpty(mTrendList.get(i).getBpicpath5())){
				imageList.add("https://social.example:" + mTrendList.get(i).getBpicpath5() + "?version=1.01");
				ImageItem item = new ImageItem();
				item.path = "https://social.example:" + mTrendList.get(i).getBpicpath5() + "?version=1.01";
				imageItemList.add(item);
			}		
			if(!TextUtils.isEmpty(mTrendList.get(i).getBpicpath6())){
				imageList.add("https://social.example:" + mTrendList.get(i).getBpicpath6() + "?version=1.01");
				ImageItem item = new ImageItem();
				item.path = "https://social.example:" + mTrendList.get(i).getBpicpath6() + "?version=1.01";
				imageItemList.add(item);
			}		
			if(!TextUtils.isEmpty(mTrendList.get(i).getBpicpath7())){
				imageList.add("https://social.example:" + mTrendList.get(i).getBpicpath7() + "?version=1.01");
				ImageItem item = new ImageItem();
				item.path = "https://social.example:" + mTrendList.get(i).getBpicpath7() + "?version=1.01";
				imageItemList.add(item);
			}		
			if(!TextUtils.isEmpty(mTrendList.get(i).getBpicpath8())){
				imageList.add("https://social.example:" + mTrendList.get(i).getBpicpath8() + "?version=1.01");
				ImageItem item = new ImageItem();
				item.path = "https://social.example:" + mTrendList.get(i).getBpicpath8() + "?version=1.01";
				imageItemList.add(item);
			}		
			if(!TextUtils.isEmpty(mTrendList.get(i).getBpicpath9())){
				imageList.add("https://social.example:" + mTrendList.get(i).getBpicpath9() + "?version=1.01");
				ImageItem item = new ImageItem();
				item.path = "https://social.example:" + mTrendList.get(i).getBpicpath9() + "?version=1.01";
				imageItemList.add(item);
			}	
			
		    Log.i(TAG, "setMap i " + i + " size " +imageList.size());
		    
			mImageItemList.add(imageItemList);
			mImageList.add(imageList);
		}
	}
	
	
	
	/**
	 * Any delete or issuance broadcast resets to page 0 and reloads the whole list.
	 */
	public class trendReceiver extends BroadcastReceiver {  
		  
        @Override
        public void onReceive(Context context, Intent intent) {  
        	Log.i(TAG, "intent.getAction()intent.getAction()" + intent.getAction());
            if (intent.getAction().equals("com.hx.socialapp.activitydelete") ||
            	intent.getAction().equals("com.hx.socialapp.activityissuance")){

               mCurPage = 0;
               requestTrendList();  
            }  
        }  
    }  

	/**
	 * Reads the activity's lists directly instead of holding its own copy; getItem returns null,
	 * so callers index mTrendList themselves.
	 */
	public class TrendAdapter extends BaseAdapter{
	private ListView mListView;
	private Context mContext;
	private OnReviewClickListener mListener;
	private LayoutInflater mInflater;	
	
	/**
	 * The list view argument is not stored; setListView must be called before updateItem can act.
	 */
	public TrendAdapter(Context context, ListView listview){
		mContext = context;		
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
	}
	
	public void setOnClickListener(OnReviewClickListener listener){
		mListener = listener;
	}
	
	public void setListView(ListView lisv){
		mListView = lisv;
	}
	
	/**
	 * Finds the on-screen row for mIndex by subtracting the first visible position, e.g. mIndex 7
	 * with position 5 first visible gives child 2. Type 0 sets the like count and marks the row
	 * liked; any other type sets the comment count.
	 */
	private void updateItem(int type, int count) {
		if(mListView != null) {
			Log.i(TAG, "mIndex " + mIndex);
			int visiblePosition = mListView.getFirstVisiblePosition();
			Log.i(TAG, "visiblePosition " + visiblePosition);
			Log.i(TAG, "mListView " + mListView);
			View view = mListView.getChildAt(mIndex - visiblePosition);
			Log.i(TAG, "view " + view);
			if(type == 0){
				// the row may be scrolled out of sight; then only the data is updated
				if(view != null){
					TextView likeText = (TextView) view.findViewById(R.id.like_text);
					ImageView likeIcon = (ImageView) view.findViewById(R.id.like_icon);
					likeText.setText( count + mContext.getResources().getString(R.string.like));
					likeIcon.setBackgroundResource(R.drawable.like_d);	
				}
				
			    mTrendList.get(mIndex).setPraisestatus("1");
			    mTrendList.get(mIndex).setPraisecount(count);
			}else{
				if(view != null){
					TextView reviewText = (TextView) view.findViewById(R.id.review_text);
					reviewText.setText( count + mContext.getResources().getString(R.string.review));				
				}
			    mTrendList.get(mIndex).setTotalcomment(count);
			}				
		}
	}
	
	@Override
	public int getCount() {
		return mTrendList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	   /**
	    * One listener is shared by every row; it reads the row position from the view's tag and
	    * dispatches by view id to the matching callback.
	    */
	   private View.OnClickListener mOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		     if (mListener != null){
			    // The tag is the Integer that getView stores on each clickable view at every bind.
			    int position = (Integer) v.getTag();
				switch (v.getId()) {
				case R.id.trend_delete:
					mListener.onDeleteClick(TrendAdapter.this, v, position);
					break;							
				case R.id.like_layout:
			   	    Log.i("OnClickListener", "v "+v.getTag(position));
					mListener.onLikeClick(TrendAdapter.this, v, position);
					break;
				case R.id.image_gridview:
					mListener.onImageClick(TrendAdapter.this, v, position);
					break;
				case R.id.review_layout:
					mListener.onReviewClick(TrendAdapter.this, v, position);
					break;
				default:
					break;
				}
				
		    	}
			}
		};

	/**
	 * Caches a row's child views and its image adapter so recycled rows skip findViewById.
	 */
	public class ViewHolder {
	    ImageView avatar;     
	    TextView nick;       
	    TextView time;  
	    TextView adress;   
	    TextView delete;  
	    TextView level;    
	    TextView content; 
	     
	    TextView like;  
	    ImageView image; 
	    TextView review; 
	    
	    RelativeLayout likeLayout;
	    RelativeLayout reviewLayout;

	    CustomGridView gridView;		
	    ImageAdapter imageAdapter;  

	}
	
	/**
	 * Inflates a row and attaches the shared click listener only for a new view, then rebinds all
	 * data and the position-dependent listeners on every call.
	 */
	@Override
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final TrendEntity info = mTrendList.get(position);
        
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_social_trend, null);	
			holder = new ViewHolder();
	        holder.avatar = (ImageView) convertView.findViewById(R.id.trend_avatar);
	        holder.nick = (TextView) convertView.findViewById(R.id.trend_nick);
	        holder.time = (TextView) convertView.findViewById(R.id.trend_time);
	        holder.content = (TextView) convertView.findViewById(R.id.trend_content);
	        holder.level = (TextView) convertView.findViewById(R.id.trend_level);
	        holder.adress = (TextView) convertView.findViewById(R.id.trend_adress);		
	        holder.delete = (TextView) convertView.findViewById(R.id.trend_delete);
			
	        holder.like = (TextView) convertView.findViewById(R.id.like_text);
	        holder.image = (ImageView) convertView.findViewById(R.id.like_icon);
	        holder.review = (TextView) convertView.findViewById(R.id.review_text);
			
		    holder.gridView = (CustomGridView) convertView.findViewById(R.id.image_gridview);	
	        holder.likeLayout = (RelativeLayout) convertView.findViewById(R.id.like_layout);
	        holder.reviewLayout = (RelativeLayout) convertView.findViewById(R.id.review_layout);		
			
			holder.imageAdapter = new ImageAdapter(mContext);
			holder.delete.setOnClickListener(mOnClickListener);
			holder.likeLayout.setOnClickListener(mOnClickListener);
			holder.reviewLayout.setOnClickListener(mOnClickListener);			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Gives the row's grid the image URLs stored at the same position, which relies on
		// mImageList matching mTrendList.
		holder.imageAdapter.setmDataList(mImageList.get(position));
		holder.gridView.setAdapter(holder.imageAdapter);		
        holder.nick.setText(info.getNickname());        
        holder.time.setText(info.getCreatetime());  
        holder.level.setText(info.getGrade() + "");   
        holder.content.setText(info.getContent());   
        // The address falls back to the small-area text when no location is set.
        if(TextUtils.isEmpty(info.getLocation())){
        	holder.adress.setText(info.getSmallareas());   
        }else{
        	holder.adress.setText(info.getLocation());   
        }
        
		BaseApplication.getInstance().imageLoader.displayImage("https://social.example:" + info.getPhoto(), holder.avatar,
                                                               Utils.setLoaderAvatarImg());
		holder.like.setText(info.getPraisecount() + mContext.getResources().getString(R.string.like));  
		holder.review.setText(info.getTotalcomment() + mContext.getResources().getString(R.string.review)); 
		// Only praisestatus "1" shows the liked icon; any other value shows the unliked one.
		if(info.getPraisestatus().equals("1")){
			holder.image.setBackgroundResource(R.drawable.like_d);  
		}else{
			holder.image.setBackgroundResource(R.drawable.like_n);  
		}

		
		// The delete control is visible only on trends whose author id equals the signed-in user's
		// id.
		if(info.getUserinfoid().equals(((UserEntity) AppConfig.readObject(mContext, "USER")).getId())){
			holder.delete.setVisibility(View.VISIBLE);
		}else{
			holder.delete.setVisibility(View.GONE);	
		}
		holder.imageAdapter.notifyDataSetChanged();	

        // Tapping an image opens the preview with that trend's ImageItems, starting at the tapped
        // index.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos,
					long id) {
				Log.i(TAG, "image position " + position);
				mImageIndex = pos;
				Intent intentPreview = new Intent(mContext, ImagePreviewDelActivity.class);
				intentPreview.putExtra("extra_image_items", (Serializable)mImageItemList.get(position));
				intentPreview.putExtra("selected_image_position", pos);				
				intentPreview.putExtra("extra_from_items", true);
				startActivity(intentPreview);
            
			}
        	
        });
        
        // A touch on blank grid space opens the detail screen on ACTION_UP (value 1). Returning
        // true consumes every touch event there.
        holder.gridView.setOnTouchBlankPositionListener(new CustomGridView.OnTouchBlankPositionListener() {
            @Override
            public boolean onTouchBlank(MotionEvent event) {
            	
            	if(event.getAction() == 1){
    				mIndex = position;
    				Intent intent = new Intent(mContext, MyTrendDetailActivity.class);
    				Bundle bundle = new Bundle();
    				bundle.putSerializable("item", mTrendList.get(position));
    				bundle.putStringArrayList("image", mImageList.get(position));
    				intent.putExtras(bundle);
    				startActivity(intent);
            	}
                return true;
            }
        });
        
        // Tags are reset on every bind because recycled views would otherwise keep an earlier
        // row's position.
        holder.delete.setTag(Integer.valueOf(position));
        holder.likeLayout.setTag(Integer.valueOf(position));
        holder.reviewLayout.setTag(Integer.valueOf(position));
        holder.gridView.setTag(Integer.valueOf(position));

		return convertView;
	}
	

	/**
	 * 刷新数据
	 */
	public void notifySetChanged() {
	    super.notifyDataSetChanged();
	}

	
	
	
  }
	
	
  /**
   * Only the release button is handled; it opens the issuance screen, and the list reloads when an
   * issuance broadcast arrives.
   */
  @Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.my_trend_release_layout:
	        Intent intent = new Intent(mContext, TrendIssuanceActivity.class);
	        startActivity(intent);
			break;
		}
	}


}
