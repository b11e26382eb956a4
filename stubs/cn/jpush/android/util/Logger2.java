// Stand-in for the JPush SDK internals: compile-only plain stand-in (logs nothing).
package cn.jpush.android.util;

/**
 * Every method is empty and writes no log, unlike the SDK's logger.
 */
public final class Logger2 {

    public static void verbose() {
    }

    public static void verbose(String tag, String msg) {
    }

    public static void verboseTrace() {
    }

    public static void debug() {
    }

    public static void debug(String tag, String msg) {
    }

    public static void debugTrace() {
    }

    public static void info(String tag, String msg) {
    }

    public static void infoTrace() {
    }

    public static void warn() {
    }

    public static void warn(String tag, String msg) {
    }

    public static void warnTrace() {
    }

    public static void error() {
    }

    public static void errorTrace() {
    }

    public static void logException() {
    }
}
