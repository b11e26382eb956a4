// Stand-in for the Baidu map SDK: a popup shown above a point of the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    private final BitmapDescriptor mBitmap;
    private final LatLng mPosition;
    private final int mYOffset;
    private final OnInfoWindowClickListener mListener;

    public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        mBitmap = bitmap;
        mPosition = position;
        mYOffset = yOffset;
        mListener = listener;
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }
}
