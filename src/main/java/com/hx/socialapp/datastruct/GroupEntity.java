/*
 * Describes one group as a serializable bean. It holds its id, a user record id, the residential
 * area it belongs to (by id and by name), and display data such as its name, address, two photo
 * fields and description. It also holds a group chat id, a member count, a remark id, a sort
 * order, a creation time, and pin and do-not-disturb flags. It is filled either through the
 * 16-argument constructor or field by field through setters, and toString prints every field in a
 * bracketed list.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

public class GroupEntity implements Serializable{
    private String id;//编号
    private String userinfoid;//用户信息编号
    private String smallareaid;//小区编号
    private String smallarea;//小区名称
    private String name;//群名称
    private String address;//群地址
    /**
     * sphoto and photo are two independent strings. Nothing here derives one from the other, so
     * each setter changes only its own field.
     */
    private String sphoto;//用户头像
    private String photo;//用户头像
    private String masterid;//群聊天编号
    /**
     * count, sortorder, top and quiet are boxed Integers. Each starts null on the no-argument
     * path, so code that unboxes one into an int, for example to add 1 to count, throws a
     * NullPointerException until it is set.
     */
    private Integer count;//群成员数量
    private String groupsremarkid;//群备注编号
    private String description;//群描述
    private Integer sortorder;//排序号
    private String createtime;//创建时间
    private Integer top;//是否置顶
    private Integer quiet;//是否免打扰
    public GroupEntity () {
        super();
    }
    /**
     * Parameters follow the field order. The nine leading Strings share a type, as do the trailing
     * top and quiet Integers, so a misordered call compiles and stores values in the wrong fields.
     */
    public GroupEntity(String id, String userinfoid, String smallareaid, String smallarea, String name,
                       String address, String sphoto, String photo, String masterid, Integer count,
                       String groupsremarkid, String description, Integer sortorder,String createtime,
                       Integer top,Integer quiet) {
        super();
        this.id = id;
        this.userinfoid = userinfoid;
        this.smallareaid = smallareaid;
        this.smallarea = smallarea;
        this.name = name;
        this.address = address;
        this.sphoto = sphoto;
        this.photo = photo;
        this.masterid = masterid;
        this.count = count;
        this.groupsremarkid = groupsremarkid;
        this.description = description;
        this.sortorder = sortorder;
        this.createtime = createtime;
        this.top = top;
        this.quiet = quiet;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getUserinfoid() {
        return userinfoid;
    }
    public void setUserinfoid(String userinfoid) {
        this.userinfoid = userinfoid;
    }
    public String getSmallareaid() {
        return smallareaid;
    }
    public void setSmallareaid(String smallareaid) {
        this.smallareaid = smallareaid;
    }
    public String getSmallarea() {
        return smallarea;
    }
    public void setSmallarea(String smallarea) {
        this.smallarea = smallarea;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public String getSphoto() {
        return sphoto;
    }
    public void setSphoto(String sphoto) {
        this.sphoto = sphoto;
    }
    public String getPhoto() {
        return photo;
    }
    public void setPhoto(String photo) {
        this.photo = photo;
    }
    public String getMasterid() {
        return masterid;
    }
    public void setMasterid(String masterid) {
        this.masterid = masterid;
    }
    public Integer getCount() {
        return count;
    }
    public void setCount(Integer count) {
        this.count = count;
    }
    public String getGroupsremarkid() {
        return groupsremarkid;
    }
    public void setGroupsremarkid(String groupsremarkid) {
        this.groupsremarkid = groupsremarkid;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public Integer getSortorder() {
        return sortorder;
    }
    public void setSortorder(Integer sortorder) {
        this.sortorder = sortorder;
    }
    public String getCreatetime() {
        return createtime;
    }
    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
    public Integer getTop() {
        return top;
    }
    public void setTop(Integer top) {
        this.top = top;
    }
    public Integer getQuiet() {
        return quiet;
    }
    public void setQuiet(Integer quiet) {
        this.quiet = quiet;
    }
    @Override
    public String toString() {
        // Boxed fields print either their value or the word null, so a group built by the
        // no-argument constructor shows count=null and top=null.
        return "GroupEntity [id=" + id + ", userinfoid=" + userinfoid + ", smallareaid=" + smallareaid + ", smallarea="
                + smallarea + ", name=" + name + ", address=" + address + ", sphoto=" + sphoto + ", photo=" + photo
                + ", masterid=" + masterid + ", count=" + count + ", groupsremarkid=" + groupsremarkid
                + ", description=" + description + ", sortorder=" + sortorder + ", createtime=" + createtime
                + ", top=" + top + ", quiet=" + quiet + "]";
    }
}
