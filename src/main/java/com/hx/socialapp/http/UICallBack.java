/*
 * Declares the three outcomes of an HTTP request reported to the UI: success, network error,
 * cancellation.
 */
package com.hx.socialapp.http;

import com.hx.socialapp.outpacket.OutPacket;

/**
 * HTTP请求引擎回调到UI接口
 *
 */
public interface UICallBack
{
    void onSuccessful(String buffer, int totalLength);

    void onNetError(int responseCode, String errorMsg, OutPacket outPacket, int requestId);

    void onCancel(OutPacket outPacket, int requestId);
}
