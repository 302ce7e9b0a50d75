/*
 * Shows one friend's profile and per-friend settings: editing the remark, pinning the chat,
 * clearing history, blacklisting and unblacklisting, and adding or deleting the friend. The friend
 * is loaded from FriendListTable by the id passed in the intent, and the logged-in user comes from
 * the object saved under "USER". Server actions post JSON through app.httpRequest.xPostjson. Each
 * one shows a progress dialog first and hides it in both the success and failure callbacks. On
 * success they update mFriendItem, FriendListTable or the saved user, and send broadcasts so other
 * screens can refresh. Chat-side effects go through RongIM, keyed by the friend's id as a private
 * conversation.
 */
package com.hx.socialapp.activity.social;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.db.FriendListTable;
import com.hx.socialapp.dialog.TipsDialog;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.Map;

import org.xutils.http.RequestParams;

public class FriendSettingActivity extends BaseActivity implements View.OnClickListener{

    private static String TAG = "FriendSettingActivity";
    /**
     * Intent extra key that callers must fill with the friend's id; onCreate passes its value to
     * FriendListTable.getItem.
     */
    public static  final String friendid = "friendid";
    private Context 					mContext;
    private TextView mTitleText;
    private Button                      mDeleteButton;
    private RelativeLayout              mRemarkLayout, mTopLayout, mClearLayout, mBlackLayout;
    private ImageView                   mFriendAvatar;
    private TextView                    mFriendNick,mFriendLevel,mFriendAddress;
    private ImageView                   mFriendSex;
    private BroadcastReceiver 			mBroadcastReceiver = null;
    /**
     * Both entities start as empty objects but are replaced in onCreate, so every later method
     * works on the loaded copies.
     */
    private UserEntity                  mUserItem = new UserEntity();
    private UserEntity                  mFriendItem = new UserEntity();
    private CheckBox mTopCheckBox, mBlackCheckBox;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_friend_setting);
        // Loaded before initView and freshData because freshData and every click handler read
        // fields of mFriendItem.
        mFriendItem = FriendListTable.getItem(this.getIntent().getStringExtra(friendid));
        mUserItem = (UserEntity) AppConfig.readObject(mContext, "USER");
        Log.i(TAG, "mFriendItem" + mFriendItem);
        IntentFilter filter = new IntentFilter();
        // Only the remark-change action is filtered; RemarkReceiver checks the action again before
        // acting.
        filter.addAction("com.hx.socialapp.friendremark");
        mBroadcastReceiver = new RemarkReceiver();
        Constant.registerAppReceiver(this, mBroadcastReceiver, filter);
        // initView must run before freshData, since freshData writes into the views that initView
        // looks up.
        initView();
        freshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The receiver is created in onCreate, so this is only null if the activity is destroyed
        // before that point.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    private void initView()
    {
        mTitleText = (TextView)findViewById(R.id.title_text);
        mDeleteButton = (Button)findViewById(R.id.friend_setting_delete_button);
        mFriendAvatar = (ImageView)findViewById(R.id.friend_setting_avatar);
        mFriendNick = (TextView)findViewById(R.id.friend_setting_nick);
        mFriendSex = (ImageView)findViewById(R.id.friend_setting_sex);
        mFriendLevel = (TextView)findViewById(R.id.friend_setting_level);
        mFriendAddress = (TextView)findViewById(R.id.friend_setting_address);
        mRemarkLayout = (RelativeLayout)findViewById(R.id.friend_setting_remark_layout);
        mTopLayout = (RelativeLayout)findViewById(R.id.friend_setting_top_layout);
        mClearLayout = (RelativeLayout)findViewById(R.id.friend_setting_clear_chat_layout);
        mBlackLayout = (RelativeLayout)findViewById(R.id.friend_setting_black_layout);
        mTopCheckBox =(CheckBox)findViewById(R.id.friend_setting_top_switch);
        mBlackCheckBox = (CheckBox)findViewById(R.id.friend_setting_black_switch);
        findViewById(R.id.menu_text).setVisibility(View.GONE);
        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendSettingActivity.this.finish();
            }
        });
        mDeleteButton.setOnClickListener(this);
        mRemarkLayout.setOnClickListener(this);
        mTopLayout.setOnClickListener(this);
        mClearLayout.setOnClickListener(this);
        mBlackLayout.setOnClickListener(this);
        // The switches get their own listeners. The row layouts reach the same logic through
        // performClick in onClick, so tapping a row or its switch takes one path.
        mTopCheckBox.setOnClickListener(TopClicklistener);
        mBlackCheckBox.setOnClickListener(BlackClicklistener);
        mTitleText.setText(getResources().getString(R.string.friend_setting));
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));
    }

    private void freshData() {
        // The avatar URL is built by appending the stored photo path to a fixed host prefix.
        ImageLoader.getInstance().displayImage("https://social.example:" + mFriendItem.getPhoto(), mFriendAvatar, Utils.setLoaderAvatarImg());
        mFriendNick.setText(mFriendItem.getNickname());
        // Sex code 0 shows the secret icon and 1 the male icon; any other value, such as 2, falls
        // through to the female icon.
        if (mFriendItem.getSex() == 0) {
            mFriendSex.setBackground(mContext.getResources().getDrawable(R.drawable.icon_secret));
        }else if (mFriendItem.getSex() == 1){
            mFriendSex.setBackground(mContext.getResources().getDrawable(R.drawable.icon_male));
        }else{
            mFriendSex.setBackground(mContext.getResources().getDrawable(R.drawable.icon_female));
        }
        // Concatenating with "" turns the numeric grade into text; for grade 3 the view shows "3".
        mFriendLevel.setText("" + mFriendItem.getGrade());
        // A sort value of "1" marks an existing friend, so the button offers delete; any other
        // value, such as "2" or "3" set after a delete, offers add.
        if (mFriendItem.getSort().equals("1")){
            mDeleteButton.setText(mContext.getResources().getString(R.string.friend_delete));
        }else{
            mDeleteButton.setText(mContext.getResources().getString(R.string.friend_add));
        }
        if (mFriendItem.getTop() == 1){
            mTopCheckBox.setChecked(true);
        }else{
            mTopCheckBox.setChecked(false);
        }
        // Re-enabled here because a failed add in requestAddFriend leaves the button disabled.
        mDeleteButton.setEnabled(true);
        // The location parts are joined with no separators, so only the label is followed by a
        // space.
        String address = mContext.getResources().getString(R.string.friend_address)+ " "+mFriendItem.getProvince() + mFriendItem.getCity()+mFriendItem.getArea() + mFriendItem.getSmallareas() +mFriendItem.getAddress();
        mFriendAddress.setText(address);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.friend_setting_remark_layout:
                Intent remarkintent= new Intent(mContext, RemarkActivity.class);
                Bundle remarkbundle = new Bundle();
                // The whole friend entity is passed as a Serializable extra under "frienditem".
                remarkbundle.putSerializable("frienditem",mFriendItem);
                remarkintent.putExtras(remarkbundle);
                startActivity(remarkintent);
                break;
            case R.id.friend_setting_top_layout:
                // performClick toggles the checkbox before its listener runs, so TopClicklistener
                // sees the new state.
                mTopCheckBox.performClick();
                break;
            case R.id.friend_setting_clear_chat_layout:
                // Only clears stored private-chat messages with this friend; the conversation
                // entry stays, and the result is reported only as a toast.
                RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, mFriendItem.getId(), new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        Toast.makeText(mContext, "清除成功", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Toast.makeText(mContext, "清除失败", Toast.LENGTH_LONG).show();
                    }
                });
                break;
            case R.id.friend_setting_black_layout:
                Log.i(TAG, "mBlackCheckBox.isChecked()" + mBlackCheckBox.isChecked());
                mBlackCheckBox.performClick();
                break;
            case R.id.friend_setting_delete_button:
                Log.i(TAG, "" + "mFriendItem " + mFriendItem);
                final String load = mContext.getResources().getString(R.string.loading);
                // Deleting asks for confirmation first, and progress is shown only after the user
                // confirms. Adding starts the request immediately.
                if (mFriendItem.getSort().equals("1")){
                    final String delete_str =mContext.getResources().getString(R.string.delete_friend_info);
                    TipsDialog dialog = new TipsDialog(FriendSettingActivity.this, delete_str, new TipsDialog.OnClickconfirmListener() {
                        @Override
                        public void confirm() {
                            showProgress(load);
                            requestDeleteFriend();
                        }
                    });
                    dialog.show();
                }else{
                    showProgress(load);
                    requestAddFriend();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts an add request for the current user and this friend. The response is parsed twice:
     * once as a Map, to pull out the "object" payload as a string, and once as CommonEntity, for
     * the return code and count. A success with count 1 means the friendship took effect. In that
     * case the payload replaces the saved user, the friend list is told to refresh, and the button
     * switches to delete. Any other count disables the button. mFriendItem's sort is not changed
     * here, so its local record is unchanged.
     */
    private  void requestAddFriend(){
        RequestParams params1 = ParamsUtil.getInstances().addFriend( mUserItem.getId(), mFriendItem.getId(), ContantUrl.SERVER_VERSION_NAME);
        String apiurl = "https://social.example:9998/uc/contacts/applyFriend";
        app.httpRequest.xPostjson(mContext, params1, apiurl, new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String data) {
                Map<String, Object> m = Constant.getPerson(data,Map.class);
                CommonEntity info = Constant.getPerson(data, CommonEntity.class);
                // Concatenating with "" converts the payload object to a string so it can be
                // parsed again as a UserEntity below.
                String content = m.get("object")+"";
                if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    if (info.getCount() == 1){
                        UserEntity useritem =Constant.getPerson(content, UserEntity.class);
                        // The user object built from the response is given the current session
                        // token before it overwrites the saved "USER" entry.
                        useritem.setToken(mUserItem.getToken());
                        AppConfig.saveObject(mContext, "USER", useritem);

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        intent.putExtras(bundle);
                        intent.setAction("com.hx.socialapp.friendlist");
                        mContext.sendBroadcast(intent);
                        mDeleteButton.setEnabled(true);
                        mDeleteButton.setText(mContext.getResources().getString(R.string.friend_delete));
                    }else{
                        mDeleteButton.setEnabled(false);
                        mDeleteButton.setText(mContext.getResources().getString(R.string.friend_add));
                    }
                }else{
                    Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_LONG).show();
                }
                // Runs after both the success and the error-code branch, so the progress dialog is
                // always dismissed once a response arrives.
                hideProgress();
            }

            @Override
            public void onFailure(int errCode, String msg) {
                hideProgress();
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts a delete request. On success it sets the friend's sort to "2" when count is 1, or to
     * "3" otherwise, and writes that to FriendListTable. It then saves the returned user with the
     * current token and broadcasts the delete. Finally it removes the RongIM conversation and
     * closes the screen. A non-success code only shows the server message and leaves the screen
     * open.
     */
    private void requestDeleteFriend() {
        RequestParams params1 = ParamsUtil.getInstances().deleteFriend( mUserItem.getId(), mFriendItem.getId(), ContantUrl.SERVER_VERSION_NAME);
        String apiurl = "https://social.example:9998/uc/contacts/deleteFriend";
        app.httpRequest.xPostjson(mContext, params1, apiurl, new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String data) {
                Map<String, Object> m = Constant.getPerson(data,Map.class);
                CommonEntity info = Constant.getPerson(data, CommonEntity.class);
                String content = m.get("object")+"";
                if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    if (info.getCount() == 1){
                        mFriendItem.setSort("2");
                    }else{
                        mFriendItem.setSort("3");
                    }
                    FriendListTable.updateUser(mFriendItem);
                    UserEntity useritem =Constant.getPerson(content, UserEntity.class);
                    useritem.setToken(mUserItem.getToken());
                    AppConfig.saveObject(mContext, "USER", useritem);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    intent.setAction("com.hx.socialapp.frienddelete");
                    mContext.sendBroadcast(intent);

                    RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, mFriendItem.getId(), new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                    // finish is called right after starting removeConversation and does not wait
                    // for its callbacks, which are both empty.
                    FriendSettingActivity.this.finish();
                }else{
                    Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_LONG).show();
                }
                // Still reached after finish, so the progress dialog is dismissed on the success
                // path too.
                hideProgress();
            }

            @Override
            public void onFailure(int errCode, String msg) {
                hideProgress();
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * By the time this runs the checkbox has already toggled, so isChecked is the requested pin
     * state. On success that state is copied into mFriendItem.top (1 or 0) and saved. On error the
     * box is reset from the stored top value, so it keeps matching the last saved state. The same
     * toast text is used for both pinning and unpinning.
     */
    View.OnClickListener TopClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final CheckBox box = (CheckBox)v;
            RongIM.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, mFriendItem.getId(), box.isChecked(), new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    Toast.makeText(mContext, "聊天置顶成功", Toast.LENGTH_LONG).show();
                    if (box.isChecked()){
                        mFriendItem.setTop(1);
                    }else{
                        mFriendItem.setTop(0);
                    }
                    FriendListTable.updateUser(mFriendItem);

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    box.setChecked(mFriendItem.getTop() == 1);
                    Toast.makeText(mContext, "聊天置顶失败", Toast.LENGTH_LONG).show();
                }
            });

        }
    };

    /**
     * Posts a blacklist request. On a success code the friend's row is deleted from
     * FriendListTable and a blacklist broadcast goes out. The friend is then added to the RongIM
     * blacklist, and the private conversation is removed only after that call succeeds.
     * hideProgress runs as soon as these RongIM calls are started, not when they finish.
     */
    private void requestBlackFriend() {
        RequestParams params1 = ParamsUtil.getInstances().blackFriend( mUserItem.getId(), mFriendItem.getId(), ContantUrl.SERVER_VERSION_NAME);
        String apiurl = "https://social.example:9998/uc/contacts/blacklist";
        app.httpRequest.xPostjson(mContext, params1, apiurl, new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String data) {
                CommonEntity info = Constant.getPerson(data, CommonEntity.class);
                if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    FriendListTable.deleteItem(mFriendItem.getId());
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    intent.setAction("com.hx.socialapp.friendblack");
                    mContext.sendBroadcast(intent);
                    RongIM.getInstance().addToBlacklist(mFriendItem.getId(), new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, mFriendItem.getId(), new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {

                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Toast.makeText(mContext, "加入黑名单失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }else{
                    Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_LONG).show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(int errCode, String msg) {
                hideProgress();
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Posts an unblacklist request. On success it only broadcasts a friend-list refresh and does
     * not write to FriendListTable, even though blacklisting deleted the friend's row there.
     */
    private void requestQuitBlackFriend() {
        RequestParams params1 = ParamsUtil.getInstances().quitBlackFriend( mUserItem.getId(), mFriendItem.getId(), ContantUrl.SERVER_VERSION_NAME);
        String apiurl = "https://social.example:9998/uc/contacts/quitBlacklist";
        app.httpRequest.xPostjson(mContext, params1, apiurl, new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String data) {
                CommonEntity info = Constant.getPerson(data, CommonEntity.class);
                if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    mContext.sendBroadcast(new Intent("com.hx.socialapp.friendlist"));
                }else{
                    Toast.makeText(mContext, info.getRtnMsg(), Toast.LENGTH_LONG).show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(int errCode, String msg) {
                hideProgress();
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * The box has already toggled, so checked means the user asked to blacklist and unchecked
     * means to remove from the blacklist. In the unchecked case the server request and RongIM
     * removeFromBlacklist start together, and the RongIM call does not wait for the server result.
     */
    View.OnClickListener BlackClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckBox box = (CheckBox)v;
            if (box.isChecked()){
                final String load = mContext.getResources().getString(R.string.loading);
                showProgress(load);
                requestBlackFriend();
            }else {
                showProgress(mContext.getResources().getString(R.string.loading));
                requestQuitBlackFriend();
                RongIM.getInstance().removeFromBlacklist(mFriendItem.getId(), new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            }
        }
    };

    /**
     * An inner, non-static class, so onReceive can update this activity's views and mFriendItem
     * directly.
     */
    public class RemarkReceiver extends BroadcastReceiver {
        public RemarkReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "intent.getAction()intent.getAction()"+intent.getAction());
            if (intent.getAction().equals("com.hx.socialapp.friendremark")) {
                // The new remark arrives in the "nickname" extra. It is shown as the nick, stored
                // as the friend's nickname and saved to FriendListTable.
                String remark = intent.getStringExtra("nickname");
                mFriendNick.setText(remark);
                mFriendItem.setNickname(remark);
                FriendListTable.updateUser(mFriendItem);
            }
        }
    }

}
