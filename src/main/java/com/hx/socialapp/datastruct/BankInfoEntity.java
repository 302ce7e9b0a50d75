/*
 * Response holding the user's bound bank card in a nested ObjectBean with bank name, code, card
 * number and icon. It extends BaseBean, and its toString prints only the card object.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 已绑定的银行卡
 */
public class BankInfoEntity extends BaseBean {
    /**
     * Null until set; getObject never creates an empty card.
     */
    private ObjectBean object;

    public BankInfoEntity() {
    }

    public ObjectBean getObject() {
        return object;
    }

    public void setObject(ObjectBean object) {
        this.object = object;
    }

    @Override
    public String toString() {
        return "BankInfoEntity [object=" + object + "]";
    }

    /**
     * Static and Serializable, so it can be built on its own and written out together with the
     * outer object.
     */
    public static class ObjectBean implements Serializable {
        private String bankname;//银行名称
        private String bankcode;//银行编码
        private String bankAccountNo;//卡号
        private String image;//银行图标

        public ObjectBean() {
        }

        public String getBankname() {
            return bankname;
        }

        public void setBankname(String bankname) {
            this.bankname = bankname;
        }

        public String getBankcode() {
            return bankcode;
        }

        public void setBankcode(String bankcode) {
            this.bankcode = bankcode;
        }

        public String getBankAccountNo() {
            return bankAccountNo;
        }

        public void setBankAccountNo(String bankAccountNo) {
            this.bankAccountNo = bankAccountNo;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        @Override
        public String toString() {
            return "ObjectBean [bankname=" + bankname + ", bankcode=" + bankcode
                    + ", bankAccountNo=" + bankAccountNo + ", image=" + image + "]";
        }
    }
}
