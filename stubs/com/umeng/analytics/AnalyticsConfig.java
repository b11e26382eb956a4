// Stand-in for the Umeng analytics SDK: settings are ignored (no-op).
package com.umeng.analytics;

public final class AnalyticsConfig {

    public static void enableEncrypt(boolean enabled) {
    }
}
