package com.galvemex.car_treasure_750.model;

/**
 * <p>JAVA_BEAN>>>一个位置点（纬度、经度）</p>
 */
public class Locations {

    private double latitude;

    private double longitude;

    public Locations(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
