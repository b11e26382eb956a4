// Stand-in for the JPush SDK internals: compile-only plain stand-in.
package cn.jpush.android.data;

public class JPushLocalNotification {

    public long getBroadcastTime() {
        return 0L;
    }

    public long getNotificationId() {
        return 0L;
    }

    public String toJSON() {
        return "";
    }
}
