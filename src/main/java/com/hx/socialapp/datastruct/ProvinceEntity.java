/*
 * Holds one province name with its list of CityEntity objects. The list is stored and returned as
 * the same reference and is null until setCities is called.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;
import java.util.List;

/**
 * 省
 */
public class ProvinceEntity implements Serializable {
    private String province;//省名
    private List<CityEntity> cities;//市

    public ProvinceEntity() {
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public List<CityEntity> getCities() {
        return cities;
    }

    public void setCities(List<CityEntity> cities) {
        this.cities = cities;
    }

    @Override
    public String toString() {
        return "ProvinceEntity [province=" + province + ", cities=" + cities + "]";
    }
}
