// Stand-in for the JPush SDK internals (its native protocol library): compile-only plain stand-in.
package cn.jpush.android.service;

public final class PushProtocol {

    public static long InitConn() {
        return 0L;
    }

    public static long Close(long connectionId) {
        return 0L;
    }

    public static int RecvPush(long connectionId, byte[] buffer, int timeoutSeconds) {
        return -1;
    }
}
