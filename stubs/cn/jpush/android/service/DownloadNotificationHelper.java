// Stand-in for the JPush SDK internals: compile-only plain stand-in.
package cn.jpush.android.service;

import android.os.Handler;

public class DownloadNotificationHelper {

    static boolean networkAvailable;

    boolean stopped;
    long current;
    long total;
    Handler handler;

    static boolean isSuccess(int status) {
        return false;
    }
}
