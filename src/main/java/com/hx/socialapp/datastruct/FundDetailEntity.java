/*
 * Holds a fund statement response: a response code and message, the item count, the income and
 * payout totals, and all statement records packed into the single string detail_list. detailBean
 * describes the fields of one record, but no method here splits detail_list or builds detailBean
 * objects. The class implements Serializable directly and carries its own response fields.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 资金明细
 */
public class FundDetailEntity implements Serializable {
    private String response_code;
    private String response_message;
    /**
     * Both separators are regex metacharacters, so String.split needs them escaped, as
     * split("\\|") for records and split("\\^") for fields.
     */
    private String detail_list;//明细，记录用|分隔，字段用^分隔
    /**
     * All three totals are text and stay null when missing, so any sum or comparison needs them
     * parsed first.
     */
    private String total_item;//总条数
    private String total_income;//总收入
    private String total_payout;//总支出

    public FundDetailEntity() {
    }

    public String getResponse_code() {
        return response_code;
    }

    public void setResponse_code(String response_code) {
        this.response_code = response_code;
    }

    public String getResponse_message() {
        return response_message;
    }

    public void setResponse_message(String response_message) {
        this.response_message = response_message;
    }

    public String getDetail_list() {
        return detail_list;
    }

    public void setDetail_list(String detail_list) {
        this.detail_list = detail_list;
    }

    public String getTotal_item() {
        return total_item;
    }

    public void setTotal_item(String total_item) {
        this.total_item = total_item;
    }

    public String getTotal_income() {
        return total_income;
    }

    public void setTotal_income(String total_income) {
        this.total_income = total_income;
    }

    public String getTotal_payout() {
        return total_payout;
    }

    public void setTotal_payout(String total_payout) {
        this.total_payout = total_payout;
    }

    @Override
    public String toString() {
        // Prints detail_list in its packed form, not as separate records.
        return "FundDetailEntity [response_code=" + response_code + ", response_message=" + response_message
                + ", detail_list=" + detail_list + ", total_item=" + total_item
                + ", total_income=" + total_income + ", total_payout=" + total_payout + "]";
    }

    /**
     * One record of detail_list. This class does not fix the field order of the packed string, so
     * whatever fills it must map each ^-separated position to the matching setter.
     */
    public static class detailBean implements Serializable {
        private String detail;//摘要
        private String time;//时间
        /**
         * A String, so test it with equals("+") or equals("-") rather than ==.
         */
        private String type;//+收入 -支出
        private String money;//金额
        private String surplusMoney;//余额

        public detailBean() {
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setSurplusMoney(String surplusMoney) {
            this.surplusMoney = surplusMoney;
        }

        @Override
        public String toString() {
            return "detailBean [detail=" + detail + ", time=" + time + ", type=" + type + ", money=" + money
                    + ", surplusMoney=" + surplusMoney + "]";
        }
    }
}
