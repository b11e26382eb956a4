package com.galvemex.car_treasure_750.model;

/**
 * <p>JAVA_BEAN>>>一个位置点（纬度、经度）</p>
 */
public class Locations {
}
