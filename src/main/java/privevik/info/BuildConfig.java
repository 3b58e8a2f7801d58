package privevik.info;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "privevik.info";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "main";
  public static final int VERSION_CODE = 153;
  public static final String VERSION_NAME = "2.4.8";
  public static final String HOST_API = "https://api.example";
  public static final boolean CACHE_DISABLE = false;
  public static final String HOST_PROXY = "http://proxy.api.example";
  public static final String PRODUCT_ENV = "main";
}
