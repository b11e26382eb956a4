/*
 * Endpoint pattern in which {0} takes the action name; the api.base system property overrides the
 * host.
 */
package com.galvemex.car_treasure_750.internet.request_net.constant;

public class NetConstant {


    /**
     * 动态拼接地址
     */
    public static final String BASE_URL = System.getProperty("api.base", "http://tboxapi.carapi.example/") + "api/{0}.aspx";
}
