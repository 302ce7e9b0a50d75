/*
 * Shared constants and static helpers that the screens call. They parse JSON, format numbers,
 * dates and coloured text, hash strings with MD5, save bitmaps for upload, and build request
 * parameters from "key=value" strings. The mutable static counters and AREA_ID are process-wide
 * state, so any screen can read or overwrite them. MainActivity, for example, seeds CART_COUNT
 * from the local cart table.
 */
package com.hx.socialapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.alibaba.fastjson.JSON;
import com.hx.socialapp.base.BaseApplication;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 全局常量与公共方法
 */
public class Constant {

    // 接口返回成功
    public static final String RETURN_SUCCESS_CODE = "000";
    // 接口返回: 该记录已不存在(已删除)
    public static final String RETURN_UNEXIT_CODE = "004";

    // 购物车商品总数
    public static int CART_COUNT = 0;
    // 未读公告数
    public static int ANNOUN_COUNT = 0;
    // 每次打开图片选择器前加一
    public static int LIFECYCLE_COUNT = 0;
    // 图库正在打开
    public static boolean IMAGE_GALLERY = false;
    // 当前所选小区的区域id
    public static String AREA_ID;

    /**
     * Same pattern NewFriendActivity uses for FRIEND_APPLY_TIME, so stringToDate can read those
     * stored times back.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Registers a receiver for the app's own broadcasts, not exported where the platform lets a
     * receiver say so, so that other apps can't send to it.
     */
    public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED only exists from API 33, so older devices take the two-argument
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Whether a list of ids such as "u000002,u000004" holds this id whole, not as part of a
     * longer id.
     */
    public static boolean containsId(String ids, String id) {
        // Ids are split on every run of characters that are neither word characters nor '-'. For
        // "u000002,u000004" this gives ["u000002","u000004"], so "u00000" is false and "u000004"
        // is true. A null or empty list is always false.
        return !TextUtils.isEmpty(ids) && Arrays.asList(ids.split("[^\\w-]+")).contains(id);
    }

    /**
     * json转对象
     */
    public static <T> T getPerson(String json, Class<T> cls) {
        return JSON.parseObject(json, cls);
    }

    /**
     * json数组转对象列表
     */
    public static <T> List<T> getPersons(String json, Class<T> cls) {
        return JSON.parseArray(json, cls);
    }

    /**
     * 保留两位小数, 12.5 → "12.50"
     */
    public static String ConvertDoubleToFormat(double value) {
        // BigDecimal.valueOf goes through Double.toString, so 2.675 becomes "2.675" and rounds
        // HALF_UP to "2.68" instead of drifting on the binary value. toPlainString keeps small
        // values such as 1e-7 as "0.00" rather than exponent form.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 把参数填入字符串模板
     */
    public static String getString(String format, String... args) {
        // The cast hands the String[] over as the format arguments, so "%s/%s" with ("a","b")
        // gives "a/b".
        return String.format(format, (Object[]) args);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转 Date; 各字段可不补零, 末尾可带换行。解析失败返回null
     */
    public static Date stringToDate(String time) {
        if (time == null) {
            return null;
        }
        // A new formatter on each call keeps one formatter's state from being shared between
        // threads. SimpleDateFormat is lenient by default, so a month of 13 rolls into the next
        // year rather than failing.
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA);
        try {
            // trim strips the trailing newline. parse reads from the start of the string and
            // ignores text after a complete match.
            return format.parse(time.trim());
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 给text中[start,end)的文字着色
     */
    public static SpannableString setSpaStyle(Context context, String text, int colorRes, int start, int end) {
        SpannableString sp = new SpannableString(text);
        // start and end must lie inside text, or setSpan throws.
        sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * 把value填入format并给value着色, e.g. "运费：%s元" with "12.00" colours only "12.00"
     */
    public static SpannableString formatSpaStyle(Context context, String format, String value, int colorRes) {
        String text = getString(format, value);
        // Only the first occurrence is coloured. "运费：%s元" with "12.00" gives "运费：12.00元", so start
        // is 3 and end is 8. If value is not in the result, start is -1 and setSpan throws.
        int start = text.indexOf(value);
        return setSpaStyle(context, text, colorRes, start, start + value.length());
    }

    /**
     * 突出显示text中的数字部分, 如 "3 小时" 中的 "3"
     */
    public static SpannableString setTimeSpaStyle(Context context, String text, String number) {
        SpannableString sp = new SpannableString(text);
        int start = text.indexOf(number);
        // When number is absent, the text comes back unstyled.
        if (start >= 0) {
            int end = start + number.length();
            sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_color)), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The number is drawn at 1.5 times the surrounding text size, on top of the red
            // colour.
            sp.setSpan(new RelativeSizeSpan(1.5f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }

    /**
     * 时间转为友好显示: 刚刚 / N分钟前 / N小时前 / 昨天 / N天前 / 日期
     */
    public static String convertTimeToFormat(Context context, String time) {
        Date date = stringToDate(time);
        if (date == null) {
            // Unparsable or null input is returned as given.
            return time;
        }
        // Elapsed seconds; a time in the future gives a negative value and falls into "刚刚".
        long diff = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 60 * 60) {
            return diff / 60 + "分钟前";
        } else if (diff < 60 * 60 * 24) {
            // Whole hours truncated: 90 minutes is 5400 s, and 5400/3600 shows "1小时前".
            return diff / (60 * 60) + "小时前";
        } else if (diff < 60 * 60 * 24 * 2) {
            // Based on elapsed time, not calendar days: anything from 24 to under 48 hours shows
            // "昨天".
            return "昨天";
        } else if (diff < 60 * 60 * 24 * 30) {
            // 10 days is 864000 s, shown as "10天前". Thirty days or more falls through to a date.
            return diff / (60 * 60 * 24) + "天前";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // 今年的只显示月日
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * MD5, 32位小写
     */
    public static String getMD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking turns a signed byte into 0..255, so -1 becomes 255 ("ff") instead of a
                // negative hex string.
                int v = b & 0xff;
                if (v < 16) {
                    // Pads single-digit values: 10 becomes "0a". Sixteen digest bytes always give
                    // 32 characters.
                    sb.append("0");
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 屏幕宽度(像素)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 当前版本名
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // "" when the package lookup fails.
            return "";
        }
    }

    /**
     * 把图片存成文件并返回路径(用于上传)
     */
    public static String convertBitmapToPath(Bitmap bitmap, int index) {
        File dir = BaseApplication.getInstance().getCacheDir();
        // The timestamp plus index keeps several images saved in the same millisecond in separate
        // files.
        File file = new File(dir, "upload_" + System.currentTimeMillis() + "_" + index + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The path is returned even when writing failed, so the file may be missing or partial.
        return file.getAbsolutePath();
    }

    /**
     * "k=v" 参数列表转为查询串参数, 末尾加上 version=1.01
     */
    public static NameValuePair[] getPostParam(ArrayList<String> args) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (String arg : args) {
            int i = arg.indexOf("=");
            // Splits at the first '=', so "a=b=c" becomes key "a" and value "b=c". An argument
            // with no '=' makes substring(0, -1) throw.
            list.add(new NameValuePair(arg.substring(0, i), arg.substring(i + 1)));
        }
        // version always goes last, after the caller's parameters.
        list.add(new NameValuePair("version", ContantUrl.SERVER_VERSION_NAME));
        return list.toArray(new NameValuePair[list.size()]);
    }

    /**
     * "k=v" 参数列表转为表单参数
     */
    public static List<BasicNameValuePair> getBasicPostParam(ArrayList<String> args) {
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        for (String arg : args) {
            int i = arg.indexOf("=");
            // Same split as getPostParam, but no version parameter is added.
            list.add(new BasicNameValuePair(arg.substring(0, i), arg.substring(i + 1)));
        }
        return list;
    }
}
