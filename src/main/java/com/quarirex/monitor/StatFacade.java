/*
 * Static entry points that fetch the device key from DeviceInfo and pass it, with the caller's IV
 * and data, to CryptoHelper for sync or async encryption.
 */
package com.quarirex.monitor;

import android.content.Context;

public class StatFacade {


    /**
     * 秘钥
     */
    public static String getDeviceKey(Context context) {
        return DeviceInfo.getDeviceKey(context);
    }

    /**
     * 加密
     */
    public static String encryptWithKey(String iv, String data, Context context) {
        // The device key is fetched anew on each call.
        return CryptoHelper.getInstance(context).encrypt(iv, data, getDeviceKey(context));
    }

    /**
     * 加密
     */
    public static void encryptAsync(String iv, String data, Context context, ErrorListener l) {
        CryptoHelper.getInstance(context).encryptAsync(iv, data, getDeviceKey(context), l);
    }
}
