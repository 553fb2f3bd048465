package com.gg.game.overseas;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.abroad.core";
  @Deprecated
  public static final String APPLICATION_ID = "com.abroad.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 121;
  public static final String VERSION_NAME = "1.2.1";
}
