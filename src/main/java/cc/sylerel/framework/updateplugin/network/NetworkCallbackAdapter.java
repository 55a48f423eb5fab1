/*
 * Implements every NetworkCallback method with an empty body, so a listener overrides only the
 * events it needs and the other events are dropped.
 */
package cc.sylerel.framework.updateplugin.network;

import java.io.File;

/**
 * NetworkCallback 的空实现，按需覆写
 */
public abstract class NetworkCallbackAdapter implements NetworkCallback {

    @Override
    public void onSuccess(File downloadFile) {
    }

    @Override
    public void onDownloadListener(int total, int current) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onFail(Throwable t) {
    }

    @Override
    public void onError() {
    }

    @Override
    public void unKnowApkSizeListen() {
    }
}
