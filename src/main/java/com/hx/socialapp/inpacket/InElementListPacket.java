package com.hx.socialapp.inpacket;

import android.util.Log;

import com.hx.socialapp.datapacket.ElementListData;
import com.hx.socialapp.http.UICallBack;
import com.hx.socialapp.outpacket.OutPacket;

/**
 * Result side of an ElementListData request: hands the reply to the UICallBack together with
 * the token the request was made with.
 */
public class InElementListPacket implements InPacket {

	private static final String TAG = "InElementListPacket";
	private UICallBack mCallBack;
	private int mToken;
	private ElementListData mElementLitData;

	public InElementListPacket(UICallBack callBack, int token, ElementListData elementListItem) {
		this.mCallBack = callBack;
		this.mToken = token;
		this.mElementLitData = elementListItem;
	}

	@Override
	public void onSuccessful(String result, int requestType) {
		mCallBack.onSuccessful(result, mToken);
	}

	@Override
	public void onCancel(OutPacket out) {
		mCallBack.onCancel(out, mToken);
	}

	@Override
	public void onNetError(int errorCode, String errorInfo, int requestType, OutPacket out) {
		mCallBack.onNetError(errorCode, errorInfo, out, mToken);
	}

	@Override
	public boolean useCache() {
		return false;
	}

	// Runs on the engine's worker thread, so it only logs.
	@Override
	public void httpResponse(String responseMD5, boolean isSuccess, boolean responseChange, int dataLen, OutPacket out) {
		Log.i(TAG, "httpResponse " + mElementLitData.getListType() + " " + responseMD5);
	}
}
