package com.gallenex.mymohid;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.gallenex.mymohid.isd";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "isd";
  public static final int VERSION_CODE = 81;
  public static final String VERSION_NAME = "8.1";
}
