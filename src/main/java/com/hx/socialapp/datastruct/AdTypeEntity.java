/*
 * Serializable holder for one ad slot, with its slot name and the path of its picture, plus
 * getters, setters and a toString that prints both.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 广告位
 */
public class AdTypeEntity implements Serializable {
    private String name;//广告位名称 open submenu activity tenement seller life
    private String picpath;//图片路径

    public AdTypeEntity() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicpath() {
        return picpath;
    }

    public void setPicpath(String picpath) {
        this.picpath = picpath;
    }

    @Override
    public String toString() {
        return "AdTypeEntity [name=" + name + ", picpath=" + picpath + "]";
    }
}
