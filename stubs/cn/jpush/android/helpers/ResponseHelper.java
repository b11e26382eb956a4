// Stand-in for the JPush SDK internals: compile-only plain stand-in.
package cn.jpush.android.helpers;

import android.content.Context;
import android.os.Handler;

import cn.jpush.protocol.common.packets.ResponsePacket;

public final class ResponseHelper {

    public static void handle(Context context, Handler handler, long connectionId, ResponsePacket packet) {
    }
}
