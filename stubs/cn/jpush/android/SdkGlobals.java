// Stand-in for the JPush SDK internals: compile-only plain stand-in.
package cn.jpush.android;

public final class SdkGlobals {

    public static int status;
}
