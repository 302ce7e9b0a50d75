/*
 * Wraps a list of GroupEntity objects in one Serializable holder. The list is stored and returned
 * as the same reference, without copying.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;
import java.util.List;

public class GroupListEntity implements Serializable {
    private List<GroupEntity> list;

    public GroupListEntity() {
    }

    public GroupListEntity(List<GroupEntity> list) {
        super();
        this.list = list;
    }

    public List<GroupEntity> getList() {
        return list;
    }

    public void setList(List<GroupEntity> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "GroupListEntity [list=" + list + "]";
    }
}
