/*
 * Result holder: code starts at CODE_EXCEPTION until it is set, while data and message start null.
 */
package com.quarirex.monitor;

public class UploadPayload {
    public int code = ErrorCodes.CODE_EXCEPTION;
    public byte[] data;
    public String message;
}
