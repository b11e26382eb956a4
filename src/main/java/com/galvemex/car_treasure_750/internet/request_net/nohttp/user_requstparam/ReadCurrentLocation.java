/*
 * Wraps a single tboxid. The no-argument constructor leaves it null until setTboxid is called,
 * while the other constructor sets it at creation.
 */
package com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam;

public class ReadCurrentLocation {
    private String tboxid;

    public ReadCurrentLocation() {
    }

    public ReadCurrentLocation(String tboxid) {
        this.tboxid = tboxid;
    }

    public String getTboxid() {
        return tboxid;
    }

    public void setTboxid(String tboxid) {
        this.tboxid = tboxid;
    }
}
