/*
 * Holds one static handler shared between the update screen and the download code.
 */
package cc.sylerel.framework.updateplugin.core;

import android.os.Handler;

public abstract class BaseModule {

    // 更新界面接收下载消息的Handler
    public static Handler mainHandler;
}
