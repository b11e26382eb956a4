// Stand-in for NoHttp (renamed): its logger, writing through android.util.Log.
package com.galvemex.nohttp;

import android.util.Log;

public class Logger {

    private static String sTag = "NoHttp";
    private static boolean sDebug;

    public static void setTagAndDebug(String tag, boolean debug) {
        sTag = tag;
        sDebug = debug;
    }

    public static void d(String msg) {
        if (sDebug)
            Log.d(sTag, msg);
    }

    public static void e(String msg) {
        if (sDebug)
            Log.e(sTag, msg);
    }
}
