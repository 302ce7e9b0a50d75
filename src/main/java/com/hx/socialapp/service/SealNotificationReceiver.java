/*
 * Push receiver that logs each arriving notification and does nothing on clicks.
 */
package com.hx.socialapp.service;

import android.content.Context;
import android.util.Log;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class SealNotificationReceiver extends PushMessageReceiver {

	@Override
	public boolean onNotificationMessageArrived(Context context,
			PushNotificationMessage pushNotificationMessage) {
		Log.i("message", "onNotificationMessageArrived");

		// Both callbacks return false, so neither claims the event and the push library's default
		// handling still applies.
		return false;
	}

	@Override
	public boolean onNotificationMessageClicked(Context context,
			PushNotificationMessage pushNotificationMessage) {

		return false;
	}

}
