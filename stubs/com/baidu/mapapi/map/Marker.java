// Stand-in for the Baidu map SDK: a marker overlay (position, title, visibility, rotation).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    private LatLng mPosition;
    private final String mTitle;
    private boolean mVisible;
    private final float mRotate;

    Marker(LatLng position, String title, boolean visible, float rotate) {
        mPosition = position;
        mTitle = title;
        mVisible = visible;
        mRotate = rotate;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }
}
