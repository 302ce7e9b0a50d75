/*
 * Holds the record for one shop as a serializable bean. It covers area and category identifiers,
 * owner and contact details, payment strings, a main image plus bigimage1 through bigimage9, three
 * evaluation scores, times and dates kept as text, a status, an interest counter, and the
 * shopFocus and ShopSelect ints. All data comes in through the all-arguments constructor or the
 * setters and goes out through the getters and toString. Nothing is derived, validated or kept in
 * step between fields. ShopProductEntity nests one of these as its only content.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

public class ShopEntity implements Serializable {
    /**
     * The identifier fields are plain strings; no format, uniqueness or non-null rule is enforced
     * anywhere in this class.
     */
    private String id;
    private String areaid;
    private String smallareaid;
    private String shopcatid;
    private String shopname;
    private String image;
    private String shopowner;
    private String idcard;
    private String bigimage;
    private String address;
    /**
     * The three evaluation scores are independent doubles. No method averages, rounds or bounds
     * them, so any value is kept as set, including a negative one or NaN.
     */
    private double productevaluate;
    private double serviceevaluate;
    private double logisticsevaluate;
    private String contact;
    private String mobilephone;
    private String telephone;
    private String email;
    private String suppgood;
    private String qualification;
    /**
     * webchatpay and alipay are free-form strings, so any text, or null, is stored.
     */
    private String webchatpay;
    private String alipay;
    /**
     * The nine numbered image slots are separate fields beside bigimage, not an array. Code that
     * walks them must name each getter in turn and treat each slot as possibly null.
     */
    private String bigimage1;
    private String bigimage2;
    private String bigimage3;
    private String bigimage4;
    private String bigimage5;
    private String bigimage6;
    private String bigimage7;
    private String bigimage8;
    private String bigimage9;
    private String descri;
    /**
     * A long, so values beyond the int range still fit. It is only stored and read here, never
     * incremented.
     */
    private long interestcount;
    /**
     * opentime, closetime, editdate and createtime are raw strings that this class never parses.
     * Any ordering, range check or comparison needs parsing by the caller first.
     */
    private String opentime;
    private String closetime;
    private String editdate;
    /**
     * status and shopFocus are plain ints with no range defined here, so any value is stored.
     */
    private int status;
    private String createtime;
    private int shopFocus;
    /**
     * Starts with a capital letter, unlike the other fields. Its accessors still use the
     * lower-case name, getShopSelect and setShopSelect, so the field and property names differ
     * only in case.
     */
    private int    ShopSelect;
    /**
     * A double stored as given. No code in this class links it to any other field.
     */
    private double ruleamount;

    /**
     * Leaves every String field null and every numeric field at zero, for callers that fill the
     * shop through setters.
     */
    public ShopEntity() {
    }

    /**
     * Assigns each of the forty arguments to its field in declaration order. Many adjacent
     * parameters share a type (long runs of Strings and three doubles in a row), so a swapped pair
     * still compiles. Callers must follow the exact order.
     */
    public ShopEntity(String id, String areaid, String smallareaid, String shopcatid, String shopname, String image, String shopowner, String idcard, String bigimage, String address, double productevaluate, double serviceevaluate, double logisticsevaluate, String contact, String mobilephone, String telephone, String email, String suppgood, String qualification, String webchatpay, String alipay, String bigimage1, String bigimage2, String bigimage3, String bigimage4, String bigimage5, String bigimage6, String bigimage7, String bigimage8, String bigimage9, String descri, long interestcount, String opentime, String closetime, String editdate, int status, String createtime, int shopFocus, int shopSelect, double ruleamount) {
        this.id = id;
        this.areaid = areaid;
        this.smallareaid = smallareaid;
        this.shopcatid = shopcatid;
        this.shopname = shopname;
        this.image = image;
        this.shopowner = shopowner;
        this.idcard = idcard;
        this.bigimage = bigimage;
        this.address = address;
        this.productevaluate = productevaluate;
        this.serviceevaluate = serviceevaluate;
        this.logisticsevaluate = logisticsevaluate;
        this.contact = contact;
        this.mobilephone = mobilephone;
        this.telephone = telephone;
        this.email = email;
        this.suppgood = suppgood;
        this.qualification = qualification;
        this.webchatpay = webchatpay;
        this.alipay = alipay;
        this.bigimage1 = bigimage1;
        this.bigimage2 = bigimage2;
        this.bigimage3 = bigimage3;
        this.bigimage4 = bigimage4;
        this.bigimage5 = bigimage5;
        this.bigimage6 = bigimage6;
        this.bigimage7 = bigimage7;
        this.bigimage8 = bigimage8;
        this.bigimage9 = bigimage9;
        this.descri = descri;
        this.interestcount = interestcount;
        this.opentime = opentime;
        this.closetime = closetime;
        this.editdate = editdate;
        this.status = status;
        this.createtime = createtime;
        this.shopFocus = shopFocus;
        // No this. is needed because ShopSelect and shopSelect are different identifiers. If the
        // field were renamed to shopSelect, this line would assign the parameter to itself and the
        // field would stay zero.
        ShopSelect = shopSelect;
        this.ruleamount = ruleamount;
    }

    /**
     * Returns whatever the constructor or setId last stored, which is null after the no-argument
     * constructor until set.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getSmallareaid() {
        return smallareaid;
    }

    public void setSmallareaid(String smallareaid) {
        this.smallareaid = smallareaid;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getShopowner() {
        return shopowner;
    }

    public void setShopowner(String shopowner) {
        this.shopowner = shopowner;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getBigimage() {
        return bigimage;
    }

    public void setBigimage(String bigimage) {
        this.bigimage = bigimage;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getProductevaluate() {
        return productevaluate;
    }

    public void setProductevaluate(double productevaluate) {
        this.productevaluate = productevaluate;
    }

    public double getServiceevaluate() {
        return serviceevaluate;
    }

    public void setServiceevaluate(double serviceevaluate) {
        this.serviceevaluate = serviceevaluate;
    }

    public double getLogisticsevaluate() {
        return logisticsevaluate;
    }

    public void setLogisticsevaluate(double logisticsevaluate) {
        this.logisticsevaluate = logisticsevaluate;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSuppgood() {
        return suppgood;
    }

    public void setSuppgood(String suppgood) {
        this.suppgood = suppgood;
    }

    public String getQualification() {
        return qualification;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public String getWebchatpay() {
        return webchatpay;
    }

    public void setWebchatpay(String webchatpay) {
        this.webchatpay = webchatpay;
    }

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public String getBigimage1() {
        return bigimage1;
    }

    public void setBigimage1(String bigimage1) {
        this.bigimage1 = bigimage1;
    }

    public String getBigimage2() {
        return bigimage2;
    }

    public void setBigimage2(String bigimage2) {
        this.bigimage2 = bigimage2;
    }

    public String getBigimage3() {
        return bigimage3;
    }

    public void setBigimage3(String bigimage3) {
        this.bigimage3 = bigimage3;
    }

    public String getBigimage4() {
        return bigimage4;
    }

    public void setBigimage4(String bigimage4) {
        this.bigimage4 = bigimage4;
    }

    public String getBigimage5() {
        return bigimage5;
    }

    public void setBigimage5(String bigimage5) {
        this.bigimage5 = bigimage5;
    }

    public String getBigimage6() {
        return bigimage6;
    }

    public void setBigimage6(String bigimage6) {
        this.bigimage6 = bigimage6;
    }

    public String getBigimage7() {
        return bigimage7;
    }

    public void setBigimage7(String bigimage7) {
        this.bigimage7 = bigimage7;
    }

    public String getBigimage8() {
        return bigimage8;
    }

    public void setBigimage8(String bigimage8) {
        this.bigimage8 = bigimage8;
    }

    public String getBigimage9() {
        return bigimage9;
    }

    public void setBigimage9(String bigimage9) {
        this.bigimage9 = bigimage9;
    }

    public String getDescri() {
        return descri;
    }

    public void setDescri(String descri) {
        this.descri = descri;
    }

    public long getInterestcount() {
        return interestcount;
    }

    /**
     * Accepts any long, including negative values; nothing here keeps the counter non-negative.
     */
    public void setInterestcount(long interestcount) {
        this.interestcount = interestcount;
    }

    public String getOpentime() {
        return opentime;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public String getClosetime() {
        return closetime;
    }

    public void setClosetime(String closetime) {
        this.closetime = closetime;
    }

    public String getEditdate() {
        return editdate;
    }

    public void setEditdate(String editdate) {
        this.editdate = editdate;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Stores the int as given, with no check against any fixed set of values.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getShopFocus() {
        return shopFocus;
    }

    public void setShopFocus(int shopFocus) {
        this.shopFocus = shopFocus;
    }

    /**
     * Reads the capitalised field ShopSelect, which is zero unless the constructor or
     * setShopSelect set it.
     */
    public int getShopSelect() {
        return ShopSelect;
    }

    public void setShopSelect(int shopSelect) {
        // Like the constructor, this relies on the case difference between field and parameter.
        // Renaming the field to match the parameter without adding this. would turn the setter
        // into a no-op.
        ShopSelect = shopSelect;
    }

    public double getRuleamount() {
        return ruleamount;
    }

    public void setRuleamount(double ruleamount) {
        // Stored without rounding or range checks.
        this.ruleamount = ruleamount;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order in one line. String fields are in single quotes,
        // nulls print as null, and the capitalised field appears under the label ShopSelect.
        return "ShopEntity{" +
                "id='" + id + '\'' +
                ", areaid='" + areaid + '\'' +
                ", smallareaid='" + smallareaid + '\'' +
                ", shopcatid='" + shopcatid + '\'' +
                ", shopname='" + shopname + '\'' +
                ", image='" + image + '\'' +
                ", shopowner='" + shopowner + '\'' +
                ", idcard='" + idcard + '\'' +
                ", bigimage='" + bigimage + '\'' +
                ", address='" + address + '\'' +
                ", productevaluate=" + productevaluate +
                ", serviceevaluate=" + serviceevaluate +
                ", logisticsevaluate=" + logisticsevaluate +
                ", contact='" + contact + '\'' +
                ", mobilephone='" + mobilephone + '\'' +
                ", telephone='" + telephone + '\'' +
                ", email='" + email + '\'' +
                ", suppgood='" + suppgood + '\'' +
                ", qualification='" + qualification + '\'' +
                ", webchatpay='" + webchatpay + '\'' +
                ", alipay='" + alipay + '\'' +
                ", bigimage1='" + bigimage1 + '\'' +
                ", bigimage2='" + bigimage2 + '\'' +
                ", bigimage3='" + bigimage3 + '\'' +
                ", bigimage4='" + bigimage4 + '\'' +
                ", bigimage5='" + bigimage5 + '\'' +
                ", bigimage6='" + bigimage6 + '\'' +
                ", bigimage7='" + bigimage7 + '\'' +
                ", bigimage8='" + bigimage8 + '\'' +
                ", bigimage9='" + bigimage9 + '\'' +
                ", descri='" + descri + '\'' +
                ", interestcount=" + interestcount +
                ", opentime='" + opentime + '\'' +
                ", closetime='" + closetime + '\'' +
                ", editdate='" + editdate + '\'' +
                ", status=" + status +
                ", createtime='" + createtime + '\'' +
                ", shopFocus=" + shopFocus +
                ", ShopSelect=" + ShopSelect +
                ", ruleamount=" + ruleamount +
                '}';
    }
}
