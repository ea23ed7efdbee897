package com.sybero.qyg;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sybero.qyg";
  public static final String BUILD_TYPE = "release";
  public static final String UTSVersion = "43463943434531";
  public static final int VERSION_CODE = 790;
  public static final String VERSION_NAME = "7.9.0";
  public static final String OAK = "YOUR_OAK_KEY";
}
