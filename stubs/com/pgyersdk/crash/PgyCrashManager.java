// Stand-in for the Pgyer SDK: crash reporting is not sent anywhere (no-op).
package com.pgyersdk.crash;

import android.content.Context;

public final class PgyCrashManager {

    public static void register(Context context) {
    }
}
