/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.dorrenex.zlz.xm.aligames;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.dorrenex.zlz.xm.aligames.permission.MIPUSH_RECEIVE";
    }
}
