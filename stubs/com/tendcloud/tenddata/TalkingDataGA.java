/*
 * STAND-IN for TalkingData Game Analytics (com.tendcloud.tenddata.TalkingDataGA), a vendor SDK
 * that cannot be had here. It sends nothing: it records each call ({name, args...}) in `calls`
 * and logs it, so a test can read what the statistics plug-in reported.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class TalkingDataGA {

    /** 收到的调用：{方法名, 参数...} */
    public static final List<Object[]> calls = new ArrayList<Object[]>();

    static void record(String tag, List<Object[]> list, Object... call) {
        list.add(call);
        Log.d(tag, Arrays.toString(call));
    }

    public static void init(Context context, String appId, String channelId) {
        record("TalkingDataGA", calls, "init", context, appId, channelId);
    }

    public static void onResume(Activity activity) {
        record("TalkingDataGA", calls, "onResume", activity);
    }

    public static void onPause(Activity activity) {
        record("TalkingDataGA", calls, "onPause", activity);
    }

    public static void onEvent(String eventId, Map<String, Object> eventData) {
        record("TalkingDataGA", calls, "onEvent", eventId, eventData);
    }
}
