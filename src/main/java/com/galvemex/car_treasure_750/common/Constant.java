package com.galvemex.car_treasure_750.common;

import android.os.Environment;

import com.galvemex.car_treasure_750.R;

/**
 * 应用常量
 */
public class Constant {
	/** 头像缓存目录前缀，后接手机号 */
	public static final String HEADER_IMG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/car_treasure_750/header/";
	/** 底部四个tab的图标，顺序同R.array.tab_text_list */
	public static final int[] TAB_IMAGE_ARRAY = {R.drawable.tab_main_selector, R.drawable.tab_control_selector,
			R.drawable.tab_function_selector, R.drawable.tab_info_selector};
	/** 车牌键盘是否显示 */
	public static boolean KEY_BOARD = false;
	/** 车牌省份简称 */
	public static final String[] provinces = {"京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖",
			"鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏",
			"川", "宁", "琼"};
	/** 车牌数字和字母 */
	public static final String[] numbers = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X", "Y", "Z"};
}
