// Stand-in for RongCloud Push's io.rong.push.notification.PushNotificationMessage (SDK not served by any
// registry): what one message notification is about, read from the broadcast PushMessageReceiver gets.
package io.rong.push.notification;

import android.content.Intent;

public class PushNotificationMessage {
    final String conversationType;
    final String targetId;
    final String pushTitle;
    final String pushContent;

    PushNotificationMessage(Intent intent) {
        conversationType = intent.getStringExtra(PushMessageReceiver.EXTRA_CONVERSATION_TYPE);
        targetId = intent.getStringExtra(PushMessageReceiver.EXTRA_TARGET_ID);
        pushTitle = intent.getStringExtra(PushMessageReceiver.EXTRA_TITLE);
        pushContent = intent.getStringExtra(PushMessageReceiver.EXTRA_CONTENT);
    }

    void putInto(Intent intent) {
        intent.putExtra(PushMessageReceiver.EXTRA_CONVERSATION_TYPE, conversationType);
        intent.putExtra(PushMessageReceiver.EXTRA_TARGET_ID, targetId);
        intent.putExtra(PushMessageReceiver.EXTRA_TITLE, pushTitle);
        intent.putExtra(PushMessageReceiver.EXTRA_CONTENT, pushContent);
    }
}
