/*
 * Callback for a failure code and message, which StatFacade.encryptAsync hands on.
 */
package com.quarirex.monitor;

public interface ErrorListener {
    public void onError(int code, String msg);
}
