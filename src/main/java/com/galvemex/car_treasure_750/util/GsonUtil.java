/*
 * Converts between JSON text and Java objects with Gson, building a new Gson instance on every
 * call. Both parse methods first run isEmptyJsonStr, so null, "", "null" and "{}" come back as
 * null without reaching Gson. Any exception Gson throws is printed and also turned into null, so a
 * caller cannot tell empty input from malformed input.
 */
package com.galvemex.car_treasure_750.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class GsonUtil {

    /**
     * 解析json字符串
     *
     * @param json  json字符串
     * @param clazz json对应的实体类
     */
    public static <T> T parseJson(String json, Class<T> clazz) {
        // "{}" counts as empty, so an object with no fields yields null rather than an instance.
        if (isEmptyJsonStr(json)) {
            return null;
        }
        Gson gson = new Gson();
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将javabean转换成Json字符串
     */
    public static <T> String toJson(T object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    /**
     * 将List转换成Json字符串
     *
     * @param type 例：new TypeToken<List<T>>() {}.getType()
     */
    public static <T> String toJson(List<T> list, Type type) {
        Gson gson = new Gson();
        return gson.toJson(list, type);
    }

    /**
     * 将json解析成List<T>
     *
     * @param type 例：new TypeToken<List<T>>() {}.getType()
     */
    public static <T> List<T> parseJsonArray(String json, Type type) {
        // The guard does not list "[]", so an empty JSON array reaches Gson and comes back as an
        // empty list.
        if (isEmptyJsonStr(json)) {
            return null;
        }
        Gson gson = new Gson();
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 检查Json字符串是否为空
     *
     * @param json Json字符串
     * @return 为空返回true，否则返回false
     */
    private static boolean isEmptyJsonStr(String json) {
        if (json == null) {
            return true;
        }
        // Matching is exact: strings with surrounding whitespace, such as " {}", are not treated
        // as empty and go on to Gson.
        switch (json) {
            case "":
            case "null":
            case "{}":
                return true;
            default:
                return false;
        }

    }

}
