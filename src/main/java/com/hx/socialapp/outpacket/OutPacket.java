/*
 * Contract an outgoing request implements: it supplies its URL, GET or POST method, interaction
 * type and HTTP or HTTPS link, may set connection properties, writes its body to the output stream
 * and may return general parameters.
 */
package com.hx.socialapp.outpacket;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

public interface OutPacket {



	String serviceURL(Context mContext);					// url地址
	Method requestMethod();									// 必填 请求方法：GET/POST
	int requestType();										// 必填 请求类型：0 无交互类型; 1 需要交互

	HTTPLINK requestLink();									// HTTP/HTTPS
	void setRequestProperty(HttpURLConnection conn)			// 请求
			                            throws SocketTimeoutException, IOException;
	boolean fillData(OutputStream outStream, Context context)	// 创建数据包
			throws IOException;

	String generateGeneralParam(Context context);

	enum HTTPLINK {
		HTTP,HTTPS;
	}
	enum Method {
		GET, POST
	}
}
