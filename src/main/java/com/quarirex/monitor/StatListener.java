/*
 * Statistics contract with methods to report a data map, upload, upload one map right away, and
 * flush.
 */
package com.quarirex.monitor;

import java.util.HashMap;

/**
 * 统计入口
 */
public interface StatListener {
    void report(HashMap<String, String> data);

    void upload();

    void uploadRealtime(HashMap<String, String> data);

    void flush();
}
