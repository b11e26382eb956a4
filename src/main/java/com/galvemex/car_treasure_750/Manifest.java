/*
 * Declares the app's JPush message permission name as a constant.
 */
package com.galvemex.car_treasure_750;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.galvemex.car_treasure_750.permission.JPUSH_MESSAGE";
  }
}
