// Stand-in for the Baidu map SDK: a marker overlay (position, title, rotation).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    private LatLng mPosition;
    private final String mTitle;
    private final float mRotate;

    Marker(LatLng position, String title, float rotate) {
        mPosition = position;
        mTitle = title;
        mRotate = rotate;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public void setVisible(boolean visible) {
    }
}
