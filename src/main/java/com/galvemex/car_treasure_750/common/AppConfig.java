package com.galvemex.car_treasure_750.common;

/**
 * 系统常量及配置表
 */
public class AppConfig {
	/** 当前APP名称 */
	public static final String APP_NAME = "车遥控";
	/** 当前品牌名称 */
	public static final String BRAND_NAME = "华晨鑫源";
	/** 日志管理器标签 */
	public static final String TAG = "GXF";
	/** 是否是调试模式 */
	public static final boolean IS_DEBUG = false;
	/** 数据库版本号 */
	public static final int DB_VERSION = 4;
}
