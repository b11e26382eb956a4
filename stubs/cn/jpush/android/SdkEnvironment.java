// Stand-in for the JPush SDK internals: compile-only plain stand-in.
package cn.jpush.android;

import android.content.Context;

public final class SdkEnvironment {

    public static boolean isReady(Context context) {
        return false;
    }
}
