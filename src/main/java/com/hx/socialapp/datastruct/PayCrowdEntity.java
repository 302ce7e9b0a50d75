/*
 * Carries the reply to joining a crowdfunding project together with the user's payment-account
 * state. It holds one ObjectBean with a payment redirect address, three status flags, and the
 * user's real name and ID number. The flags are int with 1 meaning yes, and nothing here checks
 * them or picks a next step.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 参与众筹/用户新浪账户状态
 */
public class PayCrowdEntity extends BaseBean {
    /**
     * Null until setObject is called, since the constructor sets nothing.
     */
    private ObjectBean object;

    public PayCrowdEntity() {
    }

    public ObjectBean getObject() {
        return object;
    }

    public void setObject(ObjectBean object) {
        this.object = object;
    }

    @Override
    public String toString() {
        return "PayCrowdEntity [object=" + object + "]";
    }

    public static class ObjectBean implements Serializable {
        /**
         * Null when the reply carries no payment page.
         */
        private String redirect_url;//支付页面
        /**
         * A new object holds 0 in each of the three flags, so an unset flag reads as not done
         * rather than as missing.
         */
        private int hasSetTruename;//是否实名认证 1是
        private int hasSetBankCard;//是否绑定银行卡 1是
        /**
         * An int flag, not the password itself; 1 means a trade password has been set.
         */
        private int tradePasswd;//是否设置交易密码 1是
        private String trueName;//真实姓名
        private String idCard;//身份证号

        public ObjectBean() {
        }

        public String getRedirect_url() {
            return redirect_url;
        }

        public void setRedirect_url(String redirect_url) {
            this.redirect_url = redirect_url;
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

        public String getTrueName() {
            return trueName;
        }

        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        @Override
        public String toString() {
            return "ObjectBean [redirect_url=" + redirect_url + ", hasSetTruename=" + hasSetTruename
                    + ", hasSetBankCard=" + hasSetBankCard + ", tradePasswd=" + tradePasswd
                    + ", trueName=" + trueName + ", idCard=" + idCard + "]";
        }
    }
}
