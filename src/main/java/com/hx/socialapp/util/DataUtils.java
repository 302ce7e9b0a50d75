/*
 * Formats and converts date strings with SimpleDateFormat in the China locale, mostly in the
 * compact yyyyMMddHHmmss form. Conversions that fail to parse return the input string unchanged.
 */
package com.hx.socialapp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DataUtils {

    private static final String PATTERN = "yyyyMMddHHmmss";

    /**
     * 按pattern格式化日期
     */
    public static String format(Date date, String pattern) {
        // A new formatter on each call means no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 七天前的此刻, yyyyMMddHHmmss
     */
    public static String getSevenDay() {
        Calendar c = Calendar.getInstance();
        // Subtracting seven days from the day of the month carries across month and year
        // boundaries.
        c.add(Calendar.DAY_OF_MONTH, -7);
        return format(c.getTime(), PATTERN);
    }

    /**
     * 给定时间(yyyyMMddHHmmss)的七天前, yyyyMMddHHmmss
     */
    public static String getBeforeSevenDay(String date) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat(PATTERN, Locale.CHINA).parse(date));
            c.add(Calendar.DAY_OF_MONTH, -7);
            return format(c.getTime(), PATTERN);
        } catch (ParseException e) {
            e.printStackTrace();
            // Input that cannot be parsed comes back unchanged rather than null.
            return date;
        }
    }

    /**
     * 把date从fromPattern格式转为toPattern格式
     */
    public static String getStringData(String date, String fromPattern, String toPattern) {
        try {
            Date d = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date);
            return format(d, toPattern);
        } catch (ParseException e) {
            e.printStackTrace();
            // The same fallback applies here: the original text is returned as is.
            return date;
        }
    }

    /**
     * 资金明细时间 yyyyMMddHHmmss 转为 yyyy-MM-dd HH:mm:ss 显示
     */
    public static String paresDateTime(String time) {
        // Only input in the compact 14-digit form is converted; anything else is returned as
        // given.
        return getStringData(time, PATTERN, "yyyy-MM-dd HH:mm:ss");
    }
}
