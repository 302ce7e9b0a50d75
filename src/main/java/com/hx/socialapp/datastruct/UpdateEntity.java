/*
 * Serializable record of an available app version: an id, the version text and the download URL.
 * The version is a String, so comparing two versions needs parsing; compared as text, "1.10" sorts
 * before "1.9".
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class UpdateEntity implements Serializable {
    private String id;
    private String subversion;//版本号
    private String url;//下载地址

    public UpdateEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubversion() {
        return subversion;
    }

    public void setSubversion(String subversion) {
        this.subversion = subversion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "UpdateEntity [id=" + id + ", subversion=" + subversion + ", url=" + url + "]";
    }
}
