/*
 * Reads device and app details used as request parameters: a device id, a device name, the Wi-Fi
 * MAC address and the app's version. Most lookups go through x.app() and turn a missing value or a
 * caught exception into an empty string, and no method here returns null.
 */
package cc.sylerel.framework.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cc.sylerel.framework.utils.x;

/**
 * 设备信息
 */
public class DeviceUtil {

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * 设备唯一标识：IMEI，取不到时用ANDROID_ID
     */
    public static String getOneDeviceId() {
        // IMEI is tried first. StringUtil.isEmpty also treats blank text and the literal "null" as
        // empty, so those cases fall back to ANDROID_ID as well.
        String id = getImei();
        if (StringUtil.isEmpty(id)) {
            id = Settings.Secure.getString(x.app().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) x.app().getSystemService(Context.TELEPHONY_SERVICE);
            // Any failure here, such as a refused permission or a null manager, is caught below
            // and yields an empty string.
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMac() {
        try {
            WifiManager wm = (WifiManager) x.app().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            // A null connection info and a null address both end up as an empty string.
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionCode() {
        PackageInfo info = getPackageInfo();
        // Example: versionCode 12 becomes "12"; if the package info could not be read, the result
        // is "".
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Flags 0 asks for basic package info only. A lookup failure returns null, which both version
     * getters turn into an empty string.
     */
    private static PackageInfo getPackageInfo() {
        try {
            return x.app().getPackageManager().getPackageInfo(x.app().getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
