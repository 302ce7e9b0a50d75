/*
 * Holds the fields a client needs to start a signed payment: app id, merchant number, prepay
 * session id, nonce, timestamp and signature, all as Strings. It extends BaseBean and adds only
 * plain accessors with no checks, so fields are null until set. The field and accessor names keep
 * the underscore form of the keys they carry, such as mch_id.
 */
package com.hx.socialapp.datastruct;

/**
 * 微信支付签名
 */
public class WeiChatEntity extends BaseBean {
    private String appid;
    private String mch_id;//商户号
    private String prepay_id;//预支付交易会话id
    private String nonce_str;//随机字符串
    /**
     * Kept as a String and passed through unchanged; altering this or any other signed value after
     * signing means it no longer matches sign.
     */
    private String timestamp;//时间戳
    private String sign;//签名

    public WeiChatEntity() {
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getMch_id() {
        return mch_id;
    }

    public void setMch_id(String mch_id) {
        this.mch_id = mch_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Prints all six fields, signature included, in declaration order.
     */
    @Override
    public String toString() {
        return "WeiChatEntity [appid=" + appid + ", mch_id=" + mch_id + ", prepay_id=" + prepay_id
                + ", nonce_str=" + nonce_str + ", timestamp=" + timestamp + ", sign=" + sign + "]";
    }
}
