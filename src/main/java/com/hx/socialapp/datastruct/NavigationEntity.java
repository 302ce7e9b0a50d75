/*
 * Holds one home-page navigation entry as a name and an image path. Both are plain Strings that
 * start null and are stored and returned unchanged.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 首页导航
 */
public class NavigationEntity implements Serializable {
    private String description;//名称
    /**
     * Stored exactly as given; nothing here resolves it against a base address.
     */
    private String imagepath;//图片路径

    public NavigationEntity() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    @Override
    public String toString() {
        return "NavigationEntity [description=" + description + ", imagepath=" + imagepath + "]";
    }
}
