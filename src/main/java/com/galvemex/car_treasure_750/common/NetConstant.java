/*
 * URLs are PATH, from property api.base or the default, plus "api/<name>.aspx";
 * getRequestUrl("login") yields PATH + "api/login.aspx".
 */
package com.galvemex.car_treasure_750.common;

import java.text.MessageFormat;

public class NetConstant {
	
	public static final String PATH = System.getProperty("api.base", "https://tboxapi.carservice.example/");
	
	private static final String BASE_URL = PATH+"api/{0}.aspx";

	/** 获取api请求地址 */
	public static String getRequestUrl(String which) {
		return MessageFormat.format(BASE_URL, which);
	}
}
