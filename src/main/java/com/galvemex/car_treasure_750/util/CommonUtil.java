/*
 * Static helpers used across the app: package checks and APK install, activity launching,
 * emptiness tests, popups and toasts. It also formats money amounts into Chinese uppercase
 * numerals and byte counts into B/KB/MB strings. The methods share no state. The one-argument
 * showToast takes its context from MyApplication.getInstance(), so the application object must
 * exist before that method is called.
 */
package com.galvemex.car_treasure_750.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galvemex.car_treasure_750.application.MyApplication;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 项目常用方法合集
 */
public class CommonUtil {
    /**
     * 检查某个app是否已安装
     */
    public static boolean isExistApp(Context context, String packageName) {
        // A NameNotFoundException means the package is absent; the flag 0 asks PackageManager for
        // no extra package details.
        boolean exist = false;
        PackageInfo info = null;
        try {
            PackageManager pm = context.getPackageManager();
            info = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }
        if (info != null) {
            exist = true;
        }
        return exist;
    }
    /**
     * 安装apk
     */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + path),
                "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity, for example the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    /**
     * 获取已安装apk的版本信息;
     * 当此apk未安装时，返回null；
     * 当此apk已安装时，返回数组，其中返回值0位versionCode,1位versionName
     */
    public final static String[] getApkVersion(Context context, String packageName) {
        // Any exception, not only a missing package, yields null; versionCode is turned into a
        // string so that both values fit in one String array.
        String[] info = null;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(packageName, 0);
            info = new String[2];
            info[0] = String.valueOf(packageInfo.versionCode);
            info[1] = packageInfo.versionName;
        } catch (Exception e) {
            info = null;
            e.printStackTrace();
        }
        return info;
    }
    /**
     * 界面直接跳转
     */
    public static void openActivity(Context context,Class<?> cls){
        Intent intent=new Intent();
        intent.setClass(context,cls);
        context.startActivity(intent);
    }
    /**
     * 界面回传数据跳转
     */
    public static void openActivityForResult(Activity context,Class<?> cls,int requestCode){
        Intent intent=new Intent();
        intent.setClass(context, cls);
        context.startActivityForResult(intent, requestCode);
    }
    /**
     * 获取intent
     */
    public static Intent getIntent(Context context,Class<?> cls){
        Intent intent=new Intent();
        intent.setClass(context,cls);
        return intent;
    }
    /**
     * 判断是否为空
     */
    public static <E> boolean isEmpty(E object) {
        // Dispatch is by exact runtime class name. A class not listed below, such as LinkedList,
        // or an array type such as byte[] ("[B"), falls through and returns true.
        Class<?> cls =  object.getClass();
        if (cls.getName().charAt(0) == '[') {
            // Primitive array class names are two characters long, such as "[I". Longer names such
            // as "[Ljava.lang.String;" or "[[I" are object arrays, so the cast to Object[] holds.
            if (cls.getName().length() > 2) {
                return isEmptyArray((Object[]) object);
            }
            switch (cls.getName()) {
                case "[I":
                    return object == null || ((int[]) object).length == 0;
                case "[J":
                    return object == null || ((long[]) object).length == 0;
                case "[D":
                    return object == null || ((double[]) object).length == 0;
                case "[Z":
                    return object == null || ((boolean[]) object).length == 0;
                case "[C":
                    return object == null || ((char[]) object).length == 0;
                case "[F":
                    return object == null || ((float[]) object).length == 0;
                default:
                    break;
            }
        }
        switch (cls.getName()) {
            case "java.lang.String":
                return object == null || ((String) object).length() == 0;
            case "java.util.List":
            case "java.util.ArrayList":
                return object == null || ((List<?>) object).isEmpty();
            case "java.util.Map":
            case "java.util.HashMap":
                return object == null || ((Map<?,?>) object).isEmpty();
            case "android.widget.TextView":
                return object == null || ((TextView) object).getText().toString().trim().length() == 0;
            case "android.widget.EditText":
                return object == null || ((EditText) object).getText().toString().trim().length() == 0;
        }
        return true;
    }
    /**
     * Returns true for a null or zero-length array.
     */
    private static boolean isEmptyArray(Object[] array) {
        if (array != null && array.length > 0) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * 创建弹出框
     */
    public static PopupWindow createPopupWindow(View contentView){
        // PopupWindow(View) starts with a 0x0 size, so callers set a width and height before
        // showing it. ColorDrawable(0) is a fully transparent background, and outside touch plus
        // focus let a tap outside or the back key close the window.
        PopupWindow window=null;
        window=new PopupWindow(contentView);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setFocusable(true);
        return window;
    }
    /**
     * 显示或隐藏弹出框
     */
    public static void showPopup(PopupWindow window,View target){
        // Acts as a toggle: a second call with the same window closes it, and the window opens
        // anchored below target.
        if(window.isShowing()){
            window.dismiss();
        }else{
            window.showAsDropDown(target);
        }
    }
    /**
     * 弹出toast
     */
    public static void showToast(Context context,String msg){
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * 弹出toast,可直接传入stringId
     */
    public static <E> void showToast(E res) {
        // An Integer is passed to makeText as a string resource id, and a String is shown as it
        // is. Any other type is only logged by class name, and no toast appears.
        Class<?> cls = res.getClass();
        LogUtil.e(cls.getName());
        switch(cls.getName()){
            case "java.lang.Integer":
                Toast.makeText(MyApplication.getInstance(), (int)res, Toast.LENGTH_SHORT).show();
                break;
            case "java.lang.String":
                Toast.makeText(MyApplication.getInstance(), (String)res, Toast.LENGTH_SHORT).show();
                break;
        }
    }
    /**
     * 将数字转换成大写
     */
    public static String digitToRmb(double digit) {
        // Example 12.5: the decimal loop gives 伍角 and drops 零分. The integer group becomes
        // 零仟零佰壹拾贰元, and the cleanup step turns the whole string into 壹拾贰元伍角. Negative input gets a
        // 负 prefix.
        String[] chineseDigits = new String[] { "零", "壹", "贰", "叁", "肆",
                "伍", "陆", "柒", "捌","玖" };
        String[] chineseDecimals = new String[] { "角", "分"};
        String[][] chineseUnits = new String[][] { { "元", "万", "亿" }, {"", "拾", "佰", "仟" } };
        String rmb = (digit < 0 ? "负" : "");
        digit = Math.abs(digit);
        String s = "";
        // Jiao and fen are the last integer digits of digit times 10 and times 100. A zero digit
        // is deleted together with its unit, and if both vanish, s becomes 整.
        for (int i = 0; i < chineseDecimals.length; i++) {
            s += (chineseDigits[(int) (Math
                    .floor(digit * 10 * Math.pow(10, i)) % 10)] + chineseDecimals[i])
                    .replaceAll("(零.)+", "");
        }
        if (s.length() < 1) {
            s = "整";
        }
        // Each outer pass takes four digits, least significant first, and prepends them with the
        // group unit 元, 万 or 亿. The inner loop runs while digit is above zero, so a short group is
        // padded with 零 digits.
        int integerPart = (int) Math.floor(digit);
        for(int i = 0; i < chineseUnits[0].length && integerPart > 0 ; i++){
            String p = "";
            for (int j = 0; j < chineseUnits[1].length && digit > 0; j++) {
                p = chineseDigits[integerPart % 10] + chineseUnits[1][j] + p;
                integerPart = integerPart / 10;
            }
            // Trailing zero digits in a group are stripped; a group of all zeros, 零仟零佰零拾零, becomes
            // empty and then a single 零 before its unit.
            s = p.replaceAll("(零.)*零$", "").replaceAll("^$", "零")+ chineseUnits[0][i] + s;
        }
        // Zeros before 元 merge into 元, the first run of zero-digit pairs is removed, and any later
        // run collapses to one 零. A lone 整, from input 0, becomes 零元整.
        s = s.replaceAll("(零.)*零元", "元").replaceFirst("(零.)+", "").replaceAll("(零.)+", "零").replaceAll("^整$","零元整");
        return rmb+s;
    }
    /**
     * 将字节转换成省以单位的字符串
     */
    public static String digitToByte(long num){
        // Divides by 1024 at each step and formats with one decimal: 500 gives "500B", 1536 gives
        // "1.5KB" and 3145728 gives "3.0MB".
        DecimalFormat df = new DecimalFormat("0.0");
        String dou = "0";
        if (num < 1024) {
            dou = String.valueOf(num);
            dou += "B";
        } else {
            double d = (double) num * 1.0 / 1024;
            if (d < 1024) {
                dou = df.format(d);
                dou += "KB";
            } else {
                d = d / 1024;
                if (d < 1024) {
                    dou = df.format(d);
                    dou += "MB";
                }else {
                    if(num != 0)
                        dou = String.valueOf(num);
                    else
                        dou = "0";
                }
            }
        }
        return dou;
    }
}
