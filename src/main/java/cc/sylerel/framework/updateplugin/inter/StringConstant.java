/*
 * Holds the update plugin's log tag and its user-facing text as constants on an interface, which
 * makes each field implicitly public, static and final. Other classes read them directly or
 * through a static import, as the downloader does with TAG. TIPS1 has one %s slot for the download
 * size, so it has to go through String.format with a size string.
 */
package cc.sylerel.framework.updateplugin.inter;

/**
 * 字符常量定义
 * 
 */
public interface StringConstant {

	// 用于log的TAG
	public static final String TAG = "AkSDK_Update";

	/**
	 * Despite its name, the value is a fully qualified class name rather than a package name.
	 */
	public static final String sMyActivityPackageName = "cc.sylerel.framework.updateplugin.activity.MyActivity";

	// 更新提示
	public static final String TIPS1 = "全新版本已经发布，更新之后才能进行游戏哦，\n更新大小为 %s,建议在WiFi环境下更新~\n";
	/**
	 * The same notice as TIPS1 but with no %s slot, so it needs no size argument.
	 */
	public static final String TIPS2 = "全新版本已经发布，更新之后才能进行游戏哦，\n建议在WiFi环境下更新~\n";

	// 安装提示框
	public static final String sDialogApkSizeUnKnow = "未知";
	public static final String sDialogTitle = "是否升级到最新的版本？";
	public static final String sDialogDesc = "游戏版本新特性：";
	public static final String sDialogApkSize = "更新大小为：";
	public static final String sInstall = "安装";
	public static final String sErrorApkSize = "获取新版本文件长度失败";
	/**
	 * The two error texts above are for a failed length lookup and a failed version lookup.
	 */
	public static final String sErrorGetVersion = "获取版本信息失败";

	// 安装包指纹校验失败
	public static final String sDownloadFailForMD5 = "安装包指纹不一致。安装失败";

	// 通知栏定义
	public static final String sNotifyDownloadProcess = "下载进度：";
	public static final String sNotifyDownload = "正在下载中";
	public static final String sNotifyDownloadComplete = "下载完成";
	public static final String sNotifyDownloadPer = "%";
	public static final String sNotifyDownloading = "正在下载更新包";

	// 下载apk
	public static final String sDownloading = "下载中";
	public static final String sWaitingConnect = "等待连接中...";
	public static final String sDownloadConnecting = "正在建立连接";
	public static final String sDownloadConnectingExport = "正在等待建立连接...";
	public static final String sOffline = "已断开网络";
	public static final String sDownloadError = "下载出错";
	public static final String sDownloadRestarting = "准备重新下载中...";
	public static final String sRestartDownload = "重新下载";
	/**
	 * This prompt says the game is about to close, while the next one only announces that a new
	 * version was found.
	 */
	public static final String sPleaseDownloadApk = "游戏即将关闭！请下载新版本。";
	public static final String sPleaseDownloadApkForOperate = "发现新的版本！请下载新版本。";
	public static final String sDownloadSuccess = "下载成功";
	public static final String sDownloadPause = "暂停";
	public static final String sDownloadCancel = "取消更新";
	public static final String sDownloadForDataNetwork = "正在使用手机网络下载。";
	public static final String sDownloadRestartInfo = "正在为您重新下载。";

}
