/*
 * Reply of the payment account service, with a response code and message plus a redirect page
 * address and a card-binding ticket; each field is null until set.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 新浪接口的返回
 */
public class ComSinaEntity implements Serializable {
    private String response_code;//APPLY_SUCCESS成功
    private String response_message;
    private String redirect_url;//跳转页面
    private String ticket;//绑卡凭证

    public ComSinaEntity() {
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

    public String getRedirect_url() {
        return redirect_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    @Override
    public String toString() {
        // Prints all four fields, including the ticket and the redirect address.
        return "ComSinaEntity [response_code=" + response_code + ", response_message=" + response_message
                + ", redirect_url=" + redirect_url + ", ticket=" + ticket + "]";
    }
}
