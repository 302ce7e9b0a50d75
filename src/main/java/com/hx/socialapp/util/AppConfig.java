/*
 * Stores settings in one private SharedPreferences file. put and get pick the typed accessor from
 * the runtime type of the value or the default. saveObject and readObject keep a Java-serialized
 * object as a Base64 string. Every write uses commit, so it is finished before the method returns.
 */
package com.hx.socialapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 本地配置: SharedPreferences 的读写, 以及可序列化对象的保存与读取
 */
public class AppConfig {

    private static final String FILE_NAME = "app_config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按默认值的类型保存数据
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, including null, is stored as its String.valueOf text. A Double 1.5
            // becomes "1.5" and must be read back with a String default.
            editor.putString(key, String.valueOf(object));
        }
        editor.commit();
    }

    /**
     * 按默认值的类型读取数据, 不存在时返回默认值
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSp(context);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            // The typed getters throw ClassCastException if the key was stored under another type.
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Null is returned for a null default or an unsupported default type, even if the key
        // exists.
        return null;
    }

    /**
     * 保存可序列化对象(序列化后以Base64存放)
     */
    public static void saveObject(Context context, String key, Object object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // A non-Serializable object, or one with a non-serializable field, throws here; the
            // exception is caught and nothing is stored.
            oos.writeObject((Serializable) object);
            oos.close();
            // DEFAULT encoding inserts line breaks; readObject decodes with the same flag.
            String str = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
            getSp(context).edit().putString(key, str).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取保存的对象, 没有时返回null
     */
    public static Object readObject(Context context, String key) {
        String str = getSp(context).getString(key, null);
        if (str == null) {
            // Null when the key was never saved.
            return null;
        }
        try {
            byte[] bytes = Base64.decode(str, Base64.DEFAULT);
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            // A corrupt string or a class that no longer matches reads back as null, the same as a
            // missing key.
            return null;
        }
    }
}
