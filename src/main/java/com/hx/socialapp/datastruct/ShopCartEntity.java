/*
 * Holds one cart line as a serializable bean: product, shop and category identifiers, display
 * data, unit price, quantity, postage figures, a stock figure and a selection flag. Values come in
 * through the all-arguments constructor or the setters and go out through the getters and
 * toString. No method computes, checks or links any field to another, so the totals stay whatever
 * the caller last stored.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

public class ShopCartEntity implements Serializable {
    private String shopproductid;
    private String shopinfoid;
    private String shopcatid;
    private String shopname;
    private double shoprulemount;
    private String image;
    private String name;
    private double price;
    /**
     * Boxed, unlike the numeric fields around it, so it stays null until set, and unboxing a null
     * from getQuantity into an int throws NullPointerException.
     */
    private Integer quantity;
    private String unit;
    private double postage;
    private double stockcount;
    /**
     * Stored as given, not derived. Changing price, quantity or postage later leaves totalpostage
     * and totalprice unchanged until their own setters are called.
     */
    private double totalpostage;
    private double totalprice;
    /**
     * A plain int flag with no range check, so any int value is kept.
     */
    private int    iselect;

    /**
     * Leaves every String field and quantity null, and every double and iselect at zero, for
     * callers that fill the object through setters.
     */
    public ShopCartEntity() {
    }

    /**
     * Copies each argument into the field of the same name, so callers must follow the long
     * positional list exactly. Adjacent doubles such as postage, stockcount, totalpostage and
     * totalprice can be swapped and still compile, and the values would then land in the wrong
     * fields.
     */
    public ShopCartEntity(String shopproductid, String shopinfoid, String shopcatid, String shopname, double shoprulemount, String image, String name, double price, Integer quantity, String unit, double postage, double stockcount, double totalpostage, double totalprice,int iselect) {
        this.shopproductid = shopproductid;
        this.shopinfoid = shopinfoid;
        this.shopcatid = shopcatid;
        this.shopname = shopname;
        this.shoprulemount = shoprulemount;
        this.image = image;
        this.name = name;
        this.price = price;
        this.quantity = quantity;
        this.unit = unit;
        this.postage = postage;
        this.stockcount = stockcount;
        this.totalpostage = totalpostage;
        this.totalprice = totalprice;
        this.iselect = iselect;
    }

    public String getShopproductid() {
        return shopproductid;
    }

    public void setShopproductid(String shopproductid) {
        this.shopproductid = shopproductid;
    }

    public String getShopinfoid() {
        return shopinfoid;
    }

    public void setShopinfoid(String shopinfoid) {
        this.shopinfoid = shopinfoid;
    }

    public String getShopcatid() {
        return shopcatid;
    }

    public void setShopcatid(String shopcatid) {
        this.shopcatid = shopcatid;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public double getShoprulemount() {
        return shoprulemount;
    }

    public void setShoprulemount(double shoprulemount) {
        this.shoprulemount = shoprulemount;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public Integer getQuantity() {
        return quantity;
    }

    /**
     * Accepts null, and getQuantity then returns that null.
     */
    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getPostage() {
        return postage;
    }

    public void setPostage(double postage) {
        this.postage = postage;
    }

    public double getStockcount() {
        return stockcount;
    }

    public void setStockcount(double stockcount) {
        this.stockcount = stockcount;
    }

    public double getTotalpostage() {
        return totalpostage;
    }

    public void setTotalpostage(double totalpostage) {
        this.totalpostage = totalpostage;
    }

    public double getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(double totalprice) {
        this.totalprice = totalprice;
    }

    public int getIselect() {
        return iselect;
    }

    public void setIselect(int iselect) {
        this.iselect = iselect;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of every field in declaration order. String fields are wrapped in
        // single quotes, and null values print as the text null.
        return "ShopCartEntity{" +
                "shopproductid='" + shopproductid + '\'' +
                ", shopinfoid='" + shopinfoid + '\'' +
                ", shopcatid='" + shopcatid + '\'' +
                ", shopname='" + shopname + '\'' +
                ", shoprulemount=" + shoprulemount +
                ", image='" + image + '\'' +
                ", name='" + name + '\'' +
                ", price=" + price +
                ", quantity=" + quantity +
                ", unit='" + unit + '\'' +
                ", postage=" + postage +
                ", stockcount=" + stockcount +
                ", totalpostage=" + totalpostage +
                ", totalprice=" + totalprice +
                ", iselect=" + iselect +
                '}';
    }
}
