/*
 * Holds one shop order as a mutable, serializable bean: buyer, address, shop, pricing, invoice,
 * delivery, return, payment and timestamp fields, plus a list of sub-order entries. Every value
 * goes in through a setter or the all-field constructor and comes back out through a getter,
 * unchanged and unchecked. Nothing here parses, validates or computes, so code that reads or
 * writes these objects must keep the values consistent with each other. Boxed types are used
 * throughout, so any field can be null, and toString is the only method that reads all of them at
 * once.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every non-transient field, so it succeeds only if each element placed
 * in the sub-order list is itself serializable at run time.
 */
public class OrderEntity implements Serializable
{
	/**
	 * id
	 */
	private String id;
	/**
	 * 主订单id
	 */
	private String shopparentorderid;
	/**
	 * 订单号
	 */
	private String orderno;
	/**
	 * 用户信息id
	 */
	private String userinfoid;
	/**
	 * 用户地址id
	 */
	private String useraddressid;
	/**
	 * 物流信息id
	 */
	private String merchantlogisticsid;
	/**
	 * 用户优惠券id
	 */
	private String shopusercouponid;
	/**
	 * 优惠活动id
	 */
	private String shopsalespromid;
	/**
	 * 物流公司 厂家id
	 */
	private String logistical;
	/**
	 * 物流单号
	 */
	private String logisticalno;
	/**
	 * 店铺id
	 */
	private String shopinfoid;
	/**
	 * 店铺名称
	 */
	private String shopname;
	/**
	 * 订单明细名称
	 */
	private String name;
	/**
	 * 商品类型总价
	 */
	private Double totalprice;
	/**
	 * 商品单价
	 */
	private Double price;
	/**
	 * 商品数量 件数
	 */
	private Integer quantity;
	/**
	 * 商品单位
	 */
	private String unit;
	/**
	 * 快递费
	 */
	private Double logisticalprice;
	/**
	 * 订单描述
	 */
	private String descri;
	/**
	 * 排序
	 */
	private Long sortorder;
	/**
	 * 发票明细
	 */
	private Byte invoicedetail;
	/**
	 * 发票类别
	 */
	private Byte invoicecat;
	/**
	 * 发票抬头
	 */
	private Byte invoicetitle;
	/**
	 * 收货人
	 */
	private String reccontact;
	/**
	 * 收货人移动电话
	 */
	private String recmobile;
	/**
	 * 标识送货上门和上门取货
	 */
	private Byte delivery;
	/**
	 * 送货时间
	 */
	private Byte deliverytime;
	/**
	 * 发票内容
	 */
	private String invoicecontent;
	/**
	 * 送货开始时间
	 */
	private String startreceive;
	/**
	 * 送货结束时间
	 */
	private String endreceive;
	/**
	 * 收货人地址
	 */
	private String recaddress;
	/**
	 * 使用积分优惠
	 */
	private Integer integral;
	/**
	 * 优惠券,优惠活动抵扣
	 */
	private Double benefit;
	/**
	 * 折扣
	 */
	private Double discount;
	/**
	 * 订单类型
	 */
	private Byte ordercat;
	/**
	 * 订单状态
	 */
	private Byte status;
	/**
	 * 退货物流公司
	 */
	private String rtnlogistical;
	/**
	 * 退货物流单号
	 */
	private String rtnlogisticalno;
	/**
	 * 退货原因备注(退货)
	 */
	private String rtnreason;
	/**
	 * 退货联系人(退货)
	 */
	private String rtncontact;
	/**
	 * 退货联系电话(退货)
	 */
	private String rtnmobile;
	/**
	 * 退货运费(退货)
	 */
	private Double rtnlogisticalprice;
	/**
	 * 支付类型
	 */
	private Byte paycat;
	/**
	 * 修改时间
	 */
	private String editdate;
	/**
	 * 创建时间
	 */
	private String createtime;
	/**
	 * 催单(1催单,0非催单)
	 */
	private Byte urge;
	/**
	 * 逻辑删除(0-有效,1-删除)
	 */
	private Byte state;
	/**
	 * 订单留言
	 */
	private String leavemsg;
	/**
	 * Stores whatever list reference the constructor or setSuborder receives, with no copy, so a
	 * caller that changes that list later also changes this order. It stays null after the
	 * no-argument constructor until a setter fills it.
	 */
	private List<OrderSubEntity> suborder;
	/**
	 * Leaves every field null, including the sub-order list, so callers must test for null before
	 * unboxing a number or walking the list. Frameworks that build the bean first and then call
	 * setters depend on this constructor.
	 */
	public OrderEntity() {
		super();
	}
	
	
	
	/**
	 * Parameters are positional and follow the field declaration order exactly, one per field.
	 * Many neighbours share a type, such as the run of id strings or the price and totalprice
	 * doubles, so swapping two arguments still compiles and silently misfiles the data.
	 */
	public OrderEntity(String id, String shopparentorderid, String orderno, String userinfoid, String useraddressid,
			String merchantlogisticsid, String shopusercouponid, String shopsalespromid, String logistical,
			String logisticalno, String shopinfoid, String shopname, String name, Double totalprice, Double price,
			Integer quantity, String unit, Double logisticalprice, String descri, Long sortorder, Byte invoicedetail,
			Byte invoicecat, Byte invoicetitle, String reccontact, String recmobile, Byte delivery, Byte deliverytime,
			String invoicecontent, String startreceive, String endreceive, String recaddress, Integer integral,
			Double benefit, Double discount, Byte ordercat, Byte status, String rtnlogistical, String rtnlogisticalno,
			String rtnreason, String rtncontact, String rtnmobile, Double rtnlogisticalprice, Byte paycat,
			String editdate, String createtime, Byte urge, Byte state, String leavemsg, List<OrderSubEntity> suborder) {
		// The explicit call to the Object constructor does nothing beyond what Java already does,
		// so the assignments below are the whole effect.
		super();
		this.id = id;
		this.shopparentorderid = shopparentorderid;
		this.orderno = orderno;
		this.userinfoid = userinfoid;
		this.useraddressid = useraddressid;
		this.merchantlogisticsid = merchantlogisticsid;
		this.shopusercouponid = shopusercouponid;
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
		// The list is kept by reference, not copied, so later edits to it through the caller's
		// variable show up in this order.
		this.suborder = suborder;
	}



	/**
	 * Each getter below returns the stored value as is, and each setter overwrites it with no
	 * check, so null, empty or negative values pass straight through.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getShopparentorderid() {
		return shopparentorderid;
	}
	public void setShopparentorderid(String shopparentorderid) {
		this.shopparentorderid = shopparentorderid;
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
	 * No method here computes totalprice from price, quantity, freight, benefit or discount, and
	 * none checks that they agree. Setting one of them leaves the others as they were.
	 */
	public Double getTotalprice() {
		return totalprice;
	}
	public void setTotalprice(Double totalprice) {
		this.totalprice = totalprice;
	}
	public Double getPrice() {
		return price;
	}
	public void setPrice(Double price) {
		this.price = price;
	}
	/**
	 * Returns the boxed count, so an order built with the no-argument constructor gives null here.
	 * Assigning that result to an int throws a NullPointerException during unboxing.
	 */
	public Integer getQuantity() {
		return quantity;
	}
	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public Double getLogisticalprice() {
		return logisticalprice;
	}
	public void setLogisticalprice(Double logisticalprice) {
		this.logisticalprice = logisticalprice;
	}
	public String getDescri() {
		return descri;
	}
	public void setDescri(String descri) {
		this.descri = descri;
	}
	/**
	 * A Long, unlike the other numeric fields, so null checks apply in the same way before
	 * unboxing to long.
	 */
	public Long getSortorder() {
		return sortorder;
	}
	public void setSortorder(Long sortorder) {
		this.sortorder = sortorder;
	}
	/**
	 * The three invoice fields are single bytes, which by Java's Byte range hold -128 to 127. The
	 * class itself assigns no meaning to any particular code.
	 */
	public Byte getInvoicedetail() {
		return invoicedetail;
	}
	public void setInvoicedetail(Byte invoicedetail) {
		this.invoicedetail = invoicedetail;
	}
	public Byte getInvoicecat() {
		return invoicecat;
	}
	public void setInvoicecat(Byte invoicecat) {
		this.invoicecat = invoicecat;
	}
	public Byte getInvoicetitle() {
		return invoicetitle;
	}
	public void setInvoicetitle(Byte invoicetitle) {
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
	public Byte getDelivery() {
		return delivery;
	}
	public void setDelivery(Byte delivery) {
		this.delivery = delivery;
	}
	public Byte getDeliverytime() {
		return deliverytime;
	}
	public void setDeliverytime(Byte deliverytime) {
		this.deliverytime = deliverytime;
	}
	public String getInvoicecontent() {
		return invoicecontent;
	}
	public void setInvoicecontent(String invoicecontent) {
		this.invoicecontent = invoicecontent;
	}
	/**
	 * The delivery window bounds are kept as plain text, and nothing here parses them or checks
	 * that the start comes before the end.
	 */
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
	public String getRecaddress() {
		return recaddress;
	}
	public void setRecaddress(String recaddress) {
		this.recaddress = recaddress;
	}
	/**
	 * Returns the points count as stored, with no check that it is non-negative or covered by any
	 * balance.
	 */
	public Integer getIntegral() {
		return integral;
	}
	public void setIntegral(Integer integral) {
		this.integral = integral;
	}
	public Double getBenefit() {
		return benefit;
	}
	public void setBenefit(Double benefit) {
		this.benefit = benefit;
	}
	/**
	 * Stored as given. Whether the value is a rate or an amount is decided by the code that fills
	 * it in, not by anything here.
	 */
	public Double getDiscount() {
		return discount;
	}
	public void setDiscount(Double discount) {
		this.discount = discount;
	}
	public Byte getOrdercat() {
		return ordercat;
	}
	public void setOrdercat(Byte ordercat) {
		this.ordercat = ordercat;
	}
	/**
	 * status and state are separate fields: state carries the logical-delete flag described on its
	 * field, while status is set independently and the two are never reconciled here.
	 */
	public Byte getStatus() {
		return status;
	}
	public void setStatus(Byte status) {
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
	public Double getRtnlogisticalprice() {
		return rtnlogisticalprice;
	}
	public void setRtnlogisticalprice(Double rtnlogisticalprice) {
		this.rtnlogisticalprice = rtnlogisticalprice;
	}
	public Byte getPaycat() {
		return paycat;
	}
	public void setPaycat(Byte paycat) {
		this.paycat = paycat;
	}
	/**
	 * Both timestamps are strings, so comparing or sorting them follows string order unless the
	 * caller parses them first.
	 */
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
	/**
	 * Only 1 and 0 are described for this flag, yet any byte value is accepted and stored.
	 */
	public Byte getUrge() {
		return urge;
	}
	public void setUrge(Byte urge) {
		this.urge = urge;
	}
	/**
	 * A value of 1 marks the order as logically deleted, but the object stays fully usable and no
	 * method here acts on the flag.
	 */
	public Byte getState() {
		return state;
	}
	public void setState(Byte state) {
		this.state = state;
	}
	public String getLeavemsg() {
		return leavemsg;
	}
	public void setLeavemsg(String leavemsg) {
		this.leavemsg = leavemsg;
	}
	/**
	 * Hands out the internal list itself, so adding or removing entries through the returned
	 * reference changes this order directly.
	 */
	public List<OrderSubEntity> getSuborder() {
		return suborder;
	}
	/**
	 * Replaces the list reference outright. Passing null clears it, and anyone still holding the
	 * old list no longer affects this order.
	 */
	public void setSuborder(List<OrderSubEntity> suborder) {
		this.suborder = suborder;
	}
	@Override
	public String toString() {
		// Builds the text by string concatenation, so null fields show as the word null rather
		// than throwing. The sub-order list is printed through the list's own toString, which
		// calls toString on each element, so long lists give long output.
		return "OrderEntity [id=" + id + ", shopparentorderid=" + shopparentorderid + ", orderno=" + orderno
				+ ", userinfoid=" + userinfoid + ", useraddressid=" + useraddressid + ", merchantlogisticsid="
				+ merchantlogisticsid + ", shopusercouponid=" + shopusercouponid + ", shopsalespromid="
				+ shopsalespromid + ", logistical=" + logistical + ", logisticalno=" + logisticalno + ", shopinfoid="
				+ shopinfoid + ", shopname=" + shopname + ", name=" + name + ", totalprice=" + totalprice + ", price="
				+ price + ", quantity=" + quantity + ", unit=" + unit + ", logisticalprice=" + logisticalprice
				+ ", descri=" + descri + ", sortorder=" + sortorder + ", invoicedetail=" + invoicedetail
				+ ", invoicecat=" + invoicecat + ", invoicetitle=" + invoicetitle + ", reccontact=" + reccontact
				+ ", recmobile=" + recmobile + ", delivery=" + delivery + ", deliverytime=" + deliverytime
				+ ", invoicecontent=" + invoicecontent + ", startreceive=" + startreceive + ", endreceive=" + endreceive
				+ ", recaddress=" + recaddress + ", integral=" + integral + ", benefit=" + benefit + ", discount="
				+ discount + ", ordercat=" + ordercat + ", status=" + status + ", rtnlogistical=" + rtnlogistical
				+ ", rtnlogisticalno=" + rtnlogisticalno + ", rtnreason=" + rtnreason + ", rtncontact=" + rtncontact
				+ ", rtnmobile=" + rtnmobile + ", rtnlogisticalprice=" + rtnlogisticalprice + ", paycat=" + paycat
				+ ", editdate=" + editdate + ", createtime=" + createtime + ", urge=" + urge + ", state=" + state
				+ ", leavemsg=" + leavemsg + ", suborder=" + suborder + "]";
	}	
	
}
