/*
 * Holds one parent order as a serializable bean: buyer, shop, goods, pricing, invoice, delivery
 * window, receiver, return shipment and tracking data, plus the list of sub-orders that belong to
 * it. Every field is private and is reached only through its getter and setter pair or through the
 * all-argument constructor. No method computes, checks or links any value, so totals, discounts,
 * statuses and ids are exactly what callers last stored. The no-argument constructor leaves
 * strings and the list null and numbers zero until setters run, and toString joins every field
 * into one line.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;
import java.util.List;

/**
 * 订单父实体详情信息
 */
public class OrderParentEntity implements Serializable {
    /**
     * Stored as a string and never generated or checked here, so it stays null until the
     * constructor or setId sets it.
     */
    private String id;//对象ID
    private String orderno;//订单编号
    private String userinfoid;//用户信息ID
    private String useraddressid;//收货地址记录ID
    private String merchantlogisticsid;//物流方式ID
    private String shopusercouponid;//店铺用户优惠券ID
    /**
     * Kept as a plain double with no tie to shopusercouponid; nothing here subtracts it from any
     * price, so callers must keep the coupon id and this amount consistent.
     */
    private double coupon;//优惠金额
    private String shopsalespromid;//店铺促销ID
    private String logistical;//物流公司
    private String logisticalno;//物流单号
    private String shopinfoid;//商家用户ID
    private String shopname;//商家名称
    private String name;//商品名称
    /**
     * The order total and the goods subtotal below are stored independently, so changing price,
     * quantity, logisticalprice, coupon or benefit never updates totalprice.
     */
    private double totalprice;//订单价格
    private double price;//商品总价
    /**
     * A primitive int, so an unset bean reports 0 rather than null; nothing here multiplies it by
     * a unit price.
     */
    private int quantity;//数量
    private String unit;//单位
    private double logisticalprice;//物流费用
    private String descri;//订单描述
    /**
     * A long used only as stored; no comparator or ordering logic here reads it.
     */
    private long sortorder;//排序
    /**
     * The three invoice fields are plain int codes whose meanings are not defined in this class,
     * and an unset bean reads 0 for each.
     */
    private int invoicedetail;//发票明细
    private int invoicecat;//发票类别
    private int invoicetitle;//发票抬头
    private String reccontact;//收货联系人
    private String recmobile;//收货联系人手机
    /**
     * delivery and deliverytime are separate int codes with independent setters; changing one
     * never changes the other.
     */
    private int delivery;//送货时间类别
    private int deliverytime;//运费时间类别
    private String invoicecontent;//发票内容
    /**
     * Both bounds of the receiving window are strings, so no parsing and no start-before-end check
     * happens here.
     */
    private String startreceive;//开始收货时间
    private String endreceive;//截止收货时间
    private String recarea;//大区
    private String recaddress;//收货地址
    private int integral;//积分
    /**
     * Kept apart from coupon and discount; no method combines the three amounts, so any net figure
     * has to be worked out by the caller.
     */
    private double benefit;//优惠金额
    private double discount;//折扣
    private int ordercat; //订单类型
    /**
     * status and state are two separate ints; updating one through its setter leaves the other
     * unchanged, and both read 0 on a new bean.
     */
    private int status;//状态
    /**
     * The return-shipment fields mirror the outbound logistics fields but are stored separately,
     * so filling them leaves logistical, logisticalno and logisticalprice untouched.
     */
    private String rtnlogistical;//退货物流公司
    private String rtnlogisticalno;//退货物流单号
    private String rtnreason;//退货原因
    private String rtncontact;//退货联系人
    private String rtnmobile;//退货电话
    private double rtnlogisticalprice;//退货物流费用
    private int paycat;//支付方式
    /**
     * Both timestamps are plain strings with no format enforced, so sorting or comparing them
     * depends on the format callers write.
     */
    private String editdate;//修改日期
    private String createtime;//创建时间
    private int urge;//是否催单
    private int state;//发货中状态
    private String leavemsg;

    /**
     * Links to related orders are held only as id strings; this bean keeps no reference to the
     * related order objects themselves.
     */
    private String shoporderid;//订单ID

    /**
     * The tracking fields are separate from logistical and logisticalno, so setting one group does
     * not fill in the other.
     */
    private String shipperCode;//物流公司编号
    private String logisticCode;//物流跟踪号
    private String logisticname;//跟踪的物流公司名字

    private String shopparentorderid;//订单的父订单ID

    /**
     * May be null on a bean built with the no-argument constructor; callers iterating it need a
     * null check.
     */
    private List<OrderSubEntity> suborder;//子订单列表

    /**
     * Lets callers build the bean field by field through setters; every reference field starts
     * null and every numeric field 0 or 0.0.
     */
    public OrderParentEntity() {
    }

    /**
     * Takes all 55 values in the same order as the field declarations; neighbouring parameters of
     * the same type, such as coupon and shopsalespromid around logistical, or totalprice and
     * price, must be passed in exactly this order because the compiler cannot tell them apart.
     */
    public OrderParentEntity(String id, String orderno, String userinfoid, String useraddressid, String merchantlogisticsid, String shopusercouponid, double coupon, String shopsalespromid, String logistical, String logisticalno, String shopinfoid, String shopname, String name, double totalprice, double price, int quantity, String unit, double logisticalprice, String descri, long sortorder, int invoicedetail, int invoicecat, int invoicetitle, String reccontact, String recmobile, int delivery, int deliverytime, String invoicecontent, String startreceive, String endreceive, String recarea, String recaddress, int integral, double benefit, double discount, int ordercat, int status, String rtnlogistical, String rtnlogisticalno, String rtnreason, String rtncontact, String rtnmobile, double rtnlogisticalprice, int paycat, String editdate, String createtime, int urge, int state, String leavemsg, String shoporderid, String shipperCode, String logisticCode, String logisticname, String shopparentorderid, List<OrderSubEntity> suborder) {
        this.id = id;
        this.orderno = orderno;
        this.userinfoid = userinfoid;
        this.useraddressid = useraddressid;
        this.merchantlogisticsid = merchantlogisticsid;
        this.shopusercouponid = shopusercouponid;
        this.coupon = coupon;
        this.shopsalespromid = shopsalespromid;
        this.logistical = logistical;
        this.logisticalno = logisticalno;
        this.shopinfoid = shopinfoid;
        this.shopname = shopname;
        this.name = name;
        this.totalprice = totalprice;
        this.price = price;
        this.quantity = quantity;
        this.unit = unit;
        this.logisticalprice = logisticalprice;
        this.descri = descri;
        this.sortorder = sortorder;
        this.invoicedetail = invoicedetail;
        this.invoicecat = invoicecat;
        this.invoicetitle = invoicetitle;
        this.reccontact = reccontact;
        this.recmobile = recmobile;
        this.delivery = delivery;
        this.deliverytime = deliverytime;
        this.invoicecontent = invoicecontent;
        this.startreceive = startreceive;
        this.endreceive = endreceive;
        this.recarea = recarea;
        this.recaddress = recaddress;
        this.integral = integral;
        this.benefit = benefit;
        this.discount = discount;
        this.ordercat = ordercat;
        this.status = status;
        this.rtnlogistical = rtnlogistical;
        this.rtnlogisticalno = rtnlogisticalno;
        this.rtnreason = rtnreason;
        this.rtncontact = rtncontact;
        this.rtnmobile = rtnmobile;
        this.rtnlogisticalprice = rtnlogisticalprice;
        this.paycat = paycat;
        this.editdate = editdate;
        this.createtime = createtime;
        this.urge = urge;
        this.state = state;
        this.leavemsg = leavemsg;
        this.shoporderid = shoporderid;
        this.shipperCode = shipperCode;
        this.logisticCode = logisticCode;
        this.logisticname = logisticname;
        this.shopparentorderid = shopparentorderid;
        // The list is stored as passed, not copied, so later changes to the caller's list show up
        // in this order and the other way round.
        this.suborder = suborder;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getUserinfoid() {
        return userinfoid;
    }

    public void setUserinfoid(String userinfoid) {
        this.userinfoid = userinfoid;
    }

    public String getUseraddressid() {
        return useraddressid;
    }

    public void setUseraddressid(String useraddressid) {
        this.useraddressid = useraddressid;
    }

    public String getMerchantlogisticsid() {
        return merchantlogisticsid;
    }

    public void setMerchantlogisticsid(String merchantlogisticsid) {
        this.merchantlogisticsid = merchantlogisticsid;
    }

    public String getShopusercouponid() {
        return shopusercouponid;
    }

    public void setShopusercouponid(String shopusercouponid) {
        this.shopusercouponid = shopusercouponid;
    }

    public double getCoupon() {
        return coupon;
    }

    public void setCoupon(double coupon) {
        this.coupon = coupon;
    }

    public String getShopsalespromid() {
        return shopsalespromid;
    }

    public void setShopsalespromid(String shopsalespromid) {
        this.shopsalespromid = shopsalespromid;
    }

    public String getLogistical() {
        return logistical;
    }

    public void setLogistical(String logistical) {
        this.logistical = logistical;
    }

    public String getLogisticalno() {
        return logisticalno;
    }

    public void setLogisticalno(String logisticalno) {
        this.logisticalno = logisticalno;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored total as set, not a sum of price, logisticalprice and the discount
     * amounts.
     */
    public double getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(double totalprice) {
        this.totalprice = totalprice;
    }

    /**
     * Returns the goods subtotal as stored; it is not derived from quantity or any sub-order.
     */
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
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

    public double getLogisticalprice() {
        return logisticalprice;
    }

    public void setLogisticalprice(double logisticalprice) {
        this.logisticalprice = logisticalprice;
    }

    public String getDescri() {
        return descri;
    }

    public void setDescri(String descri) {
        this.descri = descri;
    }

    /**
     * Returns the long as stored; 0 on a bean where it was never set.
     */
    public long getSortorder() {
        return sortorder;
    }

    public void setSortorder(long sortorder) {
        this.sortorder = sortorder;
    }

    public int getInvoicedetail() {
        return invoicedetail;
    }

    public void setInvoicedetail(int invoicedetail) {
        this.invoicedetail = invoicedetail;
    }

    public int getInvoicecat() {
        return invoicecat;
    }

    public void setInvoicecat(int invoicecat) {
        this.invoicecat = invoicecat;
    }

    public int getInvoicetitle() {
        return invoicetitle;
    }

    public void setInvoicetitle(int invoicetitle) {
        this.invoicetitle = invoicetitle;
    }

    public String getReccontact() {
        return reccontact;
    }

    public void setReccontact(String reccontact) {
        this.reccontact = reccontact;
    }

    public String getRecmobile() {
        return recmobile;
    }

    public void setRecmobile(String recmobile) {
        this.recmobile = recmobile;
    }

    public int getDelivery() {
        return delivery;
    }

    public void setDelivery(int delivery) {
        this.delivery = delivery;
    }

    public int getDeliverytime() {
        return deliverytime;
    }

    public void setDeliverytime(int deliverytime) {
        this.deliverytime = deliverytime;
    }

    public String getInvoicecontent() {
        return invoicecontent;
    }

    public void setInvoicecontent(String invoicecontent) {
        this.invoicecontent = invoicecontent;
    }

    public String getStartreceive() {
        return startreceive;
    }

    public void setStartreceive(String startreceive) {
        this.startreceive = startreceive;
    }

    public String getEndreceive() {
        return endreceive;
    }

    public void setEndreceive(String endreceive) {
        this.endreceive = endreceive;
    }

    public String getRecarea() {
        return recarea;
    }

    public void setRecarea(String recarea) {
        this.recarea = recarea;
    }

    public String getRecaddress() {
        return recaddress;
    }

    public void setRecaddress(String recaddress) {
        this.recaddress = recaddress;
    }

    /**
     * Returns the stored int; nothing here adds or deducts points.
     */
    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public double getBenefit() {
        return benefit;
    }

    public void setBenefit(double benefit) {
        this.benefit = benefit;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public int getOrdercat() {
        return ordercat;
    }

    public void setOrdercat(int ordercat) {
        this.ordercat = ordercat;
    }

    /**
     * Reads only status; the separate state field has its own getter.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRtnlogistical() {
        return rtnlogistical;
    }

    public void setRtnlogistical(String rtnlogistical) {
        this.rtnlogistical = rtnlogistical;
    }

    public String getRtnlogisticalno() {
        return rtnlogisticalno;
    }

    public void setRtnlogisticalno(String rtnlogisticalno) {
        this.rtnlogisticalno = rtnlogisticalno;
    }

    public String getRtnreason() {
        return rtnreason;
    }

    public void setRtnreason(String rtnreason) {
        this.rtnreason = rtnreason;
    }

    public String getRtncontact() {
        return rtncontact;
    }

    public void setRtncontact(String rtncontact) {
        this.rtncontact = rtncontact;
    }

    public String getRtnmobile() {
        return rtnmobile;
    }

    public void setRtnmobile(String rtnmobile) {
        this.rtnmobile = rtnmobile;
    }

    public double getRtnlogisticalprice() {
        return rtnlogisticalprice;
    }

    public void setRtnlogisticalprice(double rtnlogisticalprice) {
        this.rtnlogisticalprice = rtnlogisticalprice;
    }

    public int getPaycat() {
        return paycat;
    }

    public void setPaycat(int paycat) {
        this.paycat = paycat;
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

    public int getUrge() {
        return urge;
    }

    public void setUrge(int urge) {
        this.urge = urge;
    }

    /**
     * Reads only state, never status.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getLeavemsg() {
        return leavemsg;
    }

    public void setLeavemsg(String leavemsg) {
        this.leavemsg = leavemsg;
    }

    public String getShoporderid() {
        return shoporderid;
    }

    public void setShoporderid(String shoporderid) {
        this.shoporderid = shoporderid;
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

    public String getLogisticname() {
        return logisticname;
    }

    public void setLogisticname(String logisticname) {
        this.logisticname = logisticname;
    }

    public String getShopparentorderid() {
        return shopparentorderid;
    }

    public void setShopparentorderid(String shopparentorderid) {
        this.shopparentorderid = shopparentorderid;
    }

    /**
     * Returns the internal list itself, so adding or removing sub-orders through it changes this
     * order's list; returns null if the list was never set.
     */
    public List<OrderSubEntity> getSuborder() {
        return suborder;
    }

    /**
     * Replaces the reference without copying; passing null clears the sub-order list.
     */
    public void setSuborder(List<OrderSubEntity> suborder) {
        this.suborder = suborder;
    }

    @Override
    public String toString() {
        // Concatenates every field in declaration order; null strings print as null, doubles print
        // in Java's default form (a price of 12.5 shows as price=12.5 and 10 shows as price=10.0),
        // and suborder is rendered by the list's own toString.
        return "OrderParentEntity [id=" + id + ", orderno=" + orderno + ", userinfoid=" + userinfoid + ", useraddressid=" + useraddressid + ", merchantlogisticsid=" + merchantlogisticsid + ", shopusercouponid=" + shopusercouponid + ", coupon=" + coupon + ", shopsalespromid=" + shopsalespromid + ", logistical=" + logistical + ", logisticalno=" + logisticalno + ", shopinfoid=" + shopinfoid + ", shopname=" + shopname + ", name=" + name + ", totalprice=" + totalprice + ", price=" + price + ", quantity=" + quantity + ", unit=" + unit + ", logisticalprice=" + logisticalprice + ", descri=" + descri + ", sortorder=" + sortorder + ", invoicedetail=" + invoicedetail + ", invoicecat=" + invoicecat + ", invoicetitle=" + invoicetitle + ", reccontact=" + reccontact + ", recmobile=" + recmobile + ", delivery=" + delivery + ", deliverytime=" + deliverytime + ", invoicecontent=" + invoicecontent + ", startreceive=" + startreceive + ", endreceive=" + endreceive + ", recarea=" + recarea + ", recaddress=" + recaddress + ", integral=" + integral + ", benefit=" + benefit + ", discount=" + discount + ", ordercat=" + ordercat + ", status=" + status + ", rtnlogistical=" + rtnlogistical + ", rtnlogisticalno=" + rtnlogisticalno + ", rtnreason=" + rtnreason + ", rtncontact=" + rtncontact + ", rtnmobile=" + rtnmobile + ", rtnlogisticalprice=" + rtnlogisticalprice + ", paycat=" + paycat + ", editdate=" + editdate + ", createtime=" + createtime + ", urge=" + urge + ", state=" + state + ", leavemsg=" + leavemsg + ", shoporderid=" + shoporderid + ", shipperCode=" + shipperCode + ", logisticCode=" + logisticCode + ", logisticname=" + logisticname + ", shopparentorderid=" + shopparentorderid + ", suborder=" + suborder + "]";
    }
}
