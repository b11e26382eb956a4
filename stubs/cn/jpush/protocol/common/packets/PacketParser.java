// Stand-in for the JPush SDK internals: compile-only plain stand-in.
package cn.jpush.protocol.common.packets;

public final class PacketParser {

    public static ResponsePacket parse(byte[] data) {
        return null;
    }
}
