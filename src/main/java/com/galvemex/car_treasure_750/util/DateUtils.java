/*
 * Static date helpers that create a new SimpleDateFormat on every call, so they can run on several
 * threads at once without sharing a formatter. All of them parse or format in the device's default
 * time zone.
 */
package com.galvemex.car_treasure_750.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：行程列表等处的时间格式为"yyyy/MM/dd HH:mm:ss"
 */
public class DateUtils {

    private static final String YMDHMS = "yyyy/MM/dd HH:mm:ss";

    /**
     * "yyyy/MM/dd HH:mm:ss"转成秒数时间戳，格式不对时返回0
     */
    public static long getTimeStamp(String date) {
        try {
            // Dividing by 1000 truncates the milliseconds, e.g. 1500 ms gives 1. A null input
            // throws NullPointerException instead of returning 0.
            return new SimpleDateFormat(YMDHMS, Locale.CHINA).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 从from到to相差的整天数(按pattern解析)，to在from之前时为负数
     */
    public static String getDay(String from, String to, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            long diff = format.parse(to).getTime() - format.parse(from).getTime();
            // Integer division truncates toward zero: 36 hours apart gives "1", and minus 36 hours
            // gives "-1".
            return String.valueOf(diff / (24L * 60 * 60 * 1000));
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure returns "0", the same text as two dates on the same day.
            return "0";
        }
    }

    /**
     * 当前时间，格式"yyyy/MM/dd HH:mm:ss"
     */
    public static String getCurrentYMDHMSDate() {
        return new SimpleDateFormat(YMDHMS, Locale.CHINA).format(new Date());
    }
}
