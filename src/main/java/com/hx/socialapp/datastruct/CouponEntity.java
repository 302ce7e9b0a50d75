/*
 * Holds one coupon record as a mutable, serializable bean: ids linking it to a user record, a
 * shop, a shop coupon and a product category, plus display fields, a face value and rule amount, a
 * validity window kept as strings, a quantity, a sort order and two separate status codes. It is
 * built either empty and then filled through setters, or all at once through the 18-argument
 * constructor. toString renders every field for logging.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

//优惠卷
public class CouponEntity implements Serializable {
    private String id;////编号
    private String userinfoid;//用户信息编号
    private String shopinfoid;//店铺信息编号
    private String shopcouponid;//店铺优惠卷编号
    private String productcatid;//商品分类编号
    private String name;//优惠卷名称
    private String code;//优惠卷券码
    private String image;//优惠卷图片
    private double amount;//面额
    private double ruleamount;//规则金额
    private String starttime;//开始时间
    private String endtime;//结束时间
    private String descri;//说明
    private long count;//数量
    private long sortorder;//排序号
    private String createtime;//创建时间
    private int Status;//状态
    private int getStatus;//获取状态
    /**
     * The no-argument constructor leaves every String field null, amount and ruleamount at 0.0,
     * count and sortorder at 0, and both status ints at 0. Callers that fill the bean through
     * setters must set each field they later read.
     */
    public CouponEntity() {
        super();
    }
    /**
     * Arguments are positional and must follow the field order. status and getStatus are both ints
     * and come last, so swapping them still compiles but stores each value in the other field.
     */
    public CouponEntity(String id, String userinfoid, String shopinfoid, String shopcouponid, String productcatid, String name, String code, String image, double amount, double ruleamount, String starttime, String endtime, String descri, long count, long sortorder, String createtime, int status, int getStatus) {
        this.id = id;
        this.userinfoid = userinfoid;
        this.shopinfoid = shopinfoid;
        this.shopcouponid = shopcouponid;
        this.productcatid = productcatid;
        this.name = name;
        this.code = code;
        this.image = image;
        this.amount = amount;
        this.ruleamount = ruleamount;
        this.starttime = starttime;
        this.endtime = endtime;
        this.descri = descri;
        this.count = count;
        this.sortorder = sortorder;
        this.createtime = createtime;
        // The field is spelled Status with a capital letter, so the lowercase parameter does not
        // shadow it and no this prefix is needed. The next line does need this, because the
        // getStatus field and its parameter share a name.
        Status = status;
        this.getStatus = getStatus;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserinfoid() {
        return userinfoid;
    }

    public void setUserinfoid(String userinfoid) {
        this.userinfoid = userinfoid;
    }

    public String getShopinfoid() {
        return shopinfoid;
    }

    public void setShopinfoid(String shopinfoid) {
        this.shopinfoid = shopinfoid;
    }

    public String getShopcouponid() {
        return shopcouponid;
    }

    public void setShopcouponid(String shopcouponid) {
        this.shopcouponid = shopcouponid;
    }

    public String getProductcatid() {
        return productcatid;
    }

    public void setProductcatid(String productcatid) {
        this.productcatid = productcatid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getRuleamount() {
        return ruleamount;
    }

    public void setRuleamount(double ruleamount) {
        this.ruleamount = ruleamount;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getDescri() {
        return descri;
    }

    public void setDescri(String descri) {
        this.descri = descri;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getSortorder() {
        return sortorder;
    }

    public void setSortorder(long sortorder) {
        this.sortorder = sortorder;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    /**
     * Returns the capitalized Status field, not the field named getStatus; that field is read
     * through getGetStatus.
     */
    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    /**
     * Returns the field literally named getStatus, which is separate from the value that
     * getStatus() returns.
     */
    public int getGetStatus() {
        return getStatus;
    }

    public void setGetStatus(int getStatus) {
        this.getStatus = getStatus;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not. A null name prints as
        // name='null', and an amount of 5 prints as amount=5.0 because the field is a double.
        return "CouponEntity{" +
                "id='" + id + '\'' +
                ", userinfoid='" + userinfoid + '\'' +
                ", shopinfoid='" + shopinfoid + '\'' +
                ", shopcouponid='" + shopcouponid + '\'' +
                ", productcatid='" + productcatid + '\'' +
                ", name='" + name + '\'' +
                ", code='" + code + '\'' +
                ", image='" + image + '\'' +
                ", amount=" + amount +
                ", ruleamount=" + ruleamount +
                ", starttime='" + starttime + '\'' +
                ", endtime='" + endtime + '\'' +
                ", descri='" + descri + '\'' +
                ", count=" + count +
                ", sortorder=" + sortorder +
                ", createtime='" + createtime + '\'' +
                ", Status=" + Status +
                ", getStatus=" + getStatus +
                '}';
    }
}
