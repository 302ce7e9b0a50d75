/*
 * Serializable wrapper around a list of UserEntity records. The list is taken by reference in the
 * constructor or setter, getList returns that same list, and it is null until set.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;
import java.util.List;

public class UserListEntity implements Serializable {
    private List<UserEntity> list;

    public UserListEntity() {
    }

    public UserListEntity(List<UserEntity> list) {
        super();
        this.list = list;
    }

    public List<UserEntity> getList() {
        return list;
    }

    public void setList(List<UserEntity> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "UserListEntity [list=" + list + "]";
    }
}
