/*
 * Serializable record of one category with a String id, a name and an icon reference, all set
 * through setters after the no-argument constructor. Compare ids with equals, since they are
 * Strings.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 商家类别/生活服务类别
 */
public class ServiceTypeEntity implements Serializable {
    private String id;
    private String name;//名称
    private String image;//图标

    public ServiceTypeEntity() {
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Prints id, name and image in that order.
     */
    @Override
    public String toString() {
        return "ServiceTypeEntity [id=" + id + ", name=" + name + ", image=" + image + "]";
    }
}
