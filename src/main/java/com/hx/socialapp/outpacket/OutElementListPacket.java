/*
 * Describes an outgoing request built from an ElementListData, whose list type alone decides the
 * URL, the method and the interaction type. The four publishing and profile types each get a port
 * and path, POST and type 1. Any other type falls back to the bare host prefix, GET and type 0.
 * Every method here except the constructor reads the type again through getListType, so nothing is
 * cached between calls.
 */
package com.hx.socialapp.outpacket;

import android.content.Context;
import android.util.Log;

import com.hx.socialapp.datapacket.ElementListData;
import com.hx.socialapp.http.UICallBack;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

public class OutElementListPacket implements OutPacket {

	private static final String TAG = "OutElementListPacket";
	private ElementListData mElementLitData;

	public OutElementListPacket(UICallBack callBack, int requestType ,ElementListData elementListItem) {
		// The stored data must not be null, since serviceURL, requestMethod and requestType all
		// call getListType on it.
		this.mElementLitData = elementListItem;
	}

	@Override
	public String serviceURL(Context mContext) {
		Log.i("", "serviceURL"+mElementLitData.getListType());
		StringBuffer sbURL = new StringBuffer();
		// The prefix ends at the colon, so the switch below must append the port before the path;
		// for example, PERSON_INFO yields the prefix followed by 9998/uc/user/modifyUserInfo.
		sbURL.append("https://service.example:");

		// List type picks port and path: an activity goes to port 9997, the other three to 9998.
		// Other types add no path.
		switch (mElementLitData.getListType()) {

		case ElementListData.ACTIVITY_ISSUANCE:     // 发布活动
			sbURL.append("9997/em/activity/addActivity");
			break;
		case ElementListData.ASSIST_ISSUANCE:         // 发表邻居帮助
			sbURL.append("9998/uc/neighboursHelp/add");
			break;
		case ElementListData.TREND_ISSUANCE:        // 发表呼叫中心聊天记录
			sbURL.append("9998/uc/webchat/add");
			break;
		case ElementListData.PERSON_INFO:  // 更新用户信息
			sbURL.append("9998/uc/user/modifyUserInfo");
			break;
		default:
			break;
		}
		Log.i(TAG, "========= URL: " + sbURL.toString());
		return sbURL.toString();
	}

	@Override
	public Method requestMethod() {
		// GET is the fallback for any list type not named below; the four types that get a URL
		// path in serviceURL all switch to POST.
		Method requestMethod = Method.GET;
		switch (mElementLitData.getListType()) {
		case ElementListData.ACTIVITY_ISSUANCE:
		case ElementListData.ASSIST_ISSUANCE:
		case ElementListData.TREND_ISSUANCE:
		case ElementListData.PERSON_INFO:
			requestMethod = Method.POST;
			break;
		default:
			break;
		}

		return requestMethod;
	}

	// requestType: 0 无交互类型; 1 需要交互
	@Override
	public int requestType() {
		// Stays 0, meaning no interaction, unless the type is one of the same four that serviceURL
		// and requestMethod handle.
		int requestType = 0;
		switch (mElementLitData.getListType()) {
		case ElementListData.ACTIVITY_ISSUANCE:
		case ElementListData.ASSIST_ISSUANCE:
		case ElementListData.TREND_ISSUANCE:
		case ElementListData.PERSON_INFO:
			requestType = 1;
			break;
		default:
			break;
		}

		return requestType;
	}

	@Override
	public boolean fillData(OutputStream outStream, Context mContext)
			throws IOException {

		return true;
	}


	@Override
	public void setRequestProperty(HttpURLConnection conn)
			throws SocketTimeoutException, IOException {

	}

	@Override
	public String generateGeneralParam(Context context) {

		return null;
	}

	@Override
	public HTTPLINK requestLink() {

		return HTTPLINK.HTTP;
	}

}
