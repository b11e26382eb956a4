// Stand-in for the JPush SDK internals: compile-only plain stand-in.
package cn.jpush.android.util;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public final class StringUtils {

    public static String buildTitle(Context context, String title) {
        return title;
    }

    public static List<ComponentName> getServiceComponents(Context context) {
        return null;
    }

    public static boolean checkAppKey(Context context, String packageName, String appKey) {
        return false;
    }

    public static boolean canShowNotification(Context context) {
        return false;
    }

    public static boolean hasReceiver(Context context, String action, boolean withCategory) {
        return false;
    }

    public static void onReceiverMissing(Context context) {
    }

    public static void setNetworkState(Context context, boolean connected) {
    }
}
