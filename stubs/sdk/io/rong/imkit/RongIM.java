// Stand-in for RongCloud IMKit's io.rong.imkit.RongIM (SDK not served by any registry, and its cloud cannot
// be reached from here). The kit side of the on-device IM: starts conversation screens through the
// rong://<package>/conversation/<type>?targetId=..&title=.. URI, keeps the user/group info caches and
// providers, holds the listeners the conversation fragments call, tells the unread-count listener, and
// passes every store operation to io.rong.imlib.RongIMClient (callbacks come on the main looper).
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final String TAG = "RongIM";
    private static final RongIM sInstance = new RongIM();

    private static UserInfoProvider sUserInfoProvider;
    private static boolean sCacheUserInfo;
    private static GroupInfoProvider sGroupInfoProvider;
    private static boolean sCacheGroupInfo;
    private static ConversationBehaviorListener sConversationBehaviorListener;
    private static ConversationListBehaviorListener sConversationListBehaviorListener;

    private final Map<String, UserInfo> mUserCache = new HashMap<String, UserInfo>();
    private final Map<String, Group> mGroupCache = new HashMap<String, Group>();
    /** Ids already put to a provider that gave nothing: asked again only after a cache refresh. */
    private final Set<String> mAsked = new HashSet<String>();

    private OnReceiveUnreadCountChangedListener mUnreadListener;
    private Conversation.ConversationType[] mUnreadTypes;
    private int mToldUnread = -1;
    private final Runnable mUnreadWatcher = new Runnable() {
        public void run() {
            tellUnread();
        }
    };

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation uiConversation);

        boolean onConversationClick(Context context, View view, UIConversation uiConversation);
    }

    public interface OnReceiveUnreadCountChangedListener {
        /** Total unread count of the watched conversation types, each time it changes. */
        void onMessageIncreased(int count);
    }

    public static RongIM getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
        RongIMClient.init(context);
        sInstance.mUserCache.clear();
        sInstance.mGroupCache.clear();
        sInstance.mAsked.clear();
        sInstance.mUnreadListener = null;
        sInstance.mToldUnread = -1;
    }

    /** See RongIMClient.connect: the token is "userId" or "userId@anything"; onSuccess(userId) follows. */
    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sUserInfoProvider = provider;
        sCacheUserInfo = isCacheUserInfo;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        sGroupInfoProvider = provider;
        sCacheGroupInfo = isCacheGroupInfo;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        sConversationBehaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return sConversationBehaviorListener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        sConversationListBehaviorListener = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return sConversationListBehaviorListener;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    // ---------------------------------------------------------------- connection

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    // ---------------------------------------------------------------- conversation screens

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startGroupChat(Context context, String targetGroupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
    }

    /** Creates the conversation and opens the app's conversation screen for it. */
    public void startConversation(Context context, Conversation.ConversationType conversationType, String targetId, String title) {
        RongIMClient.getInstance().saveConversation(conversationType, targetId, title);
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(conversationType.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        // the screen the manifest declares for the URI, as the system resolves it
        ResolveInfo screen = context.getPackageManager().resolveActivity(intent, 0);
        if (screen != null) {
            intent.setClassName(screen.activityInfo.packageName, screen.activityInfo.name);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------- user and group info

    public void refreshUserInfoCache(UserInfo userInfo) {
        mUserCache.put(userInfo.getUserId(), userInfo);
        mAsked.remove("u" + userInfo.getUserId());
        RongIMClient.getInstance().notifyChanged();
    }

    public void refreshGroupInfoCache(Group group) {
        mGroupCache.put(group.getId(), group);
        mAsked.remove("g" + group.getId());
        RongIMClient.getInstance().notifyChanged();
    }

    /** From the cache, else from the UserInfoProvider (asked once); null when neither knows the user. */
    public UserInfo getUserInfo(String userId) {
        UserInfo info = mUserCache.get(userId);
        if (info == null && sUserInfoProvider != null && mAsked.add("u" + userId)) {
            try {
                info = sUserInfoProvider.getUserInfo(userId);
            } catch (RuntimeException e) {
                Log.w(TAG, "UserInfoProvider failed for " + userId, e);
            }
            if (info != null && sCacheUserInfo) {
                mUserCache.put(userId, info);
            }
        }
        return info;
    }

    /** From the cache, else from the GroupInfoProvider (asked once); null when neither knows the group. */
    public Group getGroupInfo(String groupId) {
        Group group = mGroupCache.get(groupId);
        if (group == null && sGroupInfoProvider != null && mAsked.add("g" + groupId)) {
            try {
                group = sGroupInfoProvider.getGroupInfo(groupId);
            } catch (RuntimeException e) {
                Log.w(TAG, "GroupInfoProvider failed for " + groupId, e);
            }
            if (group != null && sCacheGroupInfo) {
                mGroupCache.put(groupId, group);
            }
        }
        return group;
    }

    // ---------------------------------------------------------------- store operations

    public void setConversationToTop(Conversation.ConversationType conversationType, String targetId, boolean isTop,
                                     RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(conversationType, targetId, isTop, callback);
    }

    public void removeConversation(Conversation.ConversationType conversationType, String targetId,
                                   RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(conversationType, targetId, callback);
    }

    public void clearMessages(Conversation.ConversationType conversationType, String targetId,
                              RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessages(conversationType, targetId, callback);
    }

    public void deleteMessages(int[] messageIds, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(messageIds, callback);
    }

    public void addToBlacklist(String userId, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().addToBlacklist(userId, callback);
    }

    public void removeFromBlacklist(String userId, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().removeFromBlacklist(userId, callback);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType conversationType, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(conversationType, targetId, status, callback);
    }

    // ---------------------------------------------------------------- unread count

    /** The listener hears the current total at once, then every change of it. */
    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
                                                       Conversation.ConversationType... conversationTypes) {
        mUnreadListener = listener;
        mUnreadTypes = conversationTypes;
        mToldUnread = -1;
        RongIMClient.getInstance().addChangeListener(mUnreadWatcher);
        RongIMClient.getInstance().notifyChanged();
    }

    private void tellUnread() {
        if (mUnreadListener == null) {
            return;
        }
        int count = RongIMClient.getInstance().getTotalUnreadCount(mUnreadTypes);
        if (count != mToldUnread) {
            mToldUnread = count;
            mUnreadListener.onMessageIncreased(count);
        }
    }
}
