/*
 * Wraps one tboxid string, which must be given at construction and can later be replaced through
 * setTboxid.
 */
package com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam;

public class TboxId {
    private String tboxid;

    public TboxId(String tboxid) {
        this.tboxid = tboxid;
    }

    public String getTboxid() {
        return tboxid;
    }

    public void setTboxid(String tboxid) {
        this.tboxid = tboxid;
    }
}
