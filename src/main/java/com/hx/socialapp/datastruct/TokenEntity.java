/*
 * Serializable reply that carries a status code and a chat token.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 融云token
 */
public class TokenEntity implements Serializable {
    /**
     * Defaults to 0, so a reply that never set it does not read as the success value; check it
     * before using the token.
     */
    private int code;//200成功
    private String token;

    public TokenEntity() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "TokenEntity [code=" + code + ", token=" + token + "]";
    }
}
