/*
 * Fields shared by service replies: a return code, a message and a total count.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 接口返回的公共信息：返回码、提示信息、总数
 */
public class CommonEntity implements Serializable {
    private String retCode;//返回码
    private String rtnMsg;//提示信息
    /**
     * An int, so it is 0 when never set, which looks the same as an empty result; only retCode
     * tells the two apart.
     */
    private int count;//总数

    public CommonEntity() {
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRtnMsg() {
        return rtnMsg;
    }

    public void setRtnMsg(String rtnMsg) {
        this.rtnMsg = rtnMsg;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "CommonEntity [retCode=" + retCode + ", rtnMsg=" + rtnMsg + ", count=" + count + "]";
    }
}
