/*
 * Static helpers added on top of the app's CommonUtil; the inherited members can also be called
 * through this class. They cover starting a service, short toasts, checks for empty text and
 * lists, and reading an installed package's version.
 */
package com.galvemex.library.util;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * 常用方法合集：继承应用里的 CommonUtil，只补充它没有的方法
 */
public class CommonUtil extends com.galvemex.car_treasure_750.util.CommonUtil {

    /**
     * 启动服务
     */
    public static void openService(Context context, Class<?> cls) {
        // An explicit intent that names the service class directly.
        Intent intent = new Intent();
        intent.setClass(context, cls);
        context.startService(intent);
    }

    /**
     * 弹出toast,传入stringId
     */
    public static void showToast(Context context, int resId) {
        // resId must be a string resource; the toast uses the short duration.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 字符串为null或去掉首尾空格后为空
     */
    public static boolean isEmptyStr(String str) {
        // trim removes leading and trailing characters up to the space character, so a string of
        // only spaces or tabs counts as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 输入框内容去掉首尾空格后为空
     */
    public static boolean isEmptyEt(EditText editText) {
        // A null EditText counts as empty.
        return editText == null || isEmptyStr(editText.getText().toString());
    }

    /**
     * 文本框内容去掉首尾空格后为空
     */
    public static boolean isEmptyTv(TextView textView) {
        return textView == null || isEmptyStr(textView.getText().toString());
    }

    /**
     * 列表为null或没有元素
     */
    public static boolean isEmptyList(List<?> list) {
        // A null list counts as empty.
        return list == null || list.isEmpty();
    }

    /**
     * 获取已安装apk的版本信息，未安装时返回null；0位versionCode,1位versionName
     */
    public static String[] getVersion(Context context, String packageName) {
        // Delegates to the inherited getApkVersion.
        return getApkVersion(context, packageName);
    }

    /**
     * 获取已安装apk的versionCode，未安装时返回0
     */
    public static int getVersionCode(Context context, String packageName) {
        String[] version = getApkVersion(context, packageName);
        // Element 0 is parsed as an int, so a non-numeric value throws NumberFormatException.
        return version == null ? 0 : Integer.parseInt(version[0]);
    }
}
