/*
 * Converts between latitude/longitude and points on a square world of side mWorldWidth using
 * spherical Mercator, with toLatLng inverting toPoint.
 */
package com.galvemex.baidu_mapapi_library.clusterutil.projection;

import com.baidu.mapapi.model.LatLng;

public class SphericalMercatorProjection {
    final double mWorldWidth;

    public SphericalMercatorProjection(final double worldWidth) {
        mWorldWidth = worldWidth;
    }

    public Point toPoint(LatLng latLng) {
        double x = latLng.longitude / 360 + 0.5;
        double siny = Math.sin(Math.toRadians(latLng.latitude));
        // y is 0 at the north edge and grows southward; with width 256, (0, 0) maps to (128, 128).
        double y = 0.5 * Math.log((1 + siny) / (1 - siny)) / -(2 * Math.PI) + 0.5;

        return new Point(x * mWorldWidth, y * mWorldWidth);
    }
    public LatLng toLatLng(Point point) {
        double x = point.x / mWorldWidth - 0.5;
        double lng = x * 360;

        double y = .5 - (point.y / mWorldWidth);
        double lat = 90 - Math.toDegrees(Math.atan(Math.exp(-y * 2 * Math.PI)) * 2);

        return new LatLng(lat, lng);
    }
}
