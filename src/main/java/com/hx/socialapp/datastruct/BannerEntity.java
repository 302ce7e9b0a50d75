/*
 * Serializable holder for one home carousel image, carrying only its picture path, which is null
 * until set.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 首页轮播图
 */
public class BannerEntity implements Serializable {
    private String imagepath;//图片路径

    public BannerEntity() {
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    @Override
    public String toString() {
        return "BannerEntity [imagepath=" + imagepath + "]";
    }
}
