package com.zenrivo.easysquare;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.easysquare.live.professional";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "professionalProduction";
  public static final int VERSION_CODE = 13841;
  public static final String VERSION_NAME = "v6.153-9-gd1012";
  public static final boolean useStrict = false;
  public static final String BRAND_SCHEME = "com.easysquare.professional";
  public static final String oppc_scheme = "oppc";
  public static final String API = "6.153";
  public static final boolean waitForDebug = false;
  public static final String appcenterKey = "YOUR_APPCENTER_KEY";
  public static final String fontName = null;
  public static final boolean jenkinsBuild = false;
  public static final String[] allowedLanguages = { "en","de","it" };
  public static final String esq_alias = "professional";
  public static final String[] baseUrlWhitelist = { ".site-one.example",".site-two.example",".site-three.example",".site-four.example" };
  public static final String esq_scheme = "https";
  public static final String esq_api = "api5";
  public static final String FLAVOR_app = "professional";
  public static final String FLAVOR_api = "production";
  public static final String esq_host = "portal.site-two.example";
}
