/*
 * Compile-time constants identifying this network core build: debug switch, package names, build
 * type, flavor, version code and name, and release number; code compiled against them gets their
 * values inlined.
 */
package com.huawei.hms.network.core.api;

public final class BuildInfo {

    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "com.huawei.hms.network.core.api";

    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.huawei.hms.network.core.api";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final int VERSION_CODE = 60008300;

    public static final String VERSION_NAME = "6.0.8.300";

    /**
     * Note: build date
     */
    public static final String BUILD_DATE = "2022-11-14";

    public static final Integer RELEASE_NUMBER = 11;
}
