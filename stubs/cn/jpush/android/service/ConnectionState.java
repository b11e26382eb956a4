// Stand-in for the JPush SDK internals: compile-only plain stand-in.
package cn.jpush.android.service;

public enum ConnectionState {
    DISCONNECTED
}
