/*
 * Holds a registered contact from the phone book and orders contacts by the first letter of a
 * name. setDataName derives firstLetter once: Latin letters are upper-cased, level-one GB2312
 * characters get the letter of the table range their code falls in, and anything else gets #.
 * compareTo sorts by that letter with # last.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * 手机通讯录中已注册的用户，按名称首字母排序
 */
public class PhoneFriendEntity implements Serializable, Comparable<PhoneFriendEntity> {
    // 每个字母在GB2312一级汉字(按拼音排列)中的第一个字，最后一个是一级汉字的最后一个字
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    /**
     * Entry i is the lower boundary for letter i of LETTERS; the one extra final entry only sets
     * the upper limit.
     */
    private static final String FIRST_CHARS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝座";

    private String id;
    private String nickname;//昵称
    private String photo;//头像
    private String col4;//1已是好友 0不是
    private String dataName;//排序用的名称
    /**
     * Stays # until setDataName runs, so such entries sort last.
     */
    private String firstLetter = "#";//名称首字母 A-Z，其它为#

    public PhoneFriendEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCol4() {
        return col4;
    }

    public void setCol4(String col4) {
        this.col4 = col4;
    }

    /**
     * 设置名称的同时取出首字母
     */
    public void setDataName(String dataName) {
        this.dataName = dataName;
        this.firstLetter = getFirstLetter(dataName);
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    /**
     * 英文字母取其大写，一级汉字取拼音首字母，其它(数字、符号、二级汉字等)为#
     */
    private static String getFirstLetter(String name) {
        // name must not be null, because trim is called on it; blank names give #.
        if (name.trim().length() == 0) {
            return "#";
        }
        char c = name.trim().charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(c).toUpperCase();
        }
        int code = gbCode(c);
        if (code < 0) {
            return "#";
        }
        // Scans boundaries from the last down and stops at the first one not above code; a code
        // between boundaries 5 and 6 gives F. Codes past the final entry give #, and codes below
        // the first boundary fall through to #.
        for (int i = LETTERS.length() - 1; i >= 0; i--) {
            if (code >= gbCode(FIRST_CHARS.charAt(i))) {
                return code <= gbCode(FIRST_CHARS.charAt(LETTERS.length()))
                        ? String.valueOf(LETTERS.charAt(i)) : "#";
            }
        }
        return "#";
    }

    // 汉字的GB2312区位码，不是GB2312汉字时返回-1
    private static int gbCode(char c) {
        try {
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            // ASCII and any other one-byte result give -1.
            if (bytes.length != 2) {
                return -1;
            }
            // & 0xff undoes byte sign extension, so bytes -75 and -62 become 0xB5 and 0xC2, giving
            // 0xB5C2.
            return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        } catch (UnsupportedEncodingException e) {
            return -1;
        }
    }

    /**
     * 按首字母排序，#排在最后
     */
    @Override
    public int compareTo(PhoneFriendEntity another) {
        // Entries with the same letter compare equal, so their relative order is left to the sort.
        if (firstLetter.equals(another.getFirstLetter())) {
            return 0;
        }
        if ("#".equals(firstLetter)) {
            return 1;
        }
        if ("#".equals(another.getFirstLetter())) {
            return -1;
        }
        return firstLetter.compareTo(another.getFirstLetter());
    }

    @Override
    public String toString() {
        return "PhoneFriendEntity [id=" + id + ", nickname=" + nickname + ", photo=" + photo + ", col4=" + col4
                + ", dataName=" + dataName + ", firstLetter=" + firstLetter + "]";
    }
}
