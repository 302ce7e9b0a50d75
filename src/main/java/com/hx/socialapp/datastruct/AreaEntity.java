/*
 * One district in the address tree, holding its name, its id and the list of residential compounds
 * in it, which stays null until set.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;
import java.util.List;

/**
 * 区
 */
public class AreaEntity implements Serializable {
    private String area;//区名
    private String areaid;//区域id
    private List<SocialEntity> smallAreas;//小区

    public AreaEntity() {
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public List<SocialEntity> getSmallAreas() {
        return smallAreas;
    }

    public void setSmallAreas(List<SocialEntity> smallAreas) {
        this.smallAreas = smallAreas;
    }

    @Override
    public String toString() {
        // Prints each compound through its own toString, so one area can produce a long line.
        return "AreaEntity [area=" + area + ", areaid=" + areaid + ", smallAreas=" + smallAreas + "]";
    }
}
