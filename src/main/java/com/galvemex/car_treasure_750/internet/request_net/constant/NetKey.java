/*
 * Request parameter keys; the phone value is sent under the key mobile.
 */
package com.galvemex.car_treasure_750.internet.request_net.constant;

public class NetKey {
    public static String PASSWORD = "password";
    public static String PHONE="mobile";
}
