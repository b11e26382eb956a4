/*
 * Holds a tboxid and a t1/t2 pair, which the getters and setters expose under the names start time
 * and end time.
 */
package com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam;

public class AlertData {
    private String tboxid;
    private String t1;
    private String t2;
    /**
     * Parameters run in reverse of the field order: new AlertData("B", "A", "X") gives
     * getStartTime() "A", getEndTime() "B" and getTboxId() "X".
     */
    public AlertData(String t2, String t1, String tboxid) {
        this.tboxid = tboxid;
        this.t1 = t1;
        this.t2 = t2;
    }

    public String getStartTime() {
        return t1;
    }

    public void setStartTime(String t1) {
        this.t1 = t1;
    }

    public String getTboxId() {
        return tboxid;
    }

    public void setTboxId(String tboxid) {
        this.tboxid = tboxid;
    }

    public String getEndTime() {
        return t2;
    }

    public void setEndTime(String t2) {
        this.t2 = t2;
    }
}
