/*
 * Shows the detail screen for one activity entity passed in the starting Intent. From it the
 * current user can like the activity, join or quit it, delete it if they created it, open its
 * chatroom, and browse its pictures and members. onCreate reads the entity and the stored user,
 * builds the picture URL lists and fills the views, then asks the server for the member list; only
 * that reply fills the member grid and lets freshButton decide which buttons are enabled. Every
 * server call shows a progress dialog, posts with xPostjson and parses a CommonEntity; on the
 * unexist code it broadcasts com.hx.socialapp.activitydelete and closes. Static flags mLike,
 * mMember and mCount pass results to other code through static getters and resetters.
 */
package com.hx.socialapp.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.activity.social.FriendDetailActivity;
import com.hx.socialapp.adapter.ImageAdapter;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.base.BaseApplication;
import com.hx.socialapp.datastruct.ActivityEntity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.datastruct.UserListEntity;
import com.hx.socialapp.dialog.TipsDialog;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.CustomGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import lzy.imagepicker.bean.ImageItem;
import lzy.imagepicker.ui.ImagePreviewDelActivity;

import org.xutils.http.RequestParams;

/**
 * Acts as its own click listener for the like, avatar, member, join and chat views, and dispatches
 * on the view id in onClick.
 */
public class FinishDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Log tag used by the grid item click handlers.
     */
    private static final String TAG = "ActivityDetailActivity";
    private Context mContext;
    private TextView mTitleText;
    private ImageView mAvatarImage;
    private ImageView mSexImage;
    private TextView mLevelText;
    private TextView mNickText;
    private TextView mNameText;
    private TextView mTimeText;
    private TextView mContentText;
    private TextView mStartText;
    private TextView mFinishText;
    private TextView mEnrollText;
    private TextView mLimitText;
    private TextView mPlaceText;
    private ImageView mLikeView;
    private TextView mLikeText;
    private TextView mNumberText;
    private CustomGridView mImageGridView;
    private CustomGridView mMemberGridView;
    private Button mJoinButton;
    private Button mChatButton;
    private RelativeLayout mLikeLayout;
    private RelativeLayout mAvatarLayout;
    private RelativeLayout mMemberLayout;
    /**
     * Set to true after a successful like. Because it is static, the value outlives this screen
     * and is read through getLikeClick until setLikeClick puts it back to false.
     */
    private static boolean mLike = false;
    /**
     * Set to true after a successful join or quit, read through getMemberClick and cleared only by
     * setMemberClick.
     */
    public static boolean mMember = false;
    /**
     * Member count after the latest successful join or quit; requestActivityMember does not set
     * it.
     */
    public static int mCount = 0;

    private ImageAdapter mImageAdapter;
    private MemberGridAdapter mMemberAdapter;
    /**
     * Intent extra keys; onCreate reads index and item, and image is not read in this class.
     */
    public static final String index = "index";
    public static final String item = "item";
    public static final String image = "image";
    /**
     * Read from the index extra, with 0 when the extra is absent.
     */
    private int mIndex = 0;
    /**
     * Id of the logged-in user from the stored USER object. It is compared with the sender id to
     * decide whether this user created the activity, and it is sent with every request.
     */
    private String mUserId = "";
    /**
     * Holds the same picture URLs as mImageItemList, as plain strings for the grid adapter.
     * setImageList fills both lists in the same order, so a grid position is also a valid preview
     * position.
     */
    private ArrayList<String> mImageList = new ArrayList<String>();
    /**
     * Picture URLs wrapped as ImageItem objects, the form the preview activity is given.
     */
    private ArrayList<ImageItem> mImageItemList = new ArrayList<ImageItem>();
    /**
     * Replaced in onCreate by the entity from the Intent. Like, join and quit then edit its praise
     * status, show flag and participant count locally, so the buttons reflect the change without
     * reloading.
     */
    private ActivityEntity mItem = new ActivityEntity();
    /**
     * Replaced wholesale by each member reply; join and quit edit it in place. MemberGridAdapter
     * reads this field on every call, so a newly assigned list is picked up without rebinding the
     * adapter.
     */
    private List<UserEntity> mUserList = new ArrayList<UserEntity>();

    /**
     * Builds the screen in a fixed order: read the entity and user, build the picture lists, bind
     * the views, then start the member request that drives the buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_activity_detail);
        // The caller must supply an ActivityEntity under the item key, because setImageList and
        // initViews use it straight away.
        mItem = (ActivityEntity)getIntent().getSerializableExtra(item);
        mIndex = getIntent().getIntExtra(index, 0);
        // The stored USER object must exist here, because its id is read with no check.
        UserEntity myEntity = (UserEntity) AppConfig.readObject(mContext,"USER");
        mUserId = myEntity.getId();
        // Runs before initViews, because freshData hands mImageList to the grid adapter.
        setImageList();
        initViews();
        String load = mContext.getResources().getString(R.string.loading);
        // The dialog stays up until either callback of requestActivityMember hides it.
        showProgress(load);
        requestActivityMember();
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
     * Looks up every view, sets up the title bar, registers the click listeners and fills the
     * static text through freshData.
     */
    public void initViews() {

        mTitleText = (TextView) findViewById(R.id.title_text);
        mAvatarImage = (ImageView) findViewById(R.id.detail_avatar);
        mNickText = (TextView) findViewById(R.id.detail_nick);
        mSexImage = (ImageView) findViewById(R.id.detail_sex);
        mLevelText = (TextView) findViewById(R.id.detail_level_text);
        mNameText = (TextView) findViewById(R.id.detail_title);
        mTimeText = (TextView) findViewById(R.id.detail_time);
        mContentText = (TextView) findViewById(R.id.detail_content);
        mStartText = (TextView) findViewById(R.id.detail_start_time);
        mFinishText = (TextView) findViewById(R.id.detail_finish_time);
        mEnrollText = (TextView) findViewById(R.id.detail_enroll_time);
        mLimitText = (TextView) findViewById(R.id.detail_number_limit);
        mPlaceText = (TextView) findViewById(R.id.detail_place);
        mLikeText = (TextView) findViewById(R.id.detail_like_text);
        mLikeView = (ImageView) findViewById(R.id.detail_like_icon);
        mNumberText = (TextView) findViewById(R.id.detail_number);
        mJoinButton = (Button) findViewById(R.id.activity_join_btn);
        mChatButton = (Button) findViewById(R.id.activity_chat_btn);
        mLikeLayout = (RelativeLayout) findViewById(R.id.detail_like_layout);
        mAvatarLayout = (RelativeLayout) findViewById(R.id.detail_avatar_layout);
        mMemberLayout = (RelativeLayout) findViewById(R.id.detail_member_layout);
        mImageGridView = (CustomGridView) findViewById(R.id.detail_image_gridview);
        mMemberGridView = (CustomGridView) findViewById(R.id.detail_member_gridview);

        findViewById(R.id.menu_text).setVisibility(View.GONE);
        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        mTitleText.setText(mContext.getResources().getString(R.string.activity_detail));
        // Both buttons start disabled, so nothing can be tapped before the membership state is
        // known. Only freshButton, called from the member reply or from later actions, enables
        // them.
        mJoinButton.setEnabled(false);
        mChatButton.setEnabled(false);

        mAvatarImage.setOnClickListener(this);
        mJoinButton.setOnClickListener(this);
        mChatButton.setOnClickListener(this);
        mLikeLayout.setOnClickListener(this);
        mAvatarLayout.setOnClickListener(this);
        mMemberLayout.setOnClickListener(this);
        // freshData runs last, because it writes into the views bound above.
        mTitleText.setTextColor(mContext.getResources().getColor(R.color.title_color));
        freshData();
    }

    /**
     * Checks the nine picture path fields in order and skips any that are null or empty. For each
     * remaining path, it adds the same full URL (server prefix plus path plus a fixed query
     * suffix) to both lists. For example, if only paths 2 and 5 are set, both lists get two
     * entries: position 0 is path 2 and position 1 is path 5.
     */
    private void setImageList() {

        if(!TextUtils.isEmpty(mItem.getBpicpath1())) {
            mImageList.add("https://server.example:" + mItem.getBpicpath1() + "?version=1.01");
            ImageItem image = new ImageItem();
            image.path = "https://server.example:" + mItem.getBpicpath1() + "?version=1.01";
            mImageItemList.add(image);
        }
        if(!TextUtils.isEmpty(mItem.getBpicpath2())) {
            mImageList.add("https://server.example:" + mItem.getBpicpath2() + "?version=1.01");
            ImageItem image = new ImageItem();
            image.path = "https://server.example:" + mItem.getBpicpath2() + "?version=1.01";
            mImageItemList.add(image);
        }
        if(!TextUtils.isEmpty(mItem.getBpicpath3())) {
            mImageList.add("https://server.example:" + mItem.getBpicpath3() + "?version=1.01");
            ImageItem image = new ImageItem();
            image.path = "https://server.example:" + mItem.getBpicpath3() + "?version=1.01";
            mImageItemList.add(image);
        }
        if(!TextUtils.isEmpty(mItem.getBpicpath4())) {
            mImageList.add("https://server.example:" + mItem.getBpicpath4() + "?version=1.01");
            ImageItem image = new ImageItem();
            image.path = "https://server.example:" + mItem.getBpicpath4() + "?version=1.01";
            mImageItemList.add(image);
        }
        if(!TextUtils.isEmpty(mItem.getBpicpath5())) {
            mImageList.add("https://server.example:" + mItem.getBpicpath5() + "?version=1.01");
            ImageItem image = new ImageItem();
            image.path = "https://server.example:" + mItem.getBpicpath5() + "?version=1.01";
            mImageItemList.add(image);
        }
        if(!TextUtils.isEmpty(mItem.getBpicpath6())) {
            mImageList.add("https://server.example:" + mItem.getBpicpath6() + "?version=1.01");
            ImageItem image = new ImageItem();
            image.path = "https://server.example:" + mItem.getBpicpath6() + "?version=1.01";
            mImageItemList.add(image);
        }
        if(!TextUtils.isEmpty(mItem.getBpicpath7())) {
            mImageList.add("https://server.example:" + mItem.getBpicpath7() + "?version=1.01");
            ImageItem image = new ImageItem();
            image.path = "https://server.example:" + mItem.getBpicpath7() + "?version=1.01";
            mImageItemList.add(image);
        }
        if(!TextUtils.isEmpty(mItem.getBpicpath8())) {
            mImageList.add("https://server.example:" + mItem.getBpicpath8() + "?version=1.01");
            ImageItem image = new ImageItem();
            image.path = "https://server.example:" + mItem.getBpicpath8() + "?version=1.01";
            mImageItemList.add(image);
        }
        if(!TextUtils.isEmpty(mItem.getBpicpath9())) {
            mImageList.add("https://server.example:" + mItem.getBpicpath9() + "?version=1.01");
            ImageItem image = new ImageItem();
            image.path = "https://server.example:" + mItem.getBpicpath9() + "?version=1.01";
            mImageItemList.add(image);
        }
    }

    /**
     * Sets the label and enabled state of the join and chat buttons from the creator check, the
     * show flag, the end time, the enrolment deadline and the participant count.
     */
    private void freshButton() {
        Date nowTime = new Date();
        // End time and enrolment deadline are parsed from the entity's strings by
        // Constant.stringToDate on each call, so the result depends on the current clock.
        Date activityTime = Constant.stringToDate(mItem.getEndtime());
        Date nowDate = new Date();
        Date enrollTime = Constant.stringToDate(mItem.getExpirydate());
        // The creator sees a delete button, and chat is always enabled for the creator.
        if(mItem.getSenderid().equals(mUserId)) {
            // The comparison is strict, so an end time equal to now still counts as not ended.
            if(activityTime.getTime()<nowTime.getTime()) {
                mJoinButton.setEnabled(true);
            } else {
                // Before the end time, delete is allowed only while the participant count is below
                // 2; after the end time it is always allowed.
                if(mItem.getPartpersonscount()<2) {
                    mJoinButton.setEnabled(true);
                } else {
                    mJoinButton.setEnabled(false);
                }
            }
            mJoinButton.setText(mContext.getResources().getString(R.string.activity_delete));
            mChatButton.setEnabled(true);
        } else {
            // A show flag of -1 means joined in this class: join sets it to -1 and quit sets it to
            // 0. A joined user gets a quit button that works only until the end time, and chat is
            // enabled.
            if(mItem.getIshow()==-1) {
                mChatButton.setEnabled(true);
                if(activityTime.getTime()<nowTime.getTime()) {
                    mJoinButton.setEnabled(false);
                } else {
                    mJoinButton.setEnabled(true);
                }
                mJoinButton.setText(mContext.getResources().getString(R.string.activity_quit));
            } else {
                // A user who has not joined gets a join button and no chat. Join is enabled only
                // if the end time and the enrolment deadline are both still ahead and the
                // participant count does not equal the limit. For example, a limit of 10 with 10
                // participants disables it, and 9 participants enables it.
                mChatButton.setEnabled(false);
                mJoinButton.setText(mContext.getResources().getString(R.string.activity_join));
                if(activityTime.getTime()<nowTime.getTime()) {
                    mJoinButton.setEnabled(false);
                } else {
                    if(enrollTime.getTime()<nowDate.getTime()) {
                        mJoinButton.setEnabled(false);
                    } else {
                        if(mItem.getInvolvement()==mItem.getPartpersonscount()) {
                            mJoinButton.setEnabled(false);

                        } else {
                            mJoinButton.setEnabled(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the entity's fields into the header, detail text, like and count views, and binds the
     * picture grid.
     */
    private void freshData() {
        mNickText.setText(mItem.getNickname());
        mTimeText.setText(mItem.getCreatetime());
        mLevelText.setText(mItem.getGrade()+"");
        // Sex code 0 uses the secret icon, 1 uses the male icon, and any other value uses the
        // female icon.
        if(mItem.getSex()==0) {
            mSexImage.setBackground(mContext.getResources().getDrawable(R.drawable.icon_secret));
        } else if(mItem.getSex()==1){
            mSexImage.setBackground(mContext.getResources().getDrawable(R.drawable.icon_male));
        } else {
            mSexImage.setBackground(mContext.getResources().getDrawable(R.drawable.icon_female));
        }
        mNameText.setText(mItem.getTitle());
        mContentText.setText(mItem.getDescription());
        BaseApplication.getInstance().imageLoader.displayImage("https://server.example:"+mItem.getPhoto(), mAvatarImage, Utils.setLoaderAvatarImg());

        mStartText.setText(mContext.getResources().getString(R.string.activity_start_time)+mItem.getStarttime());
        mFinishText.setText(mContext.getResources().getString(R.string.activity_finish_time)+mItem.getEndtime());
        mEnrollText.setText(mContext.getResources().getString(R.string.activity_enroll_time)+":"+mItem.getExpirydate());
        mLimitText.setText(mContext.getResources().getString(R.string.activity_number)+mItem.getInvolvement()+mContext.getResources().getString(R.string.person));
        mPlaceText.setText(mContext.getResources().getString(R.string.activity_place)+mItem.getActivityadd());
        // Praise status "1" shows the filled like icon, and any other value shows the empty one.
        if(mItem.getPraisestatus().equals("1")) {
            mLikeView.setBackgroundResource(R.drawable.like_d);
        } else {
            mLikeView.setBackgroundResource(R.drawable.like_n);
        }
        // The like count and participant count are shown with a localised suffix appended to the
        // number.
        mLikeText.setText(mItem.getInterest()+mContext.getResources().getString(R.string.like));
        mNumberText.setText(mItem.getPartpersonscount()+mContext.getResources().getString(R.string.person));

        // The adapter is created once and given the list reference; later calls only notify it.
        if(mImageAdapter==null) {
            mImageAdapter = new ImageAdapter(mContext);
            mImageAdapter.setmDataList(mImageList);
            mImageGridView.setAdapter(mImageAdapter);
        }
        mImageAdapter.notifyDataSetChanged();
        // Opens the picker's preview screen with the full ImageItem list and the tapped position.
        // The grid and the preview list line up because setImageList fills them in parallel.
        mImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long arg3) {
                Log.i(TAG, "ImageListView position " + position);
                Intent intentPreview = new Intent(mContext, ImagePreviewDelActivity.class);
                intentPreview.putExtra("extra_image_items", mImageItemList);
                intentPreview.putExtra("selected_image_position", position);
                intentPreview.putExtra("extra_from_items", true);
                startActivity(intentPreview);
            }
        });
    }

    /**
     * Binds the member grid on the first call and only refreshes it on later calls. The adapter
     * reads mUserList itself, so callers update the list first and call this after.
     */
    private void freshMember() {
        if(mMemberAdapter==null) {
            mMemberAdapter = new MemberGridAdapter(mContext);
            mMemberGridView.setAdapter(mMemberAdapter);
        }
        mMemberAdapter.notifyDataSetChanged();
        mMemberGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long arg3) {
                // A member tap is only logged; the member layout's own listener opens the full
                // list.
                Log.i(TAG, "mMemberGridView position " + position);
            }
        });
    }

    /**
     * The count shown comes from the caller, not from mItem, because the like handler does not
     * change the stored interest. An interest of 7 is passed as 8 and shown as 8 with the like
     * suffix.
     */
    private void updateLikeView(int interest) {
        Log.i("", "updateLikeView");
        if(mLike) {
            mLikeView.setBackgroundResource(R.drawable.like_d);
        } else {
            mLikeView.setBackgroundResource(R.drawable.like_n);
        }
        mLikeText.setText(interest+mContext.getResources().getString(R.string.like));
    }

    /**
     * Reports whether a like succeeded since the last reset.
     */
    public static boolean getLikeClick() {
        return mLike;
    }

    /**
     * Despite its name, this clears the flag to false.
     */
    public static void setLikeClick() {
        mLike = false;
    }

    /**
     * Reports whether a join or quit succeeded since the last reset.
     */
    public static boolean getMemberClick() {
        return mMember;
    }

    /**
     * Clears the member flag to false.
     */
    public static void setMemberClick() {
        mMember = false;
    }

    /**
     * Returns the count recorded by the last join or quit, or 0 if neither has happened.
     */
    public static int memberCount() {
        return mCount;
    }

    /**
     * Routes taps by view id. Each server action shows a progress dialog first, and its request
     * callback hides it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.detail_like_layout:
                // A like request is sent only while praise status is "0". Once a like succeeds the
                // status becomes "1", so later taps do nothing and there is no unlike path.
                if(mItem.getPraisestatus().equals("0")) {
                    String load = mContext.getResources().getString(R.string.loading);
                    showProgress(load);
                    requestActivityLike();
                }
                break;
            case R.id.detail_avatar_layout:
                // A non-empty category blocks opening the sender's profile and shows the
                // user_exception message instead.
                if(!TextUtils.isEmpty(mItem.getCategory())) {
                    String info = getResources().getString(R.string.user_exception);
                    Toast.makeText(mContext,info,Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(mContext, FriendDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The profile screen receives the sender id under friendid and a type of 0.
                    bundle.putSerializable("friendid",mItem.getSenderid());
                    bundle.putInt("type", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.detail_member_layout:
                // The current member list is wrapped in a UserListEntity so it can go into a
                // Bundle. The title is formatted with the member count, for example 3 members
                // gives the activity_member string filled with "3".
                UserListEntity myList = new UserListEntity();
                myList.setList(mUserList);
                Intent intent1 = new Intent(mContext, ActivityDetailEnroll.class);
                Bundle bundle = new Bundle();
                String str = getResources().getString(R.string.activity_member);
                bundle.putString("title", Constant.getString(str, "" + mUserList.size()));
                bundle.putSerializable("item", myList);
                intent1.putExtras(bundle);
                startActivity(intent1);
                break;
            case R.id.activity_join_btn:
                // The creator's button deletes the activity, but only after the TipsDialog is
                // confirmed.
                if(mItem.getSenderid().equals(mUserId)) {
                    String info = mContext.getResources().getString(R.string.activity_delete_info);
                    TipsDialog mdialog = new TipsDialog(this,info,new TipsDialog.OnClickconfirmListener() {
                        @Override
                        public void confirm() {
                            String load = mContext.getResources().getString(R.string.loading);
                            showProgress(load);
                            requestActivityDelete();
                        }
                    });
                    mdialog.show();
                } else {
                    if (mItem.getIshow() == -1) {
                        Date nowTime = new Date();
                        Date activityTime = Constant.stringToDate(mItem.getEndtime());
                        // The end time is checked again at tap time, because it may have passed
                        // since freshButton ran. If it has, a fixed message is shown and
                        // freshButton disables the button.
                        if (activityTime.getTime() > nowTime.getTime()) {
                            String load1 = mContext.getResources().getString(R.string.loading);
                            showProgress(load1);
                            requestActivityQuit();
                        } else {
                            Toast.makeText(mContext, "活动已截止", Toast.LENGTH_LONG).show();
                            freshButton();
                        }
                    } else {
                        Date nowDate = new Date();
                        Date enrollTime = Constant.stringToDate(mItem.getExpirydate());
                        // The enrolment deadline is checked again in the same way before joining.
                        if (enrollTime.getTime() > nowDate.getTime()) {
                            String load2 = mContext.getResources().getString(R.string.loading);
                            showProgress(load2);
                            requestActivityJoin();
                        } else {
                            Toast.makeText(mContext, "报名时间已截止", Toast.LENGTH_LONG).show();
                            freshButton();
                        }
                    }
                }
                break;
            case R.id.activity_chat_btn:
                // Opens the chatroom whose target id is the activity id, titled with the activity
                // title.
                RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.CHATROOM, mItem.getId(), mItem.getTitle());
                break;
        }
    }

    /**
     * Loads the member list. The reply decides whether the member section is shown and, through
     * freshButton, which buttons become usable.
     */
    private void requestActivityMember() {
        RequestParams params = ParamsUtil.getInstances().activityMember(mItem.getId(),mUserId,ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://server.example:9997/em/activity/joinName", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                // The reply is parsed twice: as a Map to pull out the data field as text, and as a
                // CommonEntity to read the return code and message.
                Map map = Constant.getPerson(result,Map.class);
                CommonEntity entity = Constant.getPerson(result,CommonEntity.class);//CommonEntity对象
                String data = map.get("data") + "";
                // mUserList is reassigned before the return code is checked, so it holds whatever
                // the data field parsed to.
                mUserList = Constant.getPersons(data, UserEntity.class);
                if (entity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    // An empty or null list hides the member section instead of binding the grid.
                    if(mUserList!=null&&mUserList.size()>0) {
                        freshMember();
                    } else {
                        mMemberLayout.setVisibility(View.GONE);
                    }
                } else if(entity.getRetCode().equals(Constant.RETURN_UNEXIT_CODE)) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    intent.setAction("com.hx.socialapp.activitydelete");
                    mContext.sendBroadcast(intent);
                    finish();
                    Toast.makeText(mContext, entity.getRtnMsg(), Toast.LENGTH_LONG).show();
                } else {
                    mMemberLayout.setVisibility(View.GONE);
                    Toast.makeText(mContext, entity.getRtnMsg(), Toast.LENGTH_LONG).show();
                }
                // freshButton runs for every parsed reply, whatever the code. In onFailure it is
                // never called, so both buttons stay disabled after a network error.
                freshButton();
                hideProgress();
            }

            @Override
            public void onFailure(int errorCode,String errorMsg) {
                hideProgress();
                Toast.makeText(mContext, errorMsg,Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends a like for this activity by the current user.
     */
    private void requestActivityLike() {
        RequestParams params = ParamsUtil.getInstances().activityLike(mItem.getId(),mUserId,ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://server.example:9997/em/activity/interestCount", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                CommonEntity entity = Constant.getPerson(result,CommonEntity.class);//CommonEntity对象
                if (entity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    // On success the static flag and the local praise status are both updated.
                    // Setting the status to "1" is what makes onClick ignore later like taps.
                    mLike = true;
                    int interest = mItem.getInterest();
                    mItem.setPraisestatus("1");
                    updateLikeView(interest+1);
                } else if(entity.getRetCode().equals(Constant.RETURN_UNEXIT_CODE)) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    intent.setAction("com.hx.socialapp.activitydelete");
                    mContext.sendBroadcast(intent);
                    finish();
                    Toast.makeText(mContext, entity.getRtnMsg(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, entity.getRtnMsg(), Toast.LENGTH_LONG).show();
                }
                hideProgress();
            }
            @Override
            public void onFailure(int errorCode,String errorMsg) {
                hideProgress();
                Toast.makeText(mContext, errorMsg,Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Joins the activity, then updates the local member list, flags and buttons to match.
     */
    private void requestActivityJoin() {
        RequestParams params = ParamsUtil.getInstances().activityJoin(mItem.getId(),mUserId,ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://server.example:9997/em/activity/joinActivity", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                CommonEntity entity = Constant.getPerson(result,CommonEntity.class);//CommonEntity对象
                if (entity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    mMember = true;
                    UserEntity user =new UserEntity();
                    // The current user's stored object is appended as the new member. A list of 3
                    // becomes 4, and both mCount and the participant count become 4.
                    user = (UserEntity) AppConfig.readObject(mContext,"USER");
                    mUserList.add(user);
                    mCount = mUserList.size();
                    // Setting the show flag to -1 makes freshButton switch the button to quit and
                    // enable chat.
                    mItem.setIshow(-1);
                    mItem.setPartpersonscount(mCount);
                    freshMember();
                    freshButton();
                    // The participant text is set here, because freshData is not run again.
                    mNumberText.setText(mItem.getPartpersonscount()+mContext.getResources().getString(R.string.person));
                } else if(entity.getRetCode().equals(Constant.RETURN_UNEXIT_CODE)) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    intent.setAction("com.hx.socialapp.activitydelete");
                    mContext.sendBroadcast(intent);
                    finish();
                    Toast.makeText(mContext, entity.getRtnMsg(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, entity.getRtnMsg(), Toast.LENGTH_LONG).show();
                }
                hideProgress();
            }
            @Override
            public void onFailure(int errorCode,String errorMsg) {
                hideProgress();
                Toast.makeText(mContext, errorMsg,Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Quits the activity, then removes the current user from the local list.
     */
    private void requestActivityQuit() {
        RequestParams params = ParamsUtil.getInstances().activityQuit(mItem.getId(),mUserId,ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://server.example:9997/em/activity/quitActivity", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                CommonEntity entity = Constant.getPerson(result,CommonEntity.class);//CommonEntity对象
                if (entity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    mMember = true;
                    int index = -1;
                    UserEntity user = new UserEntity();
                    user = (UserEntity) AppConfig.readObject(mContext, "USER");
                    // Finds the first entry whose id equals mUserId. For example, with 4 members
                    // and the user at index 2, that entry is removed and the count becomes 3.
                    for(int i=0;i<mUserList.size();i++) {
                        if(mUserList.get(i).getId().equals(mUserId)) {
                            index = i;
                            break;
                        }
                    }
                    // The show flag becomes 0 even when the user was not in the list, so
                    // freshButton shows join again. The list and count then stay as they were.
                    mItem.setIshow(0);
                    if(index >= 0) {
                        mUserList.remove(index);
                    }
                    mCount = mUserList.size();
                    mItem.setPartpersonscount(mCount);
                    freshMember();
                    freshButton();
                    // The participant text is set here, because freshData is not run again.
                    mNumberText.setText(mItem.getPartpersonscount()+mContext.getResources().getString(R.string.person));
                } else if(entity.getRetCode().equals(Constant.RETURN_UNEXIT_CODE)) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    intent.setAction("com.hx.socialapp.activitydelete");
                    mContext.sendBroadcast(intent);
                    finish();
                    Toast.makeText(mContext, entity.getRtnMsg(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, entity.getRtnMsg(), Toast.LENGTH_LONG).show();
                }
                hideProgress();
            }
            @Override
            public void onFailure(int errorCode,String errorMsg) {
                hideProgress();
                Toast.makeText(mContext, errorMsg,Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Deletes the activity on the server. On success it drops the local chatroom conversation,
     * notifies other screens and closes.
     */
    private void requestActivityDelete() {
        RequestParams params = ParamsUtil.getInstances().activityDelete(mItem.getId(),mUserId,ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://server.example:9997/em/activity/removeActivity", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                CommonEntity entity = Constant.getPerson(result,CommonEntity.class);//CommonEntity对象
                if (entity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    // The conversation removal runs asynchronously and its result is ignored, so
                    // the screen closes without waiting for it.
                    RongIM.getInstance().removeConversation(Conversation.ConversationType.CHATROOM, mItem.getId(), new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    intent.setAction("com.hx.socialapp.activitydelete");
                    mContext.sendBroadcast(intent);
                    // Unlike the unexist branch, a successful delete closes the screen with no
                    // message.
                    finish();
                } else if(entity.getRetCode().equals(Constant.RETURN_UNEXIT_CODE)) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    intent.setAction("com.hx.socialapp.activitydelete");
                    mContext.sendBroadcast(intent);
                    finish();
                    Toast.makeText(mContext, entity.getRtnMsg(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, entity.getRtnMsg(), Toast.LENGTH_LONG).show();
                }
                hideProgress();
            }
            @Override
            public void onFailure(int errorCode,String errorMsg) {
                hideProgress();
                Toast.makeText(mContext, errorMsg,Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shows the avatars of the first members of the outer mUserList, up to four, loading each one
     * through the shared ImageLoader.
     */
    @SuppressLint("HandlerLeak")
    public class MemberGridAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public MemberGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Caps the grid at four cells, so a list of 7 shows 4 and a list of 2 shows 2.
            return mUserList.size()<=4?mUserList.size():4;
        }

        @Override
        public Object getItem(int arg0) {
            // Returns null for every position, so callers cannot get a member object from the
            // adapter; getView reads the outer list directly.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a cell only when none is offered for reuse; a reused cell gets its holder
            // back from the view tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_activity_number,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.number_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The avatar URL is the server prefix plus the member's photo path, with the shared
            // avatar display options.
            ImageLoader.getInstance().displayImage("https://server.example:"+mUserList.get(position).getPhoto(), holder.image, Utils.setLoaderAvatarImg());
            return convertView;
        }

        /**
         * Only passes the call on to notifyDataSetChanged.
         */
        public void notifySetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Caches the avatar view of one grid cell, so a reused cell needs no new lookup.
         */
        public class ViewHolder {
            public ImageView image;
        }

    }
}
