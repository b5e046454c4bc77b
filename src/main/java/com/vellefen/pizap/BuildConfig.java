package com.vellefen.pizap;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.vellefen.pizap";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 688;
  public static final String VERSION_NAME = "6.8.8";
}
