/*
 * Holds one static, writable boolean switch; it stays false until some code sets it.
 */
package com.quarirex.monitor;

public class DebugConfig {
    public static boolean debugEnabled = false;
}
