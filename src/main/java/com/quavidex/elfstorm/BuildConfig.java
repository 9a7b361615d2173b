package com.quavidex.elfstorm;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.quavidex.elfstorm";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "international";
  public static final int VERSION_CODE = 31;
  public static final String VERSION_NAME = "1.3.1";
  public static final boolean UMENG = false;
}
