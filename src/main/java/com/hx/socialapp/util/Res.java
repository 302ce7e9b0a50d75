/*
 * Looks up resources by name at run time through a stored application context, so init must run
 * before any lookup.
 */
package com.hx.socialapp.util;

import android.content.Context;

/**
 * 按名字取资源
 */
public class Res {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    private static int getIdByName(String name, String type) {
        // getIdentifier returns 0 when no resource matches, so getString then throws
        // Resources.NotFoundException.
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }

    public static String getString(String name) {
        return mContext.getResources().getString(getIdByName(name, "string"));
    }

    public static int getDrawableID(String name) {
        return getIdByName(name, "drawable");
    }
}
