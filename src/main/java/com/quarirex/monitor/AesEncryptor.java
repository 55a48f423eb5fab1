/*
 * Encrypts byte payloads with AES in CBC mode with PKCS5 padding, after putting a 16-byte header
 * in front of them that carries the payload length. encrypt delegates to encryptPayload, which
 * builds the header with buildIv, joins it with the data and hands the result to aesEncrypt. Any
 * exception turns into a null result. decrypt returns its input unchanged.
 */
package com.quarirex.monitor;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor implements Encryptor {

    static {
        // The native library has to load before the native method a() can be used; if it fails to
        // load, class initialization throws UnsatisfiedLinkError.
        System.loadLibrary("aeskey");
    }

    public static native SecretKeySpec a();

    /**
     * Stores the length little-endian in bytes 0 to 3, and the rest stays zero because new arrays
     * are zero-filled. For example, length 300 (0x12C) gives iv[0]=0x2C, iv[1]=0x01, iv[2]=0,
     * iv[3]=0.
     */
    private static byte[] buildIv(int byteArrayLength) {
        byte[] iv = new byte[16];
        iv[3] = (byte) ((byteArrayLength >> 24) & 0xff);
        iv[2] = (byte) ((byteArrayLength >> 16) & 0xff);
        iv[1] = (byte) ((byteArrayLength >> 8) & 0xff);
        iv[0] = (byte) (byteArrayLength & 0xff);
        for (int i = 4; i < 15; i++) {
            iv[i] = 0;
        }
        return iv;
    }

    public static byte[] encryptPayload(byte[] jsonData) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] header = buildIv(jsonData.length);
        // The plaintext is 16 + n bytes, and PKCS5 padding rounds it up to the next multiple of
        // 16. For example, 300 bytes of JSON becomes 316 bytes, which encrypts to 320.
        byte[] data = new byte[header.length + jsonData.length];
        System.arraycopy(header, 0, data, 0, header.length);
        System.arraycopy(jsonData, 0, data, header.length, jsonData.length);
        return aesEncrypt(data);
    }

    private static byte[] aesEncrypt(byte[] body) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        SecretKeySpec secretKeySpec = a();

        Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aesCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        return aesCipher.doFinal(body);
    }

    @Override
    public byte[] encrypt(byte[] src) {
        try {
            return encryptPayload(src);
        } catch (Exception e) {
            // Callers get null instead of an exception, so they must check for it.
            return null; // 加密失败时不返回明文
        }
    }

    @Override
    public byte[] decrypt(byte[] src) {
        return src;
    }
}
