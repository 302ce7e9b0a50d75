// Stand-in for RongCloud IMLib's io.rong.imlib.model.Message (SDK not served by any registry):
// one stored text message of the on-device IM (io.rong.imlib.RongIMClient).
package io.rong.imlib.model;

/**
 * Keeps the message body as a plain String, unlike the RongCloud Message, whose getContent returns
 * a MessageContent object.
 */
public class Message {
    private final int messageId;
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String senderUserId;
    private final String content;
    private final long sentTime;

    public Message(int messageId, Conversation.ConversationType conversationType, String targetId,
                   String senderUserId, String content, long sentTime) {
        this.messageId = messageId;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.content = content;
        this.sentTime = sentTime;
    }

    public int getMessageId() {
        return messageId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    /** The message text. */
    public String getContent() {
        return content;
    }

    public long getSentTime() {
        return sentTime;
    }
}
