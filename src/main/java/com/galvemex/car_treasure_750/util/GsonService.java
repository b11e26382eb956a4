/*
 * Wraps Gson parsing with a pre-check that returns null for empty-looking input. The Class
 * overload prints and swallows parse errors, while the Type overload rethrows them to the caller.
 */
package com.galvemex.car_treasure_750.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 自定义Gson解析类
 */
public class GsonService{
    public static <T> T parseJson(String json, Class<T> clazz){
        Gson gson;
        T t=null;
        if(isEmptyJsonStr(json)){
            return t;
        }
        try{
            gson=new Gson();
            t=gson.fromJson(json, clazz);
        }catch (Exception e){
            e.printStackTrace();
        }
        return t;
    }
    private static boolean isEmptyJsonStr(String json){
        // Only exact matches count: " {}" with whitespace, or "[]", goes on to Gson.
        if(json==null)return true;
        switch(json){
            case "":
            case "null":
            case "{}":
                return true;
        }
        return false;
    }
    public static <T> List<T> parseJson(String json, Type type) throws Exception{
        Gson gson;
        List<T> list=null;
        if(isEmptyJsonStr(json))return list;
        try{
            gson=new Gson();
            // The element type is not checked, so callers must pass a Type that describes a list.
            list=gson.fromJson(json, type);
        }catch(Exception e){
            throw e;
        }
        return list;
    }
}
