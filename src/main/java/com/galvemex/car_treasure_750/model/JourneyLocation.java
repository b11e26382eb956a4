package com.galvemex.car_treasure_750.model;

/**
 * <p>JAVA_BEAN>>>行车轨迹上的一个点：WGS84坐标，单位为百万分之一度</p>
 */
public class JourneyLocation {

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
        return "JourneyLocation{" +
                "latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                '}';
    }
}
