// Stand-in for the JPush SDK internals: compile-only plain stand-in.
package cn.jpush.android.util;

import android.content.Context;

public final class DeviceHelper {

    public static void refresh(Context context) {
    }
}
