package www.baiyyy.yfz;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "www.baiyyy.yfz";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "5.1.0";
    public static final int VERSION_CODE = 521;
}
