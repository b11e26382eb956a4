// Stand-in for the JPush SDK internals: compile-only plain stand-in (no push connection exists here).
package cn.jpush.android;

public final class SdkConfig {

    public static long getLastWakeupTime() {
        return -1L;
    }

    public static void setLastWakeupTime(long seconds) {
    }

    public static boolean isRegistered() {
        return false;
    }

    public static int getLastErrorCode() {
        return 0;
    }
}
