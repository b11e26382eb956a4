// Stand-in for the JPush SDK internals: compile-only plain stand-in.
package cn.jpush.protocol.common.packets;

import cn.jpush.protocol.common.messages.PushMessage;

public class MessageResponse extends ResponsePacket {

    public PushMessage getMessage() {
        return null;
    }
}
