/*
 * Carries the data shown in a background-download notification: download ids, progress, file,
 * title, description, package name and a priority. Three int constants name the notification
 * states. A static counter hands out rotating priorities through getNotifyPriority, and every
 * caller in the process shares it. The per-instance priority field is not filled by that method
 * and is set separately through setPriority.
 */
package cc.sylerel.framework.updateplugin.entity;

import java.io.File;
import java.io.Serializable;

/**
 * 后台下载 NotificationEntity
 *
 */
public class NotificationEntity implements Serializable {

    private static final long serialVersionUID = 2L;

    /**
     * State codes 0, 1 and 2 stand for downloading, complete and paused.
     */
    public static final int NOTIFY_UPDATE_DOWNLOADING = 0;
    public static final int NOTIFY_UPDATE_COMPLETE = 1;
    public static final int NOTIFY_UPDATE_PAUSE = 2;

    private int downloadId;
    private int compDownloadId;
    private int progress;

    private File downloadFile;

    private String title;

    private static int sPriority = -2;

    private int priority;   //优先级

    /**
     * Returns the current counter value, then advances it and wraps after 2. Successive calls
     * yield -2, -1, 0, 1, 2, -2 and so on, because incrementing past 2 gives 3, which resets to
     * -2.
     */
    public static int getNotifyPriority() {
        int res = sPriority;
        sPriority++;
        if (sPriority > 2) {
            sPriority = -2;
        }
        return res;
    }

    private String notifyDesc;

    private String packageName;

    public String getNotifyDesc() {
        return notifyDesc;
    }

    public void setNotifyDesc(String notifyDesc) {
        this.notifyDesc = notifyDesc;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public File getDownloadFile() {
        return downloadFile;
    }

    public void setDownloadFile(File downloadFile) {
        this.downloadFile = downloadFile;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public int getCompDownloadId() {
        return compDownloadId;
    }

    public void setCompDownloadId(int compDownloadId) {
        this.compDownloadId = compDownloadId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
