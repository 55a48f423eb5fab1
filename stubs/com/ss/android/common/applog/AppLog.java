/*
 * STAND-IN for toutiao's AppLog (com.ss.android.common.applog.AppLog), part of a vendor SDK that
 * cannot be had here. It keeps the debug switch it is given, logged.
 */
package com.ss.android.common.applog;

import android.util.Log;

public class AppLog {

    public static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
        Log.d("AppLog", "setDebug " + isDebug);
    }
}
