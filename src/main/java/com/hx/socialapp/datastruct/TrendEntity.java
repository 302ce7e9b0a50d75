/*
 * Holds one trend record as a serializable bean that extends UserEntity. It keeps its own id, a
 * userinfoid, text content, praise and comment counts, two status strings, a location with text
 * coordinates, nine bpicpath and nine spicpath image slots, and a creation time. Its getId and
 * setId override the inherited ones, so the id lives in this class's own field. Data comes in
 * through the constructor or setters and goes out through getters and toString, with no derivation
 * or checks.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * Extends UserEntity, so an instance carries the inherited state as well as the fields below, and
 * can be passed wherever a UserEntity is expected.
 */
public class TrendEntity extends UserEntity implements Serializable {
    /**
     * Declared here although UserEntity also exposes getId and setId. Those are overridden below,
     * so any call on a TrendEntity, even through a UserEntity reference, reads and writes this
     * field.
     */
    private String id;
    private String userinfoid;
    private String content;
    /**
     * praisecount and totalcomment are ints stored as given. No method increments them or keeps
     * them in step with praisestatus.
     */
    private int praisecount;
    private int totalcomment;
    /**
     * praisestatus and openstatus are strings with no fixed set of values in this class, so any
     * text, including null, is accepted.
     */
    private String praisestatus;
    private String openstatus;
    private String location;
    /**
     * The coordinates are strings and are never parsed here. Callers must convert them before any
     * numeric use, and a null or malformed value only shows up at that point.
     */
    private String longitude;
    private String latitude;
    /**
     * The bpicpath and spicpath slots are separate fields, not arrays, and nothing ties bpicpathN
     * to spicpathN. Each slot must be null-checked on its own, and counting the images means
     * checking all nine of a kind.
     */
    private String bpicpath1;
    private String bpicpath2;
    private String bpicpath3;
    private String bpicpath4;
    private String bpicpath5;
    private String bpicpath6;
    private String bpicpath7;
    private String bpicpath8;
    private String bpicpath9;
    private String spicpath1;
    private String spicpath2;
    private String spicpath3;
    private String spicpath4;
    private String spicpath5;
    private String spicpath6;
    private String spicpath7;
    private String spicpath8;
    private String spicpath9;
    private String createtime;

    /**
     * Implicitly calls UserEntity's no-argument constructor; every field declared here starts null
     * or zero.
     */
    public TrendEntity() {
    }

    /**
     * Sets only the fields declared in this class. Nothing is passed to the superclass, so
     * inherited state is whatever UserEntity's no-argument constructor leaves. Arguments map to
     * fields in declaration order, and a swapped pair of String parameters still compiles.
     */
    public TrendEntity(String id, String userinfoid, String content, int praisecount,
                       int totalcomment, String praisestatus, String openstatus, String location, String longitude,
                       String latitude, String bpicpath1, String bpicpath2, String bpicpath3, String bpicpath4,
                       String bpicpath5, String bpicpath6, String bpicpath7, String bpicpath8, String bpicpath9,
                       String spicpath1, String spicpath2, String spicpath3, String spicpath4, String spicpath5,
                       String spicpath6, String spicpath7, String spicpath8,String spicpath9, String createtime) {
        this.id = id;
        this.userinfoid = userinfoid;
        this.content = content;
        this.praisecount = praisecount;
        this.totalcomment = totalcomment;
        this.praisestatus = praisestatus;
        this.openstatus = openstatus;
        this.location = location;
        this.longitude = longitude;
        this.latitude = latitude;
        this.bpicpath1 = bpicpath1;
        this.bpicpath2 = bpicpath2;
        this.bpicpath3 = bpicpath3;
        this.bpicpath4 = bpicpath4;
        this.bpicpath5 = bpicpath5;
        this.bpicpath6 = bpicpath6;
        this.bpicpath7 = bpicpath7;
        this.bpicpath8 = bpicpath8;
        this.bpicpath9 = bpicpath9;
        this.spicpath1 = spicpath1;
        this.spicpath2 = spicpath2;
        this.spicpath3 = spicpath3;
        this.spicpath4 = spicpath4;
        this.spicpath5 = spicpath5;
        this.spicpath6 = spicpath6;
        this.spicpath7 = spicpath7;
        this.spicpath8 = spicpath8;
        this.spicpath9 = spicpath9;
        this.createtime = createtime;
    }

    /**
     * Overrides the UserEntity version without calling super, so the result always comes from this
     * class's id field.
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * Writes only this class's id field. This override does not call super.setId, so the
     * superclass implementation never runs for a TrendEntity.
     */
    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getUserinfoid() {
        return userinfoid;
    }

    public void setUserinfoid(String userinfoid) {
        this.userinfoid = userinfoid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPraisecount() {
        return praisecount;
    }

    /**
     * Accepts any int, including negative values; nothing here keeps counts non-negative.
     */
    public void setPraisecount(int praisecount) {
        this.praisecount = praisecount;
    }

    public int getTotalcomment() {
        return totalcomment;
    }

    public void setTotalcomment(int totalcomment) {
        this.totalcomment = totalcomment;
    }

    public String getPraisestatus() {
        return praisestatus;
    }

    public void setPraisestatus(String praisestatus) {
        this.praisestatus = praisestatus;
    }

    public String getOpenstatus() {
        return openstatus;
    }

    public void setOpenstatus(String openstatus) {
        this.openstatus = openstatus;
    }


    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getBpicpath1() {
        return bpicpath1;
    }

    public void setBpicpath1(String bpicpath1) {
        this.bpicpath1 = bpicpath1;
    }

    public String getBpicpath2() {
        return bpicpath2;
    }

    public void setBpicpath2(String bpicpath2) {
        this.bpicpath2 = bpicpath2;
    }

    public String getBpicpath3() {
        return bpicpath3;
    }

    public void setBpicpath3(String bpicpath3) {
        this.bpicpath3 = bpicpath3;
    }

    public String getBpicpath4() {
        return bpicpath4;
    }

    public void setBpicpath4(String bpicpath4) {
        this.bpicpath4 = bpicpath4;
    }

    public String getBpicpath5() {
        return bpicpath5;
    }

    public void setBpicpath5(String bpicpath5) {
        this.bpicpath5 = bpicpath5;
    }

    public String getBpicpath6() {
        return bpicpath6;
    }

    public void setBpicpath6(String bpicpath6) {
        this.bpicpath6 = bpicpath6;
    }

    public String getBpicpath7() {
        return bpicpath7;
    }

    public void setBpicpath7(String bpicpath7) {
        this.bpicpath7 = bpicpath7;
    }

    public String getBpicpath8() {
        return bpicpath8;
    }

    public void setBpicpath8(String bpicpath8) {
        this.bpicpath8 = bpicpath8;
    }

    public String getBpicpath9() {
        return bpicpath9;
    }

    public void setBpicpath9(String bpicpath9) {
        this.bpicpath9 = bpicpath9;
    }

    public String getSpicpath1() {
        return spicpath1;
    }

    public void setSpicpath1(String spicpath1) {
        this.spicpath1 = spicpath1;
    }

    public String getSpicpath2() {
        return spicpath2;
    }

    public void setSpicpath2(String spicpath2) {
        this.spicpath2 = spicpath2;
    }

    public String getSpicpath3() {
        return spicpath3;
    }

    public void setSpicpath3(String spicpath3) {
        this.spicpath3 = spicpath3;
    }

    public String getSpicpath4() {
        return spicpath4;
    }

    public void setSpicpath4(String spicpath4) {
        this.spicpath4 = spicpath4;
    }

    public String getSpicpath5() {
        return spicpath5;
    }

    public void setSpicpath5(String spicpath5) {
        this.spicpath5 = spicpath5;
    }

    public String getSpicpath6() {
        return spicpath6;
    }

    public void setSpicpath6(String spicpath6) {
        this.spicpath6 = spicpath6;
    }

    public String getSpicpath7() {
        return spicpath7;
    }

    public void setSpicpath7(String spicpath7) {
        this.spicpath7 = spicpath7;
    }

    public String getSpicpath8() {
        return spicpath8;
    }

    public void setSpicpath8(String spicpath8) {
        this.spicpath8 = spicpath8;
    }

    public String getSpicpath9() {
        return spicpath9;
    }

    public void setSpicpath9(String spicpath9) {
        this.spicpath9 = spicpath9;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    @Override
    public String toString() {
        // Lists only the fields declared in this class, not inherited UserEntity state, in
        // declaration order. Strings are quoted and nulls print as null.
        return "TrendEntity{" +
                "id='" + id + '\'' +
                ", userinfoid='" + userinfoid + '\'' +
                ", content='" + content + '\'' +
                ", praisecount=" + praisecount +
                ", totalcomment=" + totalcomment +
                ", praisestatus='" + praisestatus + '\'' +
                ", openstatus='" + openstatus + '\'' +
                ", location='" + location + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", bpicpath1='" + bpicpath1 + '\'' +
                ", bpicpath2='" + bpicpath2 + '\'' +
                ", bpicpath3='" + bpicpath3 + '\'' +
                ", bpicpath4='" + bpicpath4 + '\'' +
                ", bpicpath5='" + bpicpath5 + '\'' +
                ", bpicpath6='" + bpicpath6 + '\'' +
                ", bpicpath7='" + bpicpath7 + '\'' +
                ", bpicpath8='" + bpicpath8 + '\'' +
                ", bpicpath9='" + bpicpath9 + '\'' +
                ", spicpath1='" + spicpath1 + '\'' +
                ", spicpath2='" + spicpath2 + '\'' +
                ", spicpath3='" + spicpath3 + '\'' +
                ", spicpath4='" + spicpath4 + '\'' +
                ", spicpath5='" + spicpath5 + '\'' +
                ", spicpath6='" + spicpath6 + '\'' +
                ", spicpath7='" + spicpath7 + '\'' +
                ", spicpath8='" + spicpath8 + '\'' +
                ", spicpath9='" + spicpath9 + '\'' +
                ", createtime='" + createtime + '\'' +
                '}';
    }
}
