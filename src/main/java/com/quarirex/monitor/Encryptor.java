/*
 * Byte-array encryption contract with a matching decrypt method, for uploaded data.
 */
package com.quarirex.monitor;

/**
 * 上传数据的加解密
 */
public interface Encryptor {
    byte[] encrypt(byte[] src);

    byte[] decrypt(byte[] src);
}
