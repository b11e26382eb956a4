// Stand-in for the Baidu map SDK: the map status changes the app asks for (a null point keeps the centre).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newLatLng(final LatLng latLng) {
        return newMapStatus(new MapStatus(latLng, Float.NaN, Float.NaN));
    }

    public static MapStatusUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return newMapStatus(new MapStatus(latLng, zoom, Float.NaN));
    }

    /**
     * Takes the values the status holds; a null target or an unset value keeps the current one.
     */
    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate() {
            @Override
            MapStatus applyTo(MapStatus current) {
                return new MapStatus(status.target != null ? status.target : current.target,
                        Float.isNaN(status.zoom) ? current.zoom : status.zoom,
                        Float.isNaN(status.overlook) ? current.overlook : status.overlook);
            }
        };
    }

    public static MapStatusUpdate zoomIn() {
        return zoomBy(1);
    }

    public static MapStatusUpdate zoomOut() {
        return zoomBy(-1);
    }

    public static MapStatusUpdate zoomTo(final float zoom) {
        return newMapStatus(new MapStatus(null, zoom, Float.NaN));
    }

    private static MapStatusUpdate zoomBy(final float amount) {
        return new MapStatusUpdate() {
            @Override
            MapStatus applyTo(MapStatus current) {
                return new MapStatus(current.target, current.zoom + amount, current.overlook);
            }
        };
    }
}
