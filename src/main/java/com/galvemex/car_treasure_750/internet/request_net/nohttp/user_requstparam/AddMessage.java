/*
 * Holds nine string values for one message record: tboxid, bz, messageid, mtype, message, userid,
 * id and a Location_X/Location_Y pair. It is a mutable bean with a getter and setter per field and
 * a toString that prints every field.
 */
package com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam;

/**
 * No field is validated, so any may be null; a null value appears as the text null in toString.
 */
public class AddMessage {
    private String tboxid;
    private String bz;
    private String messageid;
    private String mtype;
    private String message;
    private String userid;
    private String id;
    /**
     * Location_X and Location_Y keep their capitalised names, so the constructor and setters
     * assign them without this. because the lowercase parameters location_X and location_Y do not
     * shadow them.
     */
    private String Location_X;
    private String Location_Y;


    /**
     * Sets all nine fields, storing the coordinate pair as strings with no parsing or range check.
     */
    public AddMessage(String tboxid, String bz, String messageid, String mtype, String message, String userid, String id, String location_X, String location_Y) {
        this.tboxid = tboxid;
        this.bz = bz;
        this.messageid = messageid;
        this.mtype = mtype;
        this.message = message;
        this.userid = userid;
        this.id = id;
        Location_X = location_X;
        Location_Y = location_Y;
    }


    /**
     * Leaves Location_X and Location_Y null, so a caller that needs coordinates must use the
     * nine-argument form or call both location setters afterwards.
     */
    public AddMessage(String tboxid, String bz, String messageid, String mtype, String message, String userid, String id) {
        this.tboxid = tboxid;
        this.bz = bz;
        this.messageid = messageid;
        this.mtype = mtype;
        this.message = message;
        this.userid = userid;
        this.id = id;
    }

    public String getTboxid() {
        return tboxid;
    }

    public void setTboxid(String tboxid) {
        this.tboxid = tboxid;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocation_X() {
        return Location_X;
    }

    public void setLocation_X(String location_X) {
        Location_X = location_X;
    }

    public String getLocation_Y() {
        return Location_Y;
    }

    public void setLocation_Y(String location_Y) {
        Location_Y = location_Y;
    }

    /**
     * Produces AddMessage{tboxid='…', …, Location_Y='…'} with each value in single quotes; an
     * unset field prints as, for example, message='null'.
     */
    @Override
    public String toString() {
        return "AddMessage{" +
                "tboxid='" + tboxid + '\'' +
                ", bz='" + bz + '\'' +
                ", messageid='" + messageid + '\'' +
                ", mtype='" + mtype + '\'' +
                ", message='" + message + '\'' +
                ", userid='" + userid + '\'' +
                ", id='" + id + '\'' +
                ", Location_X='" + Location_X + '\'' +
                ", Location_Y='" + Location_Y + '\'' +
                '}';
    }
}
