package com.quarirex.monitor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores files under <dataDir>/<tag>/tiny_wa_monitor/. Record files are named "<millis>.wa".
 * Counter files hold one decimal number, and id logs hold one entry per line.
 */
class LogFileStore {
    /**
     * Holds the files returned by loadPendingRecords until clearPending deletes them. It keeps
     * growing across loads until then.
     */
    private List<File> cachedFiles = new ArrayList();
    private String baseDir = "/sdcard/";

    LogFileStore(Context context, String tag) {
        this.baseDir = context.getApplicationInfo().dataDir + "/" + tag + "/tiny_wa_monitor/";
        ensureDir();
    }

    /**
     * Returns "" for a missing file, a directory, or, when requireDigit is set, a name not
     * starting with a digit.
     */
    private String readFile(String path, boolean requireDigit) {
        FileInputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        File file = new File(path);
        String content = "";
        if (file.exists() && !file.isDirectory()) {
            if (requireDigit && !Character.isDigit(file.getName().charAt(0))) {
                return content;
            }
            int length = (int) file.length();
            byte[] buffer = new byte[length];
            try {
                inputStream = new FileInputStream(file);
                bufferedInputStream = new BufferedInputStream(inputStream);
                // A short read yields null; otherwise the buffer is returned, also after a read error
                if (bufferedInputStream.read(buffer, 0, length) < length) {
                    content = null;
                } else {
                    content = new String(buffer);
                }
            } catch (Exception e) {
                e.printStackTrace();
                content = new String(buffer);
            } finally {
                try {
                    if (bufferedInputStream != null) {
                        bufferedInputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return content;
        } else {
            return content;
        }
    }

    /**
     * Replaces the whole file content, creating the file first if needed. If creation fails,
     * nothing is written. Other throwables are rethrown after the streams are closed.
     */
    private void writeFile(String path, String data) {
        File file = new File(path);
        boolean needWrite = file.exists() || createFile(path);
        if (needWrite) {
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            try {
                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);
                bos.write(data.getBytes());
                try {
                    if (bos != null) {
                        bos.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    if (bos != null) {
                        bos.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception closeException) {
                    closeException.printStackTrace();
                }
            } catch (Throwable th) {
                try {
                    if (bos != null) {
                        bos.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                throw th;
            }
        }
    }

    /**
     * Returns the new full text without writing it. A newline is kept between the old and new text
     * and at the end, e.g. "a" plus "b" gives "a\nb\n".
     */
    private String appendLine(String path, String entry) {
        String content = readText(path);
        if (!TextUtils.isEmpty(content) && !content.endsWith("\n")) {
            content = content + "\n";
        }
        content = content + entry;
        if (!content.endsWith("\n")) {
            content = content + "\n";
        }
        Log.d("tracelog", "new content " + content);
        return content;
    }

    /**
     * Returns 0 for a missing, empty or non-numeric file.
     */
    private int readCount(String path) {
        try {
            String content = readText(path);
            if (!TextUtils.isEmpty(content)) {
                return Integer.parseInt(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private String readText(String path) {
        return readFile(path, false);
    }

    private boolean fileExists(String path) {
        boolean result = false;
        try {
            if (!TextUtils.isEmpty(path)) {
                result = new File(path).exists();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private File[] listDataFiles() {
        return new File(this.baseDir).listFiles();
    }

    /**
     * Returns -1 unless the part before the first dot starts with a digit, so "on_event.log" gives
     * -1. A name made only of dots splits into an empty array.
     */
    private long parseTimestamp(String fileName) {
        long timestamp = -1;
        try {
            String[] parts = fileName.split("\\.");
            if (parts.length == 0) {
                if (DebugConfig.debugEnabled) {
                    Log.e("tracelog", fileName + " name invalid");
                }
            } else if (Character.isDigit(parts[0].charAt(0))) {
                timestamp = Long.parseLong(parts[0]);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    private void deleteExpired() {
        File[] files = listDataFiles();
        long now = System.currentTimeMillis();
        for (File file : files) {
            // files older than three days; files not named by a timestamp (the counter and id logs) stay
            long timestamp = parseTimestamp(file.getName());
            if (timestamp >= 0 && now - timestamp > 259200000) {
                file.delete();
            }
        }
    }

    private void ensureDir() {
        if (!fileExists(this.baseDir)) {
            new File(this.baseDir).mkdirs();
        }
    }

    /**
     * Returns true even when the file already exists. The parent directory has to exist, which
     * callers ensure with ensureDir.
     */
    private boolean createFile(String path) {
        File file = new File(path);
        try {
            file.createNewFile();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns -1, not 0, when the file is missing or not a number, because parsing "" throws.
     */
    int readEventCount() {
        int count = -1;
        try {
            count = Integer.parseInt(readText(this.baseDir + "on_event.log"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    void resetCounter(String name) {
        writeFile(this.baseDir + name, String.valueOf(0));
    }

    /**
     * A file that does not exist yet starts at delta, e.g. delta 3 gives "3".
     */
    void increaseCount(String file, int delta) {
        if (DebugConfig.debugEnabled) {
            Log.d("tracelog", "increase count in file " + file + " count:" + delta);
        }
        ensureDir();
        String path = this.baseDir + file;
        if (fileExists(path)) {
            int before = readCount(path);
            if (DebugConfig.debugEnabled) {
                Log.d("tracelog", file + " exist, before add, count " + before);
            }
            int after = before + delta;
            if (DebugConfig.debugEnabled) {
                Log.d("tracelog", file + " exist, after add, count " + after);
            }
            writeFile(path, String.valueOf(after));
        } else if (createFile(path)) {
            writeFile(path, String.valueOf(delta));
            if (DebugConfig.debugEnabled) {
                Log.d("tracelog", file + " before is 0, now count is  " + delta);
            }
        }
    }

    /**
     * A new file gets the content plus one newline. An existing one goes through appendLine.
     */
    void appendContent(String file, String content) {
        Log.d("tracelog", "append count in file " + file + " content:" + content);
        ensureDir();
        String path = this.baseDir + file;
        if (fileExists(path)) {
            writeFile(path, appendLine(path, content));
        } else if (createFile(path)) {
            writeFile(path, content + "\n");
            Log.d("tracelog", "new content " + content);
        }
    }

    void saveRecord(byte[] payload) {
        ensureDir();
        long timestamp = System.currentTimeMillis();
        // The millisecond name lets deleteExpired read the record's age and lets
        // loadPendingRecords pick records by their leading digit.
        File file = new File(this.baseDir, String.valueOf(timestamp) + ".wa");
        try {
            file.createNewFile();
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            try {
                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);
                bos.write(payload);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bos != null) {
                        bos.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    int readSaveCount() {
        int count = -1;
        try {
            count = Integer.parseInt(readText(this.baseDir + "save_file.log"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    void overwriteGetCount(String content) {
        Log.d("tracelog", "override count in file get_file.log content:" + content);
        ensureDir();
        String path = this.baseDir + "get_file.log";
        if (fileExists(path) || createFile(path)) {
            writeFile(path, content);
        }
    }

    int readGetCount() {
        int count = -1;
        try {
            count = Integer.parseInt(readText(this.baseDir + "get_file.log"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Scans from the last line up and returns the first parseable mnt_id line. Returns -1 if there
     * is none. substring(7) skips the key and one separator.
     */
    int readLastMntId(String fileName) {
        int result = -1;
        String content = readText(this.baseDir + fileName);
        if (!TextUtils.isEmpty(content)) {
            String[] lines = content.split("\n");
            if (lines.length > 0) {
                for (int i = lines.length - 1; i >= 0; i--) {
                    if (lines[i].startsWith("mnt_id")) {
                        try {
                            return Integer.parseInt(lines[i].substring(7));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Only digit-named files are read. Others come back as "" and are skipped. A record that fails
     * to decode is neither returned nor queued for deletion, so it stays until deleteExpired
     * removes it.
     */
    List<String> loadPendingRecords() {
        List<String> records = new ArrayList();
        File[] files = listDataFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                String content = readFile(file.getAbsolutePath(), true);
                String decoded = "";
                try {
                    decoded = new String(Base64.decode(content, Base64.DEFAULT));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(decoded)) {
                    this.cachedFiles.add(file);
                    records.add(decoded);
                }
            }
        }
        return records;
    }

    /**
     * Deletes the records from the last load, then any record older than three days.
     */
    void clearPending() {
        for (File file : this.cachedFiles) {
            file.delete();
        }
        this.cachedFiles.clear();
        deleteExpired();
    }
}
