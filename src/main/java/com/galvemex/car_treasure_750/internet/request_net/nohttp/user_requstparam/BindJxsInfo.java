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
}
