// Stand-in for the JPush SDK internals: compile-only plain stand-in.
package cn.jpush.android.service;

import android.content.Context;

final class PendingNotificationsTask implements Runnable {

    PendingNotificationsTask(LocalNotificationScheduler scheduler, Context context) {
    }

    @Override
    public void run() {
    }
}
