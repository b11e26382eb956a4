// Stand-in for the JPush SDK internals: compile-only plain stand-in.
package cn.jpush.protocol.common.messages;

import android.content.Context;
import android.os.Handler;

import cn.jpush.protocol.common.packets.ResponsePacket;

public final class PushMessageProcessor {

    public static void process(Context context, Handler handler, ResponsePacket packet, byte[] data) {
    }
}
