package com.velrano.smartlab.ucellb2c;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "uz.smartlab.velrano.ucellb2c";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 42;
  public static final String VERSION_NAME = "1.2.8";
  public static final String URL_PATH = "https://mobileapp.example/";
  public static final Boolean LOG_VISIBILITY = false;
  public static final String VER_1 = "v1/";
  public static final String VER_2 = "v2/";
  public static final int API_VERSION = 2;
}
