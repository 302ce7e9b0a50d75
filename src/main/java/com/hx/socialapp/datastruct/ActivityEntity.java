/*
 * Serializable record of one activity post, extending UserEntity. The accessors marked @Override
 * store their values in this class's own private fields, so calls through a UserEntity reference
 * read and write these fields. Everything else is plain fields with getters and setters. Nothing
 * is validated: counts, codes and times are stored as given.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 活动信息的实体类
 */
public class ActivityEntity extends UserEntity implements Serializable {
	/**
	 * Kept as a String while smallareaid is an int; both have accessors that override
	 * UserEntity's.
	 */
	private String areaid; // 区域Id
	private int smallareaid;
	/**
	 * Its accessors override UserEntity's getId and setId.
	 */
	private String id; // 活动ID
	private String senderid; // 发送者的Id
	private String starttime; // 起始时间
	private String endtime; // 终止时间
	private String expirydate;// 有效期
	private String activityadd;// 活动地址
	private String title;// 主题名称
	private String description;// 描述
	/**
	 * Nine fixed big-image slots, each numbered like a small-image slot below. There is no array,
	 * so code handling all images must call each numbered accessor, and unused slots stay null.
	 */
	private String bpicpath1;// 大图片路径
	private String bpicpath2;
	private String bpicpath3;
	private String bpicpath4;
	private String bpicpath5;
	private String bpicpath6;
	private String bpicpath7;
	private String bpicpath8;
	private String bpicpath9;
	private String spicpath1;// 小图片路径
	private String spicpath2;
	private String spicpath3;
	private String spicpath4;
	private String spicpath5;
	private String spicpath6;
	private String spicpath7;
	private String spicpath8;
	private String spicpath9;
	/**
	 * These two also back overridden UserEntity accessors.
	 */
	private String telephone;// 电话
	private String mobilephone;// 手机号码
	private String category;// 图片类别
	/**
	 * Its accessors override UserEntity's; the no-argument constructor leaves it 0, which is
	 * outside the listed codes.
	 */
	private int status;// 状态(1:未生效;2:已生效;3:已结束)
	private int interest;// 兴趣度
	/**
	 * Stored as a String, so the codes compare as text such as "2", not as the int 2.
	 */
	private String praisestatus;// 是否点赞（1：否；2：是；）
	/**
	 * Separate from partpersonscount; neither is derived from the other or from partpersons.
	 */
	private int involvement;// 有多少人参加
	/**
	 * Setting the ID list does not update partpersonscount, so callers must keep the two in step,
	 * e.g. "1,2,3" with 3.
	 */
	private String partpersons;// 参与者(1,2,3,4)
	private int partpersonscount;// 参与者人数
	/**
	 * Also 0 when built with the no-argument constructor, which is neither listed value.
	 */
	private int ishow;// 是否显示(1:显示；2：不显示)
	private String createtime;

	/**
	 * Strings start null and ints start 0 until set.
	 */
	public ActivityEntity() {
	}

	/**
	 * Takes 39 values in field order, and many neighbors are Strings, so a swapped pair still
	 * compiles. The implicit super() runs UserEntity's no-argument constructor first.
	 */
	public ActivityEntity(String areaid, int smallareaid, String id, String senderid, String starttime, String endtime, String expirydate, String activityadd, String title, String description, String bpicpath1, String bpicpath2, String bpicpath3, String bpicpath4, String bpicpath5, String bpicpath6, String bpicpath7, String bpicpath8, String bpicpath9, String spicpath1, String spicpath2, String spicpath3, String spicpath4, String spicpath5, String spicpath6, String spicpath7, String spicpath8, String spicpath9, String telephone, String mobilephone, String category, int status, int interest, String praisestatus, int involvement, String partpersons, int partpersonscount, int ishow, String createtime) {
		this.areaid = areaid;
		this.smallareaid = smallareaid;
		this.id = id;
		this.senderid = senderid;
		this.starttime = starttime;
		this.endtime = endtime;
		this.expirydate = expirydate;
		this.activityadd = activityadd;
		this.title = title;
		this.description = description;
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
		this.telephone = telephone;
		this.mobilephone = mobilephone;
		this.category = category;
		this.status = status;
		this.interest = interest;
		this.praisestatus = praisestatus;
		this.involvement = involvement;
		this.partpersons = partpersons;
		this.partpersonscount = partpersonscount;
		this.ishow = ishow;
		this.createtime = createtime;
	}

	/**
	 * Returns this class's field.
	 */
	@Override
	public String getAreaid() {
		return areaid;
	}

	@Override
	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	@Override
	public int getSmallareaid() {
		return smallareaid;
	}

	@Override
	public void setSmallareaid(int smallareaid) {
		this.smallareaid = smallareaid;
	}

	/**
	 * Overridden like areaid: reads and writes this class's id field.
	 */
	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The sender is held only as an ID string.
	 */
	public String getSenderid() {
		return senderid;
	}

	public void setSenderid(String senderid) {
		this.senderid = senderid;
	}

	/**
	 * Times are kept as raw strings; nothing parses them or checks that the start comes before the
	 * end.
	 */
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

	public String getExpirydate() {
		return expirydate;
	}

	public void setExpirydate(String expirydate) {
		this.expirydate = expirydate;
	}

	public String getActivityadd() {
		return activityadd;
	}

	public void setActivityadd(String activityadd) {
		this.activityadd = activityadd;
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
	 * Getter and setter pairs for each numbered big-image slot follow.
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
	 * Small-image accessors, numbered like the big ones above.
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
	 * Telephone and mobile accessors override UserEntity's and use this class's fields.
	 */
	@Override
	public String getTelephone() {
		return telephone;
	}

	@Override
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	@Override
	public String getMobilephone() {
		return mobilephone;
	}

	@Override
	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	/**
	 * Category is free text; no set of values is enforced.
	 */
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Any int is accepted, including values outside the 1 to 3 codes.
	 */
	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	public int getInterest() {
		return interest;
	}

	/**
	 * No range check is made on interest.
	 */
	public void setInterest(int interest) {
		this.interest = interest;
	}

	public String getPraisestatus() {
		return praisestatus;
	}

	public void setPraisestatus(String praisestatus) {
		this.praisestatus = praisestatus;
	}

	public int getInvolvement() {
		return involvement;
	}

	public void setInvolvement(int involvement) {
		this.involvement = involvement;
	}

	/**
	 * Returns the raw comma-separated text; callers split it themselves.
	 */
	public String getPartpersons() {
		return partpersons;
	}

	public void setPartpersons(String partpersons) {
		this.partpersons = partpersons;
	}

	public int getPartpersonscount() {
		return partpersonscount;
	}

	/**
	 * No check is made against the number of IDs in partpersons.
	 */
	public void setPartpersonscount(int partpersonscount) {
		this.partpersonscount = partpersonscount;
	}

	public int getIshow() {
		return ishow;
	}

	/**
	 * Any int is accepted, not only 1 or 2.
	 */
	public void setIshow(int ishow) {
		this.ishow = ishow;
	}

	public String getCreatetime() {
		return createtime;
	}

	/**
	 * Creation time, kept as an unparsed string.
	 */
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	@Override
	public String toString() {
		// Lists only this class's fields, so values held in UserEntity are left out. areaid is
		// printed without quotes although it is a String.
		return "ActivityEntity{" +
				"areaid=" + areaid +
				", smallareaid=" + smallareaid +
				", id='" + id + '\'' +
				", senderid='" + senderid + '\'' +
				", starttime='" + starttime + '\'' +
				", endtime='" + endtime + '\'' +
				", expirydate='" + expirydate + '\'' +
				", activityadd='" + activityadd + '\'' +
				", title='" + title + '\'' +
				", description='" + description + '\'' +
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
				", telephone='" + telephone + '\'' +
				", mobilephone='" + mobilephone + '\'' +
				", category='" + category + '\'' +
				", status=" + status +
				", interest=" + interest +
				", praisestatus='" + praisestatus + '\'' +
				", involvement=" + involvement +
				", partpersons='" + partpersons + '\'' +
				", partpersonscount=" + partpersonscount +
				", ishow=" + ishow +
				", createtime='" + createtime + '\'' +
				'}';
	}
}
