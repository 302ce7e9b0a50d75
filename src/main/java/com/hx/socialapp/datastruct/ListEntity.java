/*
 * Wraps a list of lists of UserEntity in a serializable bean. The constructor and setter store the
 * given reference as is, so changes made through the list returned by getList() affect this
 * object.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;
import java.util.List;

public class ListEntity implements Serializable{
    private List<List<UserEntity>> list ;
    public ListEntity() {
        super();
    }
    public ListEntity(List<List<UserEntity>> list) {
        super();
        this.list = list;
    }
    public List<List<UserEntity>> getList() {
        return list;
    }
    public void setList(List<List<UserEntity>> list) {
        this.list = list;
    }
    @Override
    public String toString() {
        return "ListEntity [list=" + list + "]";
    }
}
