/*
 * Serializable record of one life-service item: picture, name, price and the unit text that goes
 * with the price, all set through setters after the no-argument constructor.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 生活服务项目
 */
public class ServiceDetailEntity implements Serializable {
    private String pic;//图片
    private String name;//名称
    /**
     * A double with no rounding applied here, so 0.1 plus 0.2 gives 0.30000000000000004; an unset
     * price reads as 0.0.
     */
    private double price;//价格
    private String remark;//单位

    public ServiceDetailEntity() {
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        return "ServiceDetailEntity [pic=" + pic + ", name=" + name + ", price=" + price
                + ", remark=" + remark + "]";
    }
}
