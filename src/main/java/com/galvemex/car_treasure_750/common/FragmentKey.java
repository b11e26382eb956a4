/*
 * String tags naming the app's screens; USER and DEVICE_NAME carry an "info_" prefix, which keeps
 * their values apart from INFO and from each other.
 */
package com.galvemex.car_treasure_750.common;

public class FragmentKey {
	
	public static final String INFO = "info";
	public static final String CONTROL = "control";
	public static final String STROKE = "stroke";
	public static final String TRACK = "track";
	public static final String USER = "info_user";
	public static final String DEVICE_NAME = "info_device_name";
	public static final String MAIN = "main";
	public static final String LOGIN = "login";
	public static final String REGISTER = "register";
	public static final String FUNCTION = "function";
}
