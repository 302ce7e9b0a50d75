/*
 * Balance reply of the payment account service, with a response code and message plus the total
 * and the available balance.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 新浪账户余额
 */
public class CrowdAccount implements Serializable {
    private String response_code;//APPLY_SUCCESS成功
    private String response_message;
    /**
     * Both balances are kept as strings, so any arithmetic needs parsing first, and the caller
     * must handle a null or non-numeric value.
     */
    private String balance;//余额
    private String available_balance;//可用余额

    public CrowdAccount() {
    }

    public String getResponse_code() {
        return response_code;
    }

    public void setResponse_code(String response_code) {
        this.response_code = response_code;
    }

    public String getResponse_message() {
        return response_message;
    }

    public void setResponse_message(String response_message) {
        this.response_message = response_message;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getAvailable_balance() {
        return available_balance;
    }

    public void setAvailable_balance(String available_balance) {
        this.available_balance = available_balance;
    }

    @Override
    public String toString() {
        return "CrowdAccount [response_code=" + response_code + ", response_message=" + response_message
                + ", balance=" + balance + ", available_balance=" + available_balance + "]";
    }
}
