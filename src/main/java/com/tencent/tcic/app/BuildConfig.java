package com.tencent.tcic.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tencent.tcic.app";
  public static final String BUILD_TYPE = "release";
  public static final String TBS_LICENSE = "YOUR_TBS_LICENSE";
  public static final int VERSION_CODE = 30;
  public static final String VERSION_NAME = "1.8.18";
}
