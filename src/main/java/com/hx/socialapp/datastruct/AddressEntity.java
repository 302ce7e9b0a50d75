/*
 * Root of the address data, holding the province list; the list stays null until set, so callers
 * must check it before iterating.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;
import java.util.List;

/**
 * 省市区小区数据
 */
public class AddressEntity implements Serializable {
    private List<ProvinceEntity> data;//省

    public AddressEntity() {
    }

    public List<ProvinceEntity> getData() {
        return data;
    }

    public void setData(List<ProvinceEntity> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "AddressEntity [data=" + data + "]";
    }
}
