/*
 * Listener for the outcome of one download: success with the file, progress as total and current
 * counts, pause, failure, error, or unknown length.
 */
package cc.sylerel.framework.updateplugin.network;

import java.io.File;

/**
 * NetworkManager 下载状态回调（在主线程）
 */
public interface NetworkCallback {

    void onSuccess(File downloadFile);

    void onDownloadListener(int total, int current);

    void onPause();

    void onFail(Throwable t);

    void onError();

    /**
     * 无法获取文件长度
     */
    void unKnowApkSizeListen();
}
