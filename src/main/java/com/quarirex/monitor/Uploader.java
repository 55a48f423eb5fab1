package com.quarirex.monitor;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 把日志行 POST 到上传地址: 每次不超过 limit 字节, 有加密器时先加密, 失败时在 timeout 内重试 retryCount 次
 */
public class Uploader {

    public interface UploadCallback {
        void onUploadSuccess(int attempts, int size, boolean realtime);

        void onUploadFailure(int code, String errStr, boolean realtime);
    }

    private final String tag;
    private final String url;
    private final Encryptor encryptor;
    private final int timeout;
    private final int connectTimeout;
    private final int readTimeout;
    private final int retryCount;
    private final UploadCallback callback;

    public Uploader(String appId, String uploadHost, String encryptName, Encryptor encryptor, int timeout,
                    int uploadLimit, int connectTimeout, int readTimeout, int retryCount, UploadCallback callback) {
        this.tag = TagUtils.buildTag("TinyWaUploader", appId);
        // A null encryptName gives an empty enc value rather than the text "null".
        this.url = uploadHost + "?appid=" + appId + "&enc=" + (encryptName == null ? "" : encryptName);
        this.encryptor = encryptor;
        this.timeout = timeout;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.retryCount = retryCount;
        this.callback = callback;
    }

    /**
     * @param realtime 实时上传 (不涉及存储文件)
     */
    public void upload(List<String> lines, int limit, boolean realtime) throws IOException {
        List<byte[]> parts = new ArrayList<byte[]>();
        ByteArrayOutputStream part = new ByteArrayOutputStream();
        for (String line : lines) {
            // A newline is added only when missing, so every line is sent newline-terminated and
            // the server can split parts back into lines.
            byte[] bytes = (line.endsWith("\n") ? line : line + "\n").getBytes("UTF-8");
            // A part is closed only when it already holds data and this line would push it past
            // limit, so a single line longer than limit is sent alone and never split. Example:
            // limit 10 with lines "abcd", "efgh" and "ij" (5, 5 and 3 bytes with newlines) gives
            // parts of 10 and 3 bytes.
            if (part.size() > 0 && part.size() + bytes.length > limit) {
                parts.add(part.toByteArray());
                part.reset();
            }
            part.write(bytes);
        }
        // The last part is always added, so an empty list still posts one empty body.
        parts.add(part.toByteArray());

        // One start time covers every part, so later parts get less of the timeout for their
        // retries.
        long start = System.currentTimeMillis();
        int attempts = 0;
        int size = 0;
        for (byte[] plain : parts) {
            byte[] body = encryptor == null ? plain : encryptor.encrypt(plain);
            // An encryption failure stops the whole upload. Parts already posted stay sent, and no
            // success callback follows.
            if (body == null) { // 加密失败: 不上传明文
                callback.onUploadFailure(ErrorCodes.CODE_EXCEPTION, ErrorCodes.MSG_ENCRYPT_INVALID, realtime);
                return;
            }
            UploadPayload answer;
            int tries = 0;
            // The first post counts as a try, so a part is posted at most retryCount + 1 times.
            // Example: with retryCount 2 that is 3 posts. Once timeout has passed since start, no
            // new try begins, but the first one always runs.
            do {
                tries++;
                answer = post(body);
            } while (answer.code != HttpURLConnection.HTTP_OK && tries <= retryCount
                    && System.currentTimeMillis() - start < timeout);
            attempts += tries;
            // The first part that fails ends the upload, and later parts are not sent.
            if (answer.code != HttpURLConnection.HTTP_OK) {
                callback.onUploadFailure(answer.code, answer.message, realtime);
                return;
            }
            // Size counts plaintext bytes of the parts that were sent, not the encrypted body
            // length.
            size += plain.length;
        }
        callback.onUploadSuccess(attempts, size, realtime);
    }

    /**
     * This never throws. An IOException becomes the payload's message, and the code stays at
     * whatever value it held before the failure.
     */
    private UploadPayload post(byte[] body) {
        UploadPayload payload = new UploadPayload();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            // The stream is closed before the response code is read, which completes the request
            // body.
            out.close();
            payload.code = conn.getResponseCode();
            payload.message = conn.getResponseMessage();
            // The response body is read only for 200. Other codes leave data unset.
            if (payload.code == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    answer.write(buf, 0, n);
                }
                in.close();
                payload.data = answer.toByteArray();
            }
        } catch (IOException e) {
            payload.message = e.getMessage();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (DebugConfig.debugEnabled) {
            Log.d(tag, "post " + body.length + " bytes: " + payload.code + " " + payload.message);
        }
        return payload;
    }
}
