/*
 * Serializable record of one merchant advert with shop name, introduction, click count, pictures,
 * address, phone and category. Every field has a getter and a setter, and toString prints them all
 * together.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 商家广告
 */
public class BusinessContentEntity implements Serializable {
    private String id;
    private String shopname;//商家名称
    private String introduction;//简介
    /**
     * Integer rather than int, so it can be null when never set; unboxing getClickcount() into an
     * int then throws NullPointerException.
     */
    private Integer clickcount;//点击数
    private String photo;//头像
    private String shoppic;//商家图片
    private String address;//地址
    private String mobilephone;//电话
    private String category;//类别

    public BusinessContentEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public Integer getClickcount() {
        return clickcount;
    }

    public void setClickcount(Integer clickcount) {
        this.clickcount = clickcount;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getShoppic() {
        return shoppic;
    }

    public void setShoppic(String shoppic) {
        this.shoppic = shoppic;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public String toString() {
        return "BusinessContentEntity [id=" + id + ", shopname=" + shopname + ", introduction=" + introduction
                + ", clickcount=" + clickcount + ", photo=" + photo + ", shoppic=" + shoppic
                + ", address=" + address + ", mobilephone=" + mobilephone + ", category=" + category + "]";
    }
}
