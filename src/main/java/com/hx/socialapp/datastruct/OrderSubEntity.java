/*
 * Holds one product line within a sub-order: the shop, the product and cart ids, name, image, unit
 * price, postage, quantity, unit, and the courier code and tracking number. Price and postage are
 * double, unlike the String amounts in the crowdfunding classes. Nothing here computes a line
 * total.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 子订单商品
 */
public class OrderSubEntity implements Serializable {
    private String shopinfoid;//店铺id
    private String shopname;//店铺名称
    private String shopimage;//店铺图片
    private String shopproductid;//商品id
    private String shoppcatid;//购物车id
    private String name;//商品名称
    private String image;//商品图片
    /**
     * A double, so decimal amounts may be inexact; 0.1 + 0.2 gives 0.30000000000000004, so round
     * before showing or comparing.
     */
    private double price;//价格
    private double postage;//邮费
    /**
     * Holds 0 until set, so a price times quantity on an unfilled object gives 0.0.
     */
    private int quantity;//数量
    private String unit;//单位
    /**
     * Set independently of logisticCode, and nothing ties the two, so one can be filled while the
     * other stays null.
     */
    private String shipperCode;//快递公司编码
    private String logisticCode;//快递单号

    public OrderSubEntity() {
    }

    public String getShopinfoid() {
        return shopinfoid;
    }

    public void setShopinfoid(String shopinfoid) {
        this.shopinfoid = shopinfoid;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getShopimage() {
        return shopimage;
    }

    public void setShopimage(String shopimage) {
        this.shopimage = shopimage;
    }

    public String getShopproductid() {
        return shopproductid;
    }

    public void setShopproductid(String shopproductid) {
        this.shopproductid = shopproductid;
    }

    public String getShoppcatid() {
        return shoppcatid;
    }

    public void setShoppcatid(String shoppcatid) {
        this.shoppcatid = shoppcatid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPostage() {
        return postage;
    }

    public void setPostage(double postage) {
        this.postage = postage;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getShipperCode() {
        return shipperCode;
    }

    public void setShipperCode(String shipperCode) {
        this.shipperCode = shipperCode;
    }

    public String getLogisticCode() {
        return logisticCode;
    }

    public void setLogisticCode(String logisticCode) {
        this.logisticCode = logisticCode;
    }

    @Override
    public String toString() {
        // Doubles use Java's default text form, so 12 prints as 12.0, and values below 0.001 or
        // from 10^7 up switch to E notation.
        return "OrderSubEntity [shopinfoid=" + shopinfoid + ", shopname=" + shopname
                + ", shopimage=" + shopimage + ", shopproductid=" + shopproductid
                + ", shoppcatid=" + shoppcatid + ", name=" + name + ", image=" + image + ", price=" + price
                + ", postage=" + postage + ", quantity=" + quantity + ", unit=" + unit
                + ", shipperCode=" + shipperCode + ", logisticCode=" + logisticCode + "]";
    }
}
