package com.zalromex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final String APPLICATION_ID = "com.sxllk.mathlink";

  public static final String BUILD_TYPE = "release";

  public static final boolean EMULATED = false;

  public static final String FLAVOR = "YSAAA";

  public static final int VERSION_CODE = 570;

  public static final String VERSION_NAME = "5.7.0";

  public static final String APP_ALIAS_ID = "LLK";

  public static final String FlavorCode = "";

  public static final boolean GENERATE_BUILD_CONFIG = true;

  public static final String GM_APP_ID = "YOUR_GM_APP_ID";

  public static final String GM_SLOT_FEED = "YOUR_GM_SLOT_FEED";

  public static final String GM_SLOT_IST_FULL_IST = "YOUR_GM_SLOT_IST_FULL_IST";

  public static final String GM_SLOT_REWARD = "YOUR_GM_SLOT_REWARD";

  public static final String GM_SLOT_SPLASH = "YOUR_GM_SLOT_SPLASH";

  public static final String PRIVACY_URL = "https://sites.google.com/view/sampleapp/privacy";

  public static final String TG_USER_NAME = "sampleapp";

  public static final String WEB_SITE = "https://site.example";

  public static final String WEB_URL = "https://api1.example";

  public static final String WEB_URL2 = "https://api2.example";
}
