/*
 * Collects stat events as key/value maps, batches them in memory, persists the batches and uploads
 * them. All of this work runs one task at a time on a single HandlerThread. report tags and caches
 * an event, then scheduleFlush either flushes at once or restarts a delayed flush. upload checks
 * the minimum interval and the network, flushes, reads stored batches from RetryStore and hands
 * them to Uploader, while uploadRealtime sends one encoded event directly. Results come back
 * through the UploadCallback methods, which record stats, keep the last upload time and notify the
 * listener.
 */
package com.quarirex.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class StatManager implements Uploader.UploadCallback, StatListener {

    private Context context = null;
    private Handler handler = null;

    private String tag = "TinyWaStatManager";
    private StatConfig config;
    private EventCache cache;
    private RetryStore retryStore;
    private EventMonitor recorder;
    private Uploader uploader;

    /**
     * 初始化statManager
     */
    public StatManager(final Context context, StatConfig config) {
        // Validation runs before any field is set, so an invalid config leaves no handler thread
        // behind.
        config.validate();

        // init must run before initRecorder, because initRecorder reads context and config.
        init(context, config);

        initRecorder();
    }

    /**
     * 组合待上传数据
     */
    private List<String> mergeWithStored(List<String> data, boolean retry) {
        if (config.isRecordingEnabled()) {
            recorder.saveFileIds(data);
        }
        //待上传的数据
        return buildUploadList(data, retry);
    }


    /**
     * 外部错误提示
     */
    private void reportError(int code, String message) {
        if (config.getListener() != null) {
            config.getListener().onError(code, message);
        }
    }

    /**
     * 缓存初始化
     */
    private void init(final Context context, StatConfig config) {
        this.context = context;
        this.config = config;

        HandlerThread handlerThread = new HandlerThread(tag, Process.THREAD_PRIORITY_DEFAULT);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // The thread has already been named with the base tag, so only log output uses the
        // app-specific tag.
        tag = StatUtils.buildId(tag, config.getAppId());

        cache = new EventCache(config.getAppId());
        retryStore = new RetryStore(this.context, config.getAppId(), config.getHost(), config.getLtValue());
        uploader = new Uploader(
                config.getAppId(),
                config.getUploadHost(),
                config.getEncryptName(),
                config.getEncryptKey(),
                config.getTimeout(), config.getUploadLimit(),
                config.getConnectTimeout(), config.getReadTimeout(),
                config.getRetryCount(),
                this);
    }

    /**
     * 构造待上传文件id
     */
    private List<String> buildUploadList(List<String> storedDataList, boolean retry) {
        // Copies the list so the caller's list is not changed. Pending records are added only on a
        // first attempt, not on a retry.
        List<String> uploadDataList = new ArrayList<String>(storedDataList);
        if (!retry) {
            uploadDataList.addAll(recorder.getPendingRecords());
        }
        return uploadDataList;
    }

    /**
     * Wraps one encoded event in a one-element list, which is the form Uploader.upload takes.
     */
    private List<String> wrapPayload(HashMap<String, String> data) {
        String realLog = encodeEvents(data);
        List<String> payload = new ArrayList<String>(1);
        payload.add(realLog);
        if (DebugConfig.debugEnabled) {
            Log.d(tag, "upload " + realLog);
        }
        return payload;
    }

    /**
     * 状态类初始化
     */
    private void initRecorder() {
        recorder = new EventMonitor(context, config.isRecordingEnabled(), config.getAppId());
        recorder.reportInit();

        if (config.isRecordingEnabled()) {
            recorder.logCacheSession();
            recorder.logFileSession();
        }
    }

    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {

            flushCache();
        }
    };

    private void scheduleFlush() {
        // Removing the queued task makes this a debounce: each report restarts the delay, so a
        // flush happens flushDelay after the last report. For example, with maxCount 50, the 50th
        // cached event flushes at once on this thread.
        handler.removeCallbacks(flushTask);

        if (cache.size() >= config.getMaxCount()) {
            if (DebugConfig.debugEnabled) {
                Log.d(tag, "flush by config size");
            }
            flushCache();
        } else {
            handler.postDelayed(flushTask, config.getFlushDelay());
        }
    }

    /**
     * 状态报告
     *
     * @param data stat data
     */
    private void attachMetadata(HashMap<String, String> data) {
        // recordEvent runs for every event, but the id and timestamp fields are added only when
        // recording is enabled.
        recorder.recordEvent();

        if (config.isRecordingEnabled()) {
            data.put("mnt_id", String.valueOf(recorder.nextId(context, config.getAppId())));
            data.put("mnt_ts", StatUtils.timestamp());
        }
    }

    /**
     * 拼成一行 key=value` 格式的日志
     */
    private String encodeEvents(HashMap<String, String> data) {
        // Writes one line with key=value` for each entry in HashMap order, then ev_vl=1`tm=T` and
        // a newline. For example, {a=1} becomes "a=1`ev_vl=1`tm=T`\n".
        String timestamp = StatUtils.timestamp();
        StringBuilder joined = new StringBuilder();
        Set<String> keys = data.keySet();
        for (String key : keys) {
            joined.append(key).append("=").append(data.get(key)).append("`");
        }

        long length = 1;
        joined.append("ev_vl").append("=").append(String.valueOf(length)).append("`")
                .append("tm").append("=").append(timestamp).append("`")
                .append("\n");
        return joined.toString();
    }

    /**
     * 内存中的文件转为日志文件 并记录状态
     */
    private void flushCache() {
        try {
            // The cache is cleared only when saveBatch returns true; otherwise the events stay in
            // memory for the next flush. Exceptions are reported to the recorder and not rethrown.
            if (retryStore.saveBatch(cache.drain())) {
                recorder.saveFileCount(cache.drain());
                if (config.isRecordingEnabled()) {
                    recorder.saveCacheIds(cache.drain().keySet());
                }
                cache.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
            recorder.reportModelException(e);
        }
    }

    private boolean isReady() {
        // handler is assigned in init, so this is true for any fully constructed instance.
        return handler != null;
    }


    private boolean isUploadBlocked() {
        long lastUploadTime = getLastUploadTime();
        // For example, with a minUploadInterval of 60000 and a last upload 30 s ago, the call is
        // blocked with the time-limit error. On the very first check, the stored time is set to
        // now, so the difference is about 0.
        if (System.currentTimeMillis() - lastUploadTime < config.getMinUploadInterval()) {
            reportError(ErrorCodes.CODE_TIME_LIMIT, ErrorCodes.MSG_TIME_LIMIT);
            return true;
        } else if (!StatUtils.isNetworkConnected(context)) {
            reportError(ErrorCodes.CODE_NETWORK, ErrorCodes.MSG_NETWORK);
            return true;
        }
        return false;
    }

    /**
     * 保存上传时间
     */
    private void saveUploadTime() {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("2285DB089745E9F5",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putLong(config.getAppId() + "_uplt", System.currentTimeMillis());
            // commit writes synchronously and returns only after the value is saved.
            edit.commit();
        }

    }

    /**
     * 获取上次上传时间
     */
    private long getLastUploadTime() {
        if (context == null) {
            return System.currentTimeMillis();
        } else {
            SharedPreferences sp = context.getSharedPreferences("2285DB089745E9F5",
                    Context.MODE_PRIVATE);
            // -2 marks that no time has been stored yet; it is replaced by the current time, which
            // is also saved.
            long lt = sp.getLong(config.getAppId() + "_uplt", -2L);
            if (lt == -2L) {
                saveUploadTime();
                lt = System.currentTimeMillis();
            }
            return lt;
        }
    }

    /**
     * 刷数据
     */
    @Override
    public void flush() {
        if (isReady()) {
            if (DebugConfig.debugEnabled) {
                Log.d(tag, "flush by manual");
            }
            // Posting the task keeps the manual flush on the handler thread, in order with the
            // queued report tasks.
            handler.post(flushTask);
        }
    }

    /**
     * 上报成功
     */
    @Override
    public void onUploadSuccess(final int attempts, final int size, final boolean realtime) {
        if (DebugConfig.debugEnabled) {
            Log.d(tag, "upload success " + size + " : " + realtime);
        }

        // Only batch uploads update the last upload time, so realtime sends never count toward the
        // minimum interval.
        if (!realtime) {
            saveUploadTime();
        }
        recorder.reportSuccess(size, attempts, realtime);

        retryStore.recordSuccess(attempts, size, realtime);

        if (config.getListener() != null) {
            config.getListener().onUploadSuccess(size);
        }
    }

    /**
     * 上报失败
     */
    @Override
    public void onUploadFailure(final int code, final String errStr, final boolean realtime) {

        if (DebugConfig.debugEnabled) {
            Log.d(tag, "upload fail " + code + ":" + errStr);
        }
        recorder.reportFailure(code, errStr, realtime);

        retryStore.recordFailure(code, errStr, realtime);

        if (config.getListener() != null)
            config.getListener().onError(code, errStr);
    }


    /**
     * 状态上报
     */
    @Override
    public void report(final HashMap<String, String> data) {
        if (isReady()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A null or empty map is dropped without any error.
                    if (data != null && !data.isEmpty()) {
                        attachMetadata(data);
                        cache.add(data);
                        scheduleFlush();
                    }
                }

            });
        }
    }

    /**
     * 文件上传
     */
    @Override
    public void upload() {
        if (isReady()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (DebugConfig.debugEnabled) {
                        Log.d(tag, "action upload");
                    }

                    // A blocked upload returns before flushing, so cached events stay in memory.
                    if (isUploadBlocked()) {
                        return;
                    }

                    flushCache();

                    retryStore.fetchBatch(new RetryStore.Callback() {
                        @Override
                        public void onBatch(List<String> data, int readFail, int decodeFail, List<String> outOfDate, boolean retry) {
                            // An empty batch raises the upload-empty error and uploads nothing.
                            if (data.isEmpty()) {
                                reportError(ErrorCodes.CODE_UPLOAD_EMPTY, ErrorCodes.MSG_UPLOAD_EMPTY);
                                return;
                            }

                            recorder.reportUploadStats(outOfDate, readFail, decodeFail, data, retry);
                            List<String> storedDataList = mergeWithStored(data, retry);

                            try {
                                // false marks a batch upload. Exceptions thrown here go to the
                                // recorder and to the listener with their message.
                                uploader.upload(storedDataList, config.getUploadLimit(), false);
                            } catch (Exception e) {
                                e.printStackTrace();
                                recorder.reportUploadException(e);
                                reportError(ErrorCodes.CODE_EXCEPTION, e.getMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 实时上传
     */
    @Override
    public void uploadRealtime(final HashMap<String, String> data) {
        if (isReady()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (data != null && !data.isEmpty()) {
                        // The realtime path skips the cache, the retry store and the interval and
                        // network checks.
                        List<String> uploadData = wrapPayload(data);
                        try {
                            uploader.upload(uploadData, config.getUploadLimit(), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            recorder.reportUploadException(e);
                            reportError(ErrorCodes.CODE_EXCEPTION, e.getMessage());
                        }
                    }
                }
            });
        }
    }

}
