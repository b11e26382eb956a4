package com.galvemex.car_treasure_750;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galvemex.car_treasure_750";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hks";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.0.7";
}
