package com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam;

/**
 * Binds a T-box to the chosen dealer (BindJxsInfo).
 */
public class BindJxsInfo {
    private String tboxid;
    private String jxsid;

    public BindJxsInfo(String tboxid, String jxsid) {
        this.tboxid = tboxid;
        this.jxsid = jxsid;
    }

    public String getTboxid() {
        return tboxid;
    }

    public void setTboxid(String tboxid) {
        this.tboxid = tboxid;
    }

    public String getJxsid() {
        return jxsid;
    }

    public void setJxsid(String jxsid) {
        this.jxsid = jxsid;
    }
}
