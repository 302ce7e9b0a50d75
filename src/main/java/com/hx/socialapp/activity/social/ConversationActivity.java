/*
 * Runs a RongIM chat screen whose conversation type, target id and title all come from the
 * launching intent's data URI. On each resume, the last path segment of that URI picks the
 * conversation type, which sets the title bar and decides whether the settings icon stays visible.
 * For private chats the target is looked up in FriendListTable, and a sort value of "3" closes the
 * chat and opens friend details instead. A long press on a message saves its id in mMessageId and
 * shows a centered popup whose delete button removes that one message through RongIM. A receiver
 * registered in onCreate closes the screen on any of its four actions, and onDestroy unregisters
 * it and clears both listeners set on RongIM.
 */
package com.hx.socialapp.activity.social;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hx.socialapp.Constant;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.db.FriendListTable;
import com.hx.socialapp.util.AppConfig;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.Locale;

/**
 * 会话页面
 */
public class ConversationActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG="ConversationActivity";
    /**
     * Built once by initDeletePopMenu, called from initView, and only shown by showPopWindow, so
     * showPopWindow depends on initView having run first.
     */
    private PopupWindow mDeletePop=null;
    private TextView mTitleText;
    private ImageView	mMenuImage;
    /**
     * Id of the last long-pressed message, written by onMessageLongClick and read by PopItem when
     * delete is pressed; it stays 0 until the first long press.
     */
    private int mMessageId=0;
    private Context	mContext;

    private BroadcastReceiver mBroadcastReceiver=null;
    private RongIM.ConversationBehaviorListener mBehaviorListener=null;

    /**
     * Replaced on every resume: with the friend-table entry for private chats, or with the stored
     * "USER" object for other types; onClick replaces it again for private chats.
     */
    private UserEntity mUserItem=new UserEntity();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        // requestWindowFeature has to run before setContentView, or Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_conversation);
        initView();
        //注册广播
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.hx.socialapp.frienddelete");
        intentFilter.addAction("com.hx.socialapp.groupquit");
        intentFilter.addAction("com.hx.socialapp.friendblack");
        intentFilter.addAction("com.hx.socialapp.friendconver");
        mBroadcastReceiver=new ConversationReceiver();
        // Registered through Constant.registerAppReceiver and released in onDestroy with
        // unregisterReceiver, so both steps depend on mBroadcastReceiver being non-null.
        Constant.registerAppReceiver(this, mBroadcastReceiver, intentFilter);

        // The behavior listener is registered statically on RongIM in onResume, so the screen in
        // front owns it, and cleared in onDestroy; it keeps a reference to this activity.
        mBehaviorListener=new RongIM.ConversationBehaviorListener(){
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user){
                Log.i(TAG,"UserInfo"+user);
                Log.i(TAG,"getUserId"+user.getUserId());
                Intent intent = new Intent(mContext, FriendDetailActivity.class);
                Bundle b=new Bundle();
                b.putInt("type",0);
                b.putSerializable("friendid",user.getUserId());
                intent.putExtras(b);
                startActivity(intent);
                // Returning true marks the portrait click as handled, so RongIM does not run its
                // own handling after opening FriendDetailActivity with type 0.
                return true;
            }
            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user){
                // Returning false from these callbacks leaves the event to RongIM's default
                // handling.
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message){
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String link){
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message){
                //弹出删除消息的菜单
                mMessageId=message.getMessageId();
                Log.i(TAG,"mMessageId"+mMessageId);
                showPopWindow();
                // Consuming the long press means only this delete popup appears for it.
                return true;
            }
        };
        // 收到消息的监听
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {

            /**
             * 收到消息的处理。
             *
             * @param message 收到的消息实体。
             * @param left    剩余未拉取消息数目。
             * @return 收到消息是否处理完成。
             */
            @Override
            public boolean onReceived(Message message, int left) {

                return false;
            }
        });
    }
 /**
  * Called from both onCreate and onResume, so each resume looks up the views and binds the
  * listeners again; the popup is still built only once because initDeletePopMenu checks for null.
  */
 private void initView(){
     mTitleText= (TextView) findViewById(R.id.title_text);mMenuImage= (ImageView) findViewById(R.id.menu_image);
     findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));
     findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v){
             ConversationActivity.this.finish();}});

     mMenuImage.setOnClickListener(this);
     mMenuImage.setBackgroundResource(R.drawable.title_btn_set);
     mTitleText.setTextColor(getResources().getColor(R.color.title_color));
     initDeletePopMenu();
 }
    @Override
    public void onResume(){
        super.onResume();
        RongIM.setConversationBehaviorListener(mBehaviorListener);
        String mTitleBarTitle = "";
        Conversation.ConversationType mConversationType=Conversation.ConversationType
                .valueOf(getIntent().getData().getLastPathSegment().toUpperCase(Locale.US));
        Log.i("","mConversationType"+mConversationType);
        //如果是私聊，就显示对方名称
        if(mConversationType.equals(Conversation.ConversationType.PRIVATE)){
            String userid = getIntent().getData().getQueryParameter("targetId");
            mUserItem= FriendListTable.getItem(userid);
            Log.i("","Conversationitem"+mUserItem);
            Log.i("","Conversationuserid"+userid);
            // A null or empty id means the target is not in the local friend table; the title is
            // then built from chat_title and the URI's "title" parameter through
            // Constant.getString.
            if(TextUtils.isEmpty(mUserItem.getId())){
                String title=mContext.getResources().getString(R.string.chat_title);
                String name = getIntent().getData().getQueryParameter("title");
                mTitleBarTitle=Constant.getString(title,name);
            }else{
                //关闭会话，转到好友详情
                if(mUserItem.getSort().equals("3")){
                    finish();
                    Log.i("","targetUserId"+getIntent().getData().getQueryParameter("targetId"));
                    Log.i("","type"+getIntent().getData().getQueryParameter("type"));
                    Log.i("","title"+getIntent().getData().getQueryParameter("title"));
                    Intent i2=new Intent(mContext, FriendDetailActivity.class);
                    Bundle bundle =new Bundle();
                    bundle.putSerializable("friendid",userid);
                    bundle.putInt("type",0);
                    i2.putExtras(bundle);
                    startActivity(i2);
                }else if(mUserItem.getSort().equals("4")){
                    mTitleBarTitle=mContext.getResources().getString(R.string.chat_title);
                    String name = getIntent().getData().getQueryParameter("title");
                    mTitleBarTitle=Constant.getString(mTitleBarTitle,name);
                    mMenuImage.setVisibility(View.GONE);
                }else{
                    String title=mContext.getResources().getString(R.string.chat_title);
                    String name = getIntent().getData().getQueryParameter("title");
                    mTitleBarTitle=Constant.getString(title,name);
                }
            }
        }else{//如果是群组聊天就显示群名
            String targetid = getIntent().getData().getQueryParameter("targetId");
            // Group-type chats check membership against the group ids of the user object stored
            // under "USER", using Constant.containsId with the target id.
            mUserItem= (UserEntity) AppConfig.readObject(mContext,"USER");
            mTitleBarTitle = getIntent().getData().getQueryParameter("title");
            //聊天室中，或不在群内时，隐藏设置图标
            if(mConversationType.equals(Conversation.ConversationType.CHATROOM)
                    ||!Constant.containsId(mUserItem.getGroupsid(),targetid)){
                Log.i("","!mUserItem.getGroupid().contains(targetid)"+mUserItem);
                Log.i("","!mUserItem.getGroupid().contains(targetid)"+!Constant.containsId(mUserItem.getGroupsid(),targetid));
                mMenuImage.setVisibility(View.GONE);
            }
        }
        mTitleText.setText(mTitleBarTitle);
        // initView does not change the icon's visibility, so an icon hidden above stays hidden
        // after this second call.
        initView();
    }

    /**
     * 广播接受者
     */
    public class ConversationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context,Intent intent) {
            // Any one of the four registered actions closes the chat, whatever the intent's extras
            // say.
            if(intent.getAction().equals("com.hx.socialapp.frienddelete")
                    ||intent.getAction().equals("com.hx.socialapp.groupquit")
                    ||intent.getAction().equals("com.hx.socialapp.friendblack")
                    ||intent.getAction().equals("com.hx.socialapp.friendconver")){
                finish();
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销广播
        if(mBroadcastReceiver!=null){
            unregisterReceiver(mBroadcastReceiver);
        }
        // Passing null clears the listeners set statically on RongIM, so the library no longer
        // holds callbacks that refer to this activity.
        RongIM.setConversationBehaviorListener(null);
        RongIM.setOnReceiveMessageListener(null);
    }

    @Override
    public void onClick(View v) {
        // Only the title-bar menu icon is handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.menu_image:
                Conversation.ConversationType mConversationType=Conversation.ConversationType
                        .valueOf(getIntent().getData().getLastPathSegment().toUpperCase(Locale.US));
                Log.i("","mConversationType"+mConversationType);
                // Group chats go to GroupSettingActivity with the group id. Private chats go to
                // FriendDetailActivity when the target is not in the friend table and to
                // FriendSettingActivity when it is. Other types do nothing here, and onResume
                // already hides the icon for chat rooms.
                if(mConversationType.equals(Conversation.ConversationType.GROUP)){
                    Intent i2 = new Intent(mContext, GroupSettingActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("groupid",getIntent().getData().getQueryParameter("targetId"));
                    i2.putExtras(bundle);
                    startActivity(i2);
                }else{
                    if(mConversationType.equals(Conversation.ConversationType.PRIVATE)){
                        String userid = getIntent().getData().getQueryParameter("targetId");
                        mUserItem= FriendListTable.getItem(userid);
                        if(TextUtils.isEmpty(mUserItem.getId())){
                            Intent i2=new Intent(mContext, FriendDetailActivity.class);
                            Bundle bundle =new Bundle();
                            bundle.putSerializable("friendid",userid);
                            bundle.putInt("type",0);
                            i2.putExtras(bundle);
                            startActivity(i2);
                        }else{
                            Intent intent = new Intent(mContext, FriendSettingActivity.class);
                            Bundle bundle =new Bundle();
                            Log.i("","targetUserId"+getIntent().getData().getQueryParameter("targetId"));
                            Log.i("","type"+getIntent().getData().getQueryParameter("type"));
                            Log.i("","title"+getIntent().getData().getQueryParameter("title"));
                            bundle.putSerializable("friendid",userid);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }
                break;
        }
    }
    /**
     * Click handler for the delete popup, bound to delete_button inside initDeletePopMenu.
     */
    View.OnClickListener PopItem = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.delete_button:
                    // deleteMessages takes an array, so the single saved id is wrapped in a
                    // one-element array.
                    int[] messageIds = {mMessageId};
                    RongIM.getInstance().deleteMessages(messageIds, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            Log.i("","onSuccess"+aBoolean);
                        }
                        @Override
                        public void onError(RongIMClient.ErrorCode e) {

                        }
                    });
                    // The popup is dismissed right after the request is sent, without waiting for
                    // the callback; the onSuccess callback only logs.
                    mDeletePop.dismiss();
                    break;
                default:
                    break;
            }}};
    private void initDeletePopMenu(){
        if(mDeletePop == null){
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View view = layoutInflater.inflate(R.layout.delete_pop_layout, null);
            // 500 pixels wide, as tall as its content, and focusable (last argument true), so the
            // popup view receives key events such as the back key handled below.
            mDeletePop= new PopupWindow(view, 500, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mDeletePop.setTouchable(true);
            mDeletePop.setOutsideTouchable(false);
            mDeletePop.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
            view.setOnKeyListener(new View.OnKeyListener(){
                public boolean onKey(View v, int keyCode, KeyEvent event){
                    boolean ret = false;
                    // The back key closes only the popup and is consumed, so the activity itself
                    // is not finished.
                    if(keyCode == KeyEvent.KEYCODE_BACK){
                        mDeletePop.dismiss();
                        ret = true;
                    }
                    return ret;
                }
            });
            // Every way of closing the popup, whether by delete or by the back key, passes through
            // here and undoes the 0.7 dimming set in showPopWindow.
            mDeletePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            view.findViewById(R.id.delete_button).setOnClickListener(PopItem);
        }
    }
    /**
     * The alpha applies to the whole activity window: 1f is fully opaque, and 0.7f leaves it 70%
     * opaque.
     */
    public void backgroundAlpha(float bgAlpha){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
    private void  showPopWindow(){
        // mTitleText serves only as the anchor that supplies the window; with CENTER and offsets
        // of 0, 0 the popup sits in the middle of the screen.
        mDeletePop.showAtLocation(mTitleText, Gravity.CENTER, 0, 0);
        backgroundAlpha(0.7f);
    }
}
