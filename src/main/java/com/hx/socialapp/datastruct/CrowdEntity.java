/*
 * Holds one page of the crowdfunding project list together with the current user's crowdfunding
 * account figures. The outer object keeps the total page count, one ObjectBean with balance and
 * profit, and a list of DataBean rows, one per project. All three types only store and return what
 * is set on them, and nothing is checked or computed. Amounts stay as String, while counts, days,
 * ids and the status code are int.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;
import java.util.List;

/**
 * 众筹项目列表
 */
public class CrowdEntity extends BaseBean {
    private int totalPage;//总页数
    private ObjectBean object;//我的众筹账户
    /**
     * Null until setData is called. getData returns the stored list itself rather than a copy, so
     * changes made by the caller are visible here.
     */
    private List<DataBean> data;//项目

    public CrowdEntity() {
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public ObjectBean getObject() {
        return object;
    }

    public void setObject(ObjectBean object) {
        this.object = object;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // data is printed by its List's toString, which for the standard list classes prints each
        // row through DataBean.toString.
        return "CrowdEntity [totalPage=" + totalPage + ", object=" + object + ", data=" + data + "]";
    }

    /**
     * An account summary, not the same type as CrowdDetailEntity.ObjectBean despite the same
     * simple name, so imports and references must name the right outer class.
     */
    public static class ObjectBean implements Serializable {
        private String balance;//余额
        private String profit;//收益

        public ObjectBean() {
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getProfit() {
            return profit;
        }

        public void setProfit(String profit) {
            this.profit = profit;
        }

        @Override
        public String toString() {
            return "ObjectBean [balance=" + balance + ", profit=" + profit + "]";
        }
    }

    /**
     * One list row per project. It has id, appstatus, attentioncount and cfenddate, which
     * CrowdDetailEntity.ObjectBean lacks, and it has no participant list.
     */
    public static class DataBean implements Serializable {
        private int id;
        /**
         * A plain int with no validation. A value outside the five listed codes, or the 0 of a
         * field never set, is stored as is and matches none of them.
         */
        private int appstatus;//12预热 13众筹中 14成功 17已分红 31失败
        private String itemno;//项目编号
        private String itemname;//项目名称
        private String proportionbenefit;//收益率
        private String targetfund;//目标金额
        private String crowdfund;//已筹金额
        private String progress;//进度
        /**
         * Uses the same comma-separated format as the image field in CrowdDetailEntity.ObjectBean.
         */
        private String image;//图片，逗号分隔
        private int quantity;//总份数
        private String unit;//单位
        /**
         * Holds 0 when never set, so it cannot be told apart from a project with no days left.
         */
        private int remaining;//剩余天数
        private int participationcount;//参与人数
        private int attentioncount;//关注人数
        private String cfstartdate;//开始时间
        private String cfenddate;//结束时间

        public DataBean() {
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getAppstatus() {
            return appstatus;
        }

        public void setAppstatus(int appstatus) {
            this.appstatus = appstatus;
        }

        public String getItemno() {
            return itemno;
        }

        public void setItemno(String itemno) {
            this.itemno = itemno;
        }

        public String getItemname() {
            return itemname;
        }

        public void setItemname(String itemname) {
            this.itemname = itemname;
        }

        public String getProportionbenefit() {
            return proportionbenefit;
        }

        public void setProportionbenefit(String proportionbenefit) {
            this.proportionbenefit = proportionbenefit;
        }

        public String getTargetfund() {
            return targetfund;
        }

        public void setTargetfund(String targetfund) {
            this.targetfund = targetfund;
        }

        public String getCrowdfund() {
            return crowdfund;
        }

        public void setCrowdfund(String crowdfund) {
            this.crowdfund = crowdfund;
        }

        public String getProgress() {
            return progress;
        }

        public void setProgress(String progress) {
            this.progress = progress;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public int getRemaining() {
            return remaining;
        }

        public void setRemaining(int remaining) {
            this.remaining = remaining;
        }

        public int getParticipationcount() {
            return participationcount;
        }

        public void setParticipationcount(int participationcount) {
            this.participationcount = participationcount;
        }

        public int getAttentioncount() {
            return attentioncount;
        }

        public void setAttentioncount(int attentioncount) {
            this.attentioncount = attentioncount;
        }

        public String getCfstartdate() {
            return cfstartdate;
        }

        public void setCfstartdate(String cfstartdate) {
            this.cfstartdate = cfstartdate;
        }

        public String getCfenddate() {
            return cfenddate;
        }

        public void setCfenddate(String cfenddate) {
            this.cfenddate = cfenddate;
        }

        @Override
        public String toString() {
            // Lists every field in declaration order; unset String fields show as null and unset
            // ints as 0.
            return "DataBean [id=" + id + ", appstatus=" + appstatus + ", itemno=" + itemno
                    + ", itemname=" + itemname + ", proportionbenefit=" + proportionbenefit
                    + ", targetfund=" + targetfund + ", crowdfund=" + crowdfund + ", progress=" + progress
                    + ", image=" + image + ", quantity=" + quantity + ", unit=" + unit
                    + ", remaining=" + remaining + ", participationcount=" + participationcount
                    + ", attentioncount=" + attentioncount + ", cfstartdate=" + cfstartdate
                    + ", cfenddate=" + cfenddate + "]";
        }
    }
}
