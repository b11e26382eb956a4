/*
 * Formats a Unix timestamp given in seconds as a date-time string, and falls back to the input
 * when it cannot be parsed.
 */
package com.galvemex.library.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期转换
 */
public class DateUtil {

    /**
     * 秒数时间戳转成"yyyy-MM-dd HH:mm:ss"，不是数字时原样返回
     */
    public static String parseSecond2Str(String second) {
        try {
            // Seconds are multiplied by 1000 because Date takes milliseconds; a null input throws
            // inside the try and is returned unchanged.
            long millis = Long.parseLong(second.trim()) * 1000;
            // Uses the device's default time zone, with a new formatter on each call.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
        } catch (Exception e) {
            return second;
        }
    }
}
