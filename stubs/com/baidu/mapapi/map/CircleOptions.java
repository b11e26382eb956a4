// Stand-in for the Baidu map SDK: the options of a circle (centre, radius in metres, outline, fill).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class CircleOptions extends OverlayOptions {

    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions stroke(Stroke stroke) {
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        return this;
    }

    public CircleOptions radius(int radius) {
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Overlay();
    }
}
