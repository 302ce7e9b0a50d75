package com.hx.socialapp.http;

/**
 *  返回json字符串
 *
 */
public interface RequestResultJsonCallBack {

    /**
     * 服务器请求成功
     *
     * @param json
     */
    void onSucess(String json);

    /**
     * 服务器请求失败
     *
     * @param type 错误码 :32000 = 网络差,-2 = 无网络
     * @param msg  失败时提示
     */
    void onFailure(int type, String msg);
}
