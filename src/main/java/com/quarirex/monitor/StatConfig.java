package com.quarirex.monitor;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;

/**
 * StatManager 的配置: 名称, 应用id, 上传地址 (其主机名用作本地文件目录), 加密, 缓存与上传参数
 */
public class StatConfig {

    /**
     * 上传结果回调
     */
    public interface UploadListener extends ErrorListener {
        void onUploadSuccess(int size);
    }

    private final String name;
    private final String appId;
    private final String uploadHost;
    private String encryptName;
    private Encryptor encryptor;
    /**
     * Default expiry of 3 days, 259,200,000 ms.
     */
    private long ltValue = 3 * 24 * 3600 * 1000L;
    private boolean recordingEnabled = false;
    private int maxCount = 50;
    private long flushDelay = 5000;
    private long minUploadInterval = 0;
    private int timeout = 30000;
    /**
     * 524,288.
     */
    private int uploadLimit = 512 * 1024;
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    private int retryCount = 2;
    private UploadListener listener;

    public StatConfig(String name, String appId, String uploadHost) {
        this.name = name;
        this.appId = appId;
        this.uploadHost = uploadHost;
    }

    /**
     * 配置无效时抛出 IllegalArgumentException, 信息取自 ErrorCodes
     */
    public void validate() {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException(ErrorCodes.MSG_CONFIG_NAME_INVALID);
        }
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException(ErrorCodes.MSG_APPID_INVALID);
        }
        // getHost parses uploadHost as a URI, so a bare host name with no scheme has no host and
        // fails here.
        if (TextUtils.isEmpty(getHost())) {
            throw new IllegalArgumentException(ErrorCodes.MSG_HOST_INVALID);
        }
        if (ltValue <= 0) {
            throw new IllegalArgumentException(ErrorCodes.MSG_LT_INVALID);
        }
        // Name and encryptor must be set together, both or neither.
        if (encryptor == null && !TextUtils.isEmpty(encryptName)) {
            throw new IllegalArgumentException(ErrorCodes.MSG_ENCRYPTOR_NULL);
        }
        if (encryptor != null && TextUtils.isEmpty(encryptName)) {
            throw new IllegalArgumentException(ErrorCodes.MSG_ENCRYPTOR_EMPTY);
        }
        // The probe is the config name, which the first check keeps non-empty. getBytes uses the
        // default charset.
        if (encryptor != null) {
            // 加密失败时加密器返回 null 或原样返回数据
            byte[] probe = name.getBytes();
            byte[] out = encryptor.encrypt(probe);
            if (out == null || Arrays.equals(out, probe)) {
                throw new IllegalArgumentException(ErrorCodes.MSG_ENCRYPT_INVALID);
            }
        }
    }

    /**
     * Pass both or neither; validate rejects one without the other.
     */
    public StatConfig setEncryptor(String encryptName, Encryptor encryptor) {
        this.encryptName = encryptName;
        this.encryptor = encryptor;
        return this;
    }

    /**
     * Milliseconds. It must be above 0 for validate to pass, and stored files older than this are
     * not uploaded.
     */
    public StatConfig setLtValue(long ltValue) {
        this.ltValue = ltValue;
        return this;
    }

    public StatConfig setRecordingEnabled(boolean recordingEnabled) {
        this.recordingEnabled = recordingEnabled;
        return this;
    }

    public StatConfig setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public StatConfig setFlushDelay(long flushDelay) {
        this.flushDelay = flushDelay;
        return this;
    }

    public StatConfig setMinUploadInterval(long minUploadInterval) {
        this.minUploadInterval = minUploadInterval;
        return this;
    }

    public StatConfig setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public StatConfig setListener(UploadListener listener) {
        this.listener = listener;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getHost() {
        // Null when uploadHost is null or has no host part. The host also names the local storage
        // directory.
        return uploadHost == null ? null : Uri.parse(uploadHost).getHost();
    }

    public String getUploadHost() {
        return uploadHost;
    }

    public String getEncryptName() {
        return encryptName;
    }

    public Encryptor getEncryptKey() {
        return encryptor;
    }

    public long getLtValue() {
        return ltValue;
    }

    public boolean isRecordingEnabled() {
        return recordingEnabled;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public long getFlushDelay() {
        return flushDelay;
    }

    public long getMinUploadInterval() {
        return minUploadInterval;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getUploadLimit() {
        return uploadLimit;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public UploadListener getListener() {
        return listener;
    }
}
