// Stand-in for the JPush SDK internals: compile-only plain stand-in.
package cn.jpush.android.data;

public class NotificationRecord {

    public long getId() {
        return 0L;
    }

    public int getStatus() {
        return 0;
    }

    public int getCancelFlag() {
        return 0;
    }

    public String getContent() {
        return "";
    }

    public long getBroadcastTime() {
        return 0L;
    }

    public long getAddTime() {
        return 0L;
    }
}
