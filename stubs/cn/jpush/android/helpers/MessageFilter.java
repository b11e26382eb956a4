// Stand-in for the JPush SDK internals: compile-only plain stand-in.
package cn.jpush.android.helpers;

public final class MessageFilter {

    public static boolean shouldIgnore(String content) {
        return false;
    }
}
