/*
 * Derives a per-device, per-app key: the MD5 of ANDROID_ID followed by the package name,
 * Base64-encoded.
 */
package com.quarirex.monitor;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.security.MessageDigest;

public class DeviceInfo {

    /**
     * 设备秘钥: ANDROID_ID 与包名的 MD5 (16 字节, 可作 AES 秘钥), Base64 编码
     */
    public static String getDeviceKey(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            // MD5 yields 16 bytes, so the Base64 text is 24 characters long and decodes to a
            // 128-bit AES key.
            byte[] digest = MessageDigest.getInstance("MD5").digest((androidId + context.getPackageName()).getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any digest or encoding failure is rethrown as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
