/*
 * Static helpers with no shared state. They cover Universal-Image-Loader display options for each
 * image kind, all built by setImageLoaderImg with different placeholders and corner radii. They
 * also give the device's IP address, phone-number and amount checks, the screen width, and the
 * contacts' phone numbers joined by commas.
 */
package com.hx.socialapp.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.ContactsContract;

import com.hx.socialapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Pattern;

/**
 * 图片加载配置与常用小工具
 */
public class Utils {

    /**
     * 图片加载配置
     *
     * @param failRes    加载失败/地址为空时的图片
     * @param loadingRes 加载中的图片
     * @param roundPx    圆角像素, 0为不做圆角
     */
    public static DisplayImageOptions setImageLoaderImg(int failRes, int loadingRes, int roundPx) {
        // Every result caches in memory and on disk and follows EXIF rotation. It decodes as
        // RGB_565, two bytes per pixel instead of the four of ARGB_8888, which drops alpha.
        // failRes serves both an empty uri and a failed load.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingRes)
                .showImageForEmptyUri(failRes)
                .showImageOnFail(failRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(roundPx > 0 ? new RoundedBitmapDisplayer(roundPx) : new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * 普通图片(商品等)
     */
    public static DisplayImageOptions setLoaderImg() {
        return setImageLoaderImg(R.drawable.pic_loading_shop_fail, R.drawable.pic_loading_shop, 0);
    }

    /**
     * 圆角图片
     */
    public static DisplayImageOptions setLoaderRoundImg() {
        return setImageLoaderImg(R.drawable.pic_loading_shop_fail, R.drawable.pic_loading_shop, 20);
    }

    /**
     * 头像
     */
    public static DisplayImageOptions setLoaderAvatarImg() {
        return setImageLoaderImg(R.drawable.icon_default, R.drawable.icon_default, 20);
    }

    /**
     * 圆形头像
     *
     * @param roundPx 圆角像素
     */
    public static DisplayImageOptions setLoaderciricleImg(int roundPx) {
        // Uses the same placeholders as setLoaderAvatarImg; a roundPx of 0 or less gives square
        // corners.
        return setImageLoaderImg(R.drawable.icon_default, R.drawable.icon_default, roundPx);
    }

    /**
     * 本机IP地址: WIFI时取WIFI地址, 否则取网卡上的IPv4地址
     */
    public static String getIPAddress(Context context) {
        // With no active or connected network, null is returned before any lookup.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ip = wifiInfo.getIpAddress();
            if (ip != 0) {
                return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
            }
        }
        String loopback = null;
        try {
            // The first non-loopback IPv4 address on any interface wins. IPv6 addresses are
            // skipped, and a loopback address is kept only as the fallback.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> addrs = intf.getInetAddresses(); addrs.hasMoreElements(); ) {
                    InetAddress address = addrs.nextElement();
                    if (address instanceof Inet4Address) {
                        if (!address.isLoopbackAddress()) {
                            return address.getHostAddress();
                        }
                        loopback = address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // On failure the scan stops, and the loopback address found so far, or null, is
            // returned.
            e.printStackTrace();
        }
        // 只有本机回环地址时
        return loopback;
    }

    /**
     * 是否手机号(1开头11位)
     */
    public static boolean isPhone(String phone) {
        // Matches 1, then a digit from 3 to 9, then nine more digits: "13812345678" matches, while
        // "12812345678" and "+8613812345678" do not.
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    /**
     * 是否金额(最多两位小数)
     */
    public static boolean isAmount(String amount) {
        // Allows no leading zeros and at most two decimals: "0", "12.5" and "12." match, while
        // "01" and "1.234" do not.
        return amount != null && Pattern.matches("^(0|[1-9]\\d*)(\\.\\d{0,2})?$", amount);
    }

    /**
     * 屏幕宽度(像素)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 通讯录中所有的电话号码, 去掉空格和横线后以逗号连接
     */
    public static String getPhoneNumberFromMobile(Context context) {
        StringBuilder sb = new StringBuilder();
        ContentResolver cr = context.getContentResolver();
        // Reads only the number column of the phone rows; a null cursor gives an empty string.
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String number = cursor.getString(0);
                if (number == null) {
                    continue;
                }
                // Example: "+86 138-1234-5678" becomes "13812345678". A number that ends up empty
                // is skipped, and duplicates are kept.
                number = number.replace(" ", "").replace("-", "");
                if (number.startsWith("+86")) {
                    number = number.substring(3);
                }
                if (number.length() == 0) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(number);
            }
            cursor.close();
        }
        return sb.toString();
    }
}
