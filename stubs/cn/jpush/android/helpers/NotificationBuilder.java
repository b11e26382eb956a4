// Stand-in for the JPush SDK internals: compile-only plain stand-in.
package cn.jpush.android.helpers;

import android.content.Context;

import cn.jpush.android.data.NotificationData;

public final class NotificationBuilder {

    public static boolean checkInstalled(String fileName, String fileDir, Context context) {
        return false;
    }

    public static NotificationData build(Context context, String content, String messageId, String extras, String appKey) {
        return null;
    }

    public static void show(Context context, NotificationData data) {
    }
}
