/*
 * Constants for map display and location: three zoom levels, a default rotation, the "bd09ll"
 * coordinate type, GPS on and a 1000 ms location interval.
 */
package com.galvemex.car_treasure_750.common;

public class BaiduMapConfig {
	/** 地图默认放大级别 */
	public static final float ZOOM_DEFAULT = 13f;
	/** 大地图缩放等级 */
	public static final float ZOOM_BIG = 18f;
	/** 15缩放等级 */
	public static final float ZOOM_FIFTEEN = 15f;
	/** 地图默认旋转角度 */
	public static final int MAP_ROTATE_DEFAULT = 100;
	/** 坐标系类型:百度地图全称BD09 */
	public static final String COOR_TYPE = "bd09ll";
	/** 开启GPS */
	public static final boolean OPEN_GPS = true;
	/** 百度地图定位:设置定位时间/ms */
	public static final int SCAN_SPAN = 1000;
}
