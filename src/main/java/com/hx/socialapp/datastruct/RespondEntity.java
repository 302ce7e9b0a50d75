/*
 * Serializable bean that extends UserEntity and adds its own id, status and relation fields. The
 * id and status accessors are overridden to read and write the fields declared here, so these
 * getters return this class's values rather than anything kept by the superclass.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 关注对象信息
 */
public class RespondEntity extends UserEntity implements Serializable {
    private String id;//id
    private String userinfoid;//用户信息ID
    private String curuserid;//当前用户ID
    private int status;//状态
    private String smallarea;//小区
    private String createtime;//创建时间

    public RespondEntity() {

    }

    /**
     * Sets only the six fields declared here; the implicit super() call leaves inherited state as
     * the UserEntity no-argument constructor makes it.
     */
    public RespondEntity(String id, String userinfoid, String curuserid, int status, String smallarea, String createtime) {
        this.id = id;
        this.userinfoid = userinfoid;
        this.curuserid = curuserid;
        this.status = status;
        this.smallarea = smallarea;
        this.createtime = createtime;
    }

    /**
     * Returns this class's own id field, never the superclass value.
     */
    @Override
    public String getId() {
        return id;
    }

    @Override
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

    @Override
    public int getStatus() {
        return status;
    }

    /**
     * Writes only the local status field and does not call super.setStatus.
     */
    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    public String getSmallarea() {
        return smallarea;
    }

    public void setSmallarea(String smallarea) {
        this.smallarea = smallarea;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    @Override
    public String toString() {
        // Prints only the six fields declared here; nothing inherited from UserEntity appears.
        return "RespondEntity{" +
                "id='" + id + '\'' +
                ", userinfoid='" + userinfoid + '\'' +
                ", curuserid='" + curuserid + '\'' +
                ", status=" + status +
                ", smallarea='" + smallarea + '\'' +
                ", createtime='" + createtime + '\'' +
                '}';
    }
}
