/*
 * One city in the address tree, holding its name and the list of its areas, which stays null until
 * set.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;
import java.util.List;

/**
 * 市
 */
public class CityEntity implements Serializable {
    private String city;//市名
    private List<AreaEntity> areas;//区

    public CityEntity() {
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public List<AreaEntity> getAreas() {
        return areas;
    }

    public void setAreas(List<AreaEntity> areas) {
        this.areas = areas;
    }

    @Override
    public String toString() {
        // Nests the output of every area's own toString, so the line grows with the areas.
        return "CityEntity [city=" + city + ", areas=" + areas + "]";
    }
}
