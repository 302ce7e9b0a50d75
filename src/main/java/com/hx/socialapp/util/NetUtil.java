/*
 * Static queries on the device's active network: whether one is available, and a coarse numeric
 * class for it.
 */
package com.hx.socialapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetUtil {
	public static boolean isNetConnected(Context context) {

		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this returns null, which counts as not connected.
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}
		return false;

	}

	/**
	 * Returns 3 for Wi-Fi, 2 for a mobile link with a UMTS or CDMA subtype, and 1 for any other
	 * mobile subtype. It returns 0 when there is no active network or the network is of another
	 * type.
	 */
	public static int getNetType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null) {
			int nType = activeNetInfo.getType();
			if (nType == ConnectivityManager.TYPE_WIFI)
				return 3;
			else if (nType == ConnectivityManager.TYPE_MOBILE) {
				int mNetworkType = activeNetInfo.getSubtype();
				if (mNetworkType == TelephonyManager.NETWORK_TYPE_UMTS
						|| mNetworkType == TelephonyManager.NETWORK_TYPE_CDMA)
					return 2;
				else
					return 1;
			}
		}
		return 0;
	}
}
