// Stand-in for the JPush SDK internals: compile-only plain stand-in.
package cn.jpush.protocol.common.messages;

public class PushMessage {

    public String getContent() {
        return "";
    }
}
