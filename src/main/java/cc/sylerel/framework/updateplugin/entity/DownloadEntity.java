/*
 * Holds the state of one APK download as a serializable bean: source URL, target and breakpoint
 * files, size, network and APK type codes, progress flags, a retry count and an attached
 * NotificationEntity. Fields are read and written only through plain getters and setters, with no
 * checks on the values. Identity rests on apkUrl alone, since equals and hashCode both use it. Two
 * entities with the same URL therefore count as one in hash-based collections, whatever their
 * other fields hold.
 */
package cc.sylerel.framework.updateplugin.entity;

import java.io.File;
import java.io.Serializable;

/**
 * 固化的Entity
 *
 */
public class DownloadEntity implements Serializable {

    // 免账号流量
    public static final int TYPE_WIFI = 0x01;
    //手机消耗流量
    public static final int TYPE_DATA = 0x02;
    //全部
    public static final int TYPE_ALL = TYPE_WIFI | TYPE_DATA;

    // 普通应用
    public static final int DOWNLOAD_APK_TYPE_NORMAL = 0x04;
    // 插件
    public static final int DOWNLOAD_APK_TYPE_PLUGIN = 0x05;

    // 序列id
    private static final long serialVersionUID = 1L;
    // 下载包名id
    private String id;
    // 下载网络
    private String apkUrl;
    // 是否显示通知
    private boolean isShowNotification;
    // 下载类型  TYPE_WIFI: wifi下可下载，TYPE_DATA:数据流量下可下载;
    private int downloadType;
    // 升级下载的APK路径
    private File targetApkFile;
    // 断点续传目录
    private File breakPointFile;
    // apk 文件大小
    private int fileSize;
    // 是否正在下载中标记
    private boolean start;
    // 下载通知实例
    NotificationEntity nitificationEntity;
    // 是否下载完成
    private boolean isComplete;
    //重连次数
    private int downloadCount;
    // 下载apk类型： DOWNLOAD_APK_TYPE_NORMAL 或 DOWNLOAD_APK_TYPE_PLUGIN
    private int downloadApkType;

    public File getTargetApkFile() {
        return targetApkFile;
    }

    /**
     * Where the upgraded APK is written; it is kept apart from breakPointFile, which is the
     * breakpoint-resume location.
     */
    public void setTargetApkFile(File targetApkFile) {
        this.targetApkFile = targetApkFile;
    }

    public int getDownloadApkType() {
        return downloadApkType;
    }

    /**
     * Expected to be DOWNLOAD_APK_TYPE_NORMAL (0x04) or DOWNLOAD_APK_TYPE_PLUGIN (0x05), but any
     * int is stored as given.
     */
    public void setDownloadApkType(int downloadApkType) {
        this.downloadApkType = downloadApkType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    /**
     * Counts reconnect attempts; nothing in this class caps or resets it.
     */
    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public NotificationEntity getNitificationEntity() {
        return nitificationEntity;
    }

    public void setNitificationEntity(NotificationEntity nitificationEntity) {
        this.nitificationEntity = nitificationEntity;
    }

    public boolean isStart() {
        return start;
    }

    /**
     * Marks a download as in progress; it is independent of isComplete, so each flag must be set
     * or cleared on its own.
     */
    public void setStart(boolean start) {
        this.start = start;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public File getBreakPointFile() {
        return breakPointFile;
    }

    public void setBreakPointFile(File breakPointFile) {
        this.breakPointFile = breakPointFile;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public boolean isShowNotification() {
        return isShowNotification;
    }

    public void setShowNotification(boolean showNotification) {
        isShowNotification = showNotification;
    }

    public int getDownloadType() {
        return downloadType;
    }

    /**
     * The value is a network mask: TYPE_WIFI is 0x01, TYPE_DATA is 0x02 and TYPE_ALL is their OR,
     * 0x03. Masking 0x03 with TYPE_DATA gives 0x02, which is non-zero, so mobile data is allowed.
     */
    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }


    @Override
    public String toString() {
        return "DownloadEntity{" +
                "id='" + id + '\'' +
                ", apkUrl='" + apkUrl + '\'' +
                ", isShowNotification=" + isShowNotification +
                ", downloadType=" + downloadType +
                ", targetApkFile=" + targetApkFile +
                ", breakPointFile=" + breakPointFile +
                ", fileSize=" + fileSize +
                ", start=" + start +
                ", nitificationEntity=" + nitificationEntity +
                ", isComplete=" + isComplete +
                ", downloadCount=" + downloadCount +
                ", downloadApkType=" + downloadApkType +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Only apkUrl is compared, and id, files and flags play no part, so an entity re-created
        // for the same URL matches an existing one.
        DownloadEntity pme = (DownloadEntity) o;
        return apkUrl.equals(pme.getApkUrl());
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    @Override
    public int hashCode() {
        // Derived from apkUrl alone so that it stays consistent with equals.
        return apkUrl.hashCode();
    }
}
