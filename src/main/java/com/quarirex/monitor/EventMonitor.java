package com.quarirex.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Writes monitoring events as Base64 record files and keeps counters and id logs through
 * LogFileStore. When disabled, fileStore stays null and every public method except nextId returns
 * without touching it.
 */
public class EventMonitor {
    private boolean enabled = false;
    private LogFileStore fileStore;
    private String tag = "TinyWaMonitor";

    public EventMonitor(Context context, boolean enabled, String tag) {
        this.tag = TagUtils.buildTag(this.tag, tag);
        this.enabled = enabled;
        if (this.enabled) {
            // The directory uses the raw tag argument, not the combined this.tag built above.
            this.fileStore = new LogFileStore(context, tag);
        }
    }

    private String joinWithBlankLines(Collection<String> lines) {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            sb.append(line);
            sb.append("\n");
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Returns each "mnt_id..." segment, up to its next backtick, whose number is above the last id
     * stored in logFile, one per line. substring(7) skips the six-letter key plus one separator
     * character. An unparseable id stays -1, which is never above lastId (at least -1), so it is
     * dropped.
     */
    private String collectNewMntIds(Collection<String> entities, String logFile) {
        StringBuilder buffer = new StringBuilder();
        List<String> newIds = new ArrayList(entities.size());
        int lastId = this.fileStore.readLastMntId(logFile);
        for (String value : entities) {
            if (value.contains("mnt_id")) {
                int start = value.indexOf("mnt_id");
                String segment = value.substring(start, value.indexOf("`", start));
                int id = -1;
                try {
                    id = Integer.parseInt(segment.substring(7));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (id > lastId) {
                    newIds.add(segment);
                }
            }
        }
        // Sorting by length first makes equal-prefix ids order numerically ("mnt_id=9" before
        // "mnt_id=10"). The largest id then ends up on the last line, which is where readLastMntId
        // looks first.
        Collections.sort(newIds, new Comparator<String>() {
            public int compare(String left, String right) {
                return left.length() != right.length() ? left.length() - right.length() : left.compareTo(right);
            }
        });
        for (String id : newIds) {
            buffer.append(id).append("\n");
        }
        return buffer.toString();
    }

    /**
     * Overwrites any ct, ev_ct or ev_ac keys the caller put in the map.
     */
    private void saveUploadEvent(HashMap<String, String> map) {
        map.put("ct", "tnwa");
        map.put("ev_ct", "inner");
        map.put("ev_ac", "upl");
        byte[] payload = Base64.encode(buildEventLine(map).getBytes(), Base64.DEFAULT);
        this.fileStore.saveRecord(payload);
    }

    private void saveEventTotal(List<String> events) {
        this.fileStore.overwriteGetCount(String.valueOf(sumEventCounts(events)));
    }

    /**
     * Adds the number after "ev_vl=" (6 characters) in every backtick-separated token. A null list
     * gives 0, and tokens that fail to parse are skipped.
     */
    private int sumEventCounts(List<String> events) {
        int total = 0;
        if (events != null) {
            for (String entry : events) {
                for (String token : entry.split("`")) {
                    if (token.contains("ev_vl")) {
                        try {
                            total += Integer.parseInt(token.substring(6));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return total;
    }

    private void saveModelEvent(HashMap<String, String> map) {
        map.put("ct", "tnwa");
        map.put("ev_ct", "inner");
        map.put("ev_ac", "mdl");
        byte[] payload = Base64.encode(buildEventLine(map).getBytes(), Base64.DEFAULT);
        this.fileStore.saveRecord(payload);
    }

    /**
     * Produces "k=v`" per field in HashMap order, then "ev_vl=1`tm=<time>`\n". A null value is
     * written as the text "null".
     */
    private String buildEventLine(HashMap<String, String> fields) {
        String time = timestamp();
        StringBuilder sb = new StringBuilder();
        for (String key : fields.keySet()) {
            sb.append(key).append("=").append(fields.get(key)).append("`");
        }
        sb.append("ev_vl").append("=").append(String.valueOf(1)).append("`").append("tm").append("=").append(time).append("`").append("\n");
        return sb.toString();
    }

    private void resetCounters() {
        this.fileStore.resetCounter("on_event.log");
        this.fileStore.resetCounter("save_file.log");
        this.fileStore.resetCounter("get_file.log");
    }

    private String timestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
    }

    /**
     * Per-key counter in the "monitor" preferences. The first call for a key returns 1. It runs
     * whether or not monitoring is enabled.
     */
    public long nextId(Context context, String key) {
        SharedPreferences preference = context.getSharedPreferences("monitor", Context.MODE_PRIVATE);
        key = key + "_id";
        long next = preference.getLong(key, 0) + 1;
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong(key, next);
        // commit() writes synchronously, so the value is stored before it is returned.
        editor.commit();
        return next;
    }

    public void reportInit() {
        if (this.enabled) {
            HashMap<String, String> map = new HashMap();
            map.put("ct", "tnwa");
            map.put("ev_ct", "inner");
            map.put("ev_ac", "init");
            this.fileStore.saveRecord(Base64.encode(buildEventLine(map).getBytes(), Base64.DEFAULT));
        }
    }

    public void reportSuccess(int uploadSize, int attempts, boolean forced) {
        if (this.enabled) {
            if (DebugConfig.debugEnabled) {
                Log.d(this.tag, "size " + uploadSize + " count " + attempts);
            }
            HashMap<String, String> map = new HashMap();
            map.put("rst", "1");
            map.put("size", String.valueOf(uploadSize));
            map.put("try_cnt", String.valueOf(attempts));
            map.put("force_upl", forced ? "1" : "0");
            int eventCount = this.fileStore.readEventCount();
            int saveCount = this.fileStore.readSaveCount();
            int getCount = this.fileStore.readGetCount();
            if (DebugConfig.debugEnabled) {
                Log.d(this.tag, "event count " + eventCount + " save count " + saveCount + " get count " + getCount);
            }
            // The counters are attached only if they are ordered event >= save >= get > 0. A
            // missing or unreadable counter reads as -1 and fails this check.
            if (eventCount >= saveCount && saveCount >= getCount && getCount > 0) {
                map.put("ev_cnt", String.valueOf(eventCount));
                map.put("sv_cnt", String.valueOf(saveCount));
                map.put("get_cnt", String.valueOf(getCount));
                this.fileStore.appendContent("upl_suc.log", String.valueOf(eventCount) + "," + String.valueOf(saveCount) + "," + String.valueOf(getCount) + " " + timestamp());
            }
            // Deletes the records handed out by the last getPendingRecords call, then zeroes the
            // counters so the next cycle counts from 0.
            this.fileStore.clearPending();
            resetCounters();
            saveUploadEvent(map);
        }
    }

    public void reportFailure(int reason, String message, boolean forced) {
        if (this.enabled) {
            HashMap<String, String> map = new HashMap();
            map.put("rst", "0");
            map.put("code", String.valueOf(reason));
            map.put("force_upl", forced ? "1" : "0");
            map.put("info", message);
            saveUploadEvent(map);
        }
    }

    public void reportModelException(Exception exception) {
        if (this.enabled) {
            HashMap<String, String> map = new HashMap();
            map.put("mdl_excpt", exception.getMessage());
            saveModelEvent(map);
        }
    }

    /**
     * Each map value must be non-null, since unboxing a null throws.
     */
    public void saveFileCount(HashMap<String, Integer> counts) {
        if (this.enabled) {
            int total = 0;
            for (Integer value : counts.values()) {
                total += value;
            }
            if (DebugConfig.debugEnabled) {
                Log.d(this.tag, "save file pv " + total);
            }
            this.fileStore.increaseCount("save_file.log", total);
        }
    }

    public void saveFileIds(List<String> entities) {
        if (!this.enabled) {
            return;
        }
        String[] idLines;
        List<String> all = new ArrayList();
        String attachment = "";
        for (String line : entities) {
            idLines = line.split("\\n");
            all.addAll(Arrays.asList(idLines));
            // lastId is read before anything is appended below, so every entry in this call is
            // compared with the same stored id.
            attachment = attachment + collectNewMntIds(Arrays.asList(idLines), "file_id.log");
        }
        if (DebugConfig.debugEnabled) {
            Log.d(this.tag, "save file id " + attachment);
        }
        this.fileStore.appendContent("file_id.log", attachment);
        // An empty attachment splits into one empty string, which the isEmpty check skips.
        idLines = attachment.split("\n");
        List<String> filtered = new ArrayList();
        if (!all.isEmpty()) {
            for (String entry : all) {
                // With the trailing backtick, "mnt_id=1`" does not match a line holding
                // "mnt_id=12`".
                for (String id : idLines) {
                    if (!id.isEmpty() && entry.contains(id + "`")) { // 整个id，每行只记一次
                        filtered.add(entry);
                        break;
                    }
                }
            }
        }
        this.fileStore.appendContent("file_id_origin.log", joinWithBlankLines(filtered));
    }

    public void reportUploadStats(List<String> outOfDate, int readFailFiles, int decryptFailFiles, List<String> eventTotals, boolean retry) {
        if (this.enabled) {
            // On retry the get counter is overwritten with 0, because a null list sums to 0.
            saveEventTotal(retry ? null : eventTotals);
            int validMessageCount = sumEventCounts(outOfDate);
            HashMap<String, String> map = new HashMap();
            if (DebugConfig.debugEnabled) {
                Log.d(this.tag, "out of date pv " + validMessageCount + " read fail file count " + readFailFiles + " decrypt fail count " + decryptFailFiles);
            }
            if (validMessageCount > 0) {
                map.put("ofd_cnt", String.valueOf(validMessageCount));
            }
            if (readFailFiles > 0) {
                map.put("rf_cnt", String.valueOf(readFailFiles));
            }
            if (decryptFailFiles > 0) {
                map.put("df_cnt", String.valueOf(decryptFailFiles));
            }
            // No record is written when all three figures are zero.
            if (!map.isEmpty()) {
                saveModelEvent(map);
            }
        }
    }

    public void saveCacheIds(Set<String> entries) {
        if (!this.enabled) {
            return;
        }
        String extracted = collectNewMntIds(entries, "cache_id.log");
        if (DebugConfig.debugEnabled) {
            Log.d(this.tag, "save cache id " + extracted);
        }
        this.fileStore.appendContent("cache_id.log", extracted);
        this.fileStore.appendContent("cache_id_origin.log", joinWithBlankLines(entries));
    }

    /**
     * Also marks the returned record files for deletion by the next reportSuccess.
     */
    public List<String> getPendingRecords() {
        return this.enabled ? this.fileStore.loadPendingRecords() : new ArrayList<String>();
    }

    public void reportUploadException(Exception exception) {
        if (this.enabled) {
            HashMap<String, String> map = new HashMap();
            map.put("upl_excpt", exception.getMessage());
            saveUploadEvent(map);
        }
    }

    public void recordEvent() {
        if (this.enabled) {
            this.fileStore.increaseCount("on_event.log", 1);
        }
    }

    public void logCacheSession() {
        if (!this.enabled) {
            return;
        }
        // Adds a separator line. The two timestamps are taken separately and can differ by a
        // second.
        this.fileStore.appendContent("cache_id.log", "======" + timestamp());
        this.fileStore.appendContent("cache_id_origin.log", "======" + timestamp());
    }

    public void logFileSession() {
        if (!this.enabled) {
            return;
        }
        this.fileStore.appendContent("file_id.log", "======" + timestamp());
        this.fileStore.appendContent("file_id_origin.log", "======" + timestamp());
    }
}
