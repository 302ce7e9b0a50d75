/*
 * Holds one comment on a post or a mutual-help request: comment id, commenter id, nickname, sex,
 * level, time, text and avatar, all stored and returned unchanged. Ids and time are Strings, while
 * sex and grade are int codes that default to 0 when unset.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 动态/互助的评论
 */
public class ReviewEntity implements Serializable {
    private String id;
    /**
     * Identifies the commenter, while id identifies the comment itself.
     */
    private String userinfoid;//评论人id
    private String nickname;//昵称
    /**
     * The meaning of each int is not defined here, and 0 is also what an unset field holds.
     */
    private int sex;//性别
    private int grade;//等级
    private String createtime;//评论时间
    private String content;//内容
    private String photo;//头像

    public ReviewEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserinfoid() {
        return userinfoid;
    }

    public void setUserinfoid(String userinfoid) {
        this.userinfoid = userinfoid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    @Override
    public String toString() {
        // Includes content in full, so long comments give long output.
        return "ReviewEntity [id=" + id + ", userinfoid=" + userinfoid + ", nickname=" + nickname
                + ", sex=" + sex + ", grade=" + grade + ", createtime=" + createtime + ", content=" + content
                + ", photo=" + photo + "]";
    }
}
