// Stand-in for RongCloud IMKit's io.rong.imkit.model.UIConversation (SDK not served by any registry):
// the conversation behind one row of ConversationListFragment, handed to the list behaviour listener.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class UIConversation {
    private final Conversation conversation;

    public UIConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public boolean isTop() {
        return conversation.isTop();
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }
}
