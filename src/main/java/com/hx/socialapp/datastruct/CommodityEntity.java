/*
 * Serializable data holder for one commodity record. It carries identifiers, nine numbered
 * large-image paths plus one image path, prices, counts, stock, shipping measures, a list of
 * CouponEntity and one ShopEntity. Members only store and return values, with no derived fields or
 * validation. The shop reference is pre-filled with an empty ShopEntity, while the coupon list
 * starts null.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;
import java.util.List;

/**
 * Declares Serializable, but serializing an instance also serializes the coupon list and shop;
 * standard serialization throws NotSerializableException if the list implementation, a
 * CouponEntity or the ShopEntity is not serializable. equals and hashCode are not overridden, so
 * two instances with identical fields are still unequal.
 */
public class CommodityEntity implements Serializable {
    /**
     * Identifier fields are plain strings; nothing here checks that they are non-null or that
     * shopinfoid matches the id inside shopInfoVo.
     */
    private String id;
    private String barcode;
    private String shophotcatid;
    private String shopinfoid;
    private String shopsalespromid;
    private String productcatid;
    private String shopmerchantnavigationid;
    private String name;
    /**
     * Nine numbered slots kept as separate fields, not an array; image is a tenth, independent
     * path. Any of them may be null.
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
    private String image;
    /**
     * price, orgprice and discountprice are independent doubles; none is derived from the others,
     * so a discountprice higher than price is stored as given.
     */
    private double price;
    private double orgprice;
    private double discountprice;
    private String unit;
    /**
     * A double score with no range check; it defaults to 0.0 when never set.
     */
    private double commtscore;
    private String descri;
    private String standard;
    private String aftersale;
    /**
     * Stored as a double like the prices, with no rounding or currency handling here.
     */
    private double postage;
    /**
     * interestcount, salescount and stockcount are longs that change only through the constructor
     * or their setters; nothing here increments or decrements them.
     */
    private long interestcount;
    private String url;
    private long salescount;
    private String originproduct;
    private long stockcount;
    /**
     * An int threshold kept beside the long stockcount; nothing in this class compares the two.
     */
    private int alertstock;
    private String searchkeyword;
    /**
     * A long used only as stored data; no ordering or Comparable implementation here reads it.
     */
    private long sortorder;
    private String brand;
    /**
     * Any int is accepted; the default is 0.
     */
    private int status;
    /**
     * editdate and createtime are raw strings, neither parsed nor compared.
     */
    private String editdate;
    private String createtime;
    /**
     * An int separate from stockcount; setting one never changes the other.
     */
    private int quantity;
    /**
     * weight and volume are doubles with no unit conversion or range check.
     */
    private double weight;
    private double volume;
    /**
     * A bare int defaulting to 0; no boolean conversion is applied.
     */
    private int productFocus;
    /**
     * Has no initializer, so it stays null until the full constructor or setShopCouponBeansList
     * assigns it; callers iterating it must handle null.
     */
    private List<CouponEntity> shopCouponBeansList;
    /**
     * The initializer runs before either constructor body, so a no-arg instance gets a fresh,
     * empty ShopEntity. The full constructor then overwrites it with its argument, which may be
     * null.
     */
    private ShopEntity shopInfoVo = new ShopEntity();

    /**
     * Yields 0 or 0.0 for every numeric field, null for every String and for the coupon list, and
     * a non-null empty ShopEntity.
     */
    public CommodityEntity() {

    }

    /**
     * Positional with 45 parameters. Long runs of Strings and the adjacent doubles price, orgprice
     * and discountprice mean swapped arguments still compile and store values in the wrong fields.
     */
    public CommodityEntity(String id, String barcode, String shophotcatid, String shopinfoid, String shopsalespromid,
                           String productcatid, String shopmerchantnavigationid, String name, String bigimage1,
                           String bigimage2, String bigimage3, String bigimage4, String bigimage5, String bigimage6,
                           String bigimage7, String bigimage8, String bigimage9, String image, double price,
                           double orgprice, double discountprice, String unit, double commtscore, String descri,
                           String standard, String aftersale, double postage, long interestcount, String url,
                           long salescount, String originproduct, long stockcount, int alertstock,
                           String searchkeyword, long sortorder, String brand, int status, String editdate,
                           String createtime, int quantity, double weight, double volume, int productFocus,
                           List<CouponEntity> shopCouponBeansList, ShopEntity shopInfoVo) {
        this.id = id;
        this.barcode = barcode;
        this.shophotcatid = shophotcatid;
        this.shopinfoid = shopinfoid;
        this.shopsalespromid = shopsalespromid;
        this.productcatid = productcatid;
        this.shopmerchantnavigationid = shopmerchantnavigationid;
        this.name = name;
        this.bigimage1 = bigimage1;
        this.bigimage2 = bigimage2;
        this.bigimage3 = bigimage3;
        this.bigimage4 = bigimage4;
        this.bigimage5 = bigimage5;
        this.bigimage6 = bigimage6;
        this.bigimage7 = bigimage7;
        this.bigimage8 = bigimage8;
        this.bigimage9 = bigimage9;
        this.image = image;
        // Prices are stored exactly as passed, without rounding; for example 19.9 is kept as the
        // nearest double to 19.9.
        this.price = price;
        this.orgprice = orgprice;
        this.discountprice = discountprice;
        this.unit = unit;
        this.commtscore = commtscore;
        this.descri = descri;
        this.standard = standard;
        this.aftersale = aftersale;
        this.postage = postage;
        this.interestcount = interestcount;
        this.url = url;
        this.salescount = salescount;
        this.originproduct = originproduct;
        this.stockcount = stockcount;
        this.alertstock = alertstock;
        this.searchkeyword = searchkeyword;
        this.sortorder = sortorder;
        this.brand = brand;
        this.status = status;
        this.editdate = editdate;
        this.createtime = createtime;
        this.quantity = quantity;
        this.weight = weight;
        this.volume = volume;
        this.productFocus = productFocus;
        // Stores the caller's list reference itself, so later changes the caller makes to that
        // list show through getShopCouponBeansList.
        this.shopCouponBeansList = shopCouponBeansList;
        // Replaces the ShopEntity created by the field initializer; passing null here leaves
        // shopInfoVo null.
        this.shopInfoVo = shopInfoVo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getShophotcatid() {
        return shophotcatid;
    }

    public void setShophotcatid(String shophotcatid) {
        this.shophotcatid = shophotcatid;
    }

    public String getShopinfoid() {
        return shopinfoid;
    }

    public void setShopinfoid(String shopinfoid) {
        this.shopinfoid = shopinfoid;
    }

    public String getShopsalespromid() {
        return shopsalespromid;
    }

    public void setShopsalespromid(String shopsalespromid) {
        this.shopsalespromid = shopsalespromid;
    }

    public String getProductcatid() {
        return productcatid;
    }

    public void setProductcatid(String productcatid) {
        this.productcatid = productcatid;
    }

    public String getShopmerchantnavigationid() {
        return shopmerchantnavigationid;
    }

    public void setShopmerchantnavigationid(String shopmerchantnavigationid) {
        this.shopmerchantnavigationid = shopmerchantnavigationid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public double getOrgprice() {
        return orgprice;
    }

    public void setOrgprice(double orgprice) {
        this.orgprice = orgprice;
    }

    public double getDiscountprice() {
        return discountprice;
    }

    public void setDiscountprice(double discountprice) {
        this.discountprice = discountprice;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getCommtscore() {
        return commtscore;
    }

    public void setCommtscore(double commtscore) {
        this.commtscore = commtscore;
    }

    public String getDescri() {
        return descri;
    }

    public void setDescri(String descri) {
        this.descri = descri;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getAftersale() {
        return aftersale;
    }

    public void setAftersale(String aftersale) {
        this.aftersale = aftersale;
    }

    public double getPostage() {
        return postage;
    }

    public void setPostage(double postage) {
        this.postage = postage;
    }

    public long getInterestcount() {
        return interestcount;
    }

    public void setInterestcount(long interestcount) {
        this.interestcount = interestcount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSalescount() {
        return salescount;
    }

    public void setSalescount(long salescount) {
        this.salescount = salescount;
    }

    public String getOriginproduct() {
        return originproduct;
    }

    public void setOriginproduct(String originproduct) {
        this.originproduct = originproduct;
    }

    public long getStockcount() {
        return stockcount;
    }

    public void setStockcount(long stockcount) {
        this.stockcount = stockcount;
    }

    public int getAlertstock() {
        return alertstock;
    }

    public void setAlertstock(int alertstock) {
        this.alertstock = alertstock;
    }

    public String getSearchkeyword() {
        return searchkeyword;
    }

    public void setSearchkeyword(String searchkeyword) {
        this.searchkeyword = searchkeyword;
    }

    public long getSortorder() {
        return sortorder;
    }

    public void setSortorder(long sortorder) {
        this.sortorder = sortorder;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getEditdate() {
        return editdate;
    }

    public void setEditdate(String editdate) {
        this.editdate = editdate;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public int getProductFocus() {
        return productFocus;
    }

    public void setProductFocus(int productFocus) {
        this.productFocus = productFocus;
    }

    /**
     * Returns the stored list reference, not a copy; it is null unless one was assigned.
     */
    public List<CouponEntity> getShopCouponBeansList() {
        return shopCouponBeansList;
    }

    public void setShopCouponBeansList(List<CouponEntity> shopCouponBeansList) {
        this.shopCouponBeansList = shopCouponBeansList;
    }

    /**
     * Non-null after the no-arg constructor unless setShopInfoVo(null) or the full constructor
     * supplied null.
     */
    public ShopEntity getShopInfoVo() {
        return shopInfoVo;
    }

    /**
     * Accepts null without substituting a new ShopEntity.
     */
    public void setShopInfoVo(ShopEntity shopInfoVo) {
        this.shopInfoVo = shopInfoVo;
    }

    /**
     * Doubles render through string concatenation, so a price of 12.5 prints price=12.5 and an
     * unset price prints price=0.0. The coupon list and shop print through their own toString, and
     * a null one prints as null.
     */
    @Override
    public String toString() {
        return "CommodityEntity{" +
                "id='" + id + '\'' +
                ", barcode='" + barcode + '\'' +
                ", shophotcatid='" + shophotcatid + '\'' +
                ", shopinfoid='" + shopinfoid + '\'' +
                ", shopsalespromid='" + shopsalespromid + '\'' +
                ", productcatid='" + productcatid + '\'' +
                ", shopmerchantnavigationid='" + shopmerchantnavigationid + '\'' +
                ", name='" + name + '\'' +
                ", bigimage1='" + bigimage1 + '\'' +
                ", bigimage2='" + bigimage2 + '\'' +
                ", bigimage3='" + bigimage3 + '\'' +
                ", bigimage4='" + bigimage4 + '\'' +
                ", bigimage5='" + bigimage5 + '\'' +
                ", bigimage6='" + bigimage6 + '\'' +
                ", bigimage7='" + bigimage7 + '\'' +
                ", bigimage8='" + bigimage8 + '\'' +
                ", bigimage9='" + bigimage9 + '\'' +
                ", image='" + image + '\'' +
                ", price=" + price +
                ", orgprice=" + orgprice +
                ", discountprice=" + discountprice +
                ", unit='" + unit + '\'' +
                ", commtscore=" + commtscore +
                ", descri='" + descri + '\'' +
                ", standard='" + standard + '\'' +
                ", aftersale='" + aftersale + '\'' +
                ", postage=" + postage +
                ", interestcount=" + interestcount +
                ", url='" + url + '\'' +
                ", salescount=" + salescount +
                ", originproduct='" + originproduct + '\'' +
                ", stockcount=" + stockcount +
                ", alertstock=" + alertstock +
                ", searchkeyword='" + searchkeyword + '\'' +
                ", sortorder=" + sortorder +
                ", brand='" + brand + '\'' +
                ", status=" + status +
                ", editdate='" + editdate + '\'' +
                ", createtime='" + createtime + '\'' +
                ", quantity=" + quantity +
                ", weight=" + weight +
                ", volume=" + volume +
                ", productFocus=" + productFocus +
                ", shopCouponBeansList=" + shopCouponBeansList +
                ", shopInfoVo=" + shopInfoVo +
                '}';
    }
}
