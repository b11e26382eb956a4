/*
 * Holds four strings (mobile, vin, tboxid and cph), set together by the constructor and each
 * exposed through a getter and setter.
 */
package com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam;

public class BindUser {
    private String mobile;
    private String vin;
    private String tboxid;
    private String cph;
    /**
     * Argument order is mobile, vin, tboxid, cph; with no toString override, printing an instance
     * shows only the default class name and hash.
     */
    public BindUser(String mobile, String vin, String tboxid, String cph) {
        this.mobile = mobile;
        this.vin = vin;
        this.tboxid = tboxid;
        this.cph = cph;
    }

    public String getCph() {
        return cph;
    }

    public void setCph(String cph) {
        this.cph = cph;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getTboxid() {
        return tboxid;
    }

    public void setTboxid(String tboxid) {
        this.tboxid = tboxid;
    }
}
