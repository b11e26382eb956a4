// Stand-in for the JPush SDK internals: compile-only plain stand-in.
package cn.jpush.android.service;

public class SisInfo {

    public void configure() {
    }
}
