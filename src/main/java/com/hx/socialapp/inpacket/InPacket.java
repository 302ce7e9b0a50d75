/*
 * Callbacks for a request's outcome: success, cancel or network error, plus a cache-use flag and a
 * response report with MD5, change flag and data length.
 */
package com.hx.socialapp.inpacket;

import com.hx.socialapp.outpacket.OutPacket;

public interface InPacket {

	public void onSuccessful(String result, int requestType);
	public void onCancel(OutPacket out);
	public void onNetError(int errorCode, String errorInfo, int requestType, OutPacket out);

	public boolean useCache(); // 是否使用缓存数据
	public void httpResponse(String responseMD5, boolean isSuccess, boolean responseChange, int dataLen, OutPacket out);
}
