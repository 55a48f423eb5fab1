/*
 * Shows a confirm dialog for a push game download while on mobile data. It starts the download
 * when the user confirms and closes itself on either choice.
 */
package com.sylerel.push;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import cc.sylerel.publicclass.download.DownloadManagerProxy;

import com.sylerel.model.PushBean;

/**
 * 移动网络下先询问用户，确认后再下载推送的游戏
 */
public class PushDownLoadTipsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bean arrives as the serializable extra "pushbean".
		final PushBean pushbean = (PushBean) getIntent().getSerializableExtra("pushbean");
		// setCancelable(false) means back or an outside tap cannot dismiss the dialog, so the user
		// must pick one of the two buttons.
		new AlertDialog.Builder(this)
				.setTitle(pushbean.getGameDownLoadTitle())
				.setMessage("当前为移动网络，下载将消耗流量，是否继续下载？")
				.setCancelable(false)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 1 显示通知；用户已确认使用移动网络：下载类型3（DownloadEntity.TYPE_ALL，wifi与移动网络都可下载）
						DownloadManagerProxy.startDownload(pushbean.getGameDownLoadUrl(), pushbean.getGameDownLoadShow() == 1,
								3, pushbean.getSize(), pushbean.getGameDownLoadTitle(), pushbean.getPackageName());
						// Finishing closes this dialog-only screen once the download has been
						// started.
						finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.show();
	}
}
