// Stand-in for the JPush SDK internals: compile-only plain stand-in.
package cn.jpush.protocol.common.packets;

public class ErrorCodeResponse extends ResponsePacket {

    public int getCode() {
        return 0;
    }
}
