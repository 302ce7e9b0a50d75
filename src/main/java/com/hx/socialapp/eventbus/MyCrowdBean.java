/*
 * Holds two account values as strings, money and blance, both given to the constructor; only money
 * can be changed afterwards, and toString prints both fields.
 */
package com.hx.socialapp.eventbus;

/**
 * 我的众筹页面顶部的账户信息，由列表页面取到后通过EventBus发给MyCrowdActivity
 */
public class MyCrowdBean {
    private String money;//账户余额
    private String blance;//收益

    public MyCrowdBean(String money, String blance) {
        this.money = money;
        this.blance = blance;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getBlance() {
        return blance;
    }

    @Override
    public String toString() {
        return "MyCrowdBean [money=" + money + ", blance=" + blance + "]";
    }
}
