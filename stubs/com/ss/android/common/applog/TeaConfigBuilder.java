/*
 * STAND-IN for toutiao's TeaConfigBuilder (com.ss.android.common.applog.TeaConfigBuilder):
 * collects the values it is given into a TeaConfig.
 */
package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfigBuilder {

    private final Context mContext;
    private String mAppName;
    private String mChannel;
    private int mAid;

    private TeaConfigBuilder(Context context) {
        mContext = context;
    }

    public static TeaConfigBuilder create(Context context) {
        return new TeaConfigBuilder(context);
    }

    public TeaConfigBuilder setAppName(String appName) {
        mAppName = appName;
        return this;
    }

    public TeaConfigBuilder setChannel(String channel) {
        mChannel = channel;
        return this;
    }

    public TeaConfigBuilder setAid(int aid) {
        mAid = aid;
        return this;
    }

    public TeaConfig createTeaConfig() {
        return new TeaConfig(mContext, mAppName, mChannel, mAid);
    }
}
