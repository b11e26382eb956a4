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

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                '}';
    }
}
