/*
 * Serializable value object describing one push message: its display text, what to open (a type
 * and a browser flag), web URLs, and download details such as URL, package, size, title and flags.
 * It holds no logic. PushDownLoadTipsActivity reads the download fields from the bean it receives
 * as an intent extra.
 */
package com.sylerel.model;

import java.io.Serializable;

/**
 * 推送消息：由推送的自定义内容生成，随notification_clicked广播传给NotificationBroadcastReceiver
 */
public class PushBean implements Serializable {

	/**
	 * A fixed version id lets serialized beans be read back across builds as long as the fields
	 * are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private int messageID;
	private String title;
	private String content;
	// 1打开网页 2 推广标内打开 3 下载 4 应用
	private int type;
	// 1 用浏览器打开
	private int isBrowser;
	private String h5GameUrl;
	private String h5NoticeUrl;
	/**
	 * Passed along with the download when the user confirms it.
	 */
	private String packageName;
	/**
	 * The URL given to DownloadManagerProxy when the user confirms the download.
	 */
	private String gameDownLoadUrl;
	private int gameDownLoadType;
	/**
	 * PushDownLoadTipsActivity asks for a download notification only when this value is 1.
	 */
	private int gameDownLoadShow;
	private int gameDownLoadClick;
	/**
	 * Passed as the size argument of DownloadManagerProxy.startDownload.
	 */
	private int size;
	/**
	 * Used both as the confirm dialog's title and as the download title.
	 */
	private String gameDownLoadTitle;

	public int getMessageID() {
		return messageID;
	}

	public void setMessageID(int messageID) {
		this.messageID = messageID;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIsBrowser() {
		return isBrowser;
	}

	public String getH5GameUrl() {
		return h5GameUrl;
	}

	public void setH5GameUrl(String h5GameUrl) {
		this.h5GameUrl = h5GameUrl;
	}

	public String getH5NoticeUrl() {
		return h5NoticeUrl;
	}

	public void setH5NoticeUrl(String h5NoticeUrl) {
		this.h5NoticeUrl = h5NoticeUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getGameDownLoadUrl() {
		return gameDownLoadUrl;
	}

	public void setGameDownLoadUrl(String gameDownLoadUrl) {
		this.gameDownLoadUrl = gameDownLoadUrl;
	}

	public int getGameDownLoadType() {
		return gameDownLoadType;
	}

	public void setGameDownLoadType(int gameDownLoadType) {
		this.gameDownLoadType = gameDownLoadType;
	}

	public int getGameDownLoadShow() {
		return gameDownLoadShow;
	}

	public void setGameDownLoadShow(int gameDownLoadShow) {
		this.gameDownLoadShow = gameDownLoadShow;
	}

	public int getGameDownLoadClick() {
		return gameDownLoadClick;
	}

	public void setGameDownLoadClick(int gameDownLoadClick) {
		this.gameDownLoadClick = gameDownLoadClick;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getGameDownLoadTitle() {
		return gameDownLoadTitle;
	}

	public void setGameDownLoadTitle(String gameDownLoadTitle) {
		this.gameDownLoadTitle = gameDownLoadTitle;
	}
}
