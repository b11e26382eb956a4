// Stand-in for the JPush SDK internals: compile-only plain stand-in (connects to nothing).
package cn.jpush.android.helpers;

import android.content.Context;
import android.os.Message;

import cn.jpush.android.service.ConnectionState;
import cn.jpush.android.service.SisInfo;

/**
 * Every call fails or is empty here; the SDK's helper reaches push servers.
 */
public final class ConnectingHelper {

    public static SisInfo sendSis(Context context) {
        return null;
    }

    public static boolean openConnection(Context context, long connectionId, SisInfo sis) {
        return false;
    }

    public static boolean register(Context context, long connectionId, boolean force) {
        return false;
    }

    public static int login(Context context, long connectionId) {
        return -1;
    }

    public static void sendConnectionToHandler(Message msg, long connectionId) {
    }

    public static void sendConnectionChanged(Context context, ConnectionState state) {
    }
}
