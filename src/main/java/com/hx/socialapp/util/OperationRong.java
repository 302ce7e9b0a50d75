/*
 * Turns a RongIM conversation's notifications off or on. The boolean picks the status, the SDK
 * applies it asynchronously, and only a failure reaches the user, as a short toast.
 */
package com.hx.socialapp.util;

import android.content.Context;
import android.util.Log;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 融云会话操作
 */
public class OperationRong {

    /**
     * 设置会话免打扰
     *
     * @param mute true 免打扰, false 提醒
     */
    public static void setConverstionNotif(final Context context, Conversation.ConversationType conversationType,
                                           String targetId, boolean mute) {
        Conversation.ConversationNotificationStatus status = mute
                ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                : Conversation.ConversationNotificationStatus.NOTIFY;
        // The result arrives after this method has returned; onSuccess only logs the status the
        // SDK reports back.
        RongIM.getInstance().setConversationNotificationStatus(conversationType, targetId, status,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus status) {
                        Log.i("OperationRong", "setConversationNotificationStatus " + status);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // Uses the context captured at call time, so that context must still be
                        // able to show a toast when the error comes in.
                        ToastUtil.show(context, "设置失败");
                    }
                });
    }
}
