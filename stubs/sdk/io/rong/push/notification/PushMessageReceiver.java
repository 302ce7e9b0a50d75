// Stand-in for RongCloud Push's io.rong.push.notification.PushMessageReceiver (SDK not served by any
// registry). The on-device IM (io.rong.imlib.RongIMClient) broadcasts ACTION_MESSAGE_ARRIVED to the app's
// package for a received message nobody consumed. An arrival the subclass does not handle (returns false)
// becomes a status-bar notification whose tap comes back as ACTION_MESSAGE_CLICKED; a click the subclass
// does not handle opens the conversation (rong://<package>/conversation/<type>?targetId=..&title=..).
package io.rong.push.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Each conversation gets one notification id, the hash of "type/targetId". A newer message from
 * the same conversation therefore replaces the older notification, and FLAG_UPDATE_CURRENT
 * refreshes the extras in its tap intent. That tap intent is aimed explicitly at this receiver
 * subclass. On a declined click, the conversation screen is chosen by resolving the URI within
 * this package only.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    public static final String EXTRA_CONVERSATION_TYPE = "conversationType";
    public static final String EXTRA_TARGET_ID = "targetId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    private static final String CHANNEL = "rong_push";

    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = new PushNotificationMessage(intent);
        if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
            if (!onNotificationMessageArrived(context, message)) {
                notify(context, message);
            }
        } else if (ACTION_MESSAGE_CLICKED.equals(intent.getAction())) {
            if (!onNotificationMessageClicked(context, message)) {
                Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                        .appendPath("conversation").appendPath(message.conversationType)
                        .appendQueryParameter("targetId", message.targetId)
                        .appendQueryParameter("title", message.pushTitle == null ? "" : message.pushTitle)
                        .build();
                Intent view = new Intent(Intent.ACTION_VIEW, uri);
                view.setPackage(context.getPackageName());
                // the screen the manifest declares for the URI, as the system resolves it
                ResolveInfo screen = context.getPackageManager().resolveActivity(view, 0);
                if (screen != null) {
                    view.setClassName(screen.activityInfo.packageName, screen.activityInfo.name);
                }
                view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(view);
            }
        }
    }

    private void notify(Context context, PushNotificationMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id = (message.conversationType + "/" + message.targetId).hashCode();
        Intent click = new Intent(ACTION_MESSAGE_CLICKED);
        click.setClass(context, getClass());
        message.putInto(click);
        PendingIntent pending = PendingIntent.getBroadcast(context, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.pushTitle)
                .setContentText(message.pushContent)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build());
    }
}
