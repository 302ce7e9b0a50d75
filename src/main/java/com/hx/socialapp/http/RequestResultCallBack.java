package com.hx.socialapp.http;

import com.hx.socialapp.datastruct.BaseBean;

/**
 * onSucess only receives beans whose retCode is "000".
 */
public interface RequestResultCallBack {

    /**
     * 服务器请求成功
     *
     * @param obj
     */
    void onSucess(BaseBean obj);

    /**
     * 服务器请求失败
     *
     * @param type 错误码 :32000 = 网络差,-1 = 后台验证失败,-2 = 无网络
     * @param msg  失败时提示
     */
    void onFailure(int type, String msg);
}
