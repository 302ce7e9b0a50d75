/*
 * Serializable id-and-name pair for one second-level store navigation entry, filled through
 * setters. It holds no reference to a first-level StoreTypeEntity, so the caller has to keep that
 * pairing itself.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 商城二级导航
 */
public class StoreSubTypeEntity implements Serializable {
    private String id;
    private String name;//名称

    public StoreSubTypeEntity() {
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
        return "StoreSubTypeEntity [id=" + id + ", name=" + name + "]";
    }
}
