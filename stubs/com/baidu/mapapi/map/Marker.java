// Stand-in for the Baidu map SDK: a marker overlay (position, title, visibility).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    private LatLng mPosition;
    private final String mTitle;
    private boolean mVisible;

    Marker(LatLng position, String title, boolean visible) {
        mPosition = position;
        mTitle = title;
        mVisible = visible;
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
