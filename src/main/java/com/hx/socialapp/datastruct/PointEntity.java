/*
 * Holds one record of the cooperation-coin history: the amount, a status code, a description and a
 * time string, all stored and returned unchanged.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 合作币记录
 */
public class PointEntity implements Serializable {
    private int score;//合作币数
    /**
     * Only 1 is described. Other values, and the 0 of a field never set, are stored without any
     * check.
     */
    private int status;//1获得
    private String title;//说明
    private String createtime;//时间

    public PointEntity() {
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    @Override
    public String toString() {
        return "PointEntity [score=" + score + ", status=" + status + ", title=" + title
                + ", createtime=" + createtime + "]";
    }
}
