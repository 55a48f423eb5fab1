/*
 * Describes an update package as a serializable object passed in an intent extra. It holds a URL,
 * an expected md5 and a size, which the update screen divides by 1024 to show KB when the size is
 * above zero.
 */
package cc.sylerel.framework.updateplugin.entity;

import java.io.Serializable;

/**
 * 更新包信息
 */
public class ApkInfo implements Serializable {

    private static final long serialVersionUID = 3L;

    /**
     * url and md5 default to null, unlike the SDK beans whose strings start empty.
     */
    private String url;
    private String md5;
    private int apkSize;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getApkSize() {
        return apkSize;
    }

    public void setApkSize(int apkSize) {
        this.apkSize = apkSize;
    }
}
