// Stand-in for the JPush SDK internals: compile-only plain stand-in.
package cn.jpush.android.data;

public class NotificationTask extends PushEntity {

    public String taskPath;
}
