// Stand-in for the Baidu navigation SDK: its log switch, used by the navigation stand-in's own log lines.
package com.baidu.navisdk.adapter;

import android.util.Log;

public class BNOuterLogUtil {

    private static final String TAG = "BaiduNavi";
    private static boolean sLogOn;

    public static void setLogSwitcher(boolean on) {
        sLogOn = on;
    }

    static void d(String msg) {
        if (sLogOn)
            Log.d(TAG, msg);
    }
}
