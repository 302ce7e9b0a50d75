/*
 * Wraps a single ShopEntity under the name shopInfo as a serializable holder. The reference is
 * stored and returned directly, with no copy, and toString nests the shop's own toString output.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

public class ShopProductEntity implements Serializable {
    private ShopEntity             shopInfo;


    public ShopProductEntity() {
    }

    public ShopProductEntity( ShopEntity shopInfo) {

        this.shopInfo = shopInfo;
    }


    public ShopEntity getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(ShopEntity shopInfo) {
        this.shopInfo = shopInfo;
    }

    @Override
    public String toString() {
        return "ShopProductEntity [shopInfo=" + shopInfo + "]";
    }
}
