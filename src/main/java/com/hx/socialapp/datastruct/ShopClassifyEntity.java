/*
 * Serializable id-and-name pair for one product category of a shop, filled through setters after
 * the no-argument constructor. It has the same two-field shape as StoreSubTypeEntity, and both
 * fields stay null until set.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 店铺商品分类
 */
public class ShopClassifyEntity implements Serializable {
    private String id;
    private String name;//名称

    public ShopClassifyEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ShopClassifyEntity [id=" + id + ", name=" + name + "]";
    }
}
