/*
 * Drives the single app-wide APK update download. setApkInfo supplies the package details,
 * checkTargetFile installs an already-downloaded file whose MD5 matches, and startDownload or
 * restartDownload launch a new NetworkManager through begin. Each start or pause moves the current
 * manager to the pause state and drops the field, so the field refers to at most one manager,
 * while the running task keeps its own reference. Download callbacks report to the UI by posting
 * Messages to BaseModule.mainHandler and by sending notification broadcasts; on completion they
 * check the MD5, then install or delete the file.
 */
package cc.sylerel.framework.updateplugin.core;

import android.os.Environment;
import android.os.Message;
import android.util.Log;

import cc.sylerel.framework.updateplugin.entity.ApkInfo;
import cc.sylerel.framework.updateplugin.entity.NotificationEntity;
import cc.sylerel.framework.updateplugin.inter.AbstractServiceImpl;
import cc.sylerel.framework.updateplugin.inter.Constant;
import cc.sylerel.framework.updateplugin.network.NetworkCallbackAdapter;
import cc.sylerel.framework.updateplugin.network.NetworkManager;
import cc.sylerel.framework.updateplugin.utils.ToolsUtils;
import cc.sylerel.framework.util.AKLogUtil;

import java.io.File;

public class ServiceImplement extends AbstractServiceImpl {
	private static final long serialVersionUID = 1L;
	/**
	 * Eagerly created singleton; the private constructor leaves getInstance as the only way to
	 * obtain it.
	 */
	private static final ServiceImplement INSTANCE = new ServiceImplement();

	private NetworkManager mNetworkManager;
	private File mSavePathFile;
	private ApkInfo mApkInfo;
	/**
	 * mDownloadId tags the progress, pause and completion notifications; mDownloadCompId is sent
	 * only with the completion notification.
	 */
	private int mDownloadId = 100, mDownloadCompId = 110;

	public static ServiceImplement getInstance() {
		return INSTANCE;
	}

	private ServiceImplement() {
	}

	/**
	 * 获取当前下载的状态
	 */
	public int getState() {
		// Returns -1 when no manager is held, either because nothing has started yet or because
		// pauseDownload or startDownload has cleared it.
		if (mNetworkManager != null) {
			return mNetworkManager.getState();
		}
		return -1;
	}

	/**
	 * 开始下载
	 */
	public void startDownload() {
		// The save path is computed only when unset, and checkTargetFile may already have set it;
		// setApkInfo must have been called first because mApkInfo.getUrl() is read here.
		if (mSavePathFile == null) {
			mSavePathFile = new File(Environment.getExternalStorageDirectory(),
					ToolsUtils.getApkName(mApkInfo.getUrl()));
		}
		// The old manager is set to pause and dropped before a new one is built, so the identity
		// check in onDownloadListener stops its progress from reaching the UI.
		if (mNetworkManager != null) {
			mNetworkManager.setState(NetworkManager.STATE_PAUSE);
		}
		mNetworkManager = null;
		downloadFile();
	}

	@Override
	public void pauseDownload() {
		if (mNetworkManager != null) {
			mNetworkManager.setState(NetworkManager.STATE_PAUSE);
			mNetworkManager = null;
		}
	}

	@Override
	public void restartDownload() {
		// The paused manager was already dropped, so this builds a fresh manager on the same save
		// path.
		startDownload();
	}

	/**
	 * 检测目标文件是否存在并md5与后台所获比较一致，一致则直接安装
	 */
	public boolean checkTargetFile() {
		boolean flag = false;
		// Always recomputed here, and later startDownload calls reuse this path because it is no
		// longer null.
		mSavePathFile = new File(Environment.getExternalStorageDirectory(),
				ToolsUtils.getApkName(mApkInfo.getUrl()));
		if (mSavePathFile.exists()) {
			// A missing file or an MD5 mismatch returns false and leaves the file in place; a
			// match deletes the temp file, launches the install and returns true.
			if (ToolsUtils.checkMD5(mApkInfo.getMd5(), mSavePathFile)) {
				// 删除临时文件
                Constant.TEMP_FILE.delete();
				ToolsUtils.installPackage(mSavePathFile);
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 返回apk对象
	 */
	public ApkInfo getApkInfo() {
		return mApkInfo;
	}

	/**
	 * 设置apk对象
	 */
	public void setApkInfo(ApkInfo apkInfo) {
		this.mApkInfo = apkInfo;
	}

	/**
	 * 下载文件
	 */
	public void downloadFile() {
		// mSavePathFile is dereferenced here, so a direct call needs startDownload or
		// checkTargetFile to have set it first.
		AKLogUtil.e("AkSDK_Update","ServiceImplement -> downloadFile:"+mSavePathFile.getAbsolutePath());
		begin();
	}

	/**
	 * 开始下载
	 */
	private void begin() {
		// onPrevious builds and configures the manager, onWorkThread calls its downloadFile, and
		// onPost does nothing.
		new MyAsyncTask() {
			private NetworkManager manager; // 本次下载的管理器，暂停后字段被置空也仍可用

			@Override
			public void onWorkThread() {
				manager.downloadFile();
			}

			@Override
			public void onPrevious() {
				// The local and the field both point to the new manager; pausing nulls only the
				// field, so onWorkThread still has the manager to call.
				manager = mNetworkManager = new NetworkManager(mApkInfo.getUrl(), mSavePathFile, mApkInfo.getApkSize());
				mNetworkManager.setState(NetworkManager.STATE_START);
				mNetworkManager.setTempFile(Constant.TEMP_FILE);
				mNetworkManager.setOnDownloadListener(new NetworkCallbackAdapter() {
					@Override
					public void onDownloadListener(int total, int loaded) {
						// The total > 0 guard avoids dividing by zero when the size is unknown;
						// with float maths, loaded 512 of total 2048 gives 25.0f, cast to 25, and
						// loaded * 100 cannot overflow an int.
						if (total > 0) {
							float percent = (loaded * 100f) / total;
							int intCurrentPercent = (int) percent;
							if (mNetworkManager == manager) { // 暂停或重新下载后不再显示旧下载的进度
								Message msg = Message.obtain();
								// what 1 means progress, with the percent in arg1.
								msg.what = 1;
								// Caps the value at 100 in case loaded exceeds total.
								if (intCurrentPercent >= 100) {
									intCurrentPercent = 100;
								}
								msg.arg1 = intCurrentPercent;
								if (BaseModule.mainHandler != null) {
									BaseModule.mainHandler.sendMessage(msg);
								}
								// 通知栏显示
								NotificationEntity ne = new NotificationEntity();
								ne.setProgress(intCurrentPercent);
								ne.setDownloadId(mDownloadId);
								ne.setTitle("正在下载更新包");
								sendNotifyBroadcast(NotificationEntity.NOTIFY_UPDATE_DOWNLOADING, ne);
							}
						}
					}

					@Override
					public void onSuccess(File targetFile) {
						// 送达builder通知完成下载。
						NotificationEntity ne = new NotificationEntity();
						ne.setDownloadId(mDownloadId);
						ne.setCompDownloadId(mDownloadCompId);
						ne.setDownloadFile(targetFile);
						sendNotifyBroadcast(NotificationEntity.NOTIFY_UPDATE_COMPLETE, ne);
						// 删除临时文件
						Constant.TEMP_FILE.delete();
						boolean success = false;
						if (ToolsUtils.checkMD5(mApkInfo.getMd5(), mSavePathFile)) {
							ToolsUtils.showToast("下载成功");
							ToolsUtils.installPackage(mSavePathFile);
							success = true;
						} else {
							ToolsUtils.showToast("安装包指纹不一致。安装失败");
							// A mismatched file is deleted, so a later checkTargetFile will not
							// find it and a new download starts from scratch.
							mSavePathFile.delete();
						}
						Message msg = Message.obtain();
						// what 3 means finished, with obj holding the Boolean install result.
						msg.what = 3;
						msg.obj = success;
						if (BaseModule.mainHandler != null) {
							BaseModule.mainHandler.sendMessage(msg);
						}
					}

					@Override
					public void onPause() {
						Message msg = Message.obtain();
						// what 2 means paused.
						msg.what = 2;
						if (BaseModule.mainHandler != null) {
							BaseModule.mainHandler.sendMessage(msg);
						}
						if (receiver != null) {
							NotificationEntity ne = new NotificationEntity();
							ne.setDownloadId(mDownloadId);
							sendNotifyBroadcast(NotificationEntity.NOTIFY_UPDATE_PAUSE, ne);
						}
					}

					@Override
					public void onError() {
						Message msg = Message.obtain();
						// what 5 means the download address failed.
						msg.what = 5;
						if (BaseModule.mainHandler != null) {
							BaseModule.mainHandler.sendMessage(msg);
						}
						if (receiver != null) {
							NotificationEntity ne = new NotificationEntity();
							ne.setDownloadId(mDownloadId);
							sendNotifyBroadcast(NotificationEntity.NOTIFY_UPDATE_PAUSE, ne);
							Log.e("AkSDK_Update", "ServiceImplement: 下载地址有问题");
						}
					}

					@Override
					public void onFail(Throwable error) {
						error.printStackTrace();
						Message msg = Message.obtain();
						// what 0 means failure, with the target file in obj.
						msg.obj = mSavePathFile;
						msg.what = 0;
						if (BaseModule.mainHandler != null) {
							BaseModule.mainHandler.sendMessage(msg);
						}
						NotificationEntity ne = new NotificationEntity();
						ne.setDownloadId(mDownloadId);
						sendNotifyBroadcast(NotificationEntity.NOTIFY_UPDATE_PAUSE, ne);
					}

					/**
					 * 表示无法获取文件长度。不显示下方通知进度条
					 */
					public void unKnowApkSizeListen() {
						AKLogUtil.e("AkSDK_Update","获取文件失败回调。");
						AKLogUtil.e("AkSDK_Update","获取文件长度失败。不在通知显示下载进度 ;");
						Message msg = Message.obtain();
						// what 6 means the size is unknown, so the notification progress bar is
						// not shown.
						msg.what = 6;
						if (BaseModule.mainHandler != null) {
							BaseModule.mainHandler.sendMessage(msg);
						}
					}
				});
			}

			@Override
			public void onPost() {
			}
		}.execute();
	}
}
