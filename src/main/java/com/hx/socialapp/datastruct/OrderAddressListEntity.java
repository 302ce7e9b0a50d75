/*
 * Wraps a list of OrderAddressEntity objects in a serializable bean so they can be passed as one
 * value. The list reference is stored and returned without copying, and it stays null until it is
 * set.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;
import java.util.List;

public class OrderAddressListEntity implements Serializable {
    private List<OrderAddressEntity> list;

    public OrderAddressListEntity() {
        super();
    }

    public OrderAddressListEntity(List<OrderAddressEntity> list) {
        super();
        this.list = list;
    }

    public List<OrderAddressEntity> getList() {
        return list;
    }

    public void setList(List<OrderAddressEntity> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "OrderAddressEntity [list=" + list + "]";
    }
}
