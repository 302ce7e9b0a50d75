/*
 * Carries one friend-list entry as a serializable bean, linking a user record to the current user
 * along with the friend's nickname, signature, status and creation time. It is filled through its
 * seven-argument constructor or through setters, and toString lists all fields inside brackets.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

public class FriendListEntity implements Serializable {
    private String id;//编号
    private String userinfoid;//用户信息编号
    private String curuserid;//当前用户编号
    private String nickname;//好友昵称
    private String smallarea;//好友签名
    /**
     * This is a boxed Integer, so an unset status stays null rather than 0, and unboxing it into
     * an int throws a NullPointerException.
     */
    private Integer status;//好友状态
    private String createtime;//创建时间
    public FriendListEntity () {
        super();
    }
    /**
     * Arguments map to fields in declaration order. id, userinfoid and curuserid are all Strings,
     * so passing them out of order compiles but mixes up the identifiers.
     */
    public FriendListEntity(String id, String userinfoid, String curuserid, String nickname, String smallarea,
                            Integer status, String createtime) {
        super();
        this.id = id;
        this.userinfoid = userinfoid;
        this.curuserid = curuserid;
        this.nickname = nickname;
        this.smallarea = smallarea;
        this.status = status;
        this.createtime = createtime;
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
    public String getCuruserid() {
        return curuserid;
    }
    public void setCuruserid(String curuserid) {
        this.curuserid = curuserid;
    }
    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public String getSmallarea() {
        return smallarea;
    }
    public void setSmallarea(String smallarea) {
        this.smallarea = smallarea;
    }
    public Integer getStatus() {
        return status;
    }
    public void setStatus(Integer status) {
        this.status = status;
    }
    public String getCreatetime() {
        return createtime;
    }
    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
    @Override
    public String toString() {
        return "FriendListEntity [id=" + id + ", userinfoid=" + userinfoid + ", curuserid=" + curuserid + ", nickname="
                + nickname + ", smallarea=" + smallarea + ", status=" + status + ", createtime=" + createtime + "]";
    }
}
