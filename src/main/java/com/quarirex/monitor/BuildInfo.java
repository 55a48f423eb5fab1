/*
 * Compile-time constants for the package name, version, build type, debug and test flags, and
 * category naming strings.
 */
package com.quarirex.monitor;

public final class BuildInfo {
    public static final String PACKAGE_NAME = "com.quarirex.ssk";
    public static final int VERSION_CODE = 4;
    public static final String VERSION_NAME = "1.0.3";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG_ENABLED = false;
    /**
     * This value begins with CATEGORY_PREFIX, so changing the prefix alone leaves the two out of
     * step.
     */
    public static final String DEFAULT_CATEGORY = "catNormal";
    public static final String CATEGORY_PREFIX = "cat";
    public static final String NORMAL_TYPE = "normal";
    public static final boolean TEST_MODE = false;

}
