/*
 * Serializable profile of a user, also used for a contact, carrying account, address, contact,
 * social, chat and payment-status data in one flat bean. Every field is set through its setter
 * after the no-argument constructor and nothing is checked, so String fields start null and int
 * fields start 0. Several Strings pack lists or codes as text, which callers must split or compare
 * as text themselves.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 用户/联系人的实体类
 */
public class UserEntity implements Serializable {
    private String id;
    private String username;//用户名
    private String password;//密码
    /**
     * An unset entity reads as 0, which by the code list on this field means the sex is kept
     * private.
     */
    private int sex;//性别 0保密 1男 2女
    private String province;//省
    private String city;//市
    private String area;//区
    private String smallareas;//小区名称
    /**
     * An int, so an unset id is 0 rather than null, unlike the boxed Integer id of SocialEntity;
     * keep it in step with smallareas, since nothing here ties the name to the id.
     */
    private int smallareaid;//小区id
    /**
     * Held as a String while smallareaid is an int, so the two ids need different comparisons.
     */
    private String areaid;//区域id
    private String address;//详细地址
    private String nickname;//昵称
    private String telephone;//固定电话
    /**
     * Separate from telephone, so a caller wanting any reachable number has to check both fields.
     */
    private String mobilephone;//手机号
    /**
     * Birthday, logintime and createdate are Strings kept in whatever form they arrive; nothing
     * here parses or checks them.
     */
    private String birthday;//生日
    private String webchat;//微信
    private String qq;//QQ
    private String email;//邮箱
    private String ip;
    private int grade;//等级
    private int validation;
    /**
     * Defaults to 0, which is neither of the two listed codes, so a check for visitors should test
     * for -1 rather than for anything other than 1.
     */
    private int usertype;//用户类型 -1游客 1普通用户
    private String logintime;//登录时间
    /**
     * Split on commas to get each interest, since a plain contains test would also match parts of
     * longer entries.
     */
    private String interested;//兴趣爱好，逗号分隔
    private String photo;//头像
    private String createdate;//注册时间
    private String col1;
    private String col2;
    private String col3;
    private String col4;
    /**
     * Split on commas before testing membership: in "12,35" a contains test for "5" would match,
     * while splitting yields exactly the ids 12 and 35.
     */
    private String friendid;//好友id，逗号分隔
    /**
     * Packed the same comma-separated way as friendid, and needs the same split before any
     * membership test.
     */
    private String groupsid;//已加入的群id，逗号分隔
    /**
     * The same kind of chat token that TokenEntity carries, stored with the user.
     */
    private String token;//融云token
    /**
     * A plain int with no bound checked here.
     */
    private int score;//合作币
    /**
     * A String holding one of the listed codes, so compare it as text, e.g. "5".equals(sort) for a
     * blacklisted contact; an unset sort is null and matches no code.
     */
    private String sort;//分组 1好友 2邻居 3 4商家 5黑名单
    /**
     * 0 by default, so a contact is not pinned until 1 is set.
     */
    private int top;//置顶 1是
    private int status;//状态
    private String truename;//真实姓名
    private String idcard;//身份证号
    /**
     * hasSetTruename, hasSetBankCard and tradePasswd are 0/1 flags that default to 0, so a fresh
     * entity reads as not verified, no card bound and no trade password set; tradePasswd holds
     * only that flag.
     */
    private int hasSetTruename;//是否实名认证 1是
    private int hasSetBankCard;//是否绑定银行卡 1是
    private int tradePasswd;//是否设置交易密码 1是

    public UserEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getSmallareas() {
        return smallareas;
    }

    public void setSmallareas(String smallareas) {
        this.smallareas = smallareas;
    }

    public int getSmallareaid() {
        return smallareaid;
    }

    public void setSmallareaid(int smallareaid) {
        this.smallareaid = smallareaid;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getWebchat() {
        return webchat;
    }

    public void setWebchat(String webchat) {
        this.webchat = webchat;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getValidation() {
        return validation;
    }

    public void setValidation(int validation) {
        this.validation = validation;
    }

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    public String getLogintime() {
        return logintime;
    }

    public void setLogintime(String logintime) {
        this.logintime = logintime;
    }

    public String getInterested() {
        return interested;
    }

    public void setInterested(String interested) {
        this.interested = interested;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getCol1() {
        return col1;
    }

    public void setCol1(String col1) {
        this.col1 = col1;
    }

    public String getCol2() {
        return col2;
    }

    public void setCol2(String col2) {
        this.col2 = col2;
    }

    public String getCol3() {
        return col3;
    }

    public void setCol3(String col3) {
        this.col3 = col3;
    }

    public String getCol4() {
        return col4;
    }

    public void setCol4(String col4) {
        this.col4 = col4;
    }

    public String getFriendid() {
        return friendid;
    }

    public void setFriendid(String friendid) {
        this.friendid = friendid;
    }

    public String getGroupsid() {
        return groupsid;
    }

    public void setGroupsid(String groupsid) {
        this.groupsid = groupsid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public int getHasSetTruename() {
        return hasSetTruename;
    }

    public void setHasSetTruename(int hasSetTruename) {
        this.hasSetTruename = hasSetTruename;
    }

    public int getHasSetBankCard() {
        return hasSetBankCard;
    }

    public void setHasSetBankCard(int hasSetBankCard) {
        this.hasSetBankCard = hasSetBankCard;
    }

    public int getTradePasswd() {
        return tradePasswd;
    }

    public void setTradePasswd(int tradePasswd) {
        this.tradePasswd = tradePasswd;
    }

    /**
     * Concatenates every field in declaration order; a field added to the class has to be added
     * here by hand to appear in the output.
     */
    @Override
    public String toString() {
        return "UserEntity [id=" + id + ", username=" + username + ", password=" + password + ", sex=" + sex
                + ", province=" + province + ", city=" + city + ", area=" + area
                + ", smallareas=" + smallareas + ", smallareaid=" + smallareaid + ", areaid=" + areaid
                + ", address=" + address + ", nickname=" + nickname + ", telephone=" + telephone
                + ", mobilephone=" + mobilephone + ", birthday=" + birthday + ", webchat=" + webchat
                + ", qq=" + qq + ", email=" + email + ", ip=" + ip + ", grade=" + grade
                + ", validation=" + validation + ", usertype=" + usertype + ", logintime=" + logintime
                + ", interested=" + interested + ", photo=" + photo + ", createdate=" + createdate
                + ", col1=" + col1 + ", col2=" + col2 + ", col3=" + col3 + ", col4=" + col4
                + ", friendid=" + friendid + ", groupsid=" + groupsid + ", token=" + token
                + ", score=" + score + ", sort=" + sort + ", top=" + top + ", status=" + status
                + ", truename=" + truename + ", idcard=" + idcard + ", hasSetTruename=" + hasSetTruename
                + ", hasSetBankCard=" + hasSetBankCard + ", tradePasswd=" + tradePasswd + "]";
    }
}
