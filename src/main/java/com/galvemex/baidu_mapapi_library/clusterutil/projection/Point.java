package com.galvemex.baidu_mapapi_library.clusterutil.projection;

/**
 * A point on the projected world plane, in the units of SphericalMercatorProjection's world width.
 */
public class Point {
    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "Point{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}
