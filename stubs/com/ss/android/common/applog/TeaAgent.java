/*
 * STAND-IN for toutiao's TeaAgent (com.ss.android.common.applog.TeaAgent), a vendor SDK that cannot
 * be had here. init keeps the config it was started with in `config`; the other calls are
 * recorded ({name, args...}) in `calls` and logged. Nothing is sent.
 */
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TeaAgent {

    /** 启动时的配置，未启动为null */
    public static TeaConfig config;

    /** 收到的调用：{方法名, 参数...} */
    public static final List<Object[]> calls = new ArrayList<Object[]>();

    private static void record(Object... call) {
        calls.add(call);
        Log.d("TeaAgent", Arrays.toString(call));
    }

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
        record("init", teaConfig);
    }

    public static void setUserUniqueID(String id) {
        record("setUserUniqueID", id);
    }

    public static void onResume(Context context) {
        record("onResume", context);
    }

    public static void onPause(Context context) {
        record("onPause", context);
    }
}
