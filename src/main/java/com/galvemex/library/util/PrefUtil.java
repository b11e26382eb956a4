/*
 * Thin static wrappers that read and write one private SharedPreferences file for the whole app,
 * by key.
 */
package com.galvemex.library.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 整个应用共用一个SharedPreferences文件
 */
public class PrefUtil {
    /** 偏好文件名 */
    private static final String PREF_NAME = "car_treasure_750";

    /**
     * The file is looked up by name on each call, with MODE_PRIVATE, so each call needs a Context.
     */
    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPref(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background; reads in the same process see the new value at
        // once.
        getPref(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPref(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPref(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        // getInt throws ClassCastException if the key was stored with another type.
        return getPref(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPref(context).edit().putInt(key, value).apply();
    }

    public static void removeKey(Context context, String key) {
        // Removing a missing key does nothing.
        getPref(context).edit().remove(key).apply();
    }
}
