/*
 * Shows one help request passed in through the launching Intent, and lets the viewer accept it,
 * lets its poster revoke or complete it, like the accepter, and post or delete comments. onCreate
 * reads the request and its image paths, fills the fixed views in initViews, then calls
 * requestAssistAccepter, which in turn calls requestAssistReviewList, so the accepter block and
 * action button are settled before comments load. Every network callback checks the return code:
 * success updates fields and views, RETURN_UNEXIT_CODE broadcasts a delete action and usually
 * finishes the screen, and other codes show the server message. Static flags record which actions
 * succeeded, and other screens read and clear them through the static getters and setters.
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.adapter.ImageAdapter;
import com.hx.socialapp.adapter.ReviewAdapter;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.base.BaseApplication;
import com.hx.socialapp.datastruct.AssistEntity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.ReviewEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.dialog.TipsDialog;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.CustomGridView;
import com.hx.socialapp.view.CustomListView;
import com.hx.socialapp.view.RefreshLoadMoreLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import lzy.imagepicker.bean.ImageItem;
import lzy.imagepicker.ui.ImagePreviewDelActivity;

import org.xutils.http.RequestParams;

/**
 * Serves as the click listener for the avatar, action button, like layout, accepter avatar and
 * send button, dispatching on view id in onClick, and as the refresh layout callback so that
 * load-more gestures fetch the next page of comments.
 */
public class AssistDetailActivity extends BaseActivity implements View.OnClickListener,
        RefreshLoadMoreLayout.CallBack {
    private static final String TAG = "AssistDetailActivity";

    /**
     * Intent extra key for the Serializable AssistEntity describing the request; onCreate casts it
     * directly.
     */
    public static final String item = "item";
    /**
     * Intent extra key for the ArrayList of image path strings shown in the grid and passed on to
     * the preview screen.
     */
    public static final String image = "image";

    /**
     * Set true after a successful like and read by updateLikeView to choose the filled or empty
     * icon; being static, it is shared by every instance of this screen and outlives it.
     */
    public static boolean mLike = false;
    /**
     * These flags turn true when accept, complete, or a comment add/delete succeeds; they are
     * static so a caller can inspect them after this screen closes and then clear them with the
     * matching setter.
     */
    public static boolean mAccept = false;
    public static boolean mComplete = false;
    public static boolean mReview = false;
    public static boolean mDelete = false;
    /**
     * Total comment count from the last successful list response; compared with the loaded list
     * size to decide whether load-more stays enabled, and returned by reviewCount.
     */
    private static int mTotal = 0;

    private Context mContext = null;
    private TextView mTitleText = null;
    private ImageView mAvatarView = null;
    private RelativeLayout mAvatarLayout = null;
    private TextView mNickText = null;
    private TextView mTimeText = null;
    private TextView mDeadlineText = null;
    private TextView mContentText = null;
    private ImageView mSexView = null;
    private TextView mLevelText = null;
    private TextView mAddressText = null;
    private TextView mPointText = null;
    private TextView mLikeText = null;
    private ImageView mLikeView = null;
    private CustomGridView mImageGridView = null;
    private CustomListView mReviewListView = null;
    private Button mAcceptButton = null;
    private RelativeLayout mLikeLayout = null;
    private ImageAdapter mImageAdapter = null;
    private ReviewAdapter mReviewAdapter = null;
    private EditText mReviewEdit = null;
    private Button mSendButton = null;
    private ScrollView mScrollView = null;
    private RefreshLoadMoreLayout mRefreshLayout = null;

    private RelativeLayout mAcceptLayout = null;
    private ImageView mAcceptAvatarView = null;
    private TextView mAcceptNickText = null;
    private ImageView mAcceptSexView = null;
    private TextView mAcceptLevelText = null;
    private RelativeLayout mReviewlistLayout = null;

    /**
     * Confirmation dialog shown before revoking a request that has no accepter.
     */
    private TipsDialog mDelDialog = null;

    /**
     * Delete popup for the viewer's own comment; built once in initDeletePopMenu and reused.
     */
    private PopupWindow mDeletePop = null;
    /**
     * Page index sent with the comment list request; page 0 replaces the list, any other page
     * appends to it.
     */
    private int mCurPage = 0;
    /**
     * Position in mReviewList of the comment picked for deletion; requestAssistReviewDelete reads
     * it to get the comment id.
     */
    private int mIndex = 0;

    /**
     * Replaced in onCreate by the saved login user; its id is compared with poster and commenter
     * ids to decide which actions apply.
     */
    private UserEntity mUserItem = new UserEntity();
    /**
     * Replaced in onCreate by the Intent extra; its id, poster id, end time and status drive every
     * request and the button state.
     */
    private AssistEntity mItem = new AssistEntity();
    /**
     * First entry of the accepter response's data list; its praise status, praise count and
     * accepter uid are used by the like, complete and accepter-avatar actions.
     */
    private AssistEntity mAcceptItem = new AssistEntity();
    /**
     * Accepter profile parsed from the accepter response; null means nobody has accepted, which
     * hides the accepter block and changes what the action button does.
     */
    private AssistEntity mAcceptUserItem = null;
    private ArrayList<String> mImageList = new ArrayList<String>();
    /**
     * Mirrors mImageList as ImageItem objects, the form the preview screen takes.
     */
    private ArrayList<ImageItem> mImageItemList =new ArrayList<ImageItem>();
    /**
     * Shared with ReviewAdapter, so clearing or appending here changes what the list shows once
     * notifyDataSetChanged runs.
     */
    private List<ReviewEntity> mReviewList = new ArrayList<ReviewEntity>();

    /**
     * Order matters here: the extras and user must be read before setImageList and initViews,
     * because both read mItem, mImageList and mUserItem.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The title bar is turned off because the layout brings its own title row, configured in
        // initViews.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_assist_detail);
        mItem = (AssistEntity) this.getIntent().getSerializableExtra(item);
        // setImageList iterates this list, so the image extra is expected to be present.
        mImageList = this.getIntent().getStringArrayListExtra(image);
        
        // The login user is read from local storage under the key "USER"; its id is needed both
        // for the requests and for the poster and commenter checks.
        mUserItem = (UserEntity) AppConfig.readObject(mContext, "USER");
        setImageList();
        initViews();
        String load = mContext.getResources().getString(R.string.loading);
        // The progress dialog stays up through both chained requests and is hidden at the end of
        // the comment list callback.
        showProgress(load);
        this.requestAssistAccepter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds the views, wires listeners, and fills the poster's half of the screen from mItem; the
     * accepter half and the comments are filled later by the network callbacks.
     */
    public void initViews() {
        mTitleText = (TextView) this.findViewById(R.id.title_text);
        mAvatarView = (ImageView) this.findViewById(R.id.assist_detail_avatar);
        mNickText = (TextView) this.findViewById(R.id.assist_detail_nick);
        mTimeText = (TextView) this.findViewById(R.id.assist_detail_time);
        mDeadlineText = (TextView) this.findViewById(R.id.assist_detail_deadline);
        mContentText = (TextView) this.findViewById(R.id.assist_detail_content);
        mSexView = (ImageView) this.findViewById(R.id.assist_detail_sex);
        mLevelText = (TextView) this.findViewById(R.id.assist_detail_level);
        mAddressText = (TextView) this.findViewById(R.id.assist_detail_adress);
        mPointText = (TextView) this.findViewById(R.id.assist_detail_point_text);
        mLikeText = (TextView) this.findViewById(R.id.assist_detail_like_text);
        mLikeView = (ImageView) this.findViewById(R.id.assist_detail_like_icon);

        mAcceptAvatarView = (ImageView) this.findViewById(R.id.assist_detail_accept_avatar);
        mAcceptNickText = (TextView) this.findViewById(R.id.assist_detail_accept_nick);

        mAcceptSexView = (ImageView) this.findViewById(R.id.assist_detail_accept_sex);
        mAcceptLevelText = (TextView) this.findViewById(R.id.assist_detail_accept_level);

        mImageGridView = (CustomGridView) this.findViewById(R.id.assist_detail_image_gridview);
        mReviewListView = (CustomListView) this.findViewById(R.id.assist_detail_review_listview);

        mLikeLayout = (RelativeLayout) this.findViewById(R.id.assist_detail_like_layout);

        mScrollView = (ScrollView) this.findViewById(R.id.assist_detail_scrollview);

        mAcceptButton = (Button) this.findViewById(R.id.assist_detail_accept_btn);
        mAvatarLayout = (RelativeLayout) this.findViewById(R.id.assist_detail_avatar_layout);
        mAcceptLayout = (RelativeLayout) this.findViewById(R.id.assist_detail_accept_layout);
        mReviewlistLayout = (RelativeLayout) this.findViewById(R.id.assist_detail_reviewlist_layout);

        // The send button click is handled by onClick under btn_send, which posts the typed
        // comment.
        mSendButton = (Button) findViewById(R.id.btn_send);
        mSendButton.setOnClickListener(this);
        // 消息编辑框
        mReviewEdit = (EditText) findViewById(R.id.et_sendmessage);

        mRefreshLayout = (RefreshLoadMoreLayout) this.findViewById(R.id.assist_detail_refresh_layout);
        // Load-more starts disabled and pull-to-refresh is switched off; the comment list callback
        // later turns load-more on while fewer comments than the total are loaded.
        mRefreshLayout.init(
                new RefreshLoadMoreLayout.Config(this).showLastRefreshTime(AssistDetailActivity.class).canLoadMore(false));
        mRefreshLayout.setCanRefresh(false);
        mRefreshLayout.setClickable(true);
        
        this.findViewById(R.id.menu_text).setVisibility(View.GONE);
        this.findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
        this.findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AssistDetailActivity.this.finish();
            }
        });
        // Tapping the refresh layout outside any control dismisses the soft keyboard.
        mRefreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
            }
        });
        // The accepter avatar and like layout are not wired here; freshMember wires them only once
        // an accepter exists.
        mAvatarLayout.setOnClickListener(this);
        mAcceptButton.setOnClickListener(this);

        mTitleText.setText(mContext.getResources().getString(R.string.assist_detail));
        mTitleText.setTextColor(mContext.getResources().getColor(R.color.title_color));
        mNickText.setText(mItem.getNickname());
        // The creation time string is shown as received, without reformatting.
        mTimeText.setText(mItem.getCreatetime());

        // Sex code mapping: 0 shows the secret icon, 1 the male icon, and any other value the
        // female icon.
        if (mItem.getSex() == 0) {
            mSexView.setBackground(mContext.getResources().getDrawable(R.drawable.icon_secret));
        } else if (mItem.getSex() == 1) {
            mSexView.setBackground(mContext.getResources().getDrawable(R.drawable.icon_male));
        } else {
            mSexView.setBackground(mContext.getResources().getDrawable(R.drawable.icon_female));
        }
        // Concatenating with an empty string makes the int a String; passing an int straight to
        // setText would be taken as a string resource id.
        mLevelText.setText("" + mItem.getGrade());
        mAddressText.setText(mItem.getSmallareas());
        // The avatar address is built by prefixing the photo path from the entity with a fixed
        // host prefix; the loader shows the default avatar options from Utils.
        BaseApplication.getInstance().imageLoader.displayImage("https://social.example:" + mItem.getPhoto(),
                mAvatarView, Utils.setLoaderAvatarImg());

        // Builds one line from a label, the start time, a separator string and the end time, all
        // from the request.
        mDeadlineText.setText(mContext.getResources().getString(R.string.assist_time)
                + "：" + mItem.getStarttime() + mContext.getResources().getString(R.string.activity_finish_time)
                + mItem.getEndtime());
        mContentText.setText(mItem.getDescription());
        mPointText.setText(mItem.getScore() + mContext.getResources().getString(R.string.point));

        // The adapter is created once and holds mImageList, so later calls only need
        // notifyDataSetChanged.
        if (mImageAdapter == null) {
            mImageAdapter = new ImageAdapter(mContext);
            mImageAdapter.setmDataList(mImageList);
            mImageGridView.setAdapter(mImageAdapter);
        }
        mImageAdapter.notifyDataSetChanged();
        // The preview screen receives the whole image list plus the tapped position, so it opens
        // on the chosen image and can page through the others.
        mImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                Log.i(TAG, "ImageListView position " + position);
                Intent intentPreview = new Intent(mContext, ImagePreviewDelActivity.class);
                intentPreview.putExtra("extra_image_items", mImageItemList);
                intentPreview.putExtra("selected_image_position", position);
                intentPreview.putExtra("extra_from_items", true);
                startActivity(intentPreview);
            }
        });

        // Touches on empty grid cells close the keyboard on finger-up; returning true consumes the
        // event so it does not reach the grid.
        mImageGridView.setOnTouchBlankPositionListener(new CustomGridView.OnTouchBlankPositionListener() {

            @Override
            public boolean onTouchBlank(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideSoftKeyboard();
                }
                return true;
            }
        });

        // Focuses the comment box with the default hint and puts the cursor at the end of any
        // text.
        mReviewEdit.requestFocus();
        String hint = "说: ";
        mReviewEdit.setHint(hint);
        mReviewEdit.setSelection(mReviewEdit.length());

        // The delete popup has to exist before freshData wires the comment list clicks that show
        // it.
        initDeletePopMenu();
    }

    /**
     * Wraps each image path in an ImageItem with only its path set, appending to mImageItemList; a
     * second call would append duplicates.
     */
    private void setImageList(){
        for(int i=0; i<mImageList.size(); i++){
            ImageItem item = new ImageItem();
            item.path = mImageList.get(i);
            mImageItemList.add(item);
        }
    }

    /**
     * Each flag has a getter and a separate clearing method; the set methods always reset the flag
     * to false, so callers read first and clear afterwards.
     */
    public static Boolean getDeleteClick() {
        return mDelete;
    }

    public static void setDeleteClick() {
        mDelete = false;
    }

    public static Boolean getAcceptClick() {
        return mAccept;
    }

    public static void setAcceptClick() {
        mAccept = false;
    }

    public static Boolean getCompleteClick() {
        return mComplete;
    }

    public static void setCompleteClick() {
        mComplete = false;
    }

    public static Boolean getReviewClick() {
        return mReview;
    }

    public static void setReviewClick() {
        mReview = false;
    }

    /**
     * Gives the total comment count from the last successful list response, or 0 if none has
     * arrived yet.
     */
    public static int reviewCount() {
        return mTotal;
    }

    /**
     * The icon follows the static mLike flag rather than the count argument; the text shows the
     * given count followed by the like label.
     */
    private void updateLikeView(int count){
        Log.i("", "updateLikeView");
        if (mLike) {
            mLikeView.setBackgroundResource(R.drawable.like_d);
        } else {
            mLikeView.setBackgroundResource(R.drawable.like_n);
        }
        mLikeText.setText(count
                + mContext.getResources().getString(R.string.like));
    }

    /**
     * Fills the accepter block from mAcceptUserItem, which must be non-null when this runs; the
     * like layout and accepter avatar get their click listeners only here, so they do nothing
     * until an accepter is loaded.
     */
    private void freshMember() {
        BaseApplication.getInstance().imageLoader.displayImage("https://social.example:"
                + mAcceptUserItem.getPhoto(), mAcceptAvatarView, Utils.setLoaderAvatarImg());

        mAcceptNickText.setText(mAcceptUserItem.getNickname());
        mAcceptLevelText.setText("" + mAcceptUserItem.getGrade());

        // Shows the accepter's praise count; requestAssistAccepter then sets the icon again from
        // the praise status of mAcceptItem.
        updateLikeView(mAcceptUserItem.getPraisecount());

        if (mAcceptUserItem.getSex() == 0) {
            mAcceptSexView.setBackgroundResource(R.drawable.icon_secret);
        } else if (mAcceptUserItem.getSex() == 1) {
            mAcceptSexView.setBackgroundResource(R.drawable.icon_male);
        } else {
            mAcceptSexView.setBackgroundResource(R.drawable.icon_female);
        }

        mLikeLayout.setOnClickListener(this);
        mAcceptAvatarView.setOnClickListener(this);

        mAcceptLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the action button from the request status, whether the viewer is the poster, whether an
     * accepter exists, and the deadline; the default enabled accept state is set first and
     * overridden per case.
     */
    private void freshButton() {
        mAcceptButton.setEnabled(true);
        mAcceptButton.setText(mContext.getResources().getString(R.string.assist_accept));
        Date current = new Date();
        // Deadline is the end time string parsed by Constant.stringToDate, compared below against
        // the current time in milliseconds.
        Date deadline = Constant.stringToDate(mItem.getEndtime());
        // status 2: the task is completed
        if(mItem.getStatus() == 2){
            mAcceptButton.setEnabled(false);
            if (mItem.getUserinfoid().equals(mUserItem.getId())) {
                mAcceptButton.setText(mContext.getResources().getString(R.string.assist_complete));
            } else {
                mAcceptButton.setText(mContext.getResources().getString(R.string.assist_accept));
            }
        }else {
            // The poster sees revoke while nobody has accepted and complete once someone has, both
            // enabled.
            if (mItem.getUserinfoid().equals(mUserItem.getId())) {
                if (mAcceptUserItem == null) {
                    mAcceptButton.setEnabled(true);
                    mAcceptButton.setText(mContext.getResources().getString(R.string.assist_revoke));
                } else {
                    mAcceptButton.setEnabled(true);
                    mAcceptButton.setText(mContext.getResources().getString(R.string.assist_complete));
                }
            } else {
                // Other viewers always see the accept label; it is enabled only before the
                // deadline and while no accepter exists, so an end time one minute in the past or
                // an existing accepter disables it.
                if (deadline.getTime() < current.getTime()) {
                    mAcceptButton.setEnabled(false);
                } else if (mAcceptUserItem == null) {
                    mAcceptButton.setEnabled(true);
                } else {
                    mAcceptButton.setEnabled(false);
                }
                mAcceptButton.setText(mContext.getResources().getString(R.string.assist_accept));
            }
        }
    }

    /**
     * Makes the comment section visible, creates the adapter once over mReviewList, and refreshes
     * it; the click handlers are set again on each call, replacing the previous ones.
     */
    private void freshData() {
        Log.i(TAG, "mReviewList" + mReviewList.size());
        mReviewlistLayout.setVisibility(View.VISIBLE);
        if (mReviewAdapter == null) {
            mReviewAdapter = new ReviewAdapter(mContext, mReviewList);
            mReviewListView.setAdapter(mReviewAdapter);
        }
        mReviewAdapter.notifyDataSetChanged();

        mReviewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                // Tapping the viewer's own comment stores its position for deletion and opens the
                // delete popup; tapping someone else's comment sets a reply hint containing that
                // commenter's nickname.
                if(mUserItem.getId().equals(mReviewList.get(position).getUserinfoid())){
                    mIndex = position;
                    mDeletePop.showAtLocation(mReviewListView, Gravity.CENTER, 0, 0);
                    // Dims the window to 70% alpha while the popup is up; the popup's dismiss
                    // listener restores full alpha.
                    backgroundAlpha(0.7f);
                }
                else {
                    mReviewEdit.requestFocus();
                    String hint = "回复" + mReviewList.get(position).getNickname() + "说: ";
                    mReviewEdit.setHint(hint);
                    mReviewEdit.setSelection(mReviewEdit.length());
                }
            }
        });

        // Long press acts exactly like a tap, and returning true stops a normal click from firing
        // as well.
        mReviewListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if(mUserItem.getId().equals(mReviewList.get(position).getUserinfoid())){
                    mIndex = position;
                    mDeletePop.showAtLocation(mReviewListView, Gravity.CENTER, 0, 0);
                    backgroundAlpha(0.7f);
                }
                else {
                    mReviewEdit.requestFocus();
                    String hint = "回复" + mReviewList.get(position).getNickname() + "说: ";
                    mReviewEdit.setHint(hint);
                    mReviewEdit.setSelection(mReviewEdit.length());
                }
                return true;
            }
        });
    }

    /**
     * Handles the popup's delete button: it shows progress, sends the delete for the comment at
     * mIndex, then dismisses the popup, which restores the window alpha.
     */
    View.OnClickListener PopItem = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delete_button:
                    String load = mContext.getResources().getString(R.string.loading);
                    showProgress(load);
                    requestAssistReviewDelete();
                    mDeletePop.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the delete popup once, 500 pixels wide and as tall as its content, focusable so it
     * gets key events.
     */
    private void initDeletePopMenu() {
        if (mDeletePop == null) {
            View popupView = LayoutInflater.from(mContext)
                    .inflate(R.layout.delete_pop_layout, null);
            mDeletePop = new PopupWindow(popupView, 500,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);

            mDeletePop.setTouchable(true);

            mDeletePop.setOutsideTouchable(false);

            mDeletePop.setBackgroundDrawable(new BitmapDrawable(getResources(),
                    (Bitmap) null));

            // Because the popup is focusable it takes the back key, so back is handled here to
            // close it and is consumed.
            popupView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mDeletePop.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            // Every way of closing the popup goes through this listener, so the dimming from
            // backgroundAlpha is always undone.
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
     * Sets the activity window's alpha: freshData's handlers pass 0.7 to dim it behind the popup
     * and the dismiss listener passes 1 to restore it.
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Loads who accepted this request, then always moves on to the comment list, even on failure,
     * so the progress dialog is hidden by that second callback.
     */
    private void requestAssistAccepter() {
        RequestParams params = ParamsUtil.getInstances().assistAccepter(mItem.getId(),
                mUserItem.getId(), ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://social.example:9998/uc/neighboursHelpComment/index",
                new RequestResultJsonCallBack() {

                    @Override
                    public void onSucess(String result) {
                        // The same response is parsed twice: as a Map to reach the "object" and
                        // "data" fields, and as CommonEntity for the return code, message and
                        // count.
                        Map map = Constant.getPerson(result, Map.class);
                        CommonEntity item = Constant.getPerson(result, CommonEntity.class);
                        // Concatenation turns each field back into text for the second parse, and
                        // an absent field becomes the text "null".
                        String userinfo = map.get("object") + "";
                        String acceptinfo = map.get("data") + "";
                        List<AssistEntity> acceptlist = new ArrayList<AssistEntity>();
                        acceptlist = Constant.getPersons(acceptinfo, AssistEntity.class);
                        
                        if (item.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            // Takes the first element of the data list, so a success response is
                            // expected to carry at least one entry.
                            mAcceptItem = acceptlist.get(0);
                            mAcceptUserItem = Constant.getPerson(userinfo, AssistEntity.class);
                            // No accepter profile hides the accepter block; otherwise the block is
                            // filled and the like icon is set from the praise status, "1" giving
                            // the filled icon.
                            if(mAcceptUserItem == null){
                                mAcceptLayout.setVisibility(View.GONE);
                            }else {
                                freshMember();
                                if (mAcceptItem.getPraisestatus().equals("1")) {
                                    mLikeView.setBackgroundResource(R.drawable.like_d);
                                } else {
                                    mLikeView.setBackgroundResource(R.drawable.like_n);
                                }
                                mLikeText.setText(mAcceptUserItem.getPraisecount()
                                        + mContext.getResources().getString(R.string.like));
                            }
                            // The button can be decided only now, since revoke versus complete and
                            // accept enabled versus disabled depend on mAcceptUserItem.
                            freshButton();
                            requestAssistReviewList();
                        }else if(item.getRetCode().equals(Constant.RETURN_UNEXIT_CODE)){
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            intent.putExtras(bundle);
                            // Other screens listening for this action are told the request no
                            // longer exists before this screen closes.
                            intent.setAction("com.hx.socialapp.activitydelete");
                            mContext.sendBroadcast(intent);
                            AssistDetailActivity.this.finish();
                            Toast.makeText(mContext, item.getRtnMsg(), Toast.LENGTH_LONG).show();
                        } else {
                            requestAssistReviewList();
                            Toast.makeText(mContext, item.getRtnMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        requestAssistReviewList();
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Requests one page of comments for this request at mCurPage with the configured page size,
     * passing "createtime" and "1" as the first two list parameters.
     */
    private void requestAssistReviewList() {
        RequestParams params = ParamsUtil.getInstances().assistReviewList("createtime",
                "1", mCurPage + "", ContantUrl.pageSize, mItem.getId(),
                ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://social.example:9998/uc/neighboursHelpComment/comment",
                new RequestResultJsonCallBack() {

                    @Override
                    public void onSucess(String result) {
                        CommonEntity item = Constant.getPerson(result, CommonEntity.class);
                        Map map = Constant.getPerson(result, Map.class);
                        String info = map.get("data") + "";

                        if (item.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            // Page 0 replaces the list and later pages append, which is how both
                            // the first load and the reloads after adding or deleting a comment
                            // start over.
                            if (mCurPage == 0) {
                                mReviewList.clear();
                            }
                            mTotal = item.getCount();
                            List<ReviewEntity> reviewlist = Constant.getPersons(info, ReviewEntity.class);
                            mReviewList.addAll(reviewlist);
                            freshData();
                        }else if(item.getRetCode().equals(Constant.RETURN_UNEXIT_CODE)){
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            intent.putExtras(bundle);
                            intent.setAction("com.hx.socialapp.activitydelete");
                            mContext.sendBroadcast(intent);
                            AssistDetailActivity.this.finish();
                            Toast.makeText(mContext, item.getRtnMsg(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, item.getRtnMsg(), Toast.LENGTH_LONG).show();
                        }
                        // Runs for every return code: ends the load-more animation, then keeps
                        // load-more on only while fewer comments are loaded than the total; with a
                        // page size of 10 and a total of 25, it stays on at 10 and 20 loaded and
                        // turns off once 25 are loaded.
                        mRefreshLayout.stopLoadMore();
                        if (mReviewList.size() >= mTotal) {
                            mRefreshLayout.setCanLoadMore(false);
                        } else {
                            mRefreshLayout.setCanLoadMore(true);
                        }
                        // An empty list hides the whole comment section, undoing the visibility
                        // freshData sets.
                        if (mReviewList.size() == 0) {
                            mReviewlistLayout.setVisibility(View.GONE);
                        } else {
                            mReviewlistLayout.setVisibility(View.VISIBLE);
                        }
                        // Closes the progress dialog opened by onCreate, the comment delete, or an
                        // earlier request in the chain.
                        hideProgress();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // On failure the list is left unchanged, but load-more and section
                        // visibility are still updated from the current size and the last known
                        // total.
                        mRefreshLayout.stopLoadMore();
                        if (mReviewList.size() >= mTotal) {
                            mRefreshLayout.setCanLoadMore(false);
                        } else {
                            mRefreshLayout.setCanLoadMore(true);
                        }

                        if (mReviewList.size() == 0) {
                            mReviewlistLayout.setVisibility(View.GONE);
                        } else {
                            mReviewlistLayout.setVisibility(View.VISIBLE);
                        }
                        hideProgress();
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Likes the accepter; the server return code decides whether the local like state changes.
     */
    private void requestAssistLike() {
        RequestParams params = ParamsUtil.getInstances().assistLike(mItem.getId(),
                mUserItem.getId(), ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://social.example:9998/uc/neighboursHelp/praiseCount",
                new RequestResultJsonCallBack() {

                    @Override
                    public void onSucess(String result) {
                        CommonEntity item = Constant.getPerson(result, CommonEntity.class);

                        if (item.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            // On success the static flag, the praise status and the shown count
                            // change locally without reloading; a praise count of 4 is shown as 5,
                            // and status "1" stops onClick from sending the like again.
                            mLike = true;
                            mAcceptItem.setPraisestatus("1");
                            updateLikeView(mAcceptItem.getPraisecount() + 1);
                        }else if(item.getRetCode().equals(Constant.RETURN_UNEXIT_CODE)){
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            intent.putExtras(bundle);
                            intent.setAction("com.hx.socialapp.activitydelete");
                            mContext.sendBroadcast(intent);
                            AssistDetailActivity.this.finish();
                            Toast.makeText(mContext, item.getRtnMsg(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, item.getRtnMsg(), Toast.LENGTH_LONG).show();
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
     * Accepts the task for the current user, sending the request id, the poster id and the viewer
     * id.
     */
    private void requestAssistAccept() {
        RequestParams params = ParamsUtil.getInstances().assistAccept(mItem.getId(),
                mItem.getUserinfoid(), mUserItem.getId(), ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://social.example:9998/uc/neighboursHelpComment/accpetTask",
                new RequestResultJsonCallBack() {

                    @Override
                    public void onSucess(String result) {
                        CommonEntity item = Constant.getPerson(result, CommonEntity.class);

                        if (item.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            // Success only records the flag and disables the button; the accepter
                            // block is not reloaded on this screen.
                            mAccept = true;
                            mAcceptButton.setEnabled(false);
                        }else if(item.getRetCode().equals(Constant.RETURN_UNEXIT_CODE)){
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            intent.putExtras(bundle);
                            intent.setAction("com.hx.socialapp.activitydelete");
                            mContext.sendBroadcast(intent);
                            AssistDetailActivity.this.finish();
                            Toast.makeText(mContext, item.getRtnMsg(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, item.getRtnMsg(), Toast.LENGTH_LONG).show();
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
     * Completes the task, sending the request id, the current user as poster, and the accepter uid
     * taken from mAcceptItem.
     */
    private void requestAssistComplete() {
        RequestParams params = ParamsUtil.getInstances().assistComplete(mItem.getId(),
                mUserItem.getId(), mAcceptItem.getAcceptuid(), ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://social.example:9998/uc/neighboursHelpComment/finishTask",
                new RequestResultJsonCallBack() {

                    @Override
                    public void onSucess(String result) {
                        CommonEntity item = Constant.getPerson(result, CommonEntity.class);

                        if (item.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            mComplete = true;
                            // Status 2 is set locally so freshButton disables the button and, for
                            // the poster, shows the complete label without asking the server
                            // again.
                            mItem.setStatus(2);
                            freshButton();
                        }else if(item.getRetCode().equals(Constant.RETURN_UNEXIT_CODE)){
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            intent.putExtras(bundle);
                            intent.setAction("com.hx.socialapp.activitydelete");
                            mContext.sendBroadcast(intent);
                            AssistDetailActivity.this.finish();
                            Toast.makeText(mContext, item.getRtnMsg(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, item.getRtnMsg(), Toast.LENGTH_LONG).show();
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
     * Posts a comment whose text is the current hint followed by the typed text, so a reply hint
     * set by a tap in the comment list becomes the prefix of the sent comment.
     */
    private void requestAssistReview() {
        String content;
        if(TextUtils.isEmpty(mReviewEdit.getHint())){
            content = mReviewEdit.getText().toString();
        }else{
            content = mReviewEdit.getHint() + mReviewEdit.getText().toString();
        }

        RequestParams params = ParamsUtil.getInstances().assistReview(mItem.getId(),
                mUserItem.getId(), content, ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://social.example:9998/uc/neighboursHelpComment/add",
                new RequestResultJsonCallBack() {

                    @Override
                    public void onSucess(String result) {
                        CommonEntity item = Constant.getPerson(result, CommonEntity.class);

                        if (item.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            // After a successful post the list is emptied and shown empty, the
                            // input cleared, and page 0 fetched again, so the new comment appears
                            // in server order and mTotal is refreshed.
                            mReview = true;
                            mReviewList.clear();
                            freshData();
                            mReviewEdit.setText("");
                            mCurPage = 0;
                            requestAssistReviewList();
                        }else if(item.getRetCode().equals(Constant.RETURN_UNEXIT_CODE)){
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            intent.putExtras(bundle);
                            intent.setAction("com.hx.socialapp.activitydelete");
                            mContext.sendBroadcast(intent);
                            AssistDetailActivity.this.finish();
                        } else {
                            hideProgress();
                            Toast.makeText(mContext, item.getRtnMsg(), Toast.LENGTH_LONG).show();
                        }

                        // The send button, disabled in onClick before sending, is re-enabled after
                        // every response; onFailure does the same.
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
     * Deletes the comment at mIndex, which must still be a valid position in mReviewList when the
     * popup's delete button is pressed.
     */
    private void requestAssistReviewDelete() {
        RequestParams params = ParamsUtil.getInstances().assistReviewDelete(mReviewList.get(mIndex).getId(),
                mUserItem.getId(), ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://social.example:9998/uc/neighboursHelpComment/del",
                new RequestResultJsonCallBack() {

                    @Override
                    public void onSucess(String result) {
                        CommonEntity item = Constant.getPerson(result, CommonEntity.class);

                        if (item.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            // Success reloads the comments from page 0 in the same way as after
                            // posting, and sets the review flag so callers see the comment count
                            // changed.
                            mReview = true;
                            mReviewList.clear();
                            freshData();
                            mReviewEdit.setText("");
                            mCurPage = 0;
                            requestAssistReviewList();
                        }else if(item.getRetCode().equals(Constant.RETURN_UNEXIT_CODE)){
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            intent.putExtras(bundle);
                            intent.setAction("com.hx.socialapp.activitydelete");
                            mContext.sendBroadcast(intent);
                            AssistDetailActivity.this.finish();
                        } else {
                            hideProgress();
                            Toast.makeText(mContext, item.getRtnMsg(), Toast.LENGTH_LONG).show();
                        }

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
     * Revokes a request nobody has accepted; success broadcasts the same delete action as
     * RETURN_UNEXIT_CODE and closes the screen, but without a toast.
     */
    private void requestAssistDelete() {
        RequestParams params = ParamsUtil.getInstances().assistDelete(mItem.getId(),
                mUserItem.getId(), ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://social.example:9998/uc/neighboursHelpComment/cancelTask",
                new RequestResultJsonCallBack() {

                    @Override
                    public void onSucess(String result) {
                        CommonEntity item = Constant.getPerson(result, CommonEntity.class);

                        if (item.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            intent.putExtras(bundle);
                            intent.setAction("com.hx.socialapp.activitydelete");
                            mContext.sendBroadcast(intent);
                            AssistDetailActivity.this.finish();
                        }else if(item.getRetCode().equals(Constant.RETURN_UNEXIT_CODE)){
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            intent.putExtras(bundle);
                            intent.setAction("com.hx.socialapp.activitydelete");
                            mContext.sendBroadcast(intent);
                            Toast.makeText(mContext, item.getRtnMsg(), Toast.LENGTH_LONG).show();
                            AssistDetailActivity.this.finish();
                        } else {
                            Toast.makeText(mContext, item.getRtnMsg(), Toast.LENGTH_LONG).show();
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
     * Dispatches clicks by view id; the like layout and accepter avatar cases are reachable only
     * after freshMember has set their listeners.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        Bundle bundle = null;
        switch (v.getId()) {
            // Opens the poster's profile, passing the poster id as "friendid" and type 0.
            case R.id.assist_detail_avatar_layout:
                intent = new Intent(mContext, FriendDetailActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("friendid", mItem.getUserinfoid());
                bundle.putInt("type", 0);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.assist_detail_accept_btn:
                // The poster gets a confirmation dialog before revoke when nobody has accepted,
                // and goes straight to complete when someone has.
                if (mItem.getUserinfoid().equals(mUserItem.getId())) {
                    if (mAcceptUserItem == null) {
                        String info = mContext.getResources().getString(R.string.assist_delete_info);
                        mDelDialog = new TipsDialog(AssistDetailActivity.this, info, new TipsDialog.OnClickconfirmListener() {

                            @Override
                            public void confirm() {
                                String load = mContext.getResources().getString(R.string.loading);
                                showProgress(load);
                                requestAssistDelete();
                            }
                        });
                        mDelDialog.show();
                    } else {
                        String load = mContext.getResources().getString(R.string.loading);
                        showProgress(load);
                        requestAssistComplete();
                    }
                } else {
                    // The deadline is checked again at click time because it may have passed since
                    // freshButton ran; a late click only shows an error toast.
                    Date current = new Date();
                    Date deadline = Constant.stringToDate(mItem.getEndtime());
                    if (deadline.getTime() < current.getTime()) {
                        String error = mContext.getResources().getString(R.string.assist_time_exception);
                        Toast.makeText(mContext, error,
                                Toast.LENGTH_LONG).show();
                    }else {
                        String load = mContext.getResources().getString(R.string.loading);
                        showProgress(load);
                        requestAssistAccept();
                    }
                }
                break;
            // Opens the accepter's profile using the accepter uid from mAcceptItem.
            case R.id.assist_detail_accept_avatar:
                intent = new Intent(mContext, FriendDetailActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("friendid", mAcceptItem.getAcceptuid());
                bundle.putInt("type", 0);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.assist_detail_like_layout:
                // A like is sent only when the praise status is "0"; any other value makes the
                // click do nothing.
                if (mAcceptItem.getPraisestatus().equals("0")) {
                    String load = mContext.getResources().getString(R.string.loading);
                    showProgress(load);
                    requestAssistLike();
                }
                break;
            case R.id.btn_send:
                // Empty input only shows an error; no request is sent and the button stays
                // enabled.
                if (TextUtils.isEmpty(mReviewEdit.getText().toString())) {
                    String error = mContext.getResources().getString(R.string.review_exception);
                    Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                }else {
                    // The button is disabled until the response arrives so a double tap cannot
                    // post the comment twice.
                    v.setEnabled(false);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mReviewEdit.getWindowToken(),0);
                    // requestAssistReview builds its content before returning, so resetting the
                    // hint afterwards still sends any reply prefix with this comment and clears it
                    // for the next one.
                    requestAssistReview();
                    String hint = "说: ";
                    mReviewEdit.setHint(hint);
                    mReviewEdit.setSelection(mReviewEdit.length());
                }
                break;
        }
    }

    /**
     * A press on any area that no child view consumes hides the soft keyboard, then normal
     * handling continues.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i(TAG, "");
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftKeyboard();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Left empty because pull-to-refresh is disabled in initViews.
     */
    @Override
    public void onRefresh() {
    }

    /**
     * Derives the next page from how many comments are loaded; with 20 loaded and a page size of
     * 10, 20 / 10 gives page 2, which is then appended. pageSize is a String and must parse as a
     * non-zero integer.
     */
    @Override
    public void onLoadMore() {
        mCurPage = mReviewList.size() / Integer.valueOf(ContantUrl.pageSize);
        requestAssistReviewList();
    }
}
