/*
 * Holds a search keyword record as a serializable bean with no id field of its own. It contains a
 * user record id, the tag text, a long search count, and update and creation times held as
 * strings. It is built through the five-argument constructor or through setters.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

public class KeywordEntity implements Serializable {
    private String userinfoid;
    private String searchtags;
    /**
     * This is a primitive long, so it defaults to 0 rather than null on the no-argument path.
     * setSearchcount replaces the value rather than adding to it.
     */
    private long searchcount;
    private String updatetime;
    private String createtime;
    public KeywordEntity() {
        super();
    }
    public KeywordEntity(String userinfoid, String searchtags, long searchcount, String updatetime, String createtime) {
        this.userinfoid = userinfoid;
        this.searchtags = searchtags;
        this.searchcount = searchcount;
        this.updatetime = updatetime;
        this.createtime = createtime;
    }
    public String getUserinfoid() {
        return userinfoid;
    }
    public void setUserinfoid(String userinfoid) {
        this.userinfoid = userinfoid;
    }
    public String getSearchtags() {
        return searchtags;
    }
    public void setSearchtags(String searchtags) {
        this.searchtags = searchtags;
    }
    public long getSearchcount() {
        return searchcount;
    }
    public void setSearchcount(long searchcount) {
        this.searchcount = searchcount;
    }
    public String getUpdatetime() {
        return updatetime;
    }
    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
    public String getCreatetime() {
        return createtime;
    }
    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
    @Override
    public String toString() {
        // Strings are quoted and the count is not, so a fresh instance prints userinfoid='null'
        // and searchcount=0.
        return "KeywordEntity{" +
                "userinfoid='" + userinfoid + '\'' +
                ", searchtags='" + searchtags + '\'' +
                ", searchcount=" + searchcount +
                ", updatetime='" + updatetime + '\'' +
                ", createtime='" + createtime + '\'' +
                '}';
    }
}
