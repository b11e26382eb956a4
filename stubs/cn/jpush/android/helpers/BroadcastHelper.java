// Stand-in for the JPush SDK internals: compile-only plain stand-in.
package cn.jpush.android.helpers;

import android.content.Context;

import cn.jpush.android.service.PackageReport;

public final class BroadcastHelper {

    public static void send(Context context, int code, Context source) {
    }

    public static void send(Context context, int code, String text, Context source) {
    }

    public static void reportStatus(String messageId, int code, Context context) {
    }

    public static void reportPackageEvent(Context context, PackageReport report) {
    }

    public static void broadcast(Context context, boolean connected, int type, int code, String message) {
    }
}
