/*
 * Multiplies two decimal strings exactly and rounds half up to two places; "1.005" times "3" is
 * 3.015, returned as "3.02".
 */
package com.hx.socialapp.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额计算
 */
public class MoneyUtil {

    /**
     * 两数相乘, 保留两位小数
     */
    public static String moneyMul(String a, String b) {
        BigDecimal b1 = new BigDecimal(a);
        BigDecimal b2 = new BigDecimal(b);
        return b1.multiply(b2).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
