// Stand-in for the JPush SDK internals: compile-only plain stand-in.
package cn.jpush.android.service;

public final class PackageReport {

    public static PackageReport added(String packageName) {
        return new PackageReport();
    }

    public static PackageReport removed(String packageName) {
        return new PackageReport();
    }
}
