/*
 * Holds a user agreement as a title and HTML content. The content is stored as raw markup, so
 * shown as plain text it would display its tags.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 用户协议
 */
public class ProtocolEntity implements Serializable {
    private String title;//标题
    private String content;//内容(html)

    public ProtocolEntity() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "ProtocolEntity [title=" + title + ", content=" + content + "]";
    }
}
