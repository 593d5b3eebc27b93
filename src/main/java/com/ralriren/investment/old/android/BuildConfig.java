package com.ralriren.investment.old.android;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ralriren.investment.old.android";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "360-syd";
    public static final int VERSION_CODE = 126;
    public static final String VERSION_NAME = "3.7.1";
}
