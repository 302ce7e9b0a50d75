/*
 * Bundles a list type code (such as the constants below), a list of strings, a settable total and
 * a list of "key=value" arguments. The constructor filters its extra arguments into that list.
 */
package com.hx.socialapp.datapacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来存取标识符的类
 */
public class ElementListData {

	public static final int APP_AUTH = 1; // 程序授权
	public static final int ACTIVITY_ISSUANCE = 25;// 活动的发布的标志
	public static final int TREND_ISSUANCE = 43;// 热门动态的发布的标识
	public static final int ASSIST_ISSUANCE = 38;// 热点资讯的发布的标识
	public static final int PERSON_INFO = 67;// 个人帐号信息的标识

	private ArrayList<String> mArgument = new ArrayList<String>();

	private List<String> mList = new ArrayList<String>();

	private int mListType;

	private int mSpecifiedTotal;

	public ElementListData(Integer listIdentifer, List<String> list, Object... objs) {
		this.mListType = listIdentifer;
		setList(list);
		for (Object obj : objs) {
			// Each extra must be a String. split drops trailing empty parts, so "a=b" and "=b" are
			// kept, but "a=" and "a" are dropped.
			if (((String) obj).split("=").length > 1) {
				mArgument.add((String) obj);
			}
		}
	}

	public void setListType(int listType) {
		this.mListType = listType;
	}

	public int getListType() {
		return mListType;
	}

	public void setmSpecifiedTotal(int specifiedTotal) {
		this.mSpecifiedTotal = specifiedTotal;
	}

	public int getmSpecifiedTotal() {
		return mSpecifiedTotal;
	}

	public void setArgument(ArrayList<String> argument) {
		this.mArgument = argument;
	}

	public ArrayList<String> getArgument() {
		return mArgument;
	}

	/**
	 * Keeps the caller's list itself, so later changes to it show here.
	 */
	public void setList(List<String> list) {
		this.mList = list;
	}

	public List<String> getList() {
		return mList;
	}
}
