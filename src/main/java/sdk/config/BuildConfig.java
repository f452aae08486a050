package sdk.config;

/**
 * Compile-time constants; Java inlines them into callers, so changing a value needs those callers
 * rebuilt too.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.qumeng.advlib";
    public static final String BUILD_TYPE = "release";
    public static final String UPDATE_FLAG = "update";
}
