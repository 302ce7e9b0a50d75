/*
 * Serializable type with no fields, so an instance carries no data and toString prints a fixed
 * text.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 获取验证码的返回
 */
public class VerifyEntity implements Serializable {
    public VerifyEntity() {
    }

    @Override
    public String toString() {
        return "VerifyEntity []";
    }
}
