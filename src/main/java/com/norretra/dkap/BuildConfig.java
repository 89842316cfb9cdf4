package com.norretra.dkap;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.norretra.dkap";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "xiaomi";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
}
