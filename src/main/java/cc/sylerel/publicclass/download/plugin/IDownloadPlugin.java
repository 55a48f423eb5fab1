/*
 * Contract that DownloadManagerProxy loads by reflection: a prepare step and an app download.
 */
package cc.sylerel.publicclass.download.plugin;

public interface IDownloadPlugin {

    public void prepare();

    /**
     * App下载
     */
    public void startDownload(String apkUrl,boolean isShowNotification,int type,int fileSize,String notifyTitle,String packageName);
}
