/*
 * Handles the two notification actions: on a click it reports the push message to the server and
 * then opens whatever the attached PushBean asks for, while a cancel does nothing. The report and
 * the navigation run independently, because the HTTP call is not awaited. The bean's type picks
 * the target: a URL in a browser or in-app web page, a notice page, an app launch or download, or
 * the host app's main screen.
 */
package com.sylerel.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.AppInfo;
import cc.sylerel.framework.util.dkmHttp;
import cc.sylerel.framework.utils.ComUtil;
import cc.sylerel.publicclass.calctime.TimeDifferenceCls;
import cc.sylerel.publicclass.download.DownloadManagerProxy;
import cc.sylerel.publicclass.publicutils.Utils;

import com.sylerel.model.PushBean;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		PackageManager pm = context.getPackageManager();
		String action = intent.getAction();
		// The clicked branch reads this bean without a null check, so any sender of that action
		// must attach a PushBean under the key "pushbean".
		PushBean pushbean = (PushBean) intent.getSerializableExtra("pushbean");

		if (action.equals("notification_clicked")) {
			// Timing is recorded under the message id as a string, the same id sent in the report
			// below.
			TimeDifferenceCls.calcPushMsgNotifyTime(0, "" + pushbean.getMessageID());
			// TreeMap keeps the request parameters ordered by key, so msg_id comes before type.
			SortedMap<String, String> sdkParam = new TreeMap<String, String>();
			sdkParam.put("msg_id", "" + pushbean.getMessageID());
			sdkParam.put("type", "5");
			// The report is not awaited: only success is logged, and failure or completion are
			// ignored, so the navigation below runs whatever the server answers.
			dkmHttp.SdkPush(sdkParam,AkSDKConfig.sUid,AkSDKConfig.sUserName, null, new dkmHttp.HttpCallback(){
				@Override
				public void onSuccess(JSONObject json) {
					AKLogUtil.d("notification_clicked dkmHttp.SdkPush");
				}

				@Override
				public void onMessage(String msg) {

				}

				@Override
				public void onFail(JSONObject json) {

				}

				@Override
				public void onComplete() {

				}

			});
			/*
			 * 1打开网页 2 推广标内打开 3 下载 4 应用
			 */
			switch (pushbean.getType()) {
			case 1:
				// An isBrowser value of 1 hands the URL to any app that handles ACTION_VIEW, while
				// any other value opens it in PushH5WebActivity. NEW_TASK is required because a
				// receiver's context is not an activity.
				if (pushbean.getIsBrowser() == 1) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(pushbean.getH5GameUrl()));
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				} else {
					Intent h5Intent = new Intent(context, PushH5WebActivity.class);
					h5Intent.putExtra("pushh5weburl", pushbean.getH5GameUrl());
					h5Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(h5Intent);
				}
				break;
			case 2:
				// Both URLs and the browser flag are passed so PushWebActivity can choose between
				// them itself.
				Intent webIntent = new Intent(context, PushWebActivity.class);
				webIntent.putExtra("pushweburl", pushbean.getH5NoticeUrl());
				webIntent.putExtra("pushh5weburl", pushbean.getH5GameUrl());
				webIntent.putExtra("isBrowser", pushbean.getIsBrowser());
				webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(webIntent);
				break;
			case 3:
				int gameDownLoadType = pushbean.getGameDownLoadType();
				// 下载路径
				String gameDownLoadUrl = pushbean.getGameDownLoadUrl();
				int gameDownLoadClick = pushbean.getGameDownLoadClick();
				// 1、是进行提示；2、是不进行提示
				int gameDownLoadShow = pushbean.getGameDownLoadShow();
				// 包名
				String packagename = pushbean.getPackageName();
				// 包大小
				int size = pushbean.getSize();
				// 游戏名
				String gameDownLoadTitle = pushbean.getGameDownLoadTitle();
				// Click values 1 and 2 run identical steps below, and any other value leaves this
				// case without doing anything.
				if (gameDownLoadClick == 1) {
					// If the package is already installed it is launched instead of downloaded,
					// and RESET_TASK_IF_NEEDED brings its existing task to the front.
					if (ComUtil.isAppInstalled(context, packagename)) {
						Intent launchIntentForPackage = pm.getLaunchIntentForPackage(packagename);
						launchIntentForPackage.addCategory(Intent.CATEGORY_LAUNCHER);
						launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						context.startActivity(launchIntentForPackage);
					} else {
						// Worked example: show 1 with download type 2 gives isShowNotification
						// true and type 1, while show 2 with type 1 gives false and 3. Unknown
						// values keep false and 0.
						boolean isShowNotification = false;
						if (gameDownLoadShow == 1) {
							isShowNotification = true;
						} else if (gameDownLoadShow == 2) {
							isShowNotification = false;
						}
						int type = 0;
						if (gameDownLoadType == 1) {
							type = 3;
						} else if (gameDownLoadType == 2) {
							type = 1;
						}
						// 是显示对话框的情况
						if (gameDownLoadShow == 1 && gameDownLoadType == 2) {
							int networkstate = Utils.getNetWorkState();
							if (networkstate == 2) {
								// 弹出提示窗口
								Intent tipsIntent = new Intent(context, PushDownLoadTipsActivity.class);
								tipsIntent.putExtra("pushbean", pushbean);
								tipsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(tipsIntent);
							} else {
								// 调用下载
								DownloadManagerProxy.startDownload(gameDownLoadUrl, isShowNotification, type, size, gameDownLoadTitle, packagename);
							}
						} else {
							// 调用下载
							DownloadManagerProxy.startDownload(gameDownLoadUrl, isShowNotification, type, size, gameDownLoadTitle, packagename);
						}
					}
				} else if (gameDownLoadClick == 2) {
					// Takes the same steps as the click value 1 branch above, with the same
					// values.
					if (ComUtil.isAppInstalled(context, packagename)) {
						Intent launchIntentForPackage = pm.getLaunchIntentForPackage(packagename);
						launchIntentForPackage.addCategory(Intent.CATEGORY_LAUNCHER);
						launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						context.startActivity(launchIntentForPackage);
					} else {
						boolean isShowNotification = false;
						if (gameDownLoadShow == 1) {
							isShowNotification = true;
						} else if (gameDownLoadShow == 2) {
							isShowNotification = false;
						}
						int type = 0;
						if (gameDownLoadType == 1) {
							type = 3;
						} else if (gameDownLoadType == 2) {
							type = 1;
						}
						// 是显示对话框的情况
						if (gameDownLoadShow == 1 && gameDownLoadType == 2) {
							int networkstate = Utils.getNetWorkState();
							if (networkstate == 2) {
								// 弹出提示窗口
								Intent tipsIntent = new Intent(context, PushDownLoadTipsActivity.class);
								tipsIntent.putExtra("pushbean", pushbean);
								tipsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(tipsIntent);
							} else {
								// 调用下载
								DownloadManagerProxy.startDownload(gameDownLoadUrl, isShowNotification, type, size, gameDownLoadTitle, packagename);
							}
						} else {
							// 调用下载
							DownloadManagerProxy.startDownload(gameDownLoadUrl, isShowNotification, type, size, gameDownLoadTitle, packagename);
						}
					}
				}
				break;
			case 4:
				// 打开app的主界面
				Intent mainIntent = pm.getLaunchIntentForPackage(AppInfo.getAppPackage());
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				context.startActivity(mainIntent);
				break;
			}
		}

		if (action.equals("notification_cancelled")) {
		}
	}

}
