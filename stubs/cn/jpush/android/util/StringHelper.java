// Stand-in for the JPush SDK internals: compile-only plain stand-in.
package cn.jpush.android.util;

public final class StringHelper {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
