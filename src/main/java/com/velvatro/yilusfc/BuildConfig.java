package com.velvatro.yilusfc;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.velvatro.yilusfc";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "Dev";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0.1329";
  public static final int ENV_TYPE = 0;
}
