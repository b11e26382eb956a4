/*
 * Holds phone, user name, real name and image url for a profile update, all fixed at construction,
 * with no accessors.
 */
package com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam;

/**
 * 修改用户信息的请求参数
 */
public class UpdateUserInfo {
    private String mobile;
    private String username;
    private String truename;
    private String imgurl;

    public UpdateUserInfo(String mobile, String username, String truename, String imgurl) {
        this.mobile = mobile;
        this.username = username;
        this.truename = truename;
        this.imgurl = imgurl;
    }
}
