/*
 * Describes one driving trip: start and end times, distance, energy use, counts of harsh driving
 * events, a score, and start and end coordinates held both as strings and as map LatLng points.
 * Values are only stored and returned. Nothing here converts between the string coordinates and
 * the LatLng fields, so whoever fills an instance must set both forms.
 */
package com.galvemex.car_treasure_750.model;

import com.baidu.mapapi.model.LatLng;

/**
 * <p>JAVA_BEAN>>>用于行车机时机点轨迹列表,每天可以按照行车周期封装一行JourneyLocationList的list.
 */
public class JourneyLocationList {
    private String startdate;//[行车起始时间]

    private String enddate;// [行车结束时刻]

    private String travelcode;// [方式选项-1001开车，1002开车]

    private String metres;// [本场次总里程-单位km]

    private String startx;// [行车开始坐标Longitude

    private String starty;// [行车开始坐标latitude

    private String endx;// [行车结束坐标Longitude

    private String endy;//[行车结束坐标latitude

    private String powercost;//[电耗]

    /**
     * The three event counts are strings too, so parse them before summing across trips.
     */
    private String suddenacc;//[急加速次数

    private String suddenbrake;//[急刹车次数

    private String suddenturn;//[急转弯次数

    /**
     * The score is kept as text, so comparing or averaging scores needs parsing, and the 0 to 100
     * range is not checked here.
     */
    private String drivescore;//[驾驶行为评分[0-100

    /**
     * Not derived from startx and starty; it stays null until setStartLl is called. Per the field
     * comments, building it from the strings means new LatLng(parsed starty, parsed startx), since
     * LatLng takes latitude first.
     */
    private LatLng startLl;

    public LatLng getEndLl() {
        return endLl;
    }

    public void setEndLl(LatLng endLl) {

        this.endLl = endLl;
    }

    public LatLng getStartLl() {

        return startLl;
    }

    public void setStartLl(LatLng startLl) {

        this.startLl = startLl;
    }

    /**
     * Same rule as startLl: it is set separately from endx and endy and stays null until setEndLl
     * is called.
     */
    private LatLng endLl;


    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getTravelcode() {
        return travelcode;
    }

    public void setTravelcode(String travelcode) {
        this.travelcode = travelcode;
    }

    public String getMetres() {
        return metres;
    }

    public void setMetres(String metres) {
        this.metres = metres;
    }

    public String getStartx() {
        return startx;
    }

    public void setStartx(String startx) {
        this.startx = startx;
    }

    public String getStarty() {
        return starty;
    }

    public void setStarty(String starty) {
        this.starty = starty;
    }

    public String getEndx() {
        return endx;
    }

    public void setEndx(String endx) {
        this.endx = endx;
    }

    public String getEndy() {
        return endy;
    }

    public void setEndy(String endy) {
        this.endy = endy;
    }

    public String getPowercost() {
        return powercost;
    }

    public void setPowercost(String powercost) {
        this.powercost = powercost;
    }

    public String getSuddenacc() {
        return suddenacc;
    }

    public void setSuddenacc(String suddenacc) {
        this.suddenacc = suddenacc;
    }

    public String getSuddenbrake() {
        return suddenbrake;
    }

    public void setSuddenbrake(String suddenbrake) {
        this.suddenbrake = suddenbrake;
    }

    public String getSuddenturn() {
        return suddenturn;
    }

    public void setSuddenturn(String suddenturn) {
        this.suddenturn = suddenturn;
    }

    public String getDrivescore() {
        return drivescore;
    }

    public void setDrivescore(String drivescore) {
        this.drivescore = drivescore;
    }
}
