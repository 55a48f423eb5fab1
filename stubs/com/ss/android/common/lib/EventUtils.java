/*
 * STAND-IN for toutiao's EventUtils (com.ss.android.common.lib.EventUtils), a vendor SDK that
 * cannot be had here. It records each event ({name, args...}) in `calls` and logs it; nothing is sent.
 */
package com.ss.android.common.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventUtils {

    /** 收到的调用：{方法名, 参数...} */
    public static final List<Object[]> calls = new ArrayList<Object[]>();

    private static void record(Object... call) {
        calls.add(call);
        Log.d("EventUtils", Arrays.toString(call));
    }

    public static void setRegister(String method, boolean isSuccess) {
        record("setRegister", method, isSuccess);
    }

    public static void setLogin(String method, boolean isSuccess) {
        record("setLogin", method, isSuccess);
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        record("setPurchase", contentType, contentName, contentId, contentNumber, paymentChannel, currency,
                isSuccess, currencyAmount);
    }
}
