/*
 * Validates phone and licence plate strings against fixed patterns over the whole string.
 */
package com.galvemex.library.util;

import java.util.regex.Pattern;

/**
 * 常用格式校验
 */
public class RegexUtil {
    /** 大陆11位手机号 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 省份简称+字母+5位字母数字，新能源为6位 */
    private static final Pattern LICENSENO = Pattern.compile(
            "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-Z0-9]{5,6}$");

    /**
     * The string must be exactly 1, then a digit from 3 to 9, then nine more digits; null returns
     * false.
     */
    public static boolean checkPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * A province character, an uppercase letter, then 5 or 6 uppercase letters or digits, so 7 or
     * 8 characters in all; lowercase letters and null fail.
     */
    public static boolean checkLicenseno(String licenseno) {
        return licenseno != null && LICENSENO.matcher(licenseno).matches();
    }
}
