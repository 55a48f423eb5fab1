/*
 * Static front for a download implementation that is loaded by reflection, so this class holds no
 * compile-time reference to it. Loading is tried when the class initialises. While the field is
 * still null, it is tried again on each prepare or startDownload call, and if loading fails again
 * the call does nothing.
 */
package cc.sylerel.publicclass.download;

import android.util.Log;

import cc.sylerel.publicclass.download.plugin.IDownloadPlugin;

/**
 * App下载代理
 */
public class DownloadManagerProxy {

    private static IDownloadPlugin sImplDownloadPlugin = null ;

    static {
        initDownloadPlugin();
    }

    public static void prepare() {
        if(sImplDownloadPlugin != null) {
            sImplDownloadPlugin.prepare();
        } else {
            initDownloadPlugin();
            if(sImplDownloadPlugin != null) {
                sImplDownloadPlugin.prepare();
            }
        }
    }

    /**
     * 开始下载
     */
    public static void startDownload(String apkUrl,boolean isShowNotification,int type,int fileSize,String notifyTitle,String packageName)
    {
        if(sImplDownloadPlugin != null) {
            sImplDownloadPlugin.startDownload(apkUrl,isShowNotification,type,fileSize,notifyTitle,packageName);
        } else {
            initDownloadPlugin();
            if(sImplDownloadPlugin != null) {
                sImplDownloadPlugin.startDownload(apkUrl,isShowNotification,type,fileSize,notifyTitle,packageName);
            }
        }
    }

    /**
     * The named class needs a public no-argument constructor and must implement IDownloadPlugin.
     * Any Exception, including a failed cast, leaves the field null.
     */
    private static void initDownloadPlugin() {
        try {
            Class<?> cls = Class.forName("cc.sylerel.framework.updateplugin.export.ImplJDownloadManagerPlugin");
            sImplDownloadPlugin = (IDownloadPlugin) cls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            sImplDownloadPlugin = null;
        }
        // Logs the outcome at error level on every attempt, printing null when loading failed.
        Log.e(DownloadManagerProxy.class.getSimpleName(), "sImplDownloadPlugin:" + sImplDownloadPlugin);
    }
}
