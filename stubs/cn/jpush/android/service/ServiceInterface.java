// Stand-in for the JPush SDK internals: compile-only plain stand-in.
package cn.jpush.android.service;

import android.content.Context;

public final class ServiceInterface {

    public static boolean isStopped(Context context) {
        return true;
    }

    public static boolean isPushStopped(Context context) {
        return true;
    }

    public static void restart(Context context) {
    }

    public static void scheduleRestart(Context context, int delay) {
    }

    public static void onNetworkConnected(Context context) {
    }

    public static void onNetworkDisconnected(Context context) {
    }
}
