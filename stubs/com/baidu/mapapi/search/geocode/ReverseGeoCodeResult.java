// Stand-in for the Baidu geocode search: the answer to a reverse geocode.
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {

    private final String mAddress;

    ReverseGeoCodeResult(String address) {
        mAddress = address;
    }

    public String getAddress() {
        return mAddress;
    }
}
