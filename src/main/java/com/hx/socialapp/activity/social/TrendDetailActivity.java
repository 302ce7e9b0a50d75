/*
 * Shows one post passed in through intent extras: its author header, image grid, like and comment
 * counts, and a paged list of comments fetched from the server. The user can like the post, write
 * a comment or a reply, and delete their own comments. onCreate reads the extras and wraps the
 * image URLs for preview. initViews fills the header, and requestTrendReviewList loads the first
 * page; each successful load calls freshData, which binds the adapter and the row listeners.
 * Adding or deleting a comment resets the page to 0 and reloads the list. The static flags mLike,
 * mReview and mTotal outlive the instance and are read and cleared through static accessors.
 */
package com.hx.socialapp.activity.social;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.adapter.ImageAdapter;
import com.hx.socialapp.adapter.ReviewAdapter;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.ReviewEntity;
import com.hx.socialapp.datastruct.TrendEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.GlideImageLoader;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.CustomGridView;
import com.hx.socialapp.view.CustomListView;
import com.hx.socialapp.view.RefreshLoadMoreLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lzy.imagepicker.ImagePicker;
import lzy.imagepicker.bean.ImageItem;
import lzy.imagepicker.ui.ImagePreviewDelActivity;
import lzy.imagepicker.view.CropImageView;

import org.xutils.http.RequestParams;

/**
 * Handles its own clicks for the avatar row and the send button, and acts as the load-more
 * callback of the refresh layout.
 */
public class TrendDetailActivity extends BaseActivity implements View.OnClickListener, RefreshLoadMoreLayout.CallBack{
	private static final String TAG = "TrendDetailActivity";

	/**
	 * Extra keys read in onCreate: index is an int defaulting to 0, item a serializable
	 * TrendEntity, like a boolean, and image an ArrayList of image URL strings.
	 */
	public final static String  index = "index";
	public final static String item = "item";
	public final static String like="like";
	public final static String image="image";
	private TextView mTitleText, mNickText, mLevelText, mTimeText,mReviewText,mLikeText, mContentText, mAddressText;
	private ImageView mAvatarView,mSexView,mLikeView,mExpressionView;
	private Button mSendButton;
	/**
	 * Static, so their values survive after this screen closes; each is set true only when a like,
	 * comment or delete succeeds, and cleared to false only by the static set methods below.
	 */
	public static boolean mLike = false, mReview = false;
	/**
	 * mCurPage is the zero-based page sent with the list request; mIndex starts from the index
	 * extra and is later overwritten with the position of the tapped own comment, which the delete
	 * request reads.
	 */
	private int mCurPage = 0, mIndex = 0;
	private Context mContext;
	private TrendEntity mItem = new TrendEntity();
	private UserEntity mUserItem = new UserEntity();
	private CustomGridView mImageGridView;
	private CustomListView mReviewListView;
	private ReviewAdapter mReviewAdapter;
	private ImageAdapter mImageAdapter;
	private RelativeLayout mReviewlistLayout,mAvatarLayout;
	private List<String> mImageList = new ArrayList<String>();
	private ArrayList<ImageItem> mImageItemList = new ArrayList<>();
	private List<ReviewEntity> mReviewList = new ArrayList<ReviewEntity>();
	private EditText mReviewEdit;
	private RefreshLoadMoreLayout mRefreshLayout;
	/**
	 * Total comment count from the last successful list response; static so reviewCount can return
	 * it without an instance.
	 */
	private static int mTotal=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_trend_detail);
		// The item and image extras are required: the image list's size is read at once, and
		// initViews reads fields of mItem.
		mItem = (TrendEntity)getIntent().getSerializableExtra(item);
		mImageList = getIntent().getStringArrayListExtra(image);
		Log.i(TAG,"mIamgeList"+mImageList.size());
		mIndex = getIntent().getIntExtra(index, 0);
		mLike = getIntent().getBooleanExtra(like, false);	
		// Cached current user stored under "USER"; its id decides which comments can be deleted
		// and is sent with the like, comment and delete requests.
		mUserItem=(UserEntity) AppConfig.readObject(mContext,"USER");
		// Builds the preview items from the same URL list the grid shows, so a grid position is
		// also a valid preview index.
		setImageList();
		initViews();
		String title = mContext.getResources().getString(R.string.loading);
		// The progress shown here is hidden by either callback of the first list request.
		showProgress(title);
		requestTrendReviewList();
	}

	public void initViews() {
		mTitleText = (TextView) findViewById(R.id.title_text);
		mAvatarView = (ImageView) findViewById(R.id.trend_detail_avatar);
		mNickText = (TextView) findViewById(R.id.trend_detail_nick);
		mSexView = (ImageView) findViewById(R.id.trend_detail_sex);
		mLevelText = (TextView) findViewById(R.id.trend_detail_level_text);
		mTimeText = (TextView) findViewById(R.id.trend_detail_time);
		mContentText = (TextView) findViewById(R.id.trend_detail_content);
		mAddressText = (TextView) findViewById(R.id.trend_detail_address);
		mLikeText = (TextView) findViewById(R.id.trend_detail_like_text);
		mLikeView = (ImageView) findViewById(R.id.trend_detail_like_icon);
		mReviewText = (TextView) findViewById(R.id.trend_detail_review_text);
		mImageGridView = (CustomGridView) findViewById(R.id.trend_detail_image_gridview);
		mReviewListView = (CustomListView) findViewById(R.id.trend_detail_review_listview);
		mAvatarLayout=(RelativeLayout) findViewById(R.id.trend_detail_avatar_layout);
		mReviewlistLayout=(RelativeLayout) findViewById(R.id.trend_detail_reviewlist_layout);
		mSendButton=(Button) findViewById(R.id.btn_send);
		mReviewEdit = (EditText)findViewById(R.id.et_sendmessage);
		mRefreshLayout = (RefreshLoadMoreLayout)findViewById(R.id.trend_detail_refresh_layout);
		// Pull-to-refresh is turned off and load-more starts disabled; the list callback enables
		// load-more only while fewer comments are held than the server reports.
		mRefreshLayout.init(new RefreshLoadMoreLayout.Config(this)
		.showLastRefreshTime(TrendDetailActivity.class)
		.canLoadMore(false));
		mRefreshLayout.setCanRefresh(false);
		
		findViewById(R.id.menu_text).setVisibility(View.GONE);
		findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();			
			}
		});
		findViewById(R.id.trend_detail_like_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A like is sent only when the status is "0"; when it is "1" (already liked) the
				// tap does nothing, so a like cannot be undone here.
				if (mItem.getPraisestatus().equals("0")) {
					String title = mContext.getResources().getString(R.string.loading);
					showProgress(title);
					requestTrendLike();
				}
				
			}
		});	
		findViewById(R.id.trend_detail_review_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});	
		mAvatarLayout.setOnClickListener(this);
		mSendButton.setOnClickListener(this);
		mTitleText.setText(mContext.getResources().getString(R.string.trend_detail));
		mTitleText.setTextColor(getResources().getColor(R.color.title_color));
		mNickText.setText(mItem.getNickname());
		mTimeText.setText(mItem.getCreatetime());	
		// Sex code 0 shows the secret icon, 1 male, and any other value female.
		if(mItem.getSex()==0) {
			mSexView.setBackgroundResource(R.drawable.icon_secret);
		}else if(mItem.getSex()==1){
			mSexView.setBackgroundResource(R.drawable.icon_male);
		}else {
			mSexView.setBackgroundResource(R.drawable.icon_female);
		}
	
		mLevelText.setText(""+mItem.getGrade());
		mContentText.setText(mItem.getContent());
		mAddressText.setText(mItem.getSmallareas());
		ImageLoader.getInstance().displayImage( "https://social.example:"+mItem.getPhoto(), mAvatarView,
				Utils.setLoaderAvatarImg());
		// The comment count starts from the post object and is replaced by the server total after
		// each successful list load.
		mReviewText.setText(mItem.getTotalcomment()+mContext.getResources().getString(R.string.review));
		if (mItem.getPraisestatus().equals("1")) {
			mLikeView.setBackgroundResource(R.drawable.like_d);
		}
		else {
			mLikeView.setBackgroundResource(R.drawable.like_n);
		}
		mLikeText.setText(mItem.getPraisecount()+mContext.getResources().getString(R.string.like));
		// The adapter is created once and keeps the mImageList reference given here.
		if (mImageAdapter == null) {
			mImageAdapter = new ImageAdapter(mContext);
			mImageAdapter.setmDataList(mImageList);
			mImageGridView.setAdapter(mImageAdapter);
		}
		mImageAdapter.notifyDataSetChanged();
		mImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				Log.i(TAG, "ImageListView position " + position);
				Intent intentPreview = new Intent(mContext, ImagePreviewDelActivity.class);
				// Passes the whole wrapped list plus the tapped position, so the preview opens on
				// the tapped image and can page through the rest.
				intentPreview.putExtra("extra_image_items",mImageItemList);
				intentPreview.putExtra("selected_image_position",position);
				intentPreview.putExtra("extra_from_items", true);
				startActivity(intentPreview);
			}
		});
		
		// Tapping the empty area of the grid hides the keyboard on finger-up; returning true
		// consumes the touch.
		mImageGridView.setOnTouchBlankPositionListener(new CustomGridView.OnTouchBlankPositionListener() {
			
			@Override
			public boolean onTouchBlank(MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP)
					hideSoftKeyboard();
				return true;
			}
		});
		// Sets the default hint; requestTrendReview prepends whatever hint is showing to the
		// posted text.
		mReviewEdit.requestFocus();
		String hint= "说: ";
		mReviewEdit.setHint(hint);
		mReviewEdit.setSelection(mReviewEdit.length());
		initDeletePopMenu();
	}

	/**
	 * Wraps each URL in an ImageItem carrying only its path; it appends, so it must run once per
	 * list.
	 */
	private void setImageList()
	{
		for(int i=0;i<mImageList.size();i++)
		{
			ImageItem item = new ImageItem();
			item.path = mImageList.get(i);
			mImageItemList.add(item);
		}
	}
	
	/**
	 * Configures the shared picker: camera shown, up to 9 images, rectangular crop with an 800x800
	 * focus box and 1000x1000 output.
	 */
	private void initImagePicker(){
		ImagePicker imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());
		imagePicker.setShowCamera(true);
		imagePicker.setCrop(true);
		imagePicker.setSaveRectangle(true);
		imagePicker.setSelectLimit(9);
		imagePicker.setStyle(CropImageView.Style.RECTANGLE);
		imagePicker.setFocusWidth(800);
		imagePicker.setFocusHeight(800);
		imagePicker.setOutPutX(1000);
		imagePicker.setOutPutY(1000);	
	}
	
	/**
	 * The icon follows the static mLike flag rather than mItem's status; the text shows the count
	 * passed in, for example a stored count of 4 shows 5 after a like.
	 */
	private void updateLikeView(int praiseCount) {
		if (mLike) {
			mLikeView.setBackgroundResource(R.drawable.like_d);
		}
		else {
			mLikeView.setBackgroundResource(R.drawable.like_n);
		}
		mLikeText.setText(praiseCount+mContext.getResources().getString(R.string.like));
	}

	public static boolean getLikeClick() {
		return mLike;
	}
	
	/**
	 * Clears the like flag to false; other screens can call this after reading getLikeClick.
	 */
	public static void setLikeClick() {
		mLike = false;
	}
	
	public static boolean getReviewClick() {
		return mReview;
	}
	
	/**
	 * Clears the comment-changed flag to false after a caller has read it.
	 */
	public static void setReviewClick() {
		mReview = false;
	}
	
	public static int reviewCount() {
		return mTotal;
		
	}
	/**
	 * The adapter is built on the first call around mReviewList itself, so later clear and addAll
	 * calls on that list show up after notifyDataSetChanged; the row listeners are set again on
	 * every call.
	 */
	private void freshData() {
		if (mReviewAdapter == null) {
			mReviewAdapter = new ReviewAdapter(mContext,mReviewList);
			mReviewListView.setAdapter(mReviewAdapter);
		}
		mReviewAdapter.notifyDataSetChanged();
		
		mReviewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {			
				String userId=mUserItem.getId();
				String targetId=mReviewList.get(position).getUserinfoid();
				// Own comment: remembers its position for the delete request and shows the dimmed
				// delete pop-up. Anyone else's: turns the hint into a reply prefix with that
				// author's nickname.
				if(userId.equals(targetId)) { //if this review was written by the current user, show the delete pop up
					mIndex = position;;
					mDeletePop.showAtLocation(mReviewListView, Gravity.CENTER, 0, 0);
					backgroundAlpha((float)0.7);
				}else {
					mReviewEdit.requestFocus();
					String hint = "回复"+mReviewList.get(position).getNickname() + "说: ";
					mReviewEdit.setHint(hint);
					mReviewEdit.setSelection(mReviewEdit.length());
				}
			}
		});
		
		// Long press does the same as a tap; returning true consumes it so no tap follows.
		mReviewListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				String userId=mUserItem.getId();
				String targetId=mReviewList.get(position).getUserinfoid();
				if(userId.equals(targetId)) {
					mIndex = position;;
					mDeletePop.showAtLocation(mReviewListView, Gravity.CENTER, 0, 0);
					backgroundAlpha((float)0.7);
				}else {
					mReviewEdit.requestFocus();
					String hint = "回复"+mReviewList.get(position).getNickname() + "说: ";
					mReviewEdit.setHint(hint);
					mReviewEdit.setSelection(mReviewEdit.length());
				}
				return true;
			}});
		
	}

	private PopupWindow mDeletePop=null;
	/**
	 * Built once; 500 px wide, with wrap-content height and focusable. Its back key handler and
	 * dismiss listener close it and undo the dim.
	 */
	private void initDeletePopMenu() {
		if (mDeletePop ==null ) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View popupView = inflater.inflate(R.layout.delete_pop_layout, null);
			mDeletePop = new PopupWindow(popupView,500, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mDeletePop.setTouchable(true);
			mDeletePop.setOutsideTouchable(false);
			mDeletePop.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			popupView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean flag = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						mDeletePop.dismiss();
						flag = true;
					}
					return flag;
				}
			});
			mDeletePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Undoes the 0.7 dim set when the pop-up was shown, whichever way it was
					// closed.
					backgroundAlpha(1);
				}
			});
			popupView.findViewById(R.id.delete_button).setOnClickListener(PopItem);
		}
	}
	
	/**
	 * Changes the whole activity window's alpha, from 0.0 to 1.0, to dim the screen behind the
	 * pop-up.
	 */
	public void backgroundAlpha(float bgAlpha)
	{
	    WindowManager.LayoutParams lp = getWindow().getAttributes();
	    lp.alpha = bgAlpha; //0.0-1.0
	    getWindow().setAttributes(lp);
	}
	
	/**
	 * The delete button sends the request for the comment at mIndex, then closes the pop-up, which
	 * also restores the window alpha.
	 */
	View.OnClickListener PopItem = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {		
			case R.id.delete_button:
				String title = mContext.getResources().getString(R.string.loading);
				showProgress(title);			
				requestTrendReviewDelete();
				mDeletePop.dismiss();
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Asks for one page of the post's comments, sorted by createtime, with the zero-based mCurPage
	 * and the configured page size.
	 */
	private void requestTrendReviewList() {
		RequestParams params = ParamsUtil.getInstances().trendReviewList("createtime", "1", mCurPage+"", ContantUrl.pageSize, mItem.getId(), ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, params, "https://social.example:9998/uc/webchatcomment/comment", new RequestResultJsonCallBack() {
			@Override
			public void onSucess(String result) {
				Map rmap = Constant.getPerson(result, Map.class);
				CommonEntity info = Constant.getPerson(result, CommonEntity.class);
				// The data field is taken as raw text from a generic map and parsed again as a
				// ReviewEntity list.
				String data = rmap.get("data")+"";
				if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					// Page 0 replaces the list, as after a comment is added or deleted; any later
					// page is appended.
					if (mCurPage == 0) {
						mReviewList.clear();
					}
					mTotal=info.getCount();
					List<ReviewEntity> tempList = Constant.getPersons(data, ReviewEntity.class);
					mReviewList.addAll(tempList);
					freshData();
					mReviewText.setText(mTotal+mContext.getResources().getString(R.string.review));
				}else if (info.getRetCode().equals(Constant.RETURN_UNEXIT_CODE)){
					Intent local = new Intent();
					Bundle bundle = new Bundle();
					local.putExtras(bundle);
					local.setAction("com.hx.socialapp.activitydelete");
					mContext.sendBroadcast(local);
					finish();
					Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_LONG).show();
				}		
				else {
					Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_LONG).show();
				}
				mRefreshLayout.stopLoadMore();
				// For example, with 20 comments held and a total of 25, load-more stays on; at 25
				// of 25 it is turned off.
				if(mReviewList.size()>=mTotal) {
					mRefreshLayout.setCanLoadMore(false);
				}else {
					mRefreshLayout.setCanLoadMore(true);
				}
				// The comment section is hidden whenever the list is empty, whether the server
				// returned no rows or an error.
				if(mReviewList.size()==0) {
					mReviewlistLayout.setVisibility(View.GONE);
				}else {
					mReviewlistLayout.setVisibility(View.VISIBLE);
				}
				hideProgress();
			}
			@Override
			public void onFailure(int code,String errmsg) {
				// On failure the load-more state is left as it was and the section is hidden only
				// if nothing was loaded before.
				mRefreshLayout.stopLoadMore();
				if(mReviewList.size()==0) {
					mReviewlistLayout.setVisibility(View.GONE);
				}
				Toast.makeText(mContext, errmsg, Toast.LENGTH_SHORT).show();
				hideProgress();
			}
		});
	}
	
	/**
	 * Likes the post as the current user; on success the screen updates locally instead of
	 * re-fetching the post.
	 */
	private void requestTrendLike() {
		RequestParams params = ParamsUtil.getInstances().trendLike(mItem.getId(), mUserItem.getId(), ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, params, "https://social.example:9998/uc/webchat/praiseCount", new RequestResultJsonCallBack() {
			@Override
			public void onSucess(String result) {
				CommonEntity info = Constant.getPerson(result, CommonEntity.class);
				Log.i("", "info.getRetCode()"+info.getRetCode());
				if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					// Sets the shared flag so other screens can see a like happened, and marks the
					// post liked so the like row ignores further taps.
					TrendDetailActivity.mLike = true;
					mItem.setPraisestatus("1");
					int praiseCount=mItem.getPraisecount();
					updateLikeView(praiseCount+1);
				}
				else if (info.getRetCode().equals(Constant.RETURN_UNEXIT_CODE)){
				Intent local = new Intent();
				Bundle bundle = new Bundle();
				local.putExtras(bundle);
				local.setAction("com.hx.socialapp.activitydelete");
				mContext.sendBroadcast(local);
				finish();
				Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_LONG).show();
				}
				else {
					Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_LONG).show();
				}
				hideSoftKeyboard();
				hideProgress();
			}
			@Override
			public void onFailure(int code,String errmsg) {
				hideProgress();
				hideSoftKeyboard();
				Toast.makeText(mContext, errmsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Builds the text to post: if a hint is showing, it is prepended to the typed text, so a reply
	 * posts the reply prefix with the nickname, followed by the typed words.
	 */
	private void requestTrendReview() {
		String content;
		if(TextUtils.isEmpty(mReviewEdit.getHint())) {
			content=mReviewEdit.getText().toString();	
		}else {
			content=mReviewEdit.getHint().toString()+mReviewEdit.getText().toString();
		}
		
		RequestParams params = ParamsUtil.getInstances().trendReview(mItem.getId(), mUserItem.getId(), content,ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, params, "https://social.example:9998/uc/webchatcomment/add", new RequestResultJsonCallBack() {
			@Override
			public void onSucess(String result) {
				CommonEntity info = Constant.getPerson(result, CommonEntity.class);
				if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					// Success marks comments as changed, empties the shown list at once, clears
					// the input and reloads from page 0; that reload's callbacks hide the
					// progress.
					TrendDetailActivity.mReview = true;
					mReviewList.clear();
					freshData();
					mReviewEdit.setText("");
					mCurPage=0;
					requestTrendReviewList();	
				}else if (info.getRetCode().equals(Constant.RETURN_UNEXIT_CODE)){
					Intent local = new Intent();
					Bundle bundle = new Bundle();
					local.putExtras(bundle);
					local.setAction("com.hx.socialapp.activitydelete");
					mContext.sendBroadcast(local);
					Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_LONG).show();
					finish();
				}
				else {
					hideProgress();
					Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_LONG).show();
				}
				// Re-enables the send button disabled in onClick, whatever code came back.
				mSendButton.setEnabled(true);
			}
			@Override
			public void onFailure(int code,String errmsg) {
				hideProgress();
				mSendButton.setEnabled(true);
				Toast.makeText(mContext, errmsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void requestTrendReviewDelete() {
		// Uses the comment at mIndex, set when the user tapped their own comment; the list must
		// not have changed in between for the right id to be sent.
		RequestParams params = ParamsUtil.getInstances().trendReviewDelete(mReviewList.get(mIndex).getId(), mUserItem.getId(),ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, params, "https://social.example:9998/uc/webchatcomment/del", new RequestResultJsonCallBack() {
			@Override
			public void onSucess(String result) {
				CommonEntity info = Constant.getPerson(result, CommonEntity.class);
				// Success is handled the same way as adding a comment: flag set, list emptied,
				// page reset, full reload.
				if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
					TrendDetailActivity.mReview = true;
					mReviewList.clear();
					freshData();
					mReviewEdit.setText("");
					mCurPage=0;
					requestTrendReviewList();	
				}else if (info.getRetCode().equals(Constant.RETURN_UNEXIT_CODE)){
					Intent local = new Intent();
					Bundle bundle = new Bundle();
					local.putExtras(bundle);
					local.setAction("com.hx.socialapp.activitydelete");
					mContext.sendBroadcast(local);
					finish();
				}else {
					hideProgress();
					Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_LONG).show();
				}
				mSendButton.setEnabled(true);
			}
			@Override
			public void onFailure(int code,String errmsg) {
				hideProgress();
				mSendButton.setEnabled(true);
				Toast.makeText(mContext, errmsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the author's profile, passing their user id as friendid and type 0.
		case R.id.trend_detail_avatar_layout:
			Intent intent = new Intent(mContext,FriendDetailActivity.class);
			Bundle bundle = new Bundle();

			bundle.putSerializable("friendid", mItem.getUserinfoid());			
			bundle.putInt("type", 0);
			intent.putExtras(bundle);
			startActivity(intent);	
			break;
			
		case	R.id.btn_send:
			// Only typed text counts; an empty box is rejected before the button is disabled, even
			// though a hint is showing.
			if(TextUtils.isEmpty(mReviewEdit.getText().toString())) {
				String text=mContext.getResources().getString(R.string.review_exception);
				Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
				return;
			}
			// The button stays disabled until the comment request's callback re-enables it, so a
			// second tap cannot post twice.
			v.setEnabled(false);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mReviewEdit.getWindowToken(), 0);
			requestTrendReview();
			// The hint is reset only after requestTrendReview has already read it into the
			// content, so a reply keeps its prefix; swapping these steps would drop it.
			String hint= "说: ";
			mReviewEdit.setHint(hint);
			mReviewEdit.setSelection(mReviewEdit.length());
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Hides the keyboard on any touch-down the child views do not consume.
		if(event.getAction()==MotionEvent.ACTION_DOWN)
			hideSoftKeyboard();
		return super.onTouchEvent(event);
	}
	
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The next page follows from how many comments are held; page size is kept as a string.
		// For example, 40 comments with a page size of 20 requests page 2, the third page counting
		// from 0.
		mCurPage = mReviewList.size() / Integer.valueOf(ContantUrl.pageSize);
		requestTrendReviewList();
	}
}
