// Stand-in for the JPush SDK internals: compile-only plain stand-in.
package cn.jpush.android.data;

public class NotificationData {

    public boolean showNotification;
    public boolean fromReceiver;
}
