// Stand-in for the Baidu map SDK: the options of a circle (centre, radius in metres, outline, fill).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class CircleOptions extends OverlayOptions {

    private LatLng mCenter;
    private Stroke mStroke;
    private int mFillColor = 0xFF000000;
    private int mRadius;

    public CircleOptions center(LatLng center) {
        mCenter = center;
        return this;
    }

    public CircleOptions stroke(Stroke stroke) {
        mStroke = stroke;
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        mFillColor = fillColor;
        return this;
    }

    public CircleOptions radius(int radius) {
        mRadius = radius;
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Overlay();
    }
}
