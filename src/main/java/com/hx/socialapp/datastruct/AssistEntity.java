/*
 * Serializable data holder for one record built on UserEntity. It adds its own text, count, place,
 * time and numbered picture-path fields, and overrides the inherited accessor pairs for id, score,
 * address and status so that those values live in fields declared here. Every member only stores
 * or returns a value, with no validation or derived state, and toString renders this class's own
 * fields.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * Declares Serializable itself; every field added here is a String or an int, so none of them
 * blocks standard Java serialization.
 */
public class AssistEntity extends UserEntity implements Serializable {

    /**
     * Backs the overridden getId/setId, so a caller holding this object through a UserEntity-typed
     * variable still reads and writes this field rather than any storage the superclass may keep
     * for ids.
     */
    private String id;
    /**
     * userinfoid and acceptuid are independent strings; nothing here checks that they differ or
     * refer to anything, and both start null after the no-arg constructor.
     */
    private String userinfoid;
    private String acceptuid;
    /**
     * All time values in this class (sendtime, starttime, endtime, createtime) are kept as raw
     * strings; nothing parses them or checks their order, so an endtime earlier than starttime is
     * stored as given.
     */
    private String sendtime;
    private String title;
    private String description;
    /**
     * Backs the overridden getScore/setScore; as a primitive int it reads 0, never null, when no
     * value was assigned.
     */
    private int score;
    /**
     * praisecount and totalcomment change only through the constructor or their setters; nothing
     * here increments them or keeps them consistent with other data.
     */
    private int praisecount;
    private int totalcomment;
    /**
     * Held as text while the counts beside it are ints, so any comparison a caller makes on it is
     * a string comparison.
     */
    private String praisestatus;
    private String address;
    private String location;
    /**
     * Coordinates are stored as strings with no parsing or range check; a caller needing numbers
     * must parse them and handle null or malformed text itself.
     */
    private String longitude;
    private String latitude;
    /**
     * Nine separate numbered slots rather than an array, so code that walks the pictures must call
     * each getter in turn; any slot may be null, and nothing requires slots to be filled from 1
     * upward.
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
    /**
     * The spicpath slots are independent of the bpicpath slots; nothing ties spicpathN to
     * bpicpathN or requires both to be set together.
     */
    private String spicpath1;
    private String spicpath2;
    private String spicpath3;
    private String spicpath4;
    private String spicpath5;
    private String spicpath6;
    private String spicpath7;
    private String spicpath8;
    private String spicpath9;
    /**
     * Backs the overridden getStatus/setStatus; no range is enforced, so any int, including
     * negatives, is accepted.
     */
    private int status;
    private String starttime;
    private String endtime;
    /**
     * Like status, a bare int with no range check; it defaults to 0 when left unset.
     */
    private int ishow;
    private String createtime;

    /**
     * Leaves every String field null and every int field 0; the implicit super() call runs
     * UserEntity's no-arg constructor first.
     */
    public AssistEntity() {
    }

    /**
     * Purely positional with 37 parameters; most are Strings, so passing two of them in swapped
     * order (for example a bpicpath in a spicpath position) still compiles and silently stores the
     * wrong value. Superclass state comes only from the implicit super() call.
     */
    public AssistEntity(String id, String userinfoid, String acceptuid, String sendtime, String title,
                        String description, int score, int praisecount, int totalcomment, String praisestatus,
                        String address, String location, String longitude, String latitude, String bpicpath1,
                        String bpicpath2, String bpicpath3, String bpicpath4, String bpicpath5, String bpicpath6,
                        String bpicpath7, String bpicpath8, String bpicpath9, String spicpath1, String spicpath2,
                        String spicpath3, String spicpath4,
                        String spicpath5, String spicpath6, String spicpath7, String spicpath8,
                        String spicpath9, int status, String starttime, String endtime, int ishow, String createtime) {
        this.id = id;
        this.userinfoid = userinfoid;
        this.acceptuid = acceptuid;
        this.sendtime = sendtime;
        this.title = title;
        this.description = description;
        this.score = score;
        this.praisecount = praisecount;
        this.totalcomment = totalcomment;
        this.praisestatus = praisestatus;
        this.address = address;
        this.location = location;
        this.longitude = longitude;
        this.latitude = latitude;
        // The picture arguments are copied one-to-one, bpicpath1 to bpicpath9 and then spicpath1
        // to spicpath9, matching the parameter list order exactly.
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
        this.status = status;
        this.starttime = starttime;
        this.endtime = endtime;
        this.ishow = ishow;
        this.createtime = createtime;
    }

    /**
     * Returns this class's id field, not the superclass's, even when called through a UserEntity
     * reference.
     */
    @Override
    public String getId() {
        return id;
    }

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

    public String getAcceptuid() {
        return acceptuid;
    }

    public void setAcceptuid(String acceptuid) {
        this.acceptuid = acceptuid;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Overrides the superclass accessor, so score reads always come from this class's int field.
     */
    @Override
    public int getScore() {
        return score;
    }

    @Override
    public void setScore(int score) {
        this.score = score;
    }

    public int getPraisecount() {
        return praisecount;
    }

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

    /**
     * Overridden like getId, so the address stored here is the only one visible through this
     * accessor on instances of this class.
     */
    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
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

    /**
     * The nine bpicpath getters and setters are plain pass-throughs; setting null clears a slot.
     */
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

    /**
     * The nine spicpath accessors mirror the bpicpath ones and share the same null handling.
     */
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

    /**
     * Overridden so status reads and writes go to this class's field, whatever the superclass
     * holds.
     */
    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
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

    /**
     * Returns the stored int unchanged; 0 when never set.
     */
    public int getIshow() {
        return ishow;
    }

    public void setIshow(int ishow) {
        this.ishow = ishow;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    /**
     * Lists only the fields declared in this class, without super.toString(), so inherited state
     * does not appear. String concatenation prints null as the word null, so a null title and a
     * score of 3 render as title='null' and score=3; ints appear without quotes.
     */
    @Override
    public String toString() {
        return "AssistEntity{" +
                "id='" + id + '\'' +
                ", userinfoid='" + userinfoid + '\'' +
                ", acceptuid='" + acceptuid + '\'' +
                ", sendtime='" + sendtime + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", score=" + score +
                ", praisecount=" + praisecount +
                ", totalcomment=" + totalcomment +
                ", praisestatus='" + praisestatus + '\'' +
                ", address='" + address + '\'' +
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
                ", status=" + status +
                ", starttime='" + starttime + '\'' +
                ", endtime='" + endtime + '\'' +
                ", ishow=" + ishow +
                ", createtime='" + createtime + '\'' +
                '}';
    }
}
