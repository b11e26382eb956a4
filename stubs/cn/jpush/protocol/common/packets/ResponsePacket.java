// Stand-in for the JPush SDK internals: compile-only plain stand-in.
package cn.jpush.protocol.common.packets;

public class ResponsePacket {

    public int code;
    public String message;

    public int getCommand() {
        return 0;
    }
}
