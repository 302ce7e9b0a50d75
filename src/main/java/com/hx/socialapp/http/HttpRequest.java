/*
 * Sends requests through the xUtils x.http() client from one lazily created shared instance. Each
 * method checks connectivity first and reports -2 without sending anything when offline. Otherwise
 * it sets the URI and a 45-second connect timeout, then delivers the outcome on the xUtils
 * callbacks. xGet and xPost parse the body into a BaseBean, passing it on only when retCode
 * matches Constant.RETURN_SUCCESS_CODE and reporting -1 otherwise. xPostjson hands over the raw
 * text. A transport error always reports 32000.
 */
package com.hx.socialapp.http;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.hx.socialapp.Constant;
import com.hx.socialapp.datastruct.BaseBean;
import com.hx.socialapp.util.Logger;
import com.hx.socialapp.util.NetUtil;

import java.lang.reflect.Type;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 基于xUtils的网络请求
 *
 */
public class HttpRequest {

    public static HttpRequest instances;

    /**
     * Created on first call and reused afterwards. The field is public, so code that assigns it
     * replaces the shared instance.
     */
    public static HttpRequest getInstances() {
        if (instances == null) {
            instances = new HttpRequest();
        }
        return instances;
    }

    /**
     * get
     *
     * @param context  用于检查网络
     * @param param    请求参数
     * @param uri      请求地址
     * @param t        解析类型
     * @param callBack 回调
     */
    public void xGet(Context context, final RequestParams param, String uri, final Type t, final RequestResultCallBack callBack) {
        // When offline, the request is never sent; the callback, if present, gets -2.
        if (NetUtil.isNetConnected(context)) {
            param.setUri(uri);
            Log.i("uploadUrl", "" + param);
            // The connect timeout is 45000 ms for all three methods.
            param.setConnectTimeout(45000);
            final long start_time = System.currentTimeMillis();
            x.http().get(param, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.i("服务器成功时响应时间 = >", String.valueOf(System.currentTimeMillis() - start_time));
                    Logger.json("succ", result);
                    // t must describe BaseBean or a subtype, because the parsed object is assigned
                    // to a BaseBean.
                    BaseBean entity = JSON.parseObject(result, t);
                    // The constant is on the left, so a missing retCode fails the check and is
                    // reported as -1 with the server's rtnMsg.
                    if (Constant.RETURN_SUCCESS_CODE.equals(entity.retCode)) {
                        callBack.onSucess(entity);
                    } else {
                        callBack.onFailure(-1, entity.rtnMsg);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Every transport error maps to code 32000 with a fixed message; the exception
                    // itself is only logged.
                    callBack.onFailure(32000, "您的网络不太理想，请稍后重试吧~");
                    Log.i("error", "" + ex.getMessage());
                }


                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    // Cancellation is only logged; callBack hears nothing, so callers get neither
                    // success nor failure.
                    Log.i("服务器请求取消 = >", "" + cex.getMessage());
                }

                @Override
                public void onFinished() {
                    // Runs after success, error or cancel; it only logs.
                    Log.i("服务器请求完成 = >", "");
                }
            });
        } else {
            if (callBack != null) {
                callBack.onFailure(-2, "请检查网络是否正常");
            }
        }
    }

    /**
     * post
     *
     * @param context  用于检查网络
     * @param param    请求参数
     * @param uri      请求地址
     * @param t        解析类型
     * @param callBack 回调
     */
    public void xPost(Context context, final RequestParams param, String uri, final Type t, final RequestResultCallBack callBack) {
        if (NetUtil.isNetConnected(context)) {
            param.setUri(uri);
            Log.i("uploadUrl", "" + param);
            param.setConnectTimeout(45000);
            final long start_time = System.currentTimeMillis();
            // Same flow as xGet, but sent as POST, and the body is logged with Log.i instead of
            // Logger.json.
            x.http().post(param, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.i("服务器成功时响应时间 = >", String.valueOf(System.currentTimeMillis() - start_time) + "ms");
                    Log.i("succ", result);
                    BaseBean entity = JSON.parseObject(result, t);
                    if (Constant.RETURN_SUCCESS_CODE.equals(entity.retCode)) {
                        callBack.onSucess(entity);
                    } else {
                        callBack.onFailure(-1, entity.rtnMsg);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    callBack.onFailure(32000, "您的网络不太理想，请稍后重试吧~");
                    Log.i("error param", param + "  " + ex.getMessage());
                }


                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    Log.i("服务器请求取消 = >", "" + cex.getMessage());
                }

                @Override
                public void onFinished() {
                    Log.i("服务器请求完成 = >", "");
                }
            });
        } else {
            if (callBack != null) {
                callBack.onFailure(-2, "请检查网络是否正常");
            }
        }
    }

    /**
     * post  json
     *
     * @param context  用于检查网络
     * @param param    请求参数
     * @param uri      请求地址
     * @param callBack 回调
     */
    public void xPostjson(Context context, final RequestParams param, String uri, final RequestResultJsonCallBack callBack) {
        if (NetUtil.isNetConnected(context)) {
            param.setUri(uri);
            Log.i("uploadUrl", "" + param);
            param.setConnectTimeout(45000);
            final long start_time = System.currentTimeMillis();
            // The body is passed through unparsed with no retCode check, so failures here are only
            // 32000 or -2.
            x.http().post(param, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.i("服务器成功时响应时间 = >", String.valueOf(System.currentTimeMillis() - start_time) + "ms");
                    Log.i("succ", result);
                    callBack.onSucess(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    callBack.onFailure(32000, "您的网络不太理想，请稍后重试吧~");
                    Log.i("error param", param + "  " + ex.getMessage());
                }


                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    Log.i("服务器请求取消 = >", "" + cex.getMessage());
                }

                @Override
                public void onFinished() {
                    Log.i("服务器请求完成 = >", "");
                }
            });
        } else {
            if (callBack != null) {
                callBack.onFailure(-2, "请检查网络是否正常");
            }
        }
    }

}
