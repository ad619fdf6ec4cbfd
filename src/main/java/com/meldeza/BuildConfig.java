package com.meldeza;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garvimex.business";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prodution";
  public static final int VERSION_CODE = 144;
  public static final String VERSION_NAME = "1.3.0";
}
