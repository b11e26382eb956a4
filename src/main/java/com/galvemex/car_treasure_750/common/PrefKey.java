/*
 * String keys for stored settings and login state: saved phone, password and the flags for keeping
 * the password and auto login, user fields, five numbered OPEN flags, statistics data and the
 * T-box id. USERNAME and TBOX_ID use the same strings as the matching RequestKey constants.
 */
package com.galvemex.car_treasure_750.common;

public class PrefKey {
	public static final String UPDATE = "update";
	public static final String SOUND_OPEN = "sound_open";
	public static final String USER = "user";
	public static final String TRUENAME = "truename";
	public static final String EMAIL = "email";
	public static final String LOGIN_PHONE = "login_phone";
	public static final String LOGIN_PASSWORD = "login_password";
	public static final String LOGIN_SAVE_PASS = "login_save_pass";
	public static final String LOGIN_IS_AUTO = "login_is_auto";
	public static final String OPEN1 = "open1";
	public static final String OPEN2 = "open2";
	public static final String OPEN3 = "open3";
	public static final String OPEN4 = "open4";
	public static final String OPEN5 = "open5";
	public static final String USERNAME = "username";
	/** 用户功能统计数据 */
	public static final String STATISTIC_DATA = "statistic_data";
	/** TBOX编号 */
	public static final String TBOX_ID = "tboxid";
}
