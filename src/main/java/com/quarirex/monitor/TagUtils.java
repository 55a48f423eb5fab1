/*
 * Joins two strings with an underscore; for example, base and id give base_id.
 */
package com.quarirex.monitor;

public class TagUtils {

    /**
     * 日志tag加上应用id
     */
    public static String buildTag(String base, String tag) {
        return base + "_" + tag;
    }
}
