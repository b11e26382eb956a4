/*
 * Latitude and longitude kept as the raw strings from the reply; CarLocation and JourneyLocation
 * reuse both fields unchanged.
 */
package com.galvemex.car_treasure_750.model;

/**
 * <p>JAVA_BEAN>>>车辆当前位置：WGS84坐标，单位为百万分之一度，"0000000"表示未定位</p>
 */
public class CurrentLocation {

    private String latitude;

    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
