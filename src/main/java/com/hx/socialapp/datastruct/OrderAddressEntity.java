/*
 * Holds one delivery address: recipient, phone, the province, city, district and
 * residential-compound levels, an area id and the street detail, plus a default flag and a tag.
 * Every field is stored and returned unchanged, with no check on phone format or value ranges.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 收货地址
 */
public class OrderAddressEntity implements Serializable {
    /**
     * A String here, unlike the int id of CrowdEntity.DataBean, so compare it with equals.
     */
    private String id;
    private String username;//收货人
    private String mobilephone;//电话
    private String province;//省
    private String city;//市
    private String area;//区
    private String smallareas;//小区
    /**
     * Separate from the area name, and setting one never updates the other, so the two must be set
     * together to stay consistent.
     */
    private String areaid;//区域id
    private String address;//详细地址
    /**
     * A new object holds 0 here, which is not the default marker 1, so a fresh address counts as
     * non-default until this is set.
     */
    private int sortorder;//1默认地址
    /**
     * setTags does not enforce the 0-3 range; any int is stored.
     */
    private int tags;//标签 0-3

    public OrderAddressEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getSmallareas() {
        return smallareas;
    }

    public void setSmallareas(String smallareas) {
        this.smallareas = smallareas;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getSortorder() {
        return sortorder;
    }

    public void setSortorder(int sortorder) {
        this.sortorder = sortorder;
    }

    public int getTags() {
        return tags;
    }

    public void setTags(int tags) {
        this.tags = tags;
    }

    @Override
    public String toString() {
        return "OrderAddressEntity [id=" + id + ", username=" + username + ", mobilephone=" + mobilephone
                + ", province=" + province + ", city=" + city + ", area=" + area
                + ", smallareas=" + smallareas + ", areaid=" + areaid + ", address=" + address
                + ", sortorder=" + sortorder + ", tags=" + tags + "]";
    }
}
