/*
 * Field names sent with API requests. Several values differ from the constant names: PHONE is sent
 * as "mobile", CODE as "checkcode", and a trip's start and end times as "t1" and "t2"; the rest
 * match their names in lower case without underscores.
 */
package com.galvemex.car_treasure_750.common;

public class RequestKey {

    /** 用户标识 */
    public static final String USERNAME = "username";
    /** 品牌标识 */
    public static final String BRAND_NAME = "brandname";
    /** 应用标识 */
    public static final String APP_NAME = "appname";
    /** 远程命令 */
    public static final String COMMAND = "command";
    /** 车辆标识:TBOX编码 */
    public static final String TBOX_ID = "tboxid";
    /** 真实姓名 */
    public static final String TRUENAME = "truename";
    /** 车架号 */
    public static final String VIN = "vin";
    /** 手机号码 */
    public static final String PHONE = "mobile";
    /** 验证码 */
    public static final String CODE = "checkcode";
    /** 登录密码 */
    public static final String PASSWORD = "password";
    /** 新密码 */
    public static final String NEW_PASSWORD = "newpassword";
    /** 开始时间 */
    public static final String STROKE_START = "t1";
    /** 结束时间 */
    public static final String STROKE_END = "t2";



}
