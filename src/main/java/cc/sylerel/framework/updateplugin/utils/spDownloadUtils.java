/*
 * Stores download bookkeeping in one private SharedPreferences file, keying each value by a prefix
 * plus the download URL so that several packages can be tracked separately. Every write uses
 * commit, so it finishes on the calling thread before returning. Missing entries read as false, an
 * empty string or zero.
 */
package cc.sylerel.framework.updateplugin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cc.sylerel.framework.updateplugin.entity.DownloadEntity;
import cc.sylerel.framework.utils.x;

/**
 * 下载记录：完成标记、md5、断点文件名（以下载地址为key）
 */
public class spDownloadUtils {

    private static final String SP_NAME = "dkm_download";
    private static final String COMPLETE = "complete_";
    private static final String MD5 = "md5_";
    private static final String BREAKPOINT = "breakpoint_";

    private static SharedPreferences sp() {
        return x.app().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void setCompleteMarker(String apkUrl, boolean complete) {
        sp().edit().putBoolean(COMPLETE + apkUrl, complete).commit();
    }

    public static boolean getCompleteMarker(String apkUrl) {
        return sp().getBoolean(COMPLETE + apkUrl, false);
    }

    /**
     * 记录下载完成的安装包的md5
     */
    public static void setMd5Marker(DownloadEntity entity) {
        // The md5 is computed from the file at call time, so call this only after the file has
        // been fully written.
        String md5 = ToolsUtils.getFileMD5(entity.getTargetApkFile());
        sp().edit().putString(MD5 + entity.getApkUrl(), md5).commit();
    }

    public static String getMd5Marker(String apkUrl) {
        return sp().getString(MD5 + apkUrl, "");
    }

    public static String getMd5Marker(DownloadEntity entity) {
        return getMd5Marker(entity.getApkUrl());
    }

    public static void setBreakpointFile(String apkUrl, String fileName) {
        sp().edit().putString(BREAKPOINT + apkUrl, fileName).commit();
    }

    public static String getBreakpointFile(String apkUrl) {
        return sp().getString(BREAKPOINT + apkUrl, "");
    }

    /**
     * These use a raw key with no prefix, stored in the same file as the prefixed entries.
     */
    public static void setIntValue(String key, int value) {
        sp().edit().putInt(key, value).commit();
    }

    public static int getIntValue(String key) {
        return sp().getInt(key, 0);
    }
}
