/*
 * STAND-IN for TalkingData Ad Tracking (com.tendcloud.appcpa.TalkingDataAppCpa), a vendor SDK
 * that cannot be had here. It sends nothing: it records each call ({name, args...}) in `calls`
 * and logs it, so a test can read what the statistics plug-in reported.
 */
package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TalkingDataAppCpa {

    /** 收到的调用：{方法名, 参数...} */
    public static final List<Object[]> calls = new ArrayList<Object[]>();

    private static void record(Object... call) {
        calls.add(call);
        Log.d("TalkingDataAppCpa", Arrays.toString(call));
    }

    public static void init(Context context, String appId, String channelId) {
        record("init", context, appId, channelId);
    }

    public static void onRegister(String accountId) {
        record("onRegister", accountId);
    }

    public static void onLogin(String accountId) {
        record("onLogin", accountId);
    }

    public static void onPay(String accountId, String orderId, int amount, String currencyType, String payType,
                             Order order) {
        record("onPay", accountId, orderId, amount, currencyType, payType, order);
    }

    public static void onCreateRole(String roleName) {
        record("onCreateRole", roleName);
    }

    public static void onCustEvent1() {
        record("onCustEvent1");
    }

    public static void onCustEvent2() {
        record("onCustEvent2");
    }

    public static void onCustEvent3() {
        record("onCustEvent3");
    }

    public static void onCustEvent4() {
        record("onCustEvent4");
    }
}
