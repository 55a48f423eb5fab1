/*
 * Statistics helpers: tagged ids, a millisecond timestamp and a network check.
 */
package com.quarirex.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class StatUtils {

    public static String buildId(String tag, String appId) {
        return TagUtils.buildTag(tag, appId);
    }

    /**
     * 毫秒时间戳
     */
    public static String timestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the info is null, which counts as disconnected.
        return info != null && info.isConnected();
    }
}
