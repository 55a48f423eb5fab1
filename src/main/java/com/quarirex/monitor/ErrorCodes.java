/*
 * Fixed negative result codes and message strings, matching the int code and String message that
 * ErrorListener.onError takes.
 */
package com.quarirex.monitor;

public class ErrorCodes {

    /**
     * The numeric codes run from -1 to -4 and must stay distinct.
     */
    public static final int CODE_TIME_LIMIT = -2;
    public static final String MSG_TIME_LIMIT = "time limit";

    /**
     * It has no paired message constant, and UploadPayload.code starts at this value.
     */
    public static final int CODE_EXCEPTION = -1;

    public static final int CODE_UPLOAD_EMPTY = -3;
    public static final String MSG_UPLOAD_EMPTY = "upload data empty";

    public static final int CODE_NETWORK = -4;
    public static final String MSG_NETWORK = "network not connected";

    /**
     * The messages from here on have no numeric code of their own.
     */
    public static final String MSG_CONFIG_NAME_INVALID = "config name invalid";
    public static final String MSG_ENCRYPT_INVALID = "encrypt invalid";
    public static final String MSG_HOST_INVALID = "host invalid";
    public static final String MSG_LT_INVALID = "lt value invalid";
    public static final String MSG_APPID_INVALID = "appid invalid";

    public static final String MSG_ENCRYPTOR_NULL = "upload encryptor null but encrypt name is exist";
    public static final String MSG_ENCRYPTOR_EMPTY = "upload encryptor exist but encrypt name empty";
}
