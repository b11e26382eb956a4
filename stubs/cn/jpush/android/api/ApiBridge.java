// Stand-in for the JPush SDK internals: compile-only plain stand-in.
package cn.jpush.android.api;

import android.content.Context;

public final class ApiBridge {

    public static void notifyPackage(Context context, String packageName) {
    }
}
