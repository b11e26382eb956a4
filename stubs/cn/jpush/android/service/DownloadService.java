// Stand-in for the JPush SDK internals: compile-only plain stand-in (downloads nothing; not declared in the manifest).
package cn.jpush.android.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.data.PushEntity;

/**
 * Downloads nothing here: hasPendingTasks always gives false and the task methods are empty,
 * unlike the SDK service.
 */
public class DownloadService extends Service {

    static List<PushEntity> runningTasks = new ArrayList<PushEntity>();

    NotificationManager notificationManager;
    PushEntity task;
    Handler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void updateProgress(PushEntity task, int notificationId, long current, long total) {
    }

    static void updateTask(DownloadService service, PushEntity task) {
    }

    static void finishTask(DownloadService service, int notificationId, PushEntity task, int status) {
    }

    static boolean hasPendingTasks() {
        return false;
    }

    static void resumeTasks(Context context) {
    }
}
