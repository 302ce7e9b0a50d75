// Stand-in for RongCloud IMLib's io.rong.imlib.model.Conversation (SDK not served by any registry):
// one conversation of the on-device IM kept by io.rong.imlib.RongIMClient, keyed by (type, targetId).
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {

    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, CHATROOM, SYSTEM, APP_PUBLIC_SERVICE, PUBLIC_SERVICE;

        /** Lower-case name, used in the rong:// URIs ("private", "group", "chatroom"...). */
        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB, NOTIFY
    }

    private final ConversationType conversationType;
    private final String targetId;
    private final String conversationTitle;
    private final boolean top;
    private final int unreadMessageCount;
    private final String latestMessage;
    private final long sentTime;

    public Conversation(ConversationType conversationType, String targetId, String conversationTitle,
                        boolean top, int unreadMessageCount, String latestMessage, long sentTime) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.conversationTitle = conversationTitle;
        this.top = top;
        this.unreadMessageCount = unreadMessageCount;
        this.latestMessage = latestMessage;
        this.sentTime = sentTime;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /** Title given when the conversation was started; may be null. */
    public String getConversationTitle() {
        return conversationTitle;
    }

    public boolean isTop() {
        return top;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    /** Text of the newest message, or null when there is none. */
    public String getLatestMessage() {
        return latestMessage;
    }

    public long getSentTime() {
        return sentTime;
    }
}
