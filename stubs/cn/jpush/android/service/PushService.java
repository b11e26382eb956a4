// Stand-in for the JPush SDK internals: compile-only plain stand-in (starts no connection; not declared in the manifest).
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.jpush.protocol.common.packets.RequestPacket;

/**
 * Starts no connection: reconnect and the static hooks are empty, unlike the SDK's push service,
 * which keeps a server link.
 */
public class PushService extends Service {

    static int statusType;
    static int statusCode;
    static String statusMessage;

    WorkerThread workerThread;
    int networkState;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void reconnect() {
    }

    static void onLoggedIn(PushService service, long connectionId) {
    }

    static void onLoginRefused(PushService service, long connectionId, int code) {
    }

    static void access$3200(PushService service, int networkState) {
    }

    static void access$3300(PushService service, boolean start) {
    }

    static void onConnectionClosed(PushService service, long connectionId) {
    }

    static void access$3700(PushService service, long connectionId) {
    }

    static void access$3800(PushService service) {
    }

    static class WorkerThread extends Thread {

        void dispatch(long connectionId, Object packet) {
        }

        void sendRequest(RequestPacket packet, int timeout) {
        }
    }
}
