package com.rudderstack.sdk.kotlin;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.rudderstack.sdk.kotlin";
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_NAME = "com.rudderstack.sdk.kotlin.android";
  public static final String VERSION_NAME = "1.1.0";
  public static final int VERSION_CODE = 4;
}
