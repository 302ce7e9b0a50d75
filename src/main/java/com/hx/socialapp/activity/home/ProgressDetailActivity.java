/*
 * Shows one activity's details, taken from the starting intent, loads its member list from the
 * server, and lets the current user like, join, quit or delete the activity, or open its group
 * chat. onCreate reads the ActivityEntity and the image URL list from the extras, wraps the URLs
 * for the image previewer, binds the views and fills them from the entity, then shows a progress
 * dialog and calls requestActivityMember. That request's callback fills mUserList and then runs
 * freshMember and freshButton, which decide what the member grid and the two buttons show. Each
 * request callback parses a CommonEntity return code. On success it updates mItem and the views
 * locally; on the "unexist" code it broadcasts com.hx.socialapp.activitydelete and finishes; on
 * any other code it shows the server message. The static fields mLike, mMember and mCount record
 * the outcome of the last like, join or quit and are exposed through public static getters and
 * reset methods.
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

public class ProgressDetailActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = "ActivityDetailActivity";
    private TextView mTitleText;
    private ImageView mAvatarView;
    private TextView mNickText;
    private ImageView mSexView;
    private TextView mLevelText;
    private TextView mNameText;
    private TextView mContentText;
    private TextView mStartText;
    private TextView mFinishText;
    private TextView mEnrollText;
    private TextView mLimitText;
    private TextView mPlaceText;
    private TextView mLikeText;
    private ImageView mLikeView;
    private TextView mNumberText;
    private RelativeLayout mLikeLayout;
    private RelativeLayout mAvatarLayout;
    private RelativeLayout mMemberLayout;
    private Button mJoinButton;
    private Button mChatButton;
    private Context mContext;
    /**
     * Id of the logged-in user, read from the cached "USER" object. Comparing it with the entity's
     * sender id decides whether the user owns the activity.
     */
    private String mUserId = "";
    /**
     * Image URLs from the intent extra. ImageAdapter displays them directly.
     */
    private ArrayList<String> mImageList = new ArrayList<String>();
    /**
     * The same paths as mImageList, wrapped as ImageItem objects in the same order, so a grid
     * position picks the same image in the previewer.
     */
    private ArrayList<ImageItem> mImageItemList = new ArrayList<ImageItem>();
    /**
     * Intent extra keys. "item" is also the bundle key used when passing the member list to
     * ActivityDetailEnroll.
     */
    public static final String image = "image";
    public static final String item = "item";
    private TextView mTimeText;
    /**
     * Replaced in onCreate by the intent extra. Join, quit and like change its fields locally, so
     * freshButton reflects the result without fetching again.
     */
    private ActivityEntity mItem = new ActivityEntity();
    /**
     * Member list. It is replaced by the server result and then added to or removed from by join
     * and quit. MemberGridAdapter reads this field on every call, so replacing the reference does
     * not leave the adapter stale once it is notified.
     */
    private List<UserEntity> mUserList = new ArrayList<UserEntity>();
    private ImageAdapter mImageAdapter;
    private MemberGridAdapter mMemberAdapter;
    private CustomGridView mImageGridView;
    private CustomGridView mMemberGridView;
    /**
     * Static, so it outlives this screen. It becomes true after a successful like and stays true
     * until setLikeClick resets it.
     */
    private static boolean mLike = false;
    /**
     * 1 after a successful join, 2 after a successful quit, and 0 after setMemberClick.
     */
    public static int mMember = 0;
    /**
     * Member count after the last successful join or quit. It is 0 until one of those happens.
     */
    public static int mCount = 0;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_activity_detail);
        // The extras must be read before initViews, because freshData dereferences mItem and the
        // image adapter uses mImageList.
        mItem = (ActivityEntity)getIntent().getSerializableExtra(item);
        mImageList = getIntent().getStringArrayListExtra(image);
        // The user id must be known before freshButton and every request. Each of them sends it or
        // compares with it.
        mUserId = ((UserEntity)AppConfig.readObject(mContext, "USER")).getId();
        // Builds the preview list once. Image clicks rely on it being filled already.
        setImageList();
        initViews();

        String message = mContext.getResources().getString(R.string.loading);
        // The progress dialog stays until the member request's callback hides it.
        showProgress(message);
        requestActivityMember();
    }

    protected void onDestroy()
    {
        super.onDestroy();
    }

    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Binds every view, wires the click listeners and fills the static part of the page. The
     * member grid and button states wait for the network result.
     */
    public void initViews()
    {
        mTitleText = (TextView)findViewById(R.id.title_text);
        mAvatarView = (ImageView)findViewById(R.id.detail_avatar);
        mNickText = (TextView)findViewById(R.id.detail_nick);
        mSexView = (ImageView)findViewById(R.id.detail_sex);
        mLevelText = (TextView) findViewById(R.id.detail_level_text);
        mNameText = (TextView)findViewById(R.id.detail_title);
        mTimeText = (TextView)findViewById(R.id.detail_time);
        mContentText = (TextView)findViewById(R.id.detail_content);
        mStartText = (TextView)findViewById(R.id.detail_start_time);
        mFinishText = (TextView)findViewById(R.id.detail_finish_time);
        mEnrollText = (TextView)findViewById(R.id.detail_enroll_time);
        mLimitText = (TextView)findViewById(R.id.detail_number_limit);
        mPlaceText = (TextView)findViewById(R.id.detail_place);
        mLikeText = (TextView)findViewById(R.id.detail_like_text);
        mLikeView = (ImageView)findViewById(R.id.detail_like_icon);
        mNumberText = (TextView)findViewById(R.id.detail_number);
        mJoinButton = (Button)findViewById(R.id.activity_join_btn);
        mChatButton = (Button)findViewById(R.id.activity_chat_btn);
        mLikeLayout = (RelativeLayout)findViewById(R.id.detail_like_layout);
        mAvatarLayout = (RelativeLayout)findViewById(R.id.detail_avatar_layout);
        mMemberLayout = (RelativeLayout)findViewById(R.id.detail_member_layout);
        mImageGridView = (CustomGridView)findViewById(R.id.detail_image_gridview);
        mMemberGridView = (CustomGridView)findViewById(R.id.detail_member_gridview);

        findViewById(R.id.menu_text).setVisibility(View.GONE);
        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        mTitleText.setText(mContext.getResources().getString(R.string.activity_detail));
        // Both buttons stay disabled until freshButton runs after the member list loads. This
        // keeps the user from joining or chatting before the membership state is known. If that
        // request fails, they remain disabled.
        mJoinButton.setEnabled(false);
        mChatButton.setEnabled(false);
        mJoinButton.setOnClickListener(this);
        mChatButton.setOnClickListener(this);
        mLikeLayout.setOnClickListener(this);
        mAvatarLayout.setOnClickListener(this);
        mMemberLayout.setOnClickListener(this);
        mTitleText.setTextColor(mContext.getResources().getColor(R.color.title_color));

        // Fills the text, avatar and images from mItem right away. Only the members depend on the
        // server.
        freshData();
    }

    /**
     * Wraps each URL in an ImageItem whose path is the URL. For example, two URLs give two items
     * in the same order.
     */
    private void setImageList()
    {
        for(int i = 0; i< mImageList.size(); i++)
        {
            ImageItem imageItem = new ImageItem();
            imageItem.path = mImageList.get(i);
            mImageItemList.add(imageItem);
        }
    }

    /**
     * Sets the join button's label and enabled state and the chat button's state for three cases.
     * The owner sees delete. A joined user (ishow == -1) sees quit. Anyone else sees join. Each
     * comparison is against the current device time.
     */
    private void freshButton()
    {
        Date etime = new Date();
        // The placeholder Date is overwritten; the value comes from Constant.stringToDate parsing
        // the end time.
        etime = Constant.stringToDate(mItem.getEndtime());
        Date dtime = new Date();
        // Enrollment deadline, used only in the non-member branch.
        dtime = Constant.stringToDate(mItem.getExpirydate());
        // The owner check comes first, so an owner is always offered delete, whatever ishow holds.
        if(mItem.getSenderid().equals(mUserId))
        {
            // An owner can delete an ended activity at any time. Before the end, delete is allowed
            // only with fewer than 2 participants. For example, a count of 1 enables it and a
            // count of 3 disables it.
            if(etime.getTime() < new Date().getTime())
            {
                mJoinButton.setEnabled(true);
            }
            else
            {
                if(mItem.getPartpersonscount() < 2)
                {
                    mJoinButton.setEnabled(true);
                }
                else
                {
                    mJoinButton.setEnabled(false);
                }
            }
            mJoinButton.setText(mContext.getResources().getString(R.string.activity_delete));
            mChatButton.setEnabled(true);
        }
        else if(mItem.getIshow() == -1)
        {
            mChatButton.setEnabled(true);
            if(etime.getTime() < new Date().getTime())
            {
                mJoinButton.setEnabled(false);
            }
            else
            {
                mJoinButton.setEnabled(true);
            }
            mJoinButton.setText(mContext.getResources().getString(R.string.activity_quit));
        }
        else
        {
            // A non-member cannot chat. Join needs three things: the end time has not passed, the
            // enrollment deadline has not passed, and the activity is not full.
            mChatButton.setEnabled(false);
            mJoinButton.setText(mContext.getResources().getString(R.string.activity_join));
            if(etime.getTime() < new Date().getTime())
            {
                mJoinButton.setEnabled(false);
            }
            else
            {
                if(dtime.getTime() < new Date().getTime())
                {
                    mJoinButton.setEnabled(false);
                }
                else
                {
                    // Full means the participant count equals the limit. For example, a limit of
                    // 10 with 10 participants disables join.
                    if(mItem.getInvolvement() == mItem.getPartpersonscount())
                    {
                        mJoinButton.setEnabled(false);
                    }
                    else
                    {
                        mJoinButton.setEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * Copies the entity's fields into the header, details, like state and participant count, and
     * sets up the image grid and its preview click.
     */
    private void freshData()
    {
        mNickText.setText(mItem.getNickname());
        mTimeText.setText(mItem.getCreatetime());
        int grade = 0;
        int sex = 0;
        // With a non-empty category, sex and grade stay 0. The level then shows "0" and the sex
        // icon is the secret one.
        if(TextUtils.isEmpty(mItem.getCategory()))
        {
            sex = mItem.getSex();
            grade = mItem.getGrade();
        }
        mLevelText.setText(grade + "");
        // The local sex value picks the secret icon. Otherwise the entity's sex decides: 1 is
        // male, and anything else is female.
        if(sex == 0)
        {
            mSexView.setBackground(mContext.getResources().getDrawable(R.drawable.icon_secret));
        }
        else if(mItem.getSex() == 1)
        {
            mSexView.setBackground(mContext.getResources().getDrawable(R.drawable.icon_male));
        }
        else
        {
            mSexView.setBackground(mContext.getResources().getDrawable(R.drawable.icon_female));
        }
        mNameText.setText(mItem.getTitle());
        mContentText.setText(mItem.getDescription());
        // The avatar URL is the host prefix followed by the entity's photo path.
        BaseApplication.getInstance().imageLoader.displayImage("https://app.example:"+mItem.getPhoto(), mAvatarView, Utils.setLoaderAvatarImg());
        mStartText.setText(mContext.getResources().getString(R.string.activity_start_time)+" : "+mItem.getStarttime());
        mFinishText.setText(mContext.getResources().getString(R.string.activity_finish_time)+mItem.getEndtime());
        mEnrollText.setText(mContext.getResources().getString(R.string.activity_enroll_time)+" : "+mItem.getExpirydate());
        mLimitText.setText(mContext.getResources().getString(R.string.activity_number)+" : "+mItem.getInvolvement()+mContext.getResources().getString(R.string.person));
        mPlaceText.setText(mContext.getResources().getString(R.string.activity_place)+" : "+mItem.getActivityadd());
        // "1" means already liked. The like callback sets this same value after a successful like.
        if(mItem.getPraisestatus().equals("1"))
        {
            mLikeView.setBackgroundResource(R.drawable.like_d);
        }
        else
        {
            mLikeView.setBackgroundResource(R.drawable.like_n);
        }
        mLikeText.setText(mItem.getInterest()+mContext.getResources().getString(R.string.like));
        mNumberText.setText(mItem.getPartpersonscount()+mContext.getResources().getString(R.string.person));

        // The adapter is created and attached once. Later calls only notify it.
        if(mImageAdapter == null)
        {
            mImageAdapter = new ImageAdapter(mContext);
            mImageAdapter.setmDataList(mImageList);
            mImageGridView.setAdapter(mImageAdapter);
        }
        mImageAdapter.notifyDataSetChanged();
        // Opens the image previewer at the tapped position, passing the wrapped item list under
        // the extra keys the picker's preview reads.
        mImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id)
            {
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
     * Attaches the member grid adapter on first use, then refreshes it. It also makes a tap on any
     * avatar open the full member list, and hides the whole member section when the list is null
     * or empty.
     */
    private void freshMember()
    {
        if(mMemberAdapter == null)
        {
            mMemberAdapter = new MemberGridAdapter(mContext);
            mMemberGridView.setAdapter(mMemberAdapter);
        }
        mMemberAdapter.notifyDataSetChanged();
        mMemberGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id)
            {
                //传递用户列表
                UserListEntity myList = new UserListEntity();
                // The list is wrapped in a UserListEntity so it can be passed as one Serializable
                // bundle value.
                myList.setList(mUserList);
                Intent intent = new Intent(mContext, ActivityDetailEnroll.class);
                Bundle bundle = new Bundle();
                String title = getResources().getString(R.string.activity_member);
                // The screen title is the member-title string formatted with the current member
                // count.
                bundle.putString("title", Constant.getString(title, mUserList.size()+""));
                bundle.putSerializable(item, myList);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        if(mUserList != null && mUserList.size() > 0)
        {
            mMemberLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            mMemberLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the like icon from the static mLike flag. It shows the count it is given, because
     * the caller passes interest+1 without storing it in mItem.
     */
    private void updateLikeView(int count)
    {
        if(mLike)
        {
            mLikeView.setBackgroundResource(R.drawable.like_d);
        }
        else
        {
            mLikeView.setBackgroundResource(R.drawable.like_n);
        }
        mLikeText.setText(count+mContext.getResources().getString(R.string.like));
    }

    /**
     * Returns whether a like has succeeded since the last reset.
     */
    public static boolean getLikeClick()
    {
        return mLike;
    }

    /**
     * Resets the like flag to false.
     */
    public static void setLikeClick()
    {
        mLike = false;
    }

    /**
     * Returns 1 after a join, 2 after a quit, or 0 after a reset.
     */
    public static int getMemberClick()
    {
        return mMember;
    }

    /**
     * Resets the join/quit marker to 0.
     */
    public static void setMemberClick()
    {
        mMember = 0 ;
    }

    /**
     * Member count recorded by the last successful join or quit.
     */
    public static int memberCount()
    {
        return mCount;
    }

    /**
     * Dispatches taps on the avatar, like area, member section, join/delete/quit button and chat
     * button.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.detail_avatar_layout:
                // Matches freshData. When a category is set, the sender's profile is not opened
                // and an exception message is shown instead.
                if(!TextUtils.isEmpty(mItem.getCategory()))
                {
                    String text = mContext.getResources().getString(R.string.user_exception);
                    Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
                }
                else
                {
                    Intent intent = new Intent(mContext, FriendDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("friendid", mItem.getSenderid());
                    bundle.putInt("type",0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.detail_like_layout:
                // A like is sent only when the status is "0". An already liked item, or any other
                // status, ignores the tap.
                if(mItem.getPraisestatus().equals("0"))
                {
                    String message = mContext.getResources().getString(R.string.loading);
                    showProgress(message);
                    requestActivityLike();
                }
                break;
            // Same navigation as a tap on a member avatar: it opens the full list with the count
            // in the title.
            case R.id.detail_member_layout:
                //传递用户列表
                UserListEntity myList = new UserListEntity();
                myList.setList(mUserList);
                Intent dintent = new Intent(mContext, ActivityDetailEnroll.class);
                Bundle dbundle = new Bundle();
                String dtitle = getResources().getString(R.string.activity_member);
                dbundle.putString("title", Constant.getString(dtitle, mUserList.size()+""));
                dbundle.putSerializable(item, myList);
                dintent.putExtras(dbundle);
                startActivity(dintent);
                break;
            case R.id.activity_join_btn:
                // For the owner this button deletes. A confirmation dialog runs first, and the
                // request is sent only from its confirm callback.
                if(mItem.getSenderid().equals(mUserId))
                {
                    //删除活动
                    String info = mContext.getResources().getString(R.string.activity_delete_info);
                    TipsDialog mDelDialog = new TipsDialog(this, info, new TipsDialog.OnClickconfirmListener()
                    {
                        @Override
                        public void confirm()
                        {
                            String message = mContext.getResources().getString(R.string.loading);
                            showProgress(message);
                            requestActivityDelete();
                        }
                    });
                    mDelDialog.show();
                }
                else
                {
                    // The end time is checked again at tap time, because the button state was
                    // computed earlier. If the activity has ended, the user is told and
                    // freshButton runs so the button matches the current time.
                    if(mItem.getIshow() == -1)
                    {
                        Date etime = new Date();
                        etime = Constant.stringToDate(mItem.getEndtime());
                        if(etime.getTime() > new Date().getTime())
                        {
                            String message = mContext.getResources().getString(R.string.loading);
                            showProgress(message);
                            requestActivityQuit();
                        }
                        else
                        {
                            String text = mContext.getResources().getString(R.string.activity_join_exception);
                            Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
                            freshButton();
                        }
                    }
                    else
                    {
                        // For a non-member, the enrollment deadline is checked again before
                        // sending the join. Past it, a message is shown and the buttons are
                        // refreshed.
                        Date date = new Date();
                        date = Constant.stringToDate(mItem.getExpirydate());
                        if(date.getTime() > new Date().getTime())
                        {
                            String message = mContext.getResources().getString(R.string.loading);
                            showProgress(message);
                            requestActivityJoin();
                        }
                        else
                        {
                            String text = mContext.getResources().getString(R.string.activity_time_exception);
                            Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
                            freshButton();
                        }
                    }
                }
                break;
            case R.id.activity_chat_btn:
                // The chat room's id is the activity id, and the activity title is used as the
                // conversation title.
                RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.CHATROOM, mItem.getId(), mItem.getTitle());
                break;

            default:
                break;
        }
    }

    /**
     * Fetches the member list. The response is parsed twice: as a Map to reach the raw "data"
     * value, and as a CommonEntity for the return code and message.
     */
    private void requestActivityMember()
    {
        RequestParams params = ParamsUtil.getInstances().activityMember(mItem.getId(), mUserId, ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://app.example:9997/em/activity/joinName", new RequestResultJsonCallBack()
        {
            @Override
            public void onSucess(String result)
            {
                Map maps = Constant.getPerson(result, Map.class);
                CommonEntity ace = Constant.getPerson(result, CommonEntity.class);
                // The data value is turned into a string so Constant.getPersons can parse it into
                // a UserEntity list.
                String data = "" + maps.get("data");
                if(ace.getRetCode().equals(Constant.RETURN_SUCCESS_CODE))
                {
                    // Only a success code replaces the list. Otherwise it keeps its earlier
                    // contents, which start empty.
                    mUserList = Constant.getPersons(data, UserEntity.class);
                }
                else if(ace.getRetCode().equals(Constant.RETURN_UNEXIT_CODE))
                {
                    //删除相关页面
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    intent.setAction("com.hx.socialapp.activitydelete");
                    mContext.sendBroadcast(intent);
                    finish();
                    Toast.makeText(mContext, ace.getRtnMsg(), Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(mContext, ace.getRtnMsg(), Toast.LENGTH_LONG).show();
                }
                // These run after every return code, so the buttons get their states even when the
                // server returned an error code. Only onFailure leaves them disabled.
                freshMember();
                freshButton();
                hideProgress();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                hideProgress();
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends a like. On success it sets the static flag and marks the entity as liked, so later
     * taps are ignored. The shown count is interest+1 while mItem's interest stays the same; for
     * example, 5 is shown as 6.
     */
    private void requestActivityLike()
    {
        RequestParams params = ParamsUtil.getInstances().activityLike(mItem.getId(), mUserId, ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://app.example:9997/em/activity/interestCount", new RequestResultJsonCallBack()
        {
            @Override
            public void onSucess(String result)
            {
                CommonEntity ace = Constant.getPerson(result, CommonEntity.class);
                if(ace.getRetCode().equals(Constant.RETURN_SUCCESS_CODE))
                {
                    mLike = true;
                    int num = mItem.getInterest();
                    mItem.setPraisestatus("1");
                    updateLikeView(num+1);
                }
                else if(ace.getRetCode().equals(Constant.RETURN_UNEXIT_CODE))
                {
                    //删除相关页面
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    intent.setAction("com.hx.socialapp.activitydelete");
                    mContext.sendBroadcast(intent);
                    finish();
                    Toast.makeText(mContext, ace.getRtnMsg(), Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(mContext, ace.getRtnMsg(), Toast.LENGTH_LONG).show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                hideProgress();
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends a join request. On success it adds the cached user to the list, recounts, marks the
     * entity as joined and redraws the member grid, buttons and count. Any other error code
     * disables the join button.
     */
    private void requestActivityJoin()
    {
        RequestParams params = ParamsUtil.getInstances().activityJoin(mItem.getId(), mUserId, ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://app.example:9997/em/activity/joinActivity", new RequestResultJsonCallBack()
        {
            @Override
            public void onSucess(String result)
            {
                CommonEntity ace = Constant.getPerson(result, CommonEntity.class);
                if(ace.getRetCode().equals(Constant.RETURN_SUCCESS_CODE))
                {
                    mMember = 1;
                    UserEntity uud = new UserEntity();
                    uud = (UserEntity)AppConfig.readObject(mContext, "USER");
                    mUserList.add(uud);
                    // The count is the list size rather than the old count plus one. For example,
                    // 3 loaded members plus this user gives 4.
                    mCount = mUserList.size();
                    mItem.setPartpersonscount(mCount);
                    // ishow -1 makes freshButton treat the user as joined and switch the button to
                    // quit.
                    mItem.setIshow(-1);
                    freshMember();
                    freshButton();
                    mNumberText.setText(mItem.getPartpersonscount()+mContext.getResources().getString(R.string.person));
                }
                else if(ace.getRetCode().equals(Constant.RETURN_UNEXIT_CODE))
                {
                    //删除相关页面
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    intent.setAction("com.hx.socialapp.activitydelete");
                    mContext.sendBroadcast(intent);
                    finish();
                    Toast.makeText(mContext, ace.getRtnMsg(), Toast.LENGTH_LONG).show();
                }
                else
                {
                    mJoinButton.setEnabled(false);
                    Toast.makeText(mContext, ace.getRtnMsg(), Toast.LENGTH_LONG).show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                hideProgress();
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends a quit request. On success it removes the current user's entry, found by id, recounts
     * and redraws, and marks the entity as not joined.
     */
    private void requestActivityQuit()
    {
        RequestParams params = ParamsUtil.getInstances().activityQuit(mItem.getId(), mUserId, ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://app.example:9997/em/activity/quitActivity", new RequestResultJsonCallBack()
        {
            @Override
            public void onSucess(String result)
            {
                CommonEntity ace = Constant.getPerson(result, CommonEntity.class);
                if(ace.getRetCode().equals(Constant.RETURN_SUCCESS_CODE))
                {
                    mMember = 2;
                    // Stays -1 when the user's id is not in the list. The removal is then skipped,
                    // but the count is still recomputed.
                    int pos = -1;
                    UserEntity ueu = new UserEntity();
                    ueu = (UserEntity)AppConfig.readObject(mContext, "USER");
                    for(int i =0; i<mUserList.size(); i++)
                    {
                        if(mUserList.get(i).getId().equals(mUserId))
                        {
                            pos = i;
                            break;
                        }
                    }
                    // ishow 0 puts freshButton back on the non-member branch, so join is offered
                    // again if the deadlines and the limit allow it.
                    mItem.setIshow(0);
                    if(pos >= 0)
                    {
                        mUserList.remove(pos);
                    }
                    mCount = mUserList.size();
                    mItem.setPartpersonscount(mCount);
                    freshMember();
                    freshButton();
                    mNumberText.setText(mItem.getPartpersonscount()+mContext.getResources().getString(R.string.person));
                }
                else if(ace.getRetCode().equals(Constant.RETURN_UNEXIT_CODE))
                {
                    //删除相关页面
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    intent.setAction("com.hx.socialapp.activitydelete");
                    mContext.sendBroadcast(intent);
                    finish();
                    Toast.makeText(mContext, ace.getRtnMsg(), Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(mContext, ace.getRtnMsg(), Toast.LENGTH_LONG).show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                hideProgress();
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends a delete request. On success it removes the chat room conversation, broadcasts the
     * delete action and closes without a message. The "unexist" code does the same without
     * touching the chat.
     */
    private void requestActivityDelete()
    {
        RequestParams params = ParamsUtil.getInstances().activityDelete(mItem.getId(), mUserId, ContantUrl.SERVER_VERSION_NAME);
        app.httpRequest.xPostjson(mContext, params, "https://app.example:9997/em/activity/removeActivity", new RequestResultJsonCallBack()
        {
            @Override
            public void onSucess(String result)
            {
                CommonEntity ace = Constant.getPerson(result, CommonEntity.class);
                if(ace.getRetCode().equals(Constant.RETURN_SUCCESS_CODE))
                {
                    //删除chat页面
                    RongIM.getInstance().removeConversation(Conversation.ConversationType.CHATROOM, mItem.getId(), new RongIMClient.ResultCallback<Boolean>()
                    {
                        @Override
                        public void onSuccess(Boolean aBoolean)
                        {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode)
                        {

                        }
                    });
                    //删除相关页面
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    intent.setAction("com.hx.socialapp.activitydelete");
                    mContext.sendBroadcast(intent);
                    finish();
                }
                else if(ace.getRetCode().equals(Constant.RETURN_UNEXIT_CODE))
                {
                    //删除相关页面
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    intent.setAction("com.hx.socialapp.activitydelete");
                    mContext.sendBroadcast(intent);
                    finish();
                    Toast.makeText(mContext, ace.getRtnMsg(), Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(mContext, ace.getRtnMsg(), Toast.LENGTH_LONG).show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                hideProgress();
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Member avatar grid backed by the outer class's mUserList. A change to that list shows after
     * notifyDataSetChanged.
     */
    @SuppressLint("HandlerLeak")
    public class MemberGridAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;

        public MemberGridAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
        }

        public int getCount()
        {
            // Shows at most four avatars. For example, 7 members give 4 cells and 2 members give
            // 2.
            return mUserList.size()<=4 ? mUserList.size() : 4;
        }

        /**
         * Returns null and id 0. The grid's click handler opens the whole list and does not use
         * the item or the id.
         */
        public Object getItem(int position)
        {
            return null;
        }

        public long getItemId(int position)
        {
            return 0;
        }

        /**
         * Reuses recycled views through the ViewHolder tag. A fresh view is inflated only when
         * none is given.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.item_activity_number, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.number_image);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // The position is below getCount, which never exceeds the list size, so get(position)
            // stays in range.
            ImageLoader.getInstance().displayImage("https://app.example:"+mUserList.get(position).getPhoto(), holder.image, Utils.setLoaderAvatarImg());
            return convertView;
        }

        /**
         * Just forwards to notifyDataSetChanged. freshMember calls that method directly.
         */
        public void notifySetChanged()
        {
            super.notifyDataSetChanged();
        }

        /**
         * Caches the avatar ImageView so a reused view skips findViewById.
         */
        public class ViewHolder
        {
            public ImageView image;
        }
    }

}
