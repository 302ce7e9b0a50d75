/*
 * Serializable record of one property notice, with getters and setters for every field and a
 * toString that prints them all.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 物业公告
 */
public class AnnouncementEntity implements Serializable {
    private String id;
    private String title;//标题
    private String content;//内容(html)
    private String createtime;//发布时间
    private String author;//发布人
    private String smallareaid;//小区id
    /**
     * An int, so it reads 0 when never set; only -1 has a stated meaning.
     */
    private int ishow;//-1已读

    public AnnouncementEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSmallareaid() {
        return smallareaid;
    }

    public void setSmallareaid(String smallareaid) {
        this.smallareaid = smallareaid;
    }

    public int getIshow() {
        return ishow;
    }

    public void setIshow(int ishow) {
        this.ishow = ishow;
    }

    @Override
    public String toString() {
        // Prints the whole content field, which can be a long block of HTML.
        return "AnnouncementEntity [id=" + id + ", title=" + title + ", content=" + content
                + ", createtime=" + createtime + ", author=" + author + ", smallareaid=" + smallareaid
                + ", ishow=" + ishow + "]";
    }
}
