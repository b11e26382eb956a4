// Stand-in for the Baidu map SDK: converts GPS (WGS-84) points to BD-09 with the app's own CoordConverter.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;
import com.galvemex.car_treasure_750.util.CoordConverter;

public class CoordinateConverter {

    private CoordType mFrom;
    private LatLng mSource;

    public enum CoordType {
        GPS
    }

    public CoordinateConverter from(CoordType from) {
        mFrom = from;
        return this;
    }

    public CoordinateConverter coord(LatLng source) {
        mSource = source;
        return this;
    }

    /**
     * WGS-84 to GCJ-02, then GCJ-02 to BD-09. Null when no point or no source type was given.
     */
    public LatLng convert() {
        if (mSource == null || mFrom == null)
            return null;
        CoordConverter.MapPoint gcj = CoordConverter.wgs_gcj_encrypts(mSource.latitude, mSource.longitude);
        CoordConverter.MapPoint bd = CoordConverter.google_bd_encrypt(gcj.getLat(), gcj.getLng());
        return new LatLng(bd.getLat(), bd.getLng());
    }
}
