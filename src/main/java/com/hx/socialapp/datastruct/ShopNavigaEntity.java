/*
 * Serializable record of one shop navigation entry: a String id, an icon reference and a name, the
 * same fields StoreTypeEntity holds. Every field starts null and is set through its setter, and
 * toString prints them in declaration order.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 店铺导航
 */
public class ShopNavigaEntity implements Serializable {
    private String id;
    private String image;//图标
    private String name;//名称

    public ShopNavigaEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ShopNavigaEntity [id=" + id + ", image=" + image + ", name=" + name + "]";
    }
}
