/*
 * Exposes static logging calls at five levels, each as a message-only overload and a
 * tag-plus-message overload; every body is empty, so any call returns at once and writes nothing.
 */
package com.galvemex.car_treasure_750.util;

public class LogUtil {

    private static final String TAG = "GXF";

    public static void d(String msg) {
    }

    public static void d(String tag, String msg) {
    }

    public static void w(String msg) {
    }

    public static void w(String tag, String msg) {
    }

    public static void i(String msg) {
    }

    public static void i(String tag, String msg) {
    }

    public static void v(String msg) {
    }

    public static void v(String tag, String msg) {
    }

    public static void e(String msg) {
    }

    public static void e(String tag, String msg) {
    }
}
