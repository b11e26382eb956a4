// Stand-in for the Pgyer SDK: the update check answers from the system property "pgyer.update" (JSON of the newest version); unset: no update.
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class PgyUpdateManager {

    public static final String PROPERTY = "pgyer.update";

    private static Handler sHandler;

    public static void register(Activity activity, String authority, final UpdateManagerListener listener) {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        final String result = System.getProperty(PROPERTY);
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result == null || result.trim().length() == 0) {
                    listener.onNoUpdateAvailable();
                } else {
                    listener.onUpdateAvailable(result);
                }
            }
        });
    }

    /** Drops answers not yet given. */
    public static void unregister() {
        if (sHandler != null) {
            sHandler.removeCallbacksAndMessages(null);
        }
    }
}
