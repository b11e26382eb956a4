// Stand-in for the Baidu map SDK: a popup shown above a point of the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }
}
