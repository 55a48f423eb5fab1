/*
 * STAND-IN for toutiao's TeaConfig (com.ss.android.common.applog.TeaConfig): what
 * TeaConfigBuilder was given, readable by a test.
 */
package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfig {

    public final Context context;
    public final String appName;
    public final String channel;
    public final int aid;

    TeaConfig(Context context, String appName, String channel, int aid) {
        this.context = context;
        this.appName = appName;
        this.channel = channel;
        this.aid = aid;
    }

    @Override
    public String toString() {
        return "TeaConfig{appName=" + appName + ", channel=" + channel + ", aid=" + aid + "}";
    }
}
