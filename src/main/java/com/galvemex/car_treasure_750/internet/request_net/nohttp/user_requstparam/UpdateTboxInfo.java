/*
 * Pairs a tboxid with a cph string, both passed to the constructor and each changeable through its
 * setter.
 */
package com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam;

public class UpdateTboxInfo {
    private String tboxid;
    private String cph;

    public UpdateTboxInfo(String tboxid, String cph) {
        this.tboxid = tboxid;
        this.cph = cph;
    }

    public String getTboxid() {
        return tboxid;
    }

    public void setTboxid(String tboxid) {
        this.tboxid = tboxid;
    }

    public String getCph() {
        return cph;
    }

    public void setCph(String cph) {
        this.cph = cph;
    }

    /**
     * If tboxid is "T1" and cph was passed as null, this renders as UpdateTboxInfo{tboxid='T1',
     * cph='null'}.
     */
    @Override
    public String toString() {
        return "UpdateTboxInfo{" +
                "tboxid='" + tboxid + '\'' +
                ", cph='" + cph + '\'' +
                '}';
    }
}
