/*
 * Counts repeated events in memory. Each event map becomes one text line, and identical lines
 * share a counter. size counts every add, so it can exceed the number of distinct lines.
 */
package com.quarirex.monitor;

import android.util.Log;

import java.util.HashMap;

/**
 * 内存中的事件缓存: 一行 key=value` 的事件 -> 次数
 */
class EventCache {
    private final String tag;
    private final HashMap<String, Integer> events = new HashMap<String, Integer>();
    private int size = 0;

    EventCache(String appId) {
        this.tag = TagUtils.buildTag("TinyWaCache", appId);
    }

    void add(HashMap<String, String> data) {
        StringBuilder line = new StringBuilder();
        for (String key : data.keySet()) {
            // Each field becomes key=value followed by a backtick; for example, {a=1} becomes
            // a=1`.
            line.append(key).append("=").append(data.get(key)).append("`");
        }
        String event = line.toString();
        Integer count = events.get(event);
        events.put(event, count == null ? 1 : count + 1);
        // Example: adding the same event twice leaves one line with count 2 and a size of 2.
        size++;
        if (DebugConfig.debugEnabled) {
            Log.d(tag, "cache " + event + " size " + size);
        }
    }

    int size() {
        return size;
    }

    /**
     * 当前缓存的副本, 不清空
     */
    HashMap<String, Integer> drain() {
        return new HashMap<String, Integer>(events);
    }

    void clear() {
        events.clear();
        // Resets both the stored lines and the add counter.
        size = 0;
    }
}
