/*
 * Serializable value holder for one chat user's id, display name and avatar URI. It is filled
 * either all at once through the three-argument constructor or field by field through the setters,
 * and nothing is checked, so any field may be null.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 融云用户信息
 */
public class RongFriendEntity implements Serializable {
    private String userId;
    private String userName;
    private String portraitUri;//头像

    public RongFriendEntity() {
    }

    public RongFriendEntity(String userId, String userName, String portraitUri) {
        this.userId = userId;
        this.userName = userName;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    /**
     * Prints the three fields in declaration order; unset ones appear as the text null.
     */
    @Override
    public String toString() {
        return "RongFriendEntity [userId=" + userId + ", userName=" + userName
                + ", portraitUri=" + portraitUri + "]";
    }
}
