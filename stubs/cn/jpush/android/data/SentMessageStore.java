// Stand-in for the JPush SDK internals: compile-only plain stand-in.
package cn.jpush.android.data;

import android.content.Context;

public final class SentMessageStore {

    public static String lookup(Context context, String packageName) {
        return null;
    }
}
