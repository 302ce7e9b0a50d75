/*
 * Response listing banks by name and code as nested DataBean items; it extends BaseBean, and its
 * toString prints only the list.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;
import java.util.List;

/**
 * 银行列表
 */
public class BankcodeEntity extends BaseBean {
    private List<DataBean> data;

    public BankcodeEntity() {
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BankcodeEntity [data=" + data + "]";
    }

    /**
     * Static and Serializable, so each entry can be created on its own and serialized along with
     * the list.
     */
    public static class DataBean implements Serializable {
        private String bankname;//银行名称
        private String bankcode;//银行编码

        public DataBean() {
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

        @Override
        public String toString() {
            return "DataBean [bankname=" + bankname + ", bankcode=" + bankcode + "]";
        }
    }
}
