// Stand-in for the Umeng analytics SDK: nothing is counted or sent (no-ops).
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void openActivityDurationTrack(boolean enabled) {
    }
}
