package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * Describes one service listing, with its organisation, contact numbers, pictures, area ids and
 * click count, as a serializable bean filled through either constructor or the setters. Each
 * accessor only reads or writes its own field; no value is validated or derived. toString joins
 * all fourteen fields into one line.
 */
public class ServiceContentEntity implements Serializable {
    private String id;//生活服务信息ID
    private String lifeservicecatid;//生活服务ID
    /**
     * areaid and smallareaid are primitive longs, so an unset bean reads 0 rather than null, and
     * that cannot be told apart from a real id of 0.
     */
    private long areaid;//大区
    private long smallareaid;//小区
    private String orgname;//机构名称
    private String address;//地址
    private String owner;//负责人
    private String introduction;//简介
    private String telephone;//座机
    private String mobilephone;//手机
    private String hearpic;//头像
    private String pic;//促销图片
    /**
     * The only boxed number here, so it is null on a new bean; an expression such as
     * getClickcount() + 1 throws NullPointerException on unboxing until a value is set.
     */
    private Integer clickcount;//点击数
    /**
     * Kept as a string; no date parsing or format check happens here.
     */
    private String createtime;//创建时间

    /**
     * Leaves the strings and clickcount null and both area ids 0 until setters run.
     */
    public ServiceContentEntity() {

    }

    /**
     * Takes the fourteen values in declaration order; same-typed neighbours such as telephone and
     * mobilephone, or areaid and smallareaid, must not be swapped, because the compiler cannot
     * tell them apart.
     */
    public ServiceContentEntity(String id, String lifeservicecatid, long areaid, long smallareaid, String orgname, String address, String owner, String introduction, String telephone, String mobilephone, String hearpic, String pic, Integer clickcount, String createtime) {
        this.id = id;
        this.lifeservicecatid = lifeservicecatid;
        this.areaid = areaid;
        this.smallareaid = smallareaid;
        this.orgname = orgname;
        this.address = address;
        this.owner = owner;
        this.introduction = introduction;
        this.telephone = telephone;
        this.mobilephone = mobilephone;
        this.hearpic = hearpic;
        this.pic = pic;
        this.clickcount = clickcount;
        this.createtime = createtime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLifeservicecatid() {
        return lifeservicecatid;
    }

    public void setLifeservicecatid(String lifeservicecatid) {
        this.lifeservicecatid = lifeservicecatid;
    }

    public long getAreaid() {
        return areaid;
    }

    public void setAreaid(long areaid) {
        this.areaid = areaid;
    }

    public long getSmallareaid() {
        return smallareaid;
    }

    public void setSmallareaid(long smallareaid) {
        this.smallareaid = smallareaid;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getHearpic() {
        return hearpic;
    }

    public void setHearpic(String hearpic) {
        this.hearpic = hearpic;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Returns the boxed value, which may be null; callers should check it before doing arithmetic.
     */
    public Integer getClickcount() {
        return clickcount;
    }

    /**
     * Accepts null, which puts the count back to unset rather than to 0.
     */
    public void setClickcount(Integer clickcount) {
        this.clickcount = clickcount;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    @Override
    public String toString() {
        // Null strings and a null clickcount print as null, while the long area ids print as
        // digits, so an areaid of 1001 shows as areaid=1001.
        return "ServiceContentEntity [id=" + id + ", lifeservicecatid=" + lifeservicecatid + ", areaid=" + areaid
                + ", smallareaid=" + smallareaid + ", orgname=" + orgname + ", address=" + address + ", owner=" + owner
                + ", introduction=" + introduction + ", telephone=" + telephone + ", mobilephone=" + mobilephone
                + ", hearpic=" + hearpic + ", pic=" + pic + ", clickcount=" + clickcount + ", createtime="
                + createtime + "]";
    }

}
