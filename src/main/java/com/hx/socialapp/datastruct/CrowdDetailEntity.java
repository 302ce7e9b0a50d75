/*
 * Holds the detail view of one crowdfunding project as plain data. The outer object carries the
 * page count of the participant list plus one ObjectBean. ObjectBean carries the project figures
 * and a list of ParticipationlistBean rows, one per participant. Every type here only stores and
 * returns what is set on it, with no checks, conversions or derived values. Money, rate and
 * progress values stay as String while counts and days are int, so any sum or comparison on the
 * amounts needs parsing first.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;
import java.util.List;

/**
 * 众筹项目详情
 */
public class CrowdDetailEntity extends BaseBean {
    /**
     * This counts pages, not people; the number of participants is in
     * ObjectBean.participationcount.
     */
    private int totalPage;//参与人总页数
    /**
     * Null until setObject is called, because the no-argument constructor sets nothing, so callers
     * reading project fields must check it first.
     */
    private ObjectBean object;

    public CrowdDetailEntity() {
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

    @Override
    public String toString() {
        // String concatenation prints an unset object as "null"; otherwise ObjectBean.toString
        // supplies its text.
        return "CrowdDetailEntity [totalPage=" + totalPage + ", object=" + object + "]";
    }

    /**
     * Static, so it is built with new CrowdDetailEntity.ObjectBean() and needs no outer instance.
     * It implements Serializable on its own, whatever the outer class inherits.
     */
    public static class ObjectBean implements Serializable {
        private String itemno;//项目编号
        private String itemname;//项目名称
        /**
         * One String for several pictures, so each picture comes from splitting it on commas; a
         * single picture has no comma at all.
         */
        private String image;//图片，逗号分隔
        private String targetfund;//目标金额
        private String crowdfund;//已筹金额
        private String unitprice;//单价
        private String proportionbenefit;//收益率
        /**
         * Like every int field here, this is 0 when never set, so a 0 cannot be told apart from a
         * missing value.
         */
        private int remaining;//剩余天数
        private int quantity;//总份数
        /**
         * Kept separate from quantity, and nothing here relates the two, so setting one never
         * updates the other.
         */
        private int boughtnumber;//可购买份数
        private String unit;//单位
        private String contact;//联系电话
        private int participationcount;//参与人数
        private String cfstartdate;//开始时间
        private String progress;//进度
        private String videolink;//视频地址
        /**
         * Starts null, not empty. setParticipationlist keeps the caller's list itself and
         * getParticipationlist hands back that same list, so edits through either reference change
         * this bean.
         */
        private List<ParticipationlistBean> participationlist;//参与人

        public ObjectBean() {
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

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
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

        public String getUnitprice() {
            return unitprice;
        }

        public void setUnitprice(String unitprice) {
            this.unitprice = unitprice;
        }

        public String getProportionbenefit() {
            return proportionbenefit;
        }

        public void setProportionbenefit(String proportionbenefit) {
            this.proportionbenefit = proportionbenefit;
        }

        public int getRemaining() {
            return remaining;
        }

        public void setRemaining(int remaining) {
            this.remaining = remaining;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public int getBoughtnumber() {
            return boughtnumber;
        }

        public void setBoughtnumber(int boughtnumber) {
            this.boughtnumber = boughtnumber;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public int getParticipationcount() {
            return participationcount;
        }

        public void setParticipationcount(int participationcount) {
            this.participationcount = participationcount;
        }

        public String getCfstartdate() {
            return cfstartdate;
        }

        public void setCfstartdate(String cfstartdate) {
            this.cfstartdate = cfstartdate;
        }

        public String getProgress() {
            return progress;
        }

        public void setProgress(String progress) {
            this.progress = progress;
        }

        public String getVideolink() {
            return videolink;
        }

        public void setVideolink(String videolink) {
            this.videolink = videolink;
        }

        public List<ParticipationlistBean> getParticipationlist() {
            return participationlist;
        }

        public void setParticipationlist(List<ParticipationlistBean> participationlist) {
            this.participationlist = participationlist;
        }

        @Override
        public String toString() {
            // Builds the text from each field in declaration order. participationlist is printed
            // by its List's own toString, which for the standard list classes prints each row
            // through ParticipationlistBean.toString.
            return "ObjectBean [itemno=" + itemno + ", itemname=" + itemname + ", image=" + image
                    + ", targetfund=" + targetfund + ", crowdfund=" + crowdfund + ", unitprice=" + unitprice
                    + ", proportionbenefit=" + proportionbenefit + ", remaining=" + remaining
                    + ", quantity=" + quantity + ", boughtnumber=" + boughtnumber + ", unit=" + unit
                    + ", contact=" + contact + ", participationcount=" + participationcount
                    + ", cfstartdate=" + cfstartdate + ", progress=" + progress + ", videolink=" + videolink
                    + ", participationlist=" + participationlist + "]";
        }

        /**
         * One participant row, also static and Serializable. Its quantity counts that
         * participant's shares, unlike ObjectBean.quantity, which counts all shares of the
         * project.
         */
        public static class ParticipationlistBean implements Serializable {
            private String photo;//头像
            private String createdate;//参与时间
            private int quantity;//份数
            /**
             * Kept as String like the project amounts, so totalling the rows of participationlist
             * needs each value parsed first.
             */
            private String investmentamount;//投资金额

            public ParticipationlistBean() {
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

            public int getQuantity() {
                return quantity;
            }

            public void setQuantity(int quantity) {
                this.quantity = quantity;
            }

            public String getInvestmentamount() {
                return investmentamount;
            }

            public void setInvestmentamount(String investmentamount) {
                this.investmentamount = investmentamount;
            }

            @Override
            public String toString() {
                // Prints all four fields; a field never set shows as null, or as 0 for quantity.
                return "ParticipationlistBean [photo=" + photo + ", createdate=" + createdate
                        + ", quantity=" + quantity + ", investmentamount=" + investmentamount + "]";
            }
        }
    }
}
