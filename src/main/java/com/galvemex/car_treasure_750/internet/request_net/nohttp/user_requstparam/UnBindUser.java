/*
 * Holds phone, password and tbox id for an unbind request, all fixed at construction, with no
 * accessors.
 */
package com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam;

/**
 * 解绑车辆的请求参数
 */
public class UnBindUser {
    private String mobile;
    private String password;
    private String tboxid;

    public UnBindUser(String mobile, String password, String tboxid) {
        this.mobile = mobile;
        this.password = password;
        this.tboxid = tboxid;
    }
}
