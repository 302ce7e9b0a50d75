/*
 * Serializable wrapper around a CommodityEntity list: the no-arg constructor leaves the list null,
 * the other stores the caller's reference unchanged, and toString prints it inside brackets.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;
import java.util.List;

public class CommodityListEntity implements Serializable {

    private List<CommodityEntity> list;

    public CommodityListEntity() {

    }

    public CommodityListEntity(List<CommodityEntity> commoditys) {
        this.list = commoditys;
    }

    public List<CommodityEntity> getList() {
        return list;
    }

    public void setList(List<CommodityEntity> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "CommodityListEntity [list=" + list + "]";
    }
}
