/*
 * Serializable value holder for one chat group's id, name and avatar URI, matching
 * RongFriendEntity field for field with a group id in place of a user id. Nothing is checked, so
 * fields stay null until set.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 融云群组信息
 */
public class RongGroupEntity implements Serializable {
    private String groupId;
    private String groupName;
    private String portraitUri;//头像

    public RongGroupEntity() {
    }

    public RongGroupEntity(String groupId, String groupName, String portraitUri) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.portraitUri = portraitUri;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    /**
     * Lists the three fields in declaration order, showing null for any that were never set.
     */
    @Override
    public String toString() {
        return "RongGroupEntity [groupId=" + groupId + ", groupName=" + groupName
                + ", portraitUri=" + portraitUri + "]";
    }
}
