// Stand-in for the Baidu map SDK: its start-up, keeping the application context for resources.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * The context given to initialize (map code looks up resources through it).
     */
    public static Context getContext() {
        return sContext;
    }
}
