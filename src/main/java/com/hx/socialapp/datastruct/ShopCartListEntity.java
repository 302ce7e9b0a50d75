/*
 * Wraps a list of cart lines in one serializable object. The list reference is stored and returned
 * as is, with no copy and no null check, so changes made through getList show up in this object.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;
import java.util.List;

public class ShopCartListEntity implements Serializable {
    private List<ShopCartEntity> list;

    public ShopCartListEntity() {
    }

    public ShopCartListEntity(List<ShopCartEntity> list) {
        this.list = list;
    }

    public List<ShopCartEntity> getList() {
        return list;
    }

    public void setList(List<ShopCartEntity> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // A null list prints as list=null; otherwise each ShopCartEntity contributes its own
        // toString.
        return "ShopCartListEntity [list=" + list + "]";
    }
}
