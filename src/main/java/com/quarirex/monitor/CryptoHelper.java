/*
 * Encrypts text with AES in CBC mode with PKCS5 padding and returns Base64 text without line
 * breaks. encrypt runs on the caller's thread and returns null on any failure. encryptAsync runs
 * the same computation on a new thread and reports only errors, through the listener.
 */
package com.quarirex.monitor;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC 加密, 秘钥为 Base64 编码的设备秘钥
 */
public class CryptoHelper {
    private static CryptoHelper sInstance;

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized CryptoHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CryptoHelper();
        }
        return sInstance;
    }

    private String compute(String iv, String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key is Base64-decoded, and AES needs 16, 24 or 32 raw bytes. The IV is the UTF-8
        // bytes of iv and must be exactly 16 bytes, for example a 16-character ASCII string.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES"),
                new IvParameterSpec(iv.getBytes("UTF-8")));
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public String encrypt(String iv, String data, String key) {
        try {
            return compute(iv, data, key);
        } catch (Exception e) {
            Log.e("TinyWaCrypto", "encrypt fail " + e.getMessage());
            return null;
        }
    }

    public void encryptAsync(final String iv, final String data, final String key, final ErrorListener l) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    compute(iv, data, key);
                } catch (Exception e) {
                    if (l != null) {
                        l.onError(ErrorCodes.CODE_EXCEPTION, e.getMessage());
                    }
                }
            }
        }).start();
    }
}
