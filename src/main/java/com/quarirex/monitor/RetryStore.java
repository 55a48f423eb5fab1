package com.quarirex.monitor;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 待上传数据的文件存储: 每次保存一个 Base64 文件, 上传成功后删除, 失败则保留待重试;
 * 存放超过 lt 毫秒的文件过期, 不再上传
 */
class RetryStore {

    interface Callback {
        /**
         * @param data    各个待上传文件的内容
         * @param readFail   读取失败的文件数
         * @param decodeFail 解码失败的文件数
         * @param outOfDate  过期文件的内容
         * @param retry      上次上传失败, 这是重试
         */
        void onBatch(List<String> data, int readFail, int decodeFail, List<String> outOfDate, boolean retry);
    }

    private final String tag;
    private final File dir;
    private final long ltValue;
    private final List<File> sending = new ArrayList<File>();
    private boolean retry = false;

    RetryStore(Context context, String appId, String host, long ltValue) {
        this.tag = TagUtils.buildTag("TinyWaStore", appId);
        // Files are kept per upload host and app id, so two configs differing in either never
        // share files.
        this.dir = new File(context.getFilesDir(), "tinywa/" + host + "/" + appId);
        this.ltValue = ltValue;
    }

    boolean saveBatch(HashMap<String, Integer> events) throws IOException {
        // An empty map writes no file and returns false.
        if (events.isEmpty()) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        String time = StatUtils.timestamp();
        for (String line : events.keySet()) {
            // Each key is written as is and followed directly by "ev_vl=", so any separator must
            // already end the key. Count 3 gives key + "ev_vl=3`tm=" + time + "`".
            sb.append(line).append("ev_vl=").append(events.get(line)).append("`tm=").append(time).append("`\n");
        }
        dir.mkdirs();
        // createTempFile adds a unique part to the name, so two batches with the same timestamp
        // get separate files.
        File file = File.createTempFile(time + "_", ".wa", dir);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(Base64.encode(sb.toString().getBytes("UTF-8"), Base64.NO_WRAP));
        } finally {
            out.close();
        }
        if (DebugConfig.debugEnabled) {
            Log.d(tag, "save " + file.getName() + " events " + events.size());
        }
        return true;
    }

    void fetchBatch(Callback callback) {
        List<String> data = new ArrayList<String>();
        List<String> outOfDate = new ArrayList<String>();
        int readFail = 0;
        int decodeFail = 0;
        // Only files collected in this fetch are deleted on success. Earlier lists are dropped.
        sending.clear();
        File[] files = dir.listFiles();
        long now = System.currentTimeMillis();
        for (int i = 0; files != null && i < files.length; i++) {
            File file = files[i];
            byte[] raw = new byte[(int) file.length()];
            String content;
            try {
                DataInputStream in = new DataInputStream(new FileInputStream(file));
                try {
                    in.readFully(raw);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // Unreadable and undecodable files are deleted, not retried. Only their counts
                // reach the callback.
                readFail++;
                file.delete();
                continue;
            }
            try {
                content = new String(Base64.decode(raw, Base64.NO_WRAP), "UTF-8");
            } catch (Exception e) {
                decodeFail++;
                file.delete();
                continue;
            }
            // Age comes from lastModified. With ltValue of 3 days, a 4-day-old file goes to
            // outOfDate and is deleted.
            if (now - file.lastModified() > ltValue) {
                outOfDate.add(content);
                file.delete();
            } else {
                data.add(content);
                sending.add(file);
            }
        }
        // retry tells whether the previous non-realtime upload failed.
        callback.onBatch(data, readFail, decodeFail, outOfDate, retry);
    }

    void recordSuccess(int attempts, int size, boolean realtime) {
        // Realtime results leave the file list and retry flag untouched.
        if (!realtime) {
            for (File file : sending) {
                file.delete();
            }
            sending.clear();
            retry = false;
        }
    }

    void recordFailure(int code, String message, boolean realtime) {
        if (!realtime) {
            if (DebugConfig.debugEnabled) {
                Log.d(tag, "keep " + sending.size() + " files for retry, " + code + ":" + message);
            }
            // Files stay on disk. Clearing sending lets the next fetchBatch pick them up again.
            sending.clear();
            retry = true;
        }
    }
}
