/*
 * Shows one trend post handed in through intent extras, with its images, like state and a paged
 * comment list fetched from the server, and lets the signed-in user like it, comment on it, reply
 * to others and delete their own comments. onCreate reads the extras and the stored user, turns
 * the image paths into preview items, fills the views and requests comment page 0. Each server
 * call posts JSON and branches on the return code: success updates the screen, the not-exist code
 * sends a broadcast and closes the screen, and any other code shows the server message. Adding or
 * deleting a comment clears the list and reloads it from page 0. The static flags and total let
 * other classes read what happened here through the static accessors.
 */
package com.hx.socialapp.activity.user;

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
import com.hx.socialapp.base.BaseApplication;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.ReviewEntity;
import com.hx.socialapp.datastruct.TrendEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.CustomGridView;
import com.hx.socialapp.view.CustomListView;
import com.hx.socialapp.view.RefreshLoadMoreLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lzy.imagepicker.bean.ImageItem;
import lzy.imagepicker.ui.ImagePreviewDelActivity;

import org.xutils.http.RequestParams;

public class MyTrendDetailActivity extends BaseActivity implements View.OnClickListener,
        RefreshLoadMoreLayout.CallBack {
    /**
     * Log tag used only by onTouchEvent.
     */
    private static final String TAG = "TrendDetailActivity";
    /**
     * Intent extra key for the serialized TrendEntity that onCreate reads into mItem.
     */
    public static final String item = "item";
    /**
     * Intent extra key for the string list of image paths. onCreate reads it and setImageList
     * iterates it, so the caller must supply it.
     */
    public static final String image = "image";
    /**
     * Intent extra key for the initial like state copied into the static mLike.
     */
    public static final String like = "like";
    /**
     * Intent extra key for an initial position that seeds mIndex.
     */
    public static final String index = "index";

    private Context mContext;

    private TextView mTitleText;
    private ImageView mAvatarView;
    private TextView mNickText;
    private ImageView mSexView;
    private TextView mLevelText;
    private TextView mTimeText;
    private TextView mContentText;
    private TextView mAddressText;
    private TextView mLikeText;
    private ImageView mLikeView;
    private TextView mReviewText;
    private CustomGridView mImageGridView;
    private CustomListView mReviewListView;
    private RelativeLayout mReviewlistLayout;
    private ImageView mExpressionView;
    private RefreshLoadMoreLayout mRefreshLayout;
    private EditText mReviewEdit;
    private Button mSendButton;

    // 弹出框删除
    private PopupWindow mDeletePop = null;

    /**
     * Zero-based comment page sent with the list request. Page 0 means the loaded list is replaced
     * rather than appended to.
     */
    private int mCurPage = 0;
    /**
     * Position in mReviewList of the comment the delete popup acts on. Item click and long-click
     * overwrite it before the popup opens.
     */
    private int mIndex=0;

    private UserEntity mUserItem = new UserEntity();
    private TrendEntity mItem = new TrendEntity();
    private List<String> mImageList = new ArrayList<>();
    private List<ReviewEntity> mReviewList = new ArrayList<>();
    private ReviewAdapter mReviewAdapter;
    private ImageAdapter mImageAdapter;
    /**
     * Static, so the value outlives this instance. It starts from the like extra, is set true
     * after a successful like, and is cleared only through setLikeClick.
     */
    public static boolean mLike = false;
    /**
     * Static flag set true after a comment is added or deleted successfully. It is cleared only
     * through setReviewClick.
     */
    public static boolean mReview = false;
    /**
     * Static comment total taken from the count in the last successful list response and exposed
     * by reviewCount.
     */
    private static int mTotal = 0;
    
    /**
     * Preview items built from mImageList by setImageList. The grid click hands this list to the
     * preview screen.
     */
    private ArrayList<ImageItem> mImageItemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The title feature has to be requested before setContentView, because Android rejects
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_trend_detail);
        mItem = (TrendEntity) getIntent().getSerializableExtra(item);
        mImageList = getIntent().getStringArrayListExtra(image);
        mIndex=getIntent().getIntExtra(MyTrendDetailActivity.index, 0);
        mLike=getIntent().getBooleanExtra(MyTrendDetailActivity.like, false);
        // The signed-in user saved under the key "USER". Its id is compared with comment authors
        // and sent with every request, so it must be present.
        mUserItem = (UserEntity) AppConfig.readObject(mContext, "USER");
        // Runs before initViews so the preview list is built before the image grid can be clicked.
        setImageList();
        initViews();
        String loading=mContext.getResources().getString(R.string.loading);
        showProgress(loading);
        // The progress dialog shown here is hidden by the list callback on both success and
        // failure.
        requestTrendReviewList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        mReviewlistLayout = (RelativeLayout) findViewById(R.id.trend_detail_reviewlist_layout);
        mSendButton = (Button) findViewById(R.id.btn_send);
        mSendButton.setOnClickListener(this);
        mReviewEdit = (EditText) findViewById(R.id.et_sendmessage);
        mRefreshLayout = (RefreshLoadMoreLayout) findViewById(R.id.trend_detail_refresh_layout);
        // Pull-to-refresh and load-more are both turned off, so the whole comment list comes from
        // requestTrendReviewList calls made in code.
        mRefreshLayout.init(new RefreshLoadMoreLayout.Config(this).showLastRefreshTime(MyTrendDetailActivity.class).canLoadMore(
                false));
        mRefreshLayout.setCanRefresh(false);

        //设置标题
        findViewById(R.id.menu_text).setVisibility(View.GONE);
        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.trend_detail_like_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A like is sent only when the status is "0". After a successful like the status
                // becomes "1", which blocks repeat requests from this screen. The status must not
                // be null.
                if (mItem.getPraisestatus().equals("0")) {
                    String loading=mContext.getResources().getString(R.string.loading);
                    showProgress(loading);
                    requestTrendLike();
                }
            }
        });

        findViewById(R.id.trend_detail_review_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        mSendButton.setOnClickListener(this);

        mTitleText.setText(mContext.getResources().getString(R.string.trend_detail));
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));
        mNickText.setText(mItem.getNickname());
        mTimeText.setText(mItem.getCreatetime());
        // Sex code 0 shows the secret icon and 1 the male icon. Every other value falls through to
        // the female icon.
        if (mItem.getSex() == 0) {
            mSexView.setBackgroundResource(R.drawable.icon_secret);
        } else if (mItem.getSex() == 1) {
            mSexView.setBackgroundResource(R.drawable.icon_male);
        } else {
            mSexView.setBackgroundResource(R.drawable.icon_female);
        }

        mLevelText.setText("" + mItem.getGrade());
        mContentText.setText(mItem.getContent());
        mAddressText.setText(mItem.getAddress());

        // The avatar URL is a fixed server prefix joined with the photo path from the trend.
        BaseApplication.getInstance().imageLoader
                .displayImage("https://social.example:" + mItem.getPhoto(), mAvatarView,
                        Utils.setLoaderAvatarImg());

        mReviewText.setText(mItem.getTotalcomment()
                + mContext.getResources().getString(R.string.review));
        // The icon follows the server praise status, not mLike. After a like, updateLikeView
        // switches the icon using mLike.
        if (mItem.getPraisestatus().equals("1")) {
            mLikeView.setBackgroundResource(R.drawable.like_d);
        } else {
            mLikeView.setBackgroundResource(R.drawable.like_n);
        }
        mLikeText.setText(mItem.getPraisecount()
                + mContext.getResources().getString(R.string.like));


        // The adapter is created once and holds mImageList, so later changes to that list only
        // need a notify.
        if (mImageAdapter == null) {
            mImageAdapter = new ImageAdapter(mContext);
            mImageAdapter.setmDataList(mImageList);
            mImageGridView.setAdapter(mImageAdapter);
        }
        mImageAdapter.notifyDataSetChanged();

        mImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //预览图片
                Intent intentPreview = new Intent(mContext, ImagePreviewDelActivity.class);
                intentPreview.putExtra("extra_image_items",mImageItemList);
                intentPreview.putExtra("selected_image_position", position);
                intentPreview.putExtra("extra_from_items",true);
                startActivity(intentPreview);
            }
        });

        mReviewEdit.requestFocus();
        // The hint is more than a placeholder. requestTrendReview puts it in front of the typed
        // text, so this default hint starts every plain comment.
        String say = "说: ";
        mReviewEdit.setHint(say);
        mReviewEdit.setSelection(mReviewEdit.length());

        // The popup is built now so the comment click handlers in freshData can show it.
        initDeletePopMenu();
    }

    /**
     * Wraps each path in an ImageItem with only its path set. Items are appended, so a second call
     * would duplicate every image.
     */
    private void setImageList() {
        for (int i = 0; i < mImageList.size(); i++) {
            ImageItem imageItem = new ImageItem();
            imageItem.path = mImageList.get(i);
            mImageItemList.add(imageItem);
        }
    }

    /**
     * Takes the count to show from the caller instead of from mItem. For example, requestTrendLike
     * passes 4 + 1 for a trend with 4 likes, so 5 is shown while mItem still holds 4.
     */
    private void updateLikeView(int count) {
        if (mLike) {
            mLikeView.setBackgroundResource(R.drawable.like_d);
        } else {
            mLikeView.setBackgroundResource(R.drawable.like_n);
        }
        mLikeText.setText(count+mContext.getResources().getString(R.string.like));
    }

    public static boolean getLikeClick(){
        return mLike;
    }

    /**
     * Despite the name, this only clears mLike back to false.
     */
    public static void setLikeClick(){
        mLike=false;
    }

    public static boolean getReviewClick(){
        return mReview;
    }

    /**
     * Clears mReview back to false.
     */
    public static void setReviewClick(){
        mReview=false;
    }

    public static int reviewCount(){
        return mTotal;
    }

    /**
     * Binds the shared mReviewList once. Because the adapter keeps that same list object, later
     * clear and addAll calls only need notifyDataSetChanged. The item listeners are set again on
     * each call and replace the earlier ones.
     */
    private void freshData() {
        if (mReviewAdapter == null) {
            mReviewAdapter = new ReviewAdapter(mContext, mReviewList);
            mReviewListView.setAdapter(mReviewAdapter);
        }

        mReviewAdapter.notifyDataSetChanged();

        mReviewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping your own comment, matched by user id, arms the delete popup. Tapping
                // anyone else's comment switches to reply mode, with the author's nickname going
                // into the hint that becomes the comment prefix.
                if (mUserItem.getId().equals(mReviewList.get(position).getUserinfoid())) {
                    mIndex=position;
                    mDeletePop.showAtLocation(mReviewListView, Gravity.CENTER, 0, 0);
                    // Dims the whole window while the popup is open. The popup's dismiss listener
                    // restores full alpha.
                    backgroundAlpha(0.7f);
                } else {
                    mReviewEdit.requestFocus();
                    // For example, with nickname "Ann" and typed text "hi", requestTrendReview
                    // sends "回复Ann说: hi".
                    String say = "回复" + mReviewList.get(position).getNickname() + "说: ";
                    mReviewEdit.setHint(say);
                    mReviewEdit.setSelection(mReviewEdit.length());
                }
            }
        });

        // Does the same as a tap. Returning true consumes the long press, so the normal item click
        // is not delivered as well.
        mReviewListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mUserItem.getId().equals(mReviewList.get(position).getUserinfoid())) {
                    mIndex=position;
                    mDeletePop.showAtLocation(mReviewListView, Gravity.CENTER, 0, 0);
                    backgroundAlpha(0.7f);
                } else {
                    mReviewEdit.requestFocus();
                    String say = "回复" + mReviewList.get(position).getNickname() + "说: ";
                    mReviewEdit.setHint(say);
                    mReviewEdit.setSelection(mReviewEdit.length());
                }
                return true;
            }
        });
    }

    private void initDeletePopMenu() {
        // The popup is built only once. Repeat calls reuse it, along with its listeners.
        if (mDeletePop == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View popupView = inflater.inflate(R.layout.delete_pop_layout, null);

            // Fixed width of 500 pixels. Focusable is set to true so the popup takes key events,
            // such as the back key handled below.
            mDeletePop = new PopupWindow(popupView, 500, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mDeletePop.setTouchable(true);
            mDeletePop.setOutsideTouchable(false);

            // 设置弹出窗体的背景
            mDeletePop.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

            // 设置按钮监听
            popupView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean isKeyDown = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mDeletePop.dismiss();
                        isKeyDown = true;
                    }
                    return isKeyDown;
                }
            });

            // Every way of closing the popup, including the delete button and the back key, ends
            // here, so the dimming from backgroundAlpha(0.7f) is always undone.
            mDeletePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });

            popupView.findViewById(R.id.delete_button).setOnClickListener(PopItem);
        }
    }

    /**
     * Listener for the popup buttons, matched by view id. Only the delete button is wired to it.
     */
    View.OnClickListener PopItem = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delete_button:
                    String loading=mContext.getResources().getString(R.string.loading);
                    showProgress(loading);
                    // The request reads mReviewList.get(mIndex) straight away, so the comment
                    // picked when the popup opened is the one deleted. The popup is dismissed
                    // afterwards.
                    requestTrendReviewDelete();
                    mDeletePop.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Changes the alpha of the whole activity window. 0.7 dims it behind the popup and 1 restores
     * it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    private void requestTrendReviewList() {
        // Sends the sort field "createtime" with flag "1", the current page, the page size and the
        // trend id.
        RequestParams params = ParamsUtil.getInstances().trendReviewList("createtime", "1",
                mCurPage + "", ContantUrl.pageSize, mItem.getId(), ContantUrl.SERVER_VERSION_NAME);

        app.httpRequest.xPostjson(mContext, params, "https://social.example:9998/uc/webchatcomment/comment",
                new RequestResultJsonCallBack() {

                    @Override
                    public void onSucess(String result) {
                        // The response is parsed twice: once as a raw Map to get the "data" array
                        // as text, and once as CommonEntity for the return code, count and
                        // message.
                        Map map = Constant.getPerson(result, Map.class);
                        CommonEntity entity = Constant.getPerson(result, CommonEntity.class);
                        String data = map.get("data") + "";
                        if (entity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            // Page 0 replaces the loaded comments. Any other page is added after
                            // them.
                            if (mCurPage == 0) {
                                mReviewList.clear();
                            }
                            mTotal = entity.getCount();
                            List<ReviewEntity> personList = Constant.getPersons(data,
                                    ReviewEntity.class);
                            mReviewList.addAll(personList);
                            freshData();
                            // The label shows the server total, not the number of comments loaded
                            // so far.
                            mReviewText.setText(mTotal
                                    + mContext.getResources().getString(R.string.review));
                        }else if(entity.getRetCode().equals(Constant.RETURN_UNEXIT_CODE)){
                            // Tells other parts of the app, through this broadcast action with an
                            // empty bundle, that the trend no longer exists, then closes this
                            // screen.
                            Intent intent=new Intent();
                            Bundle bundle=new Bundle();
                            intent.putExtras(bundle);
                            intent.setAction("com.hx.socialapp.activitydelete");
                            mContext.sendBroadcast(intent);
                            finish();
                            Toast.makeText(mContext, entity.getRtnMsg(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, entity.getRtnMsg(), Toast.LENGTH_LONG).show();
                        }
                        // Runs after every success branch, so the progress dialog from onCreate,
                        // the delete button or the reload after adding a comment is always hidden.
                        hideProgress();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        hideProgress();
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void requestTrendLike() {
        // Sends the trend id and the current user id.
        RequestParams params = ParamsUtil.getInstances().trendLike(mItem.getId(), mUserItem.getId(),
                ContantUrl.SERVER_VERSION_NAME);

        app.httpRequest.xPostjson(mContext, params, "https://social.example:9998/uc/webchat/praiseCount",
                new RequestResultJsonCallBack() {
                    @Override
                    public void onSucess(String result) {
                        CommonEntity entity = Constant.getPerson(result, CommonEntity.class);
                        if (entity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            // Sets both the static flag and the praise status, so the like click
                            // handler stops sending requests and updateLikeView draws the liked
                            // icon.
                            mLike = true;
                            mItem.setPraisestatus("1");
                            int count = mItem.getPraisecount();
                            updateLikeView(count + 1);
                        }else if(entity.getRetCode().equals(Constant.RETURN_UNEXIT_CODE)){
                            Intent intent=new Intent();
                            Bundle bundle=new Bundle();
                            intent.putExtras(bundle);
                            intent.setAction("com.hx.socialapp.activitydelete");
                            mContext.sendBroadcast(intent);
                            Toast.makeText(mContext, entity.getRtnMsg(), Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(mContext, entity.getRtnMsg(), Toast.LENGTH_LONG).show();
                        }
                        // The keyboard is hidden and the progress dialog closed for every return
                        // code.
                        hideSoftKeyboard();
                        hideProgress();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        hideProgress();
                        hideSoftKeyboard();
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void requestTrendReview() {
        // The hint is put in front of the typed text, so reply mode sends something like "回复Ann说:
        // hi". This method runs before onClick resets the hint.
        String replyContent="";
        if(TextUtils.isEmpty(mReviewEdit.getHint())){
            replyContent=mReviewEdit.getText().toString();
        }else{
            replyContent=mReviewEdit.getHint().toString()+mReviewEdit.getText().toString();
        }
        RequestParams params = ParamsUtil.getInstances().trendReview(mItem.getId(),
                mUserItem.getId(), replyContent, ContantUrl.SERVER_VERSION_NAME);

        app.httpRequest.xPostjson(mContext, params, "https://social.example:9998/uc/webchatcomment/add",
                new RequestResultJsonCallBack() {
                    @Override
                    public void onSucess(String result) {
                        CommonEntity entity = Constant.getPerson(result, CommonEntity.class);
                        if (entity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            mReview = true;

                            // The list is emptied and redrawn at once, then reloaded from page 0.
                            // The progress dialog is left for the list callback to hide.
                            mReviewList.clear();
                            freshData();
                            mReviewEdit.setText("");

                            mCurPage = 0;
                            requestTrendReviewList();
                        }else if(entity.getRetCode().equals(Constant.RETURN_UNEXIT_CODE)){
                            Intent intent=new Intent();
                            Bundle bundle=new Bundle();
                            intent.putExtras(bundle);
                            intent.setAction("com.hx.socialapp.activitydelete");
                            mContext.sendBroadcast(intent);
                            hideSoftKeyboard();
                            Toast.makeText(mContext, entity.getRtnMsg(), Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            hideProgress();
                            Toast.makeText(mContext, entity.getRtnMsg(), Toast.LENGTH_LONG).show();
                        }
                        // Runs for every return code. It re-enables the send button that onClick
                        // disabled to stop duplicate submissions.
                        mSendButton.setEnabled(true);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        hideProgress();
                        mSendButton.setEnabled(true);
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void requestTrendReviewDelete() {
        // mIndex must be a valid position in mReviewList. It is set by the click that opened the
        // popup.
        RequestParams params = ParamsUtil.getInstances().trendReviewDelete(mReviewList.get(mIndex).getId(),
                mUserItem.getId(), ContantUrl.SERVER_VERSION_NAME);

        app.httpRequest.xPostjson(mContext, params, "https://social.example:9998/uc/webchatcomment/del",
                new RequestResultJsonCallBack() {
                    @Override
                    public void onSucess(String result) {
                        CommonEntity entity = Constant.getPerson(result, CommonEntity.class);
                        // On success the comment list is refreshed the same way as after adding a
                        // comment.
                        if (entity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            mReview = true;

                            mReviewList.clear();
                            freshData();
                            mReviewEdit.setText("");

                            mCurPage = 0;
                            requestTrendReviewList();
                        }else if(entity.getRetCode().equals(Constant.RETURN_UNEXIT_CODE)){
                            Intent intent=new Intent();
                            Bundle bundle=new Bundle();
                            intent.putExtras(bundle);
                            intent.setAction("com.hx.socialapp.activitydelete");
                            mContext.sendBroadcast(intent);
                            finish();
                        } else {
                            hideProgress();
                            Toast.makeText(mContext, entity.getRtnMsg(), Toast.LENGTH_LONG).show();
                        }
                        // Re-enables the send button whatever the return code.
                        mSendButton.setEnabled(true);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        hideProgress();
                        mSendButton.setEnabled(true);
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Required by the refresh callback. Refreshing is disabled in initViews.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Works out the next page from what is loaded. For example, 20 comments with a page size of
     * "10" give 20 / 10 = 2, the third page counting from zero. The page size string must be
     * numeric or Integer.valueOf throws.
     */
    @Override
    public void onLoadMore() {
        mCurPage = mReviewList.size() / Integer.valueOf(ContantUrl.pageSize);
        requestTrendReviewList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // Only the typed text is checked, so a reply prefix held in the hint is not enough
                // to send a comment.
                if (TextUtils.isEmpty(mReviewEdit.getText().toString())) {
                    Toast.makeText(mContext, "评论不能为空", Toast.LENGTH_LONG).show();
                } else {
                    // The button stays disabled until the request callback re-enables it.
                    v.setEnabled(false);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mReviewEdit.getWindowToken(), 0);
                    // Must run before the hint is reset below, because it reads the hint as the
                    // reply prefix.
                    requestTrendReview();
                    String say = "说: ";
                    mReviewEdit.setHint(say);
                    mReviewEdit.setSelection(mReviewEdit.length());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives only touches that no child view handled. A press on such an area hides the soft
     * keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i(TAG, "ACTION_DOWN0");
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Log.i(TAG, "getCurrentFocus()" + getCurrentFocus());
            Log.i(TAG, "getCurrentFocus().getWindowToken()()" + (getCurrentFocus() != null ? getCurrentFocus().getWindowToken() : null));
            hideSoftKeyboard();
        }

        return super.onTouchEvent(event);
    }
}
