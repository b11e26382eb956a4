// Stand-in for the JPush SDK internals: compile-only plain stand-in.
package cn.jpush.android.data;

import android.content.Context;

import java.io.Serializable;

public class PushEntity implements Serializable {

    public String messageId;
    public transient Context context;
    public boolean errorShown;
    public boolean completed;
    public boolean done;
    public String resultPath;

    public boolean isComplete() {
        return false;
    }

    public boolean isDownloadNotification() {
        return false;
    }

    public boolean isNotificationTask() {
        return false;
    }

    public boolean isPlain() {
        return false;
    }
}
