package com.galvemex.car_treasure_750.model;

/**
 * <p>JAVA_BEAN>>>ReadCurrentLocation的返回，与CurrentLocation相同</p>
 */
public class CarLocation extends CurrentLocation {
}
