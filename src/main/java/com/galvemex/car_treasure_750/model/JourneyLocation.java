package com.galvemex.car_treasure_750.model;

/**
 * <p>JAVA_BEAN>>>行车轨迹上的一个点，字段与CurrentLocation相同</p>
 */
public class JourneyLocation extends CurrentLocation {
}
