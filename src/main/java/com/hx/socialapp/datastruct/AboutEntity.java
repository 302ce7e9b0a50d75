/*
 * Serializable holder for seven string fields, with a no-argument constructor, an all-fields
 * constructor, plain getters and setters and a toString that prints every field. No value is
 * checked or converted, and the dates stay as strings.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 关于信息的实体类
 */
public class AboutEntity implements Serializable {

	private String id;
	private String introversion;
	private String upiteration;
	private String contact;
	private String editdate;
	private String startdate;
	private String enddate;

	/**
	 * Leaves every field null until the setters fill it.
	 */
	public AboutEntity() {
	}

	/**
	 * All seven parameters are Strings, so swapping two still compiles; the argument order must
	 * match the field list exactly.
	 */
	public AboutEntity(String id, String introversion, String upiteration, String contact, String editdate, String startdate, String enddate) {
		this.id = id;
		this.introversion = introversion;
		this.upiteration = upiteration;
		this.contact = contact;
		this.editdate = editdate;
		this.startdate = startdate;
		this.enddate = enddate;
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIntroversion() {
		return introversion;
	}

	public void setIntroversion(String introversion) {
		this.introversion = introversion;
	}

	public String getUpiteration() {
		return upiteration;
	}

	public void setUpiteration(String upiteration) {
		this.upiteration = upiteration;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getEditdate() {
		return editdate;
	}

	public void setEditdate(String editdate) {
		this.editdate = editdate;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	@Override

	public String toString() {
		// Null fields print as the text null, and no value is quoted.
		return "AboutEntity [id=" + id + ", introversion=" + introversion + ", upiteration=" + upiteration + ", contact=" + contact
				+ ", editdate=" + editdate + ", startdate=" + startdate + ", enddate=" + enddate + "]";
	}


}
