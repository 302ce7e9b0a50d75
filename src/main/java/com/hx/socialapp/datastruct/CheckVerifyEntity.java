/*
 * Carries no fields, so a parsed reply only signals that the check call returned.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 校验验证码的返回
 */
public class CheckVerifyEntity implements Serializable {
    public CheckVerifyEntity() {
    }

    @Override
    public String toString() {
        return "CheckVerifyEntity []";
    }
}
