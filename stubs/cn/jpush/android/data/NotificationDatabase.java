// Stand-in for the JPush SDK internals: compile-only plain stand-in.
package cn.jpush.android.data;

import android.content.Context;
import android.database.Cursor;

/**
 * Stores nothing: check gives false, queries null, writes are dropped, unlike the SDK's store.
 */
public class NotificationDatabase {

    public NotificationDatabase(Context context) {
    }

    public void open() {
    }

    public void close() {
    }

    public boolean check() {
        return false;
    }

    public Cursor queryById(long id, int status) {
        return null;
    }

    public Cursor queryByStatus(int status, long time) {
        return null;
    }

    public Cursor queryDue(long time, long window) {
        return null;
    }

    public void readRecord(Cursor cursor, NotificationRecord record) {
    }

    public void insert(long id, int status, int cancelFlag, int flag, String content, long broadcastTime, long addTime) {
    }

    public void update(long id, int status, int cancelFlag, int flag, String content, long broadcastTime, long addTime) {
    }
}
