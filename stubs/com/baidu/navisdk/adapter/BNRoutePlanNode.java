// Stand-in for the Baidu navigation SDK: a start, via or end point of a route.
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {

    private final double mLongitude;
    private final double mLatitude;
    private final String mName;
    private final String mDescription;

    public enum CoordinateType {
        BD09LL
    }

    /**
     * This stub ignores coordinateType and keeps no copy, unlike the SDK's node, which stores it.
     */
    public BNRoutePlanNode(double longitude, double latitude, String name, String description, CoordinateType coordinateType) {
        mLongitude = longitude;
        mLatitude = latitude;
        mName = name;
        mDescription = description;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }
}
