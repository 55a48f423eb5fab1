/*
 * Runs background APK downloads that resume from a breakpoint file and follow network changes.
 * prepare registers an entity once, registers a connectivity receiver on the first call, and calls
 * attemptDownload, which compares the current network state (0 none, 1 wifi, 2 mobile, anything
 * else other) with the entity's download type before starting a task. Each DownloadTask wraps a
 * NetworkManager and is kept in mDownloadTaskMap by entity id, so a restart pauses and cancels the
 * old run before submitting it again. Errors and failures go through resetConn, which retries
 * after a delay while the entity's retry count lasts, and network broadcasts restart matching
 * entries in downloadLists.
 */
package cc.sylerel.framework.updateplugin.export;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cc.sylerel.framework.updateplugin.core.ThreadPoolManager;
import cc.sylerel.framework.updateplugin.entity.DownloadEntity;
import cc.sylerel.framework.updateplugin.entity.NotificationEntity;
import cc.sylerel.framework.updateplugin.network.NetworkCallbackAdapter;
import cc.sylerel.framework.updateplugin.network.NetworkManager;
import cc.sylerel.framework.updateplugin.receiver.NetworkReceiver;
import cc.sylerel.framework.updateplugin.utils.NotificationUtils;
import cc.sylerel.framework.updateplugin.utils.ToolsUtils;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.utils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 支持断点续传后台下载
 *
 */
public class BackstageDownloader {

    /**
     * Eagerly created singleton; the list, the task map and the receiver all live in this one
     * instance.
     */
    private static final BackstageDownloader INSTANCE = new BackstageDownloader();

    public static BackstageDownloader getInstance() {
        return INSTANCE;
    }

    private BackstageDownloader() {
    }

    /**
     * Pending entities; onSuccess removes an entry, and the receiver walks this list on every
     * network change to restart matching downloads.
     */
    public List<DownloadEntity> downloadLists = new ArrayList<>();
    private NetworkReceiver networkReceiver;
    /**
     * Tasks keyed by DownloadEntity id, so starting the same id again reuses the stored task
     * instead of building a new NetworkManager.
     */
    public ConcurrentHashMap<String, DownloadTask> mDownloadTaskMap = new ConcurrentHashMap<>();

    /**
     * Duplicates are judged by DownloadEntity.equals and are ignored entirely, so a second call
     * neither resets the retry budget nor triggers another attempt.
     */
    public synchronized void prepare(DownloadEntity entity) {
        if (!downloadLists.contains(entity)) {
            // Gives the entity a budget of 10 automatic retries for resetConn and clears isStart
            // so downloadFile will not skip it.
            entity.setDownloadCount(10);
            entity.setStart(false);
            downloadLists.add(entity);
            // The receiver is registered once on the application context and stays registered for
            // the life of the singleton.
            if (networkReceiver == null) {
                networkReceiver = new BackstageDownloadReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                x.app().registerReceiver(networkReceiver, filter);
            }
            attemptDownload(entity);
        }
    }

    /**
     * 尝试下载
     */
    private void attemptDownload(DownloadEntity entity) {
        //无网 0  wifi 1  手机 2
        int type = ToolsUtils.getNetWorkState();
        int downloadType = entity.getDownloadType();
        boolean download = false;
        // Network state 1 allows TYPE_WIFI or TYPE_ALL, state 2 allows TYPE_DATA or TYPE_ALL,
        // state 0 allows nothing, and any other state allows only TYPE_ALL.
        switch (type) {
            case 1:  //wifi
                if (downloadType == DownloadEntity.TYPE_WIFI || downloadType == DownloadEntity.TYPE_ALL) {
                    download = true;
                    downloadFile(entity);
                }
                break;
            case 2: //手机流量
                if (downloadType == DownloadEntity.TYPE_DATA || downloadType == DownloadEntity.TYPE_ALL) {
                    download = true;
                    downloadFile(entity);
                }
                break;
            case 0: //access_no_net 0 无网
                break;
            default:
                if (downloadType == DownloadEntity.TYPE_ALL) {
                    download = true;
                    downloadFile(entity);
                }
                break;
        }

        // Reached also when there is no network at all; the waiting text reuses the download
        // notification id.
        if (!download && entity.isShowNotification()) {
            //获取网络失败
            NotificationUtils.sendNotification("正在等待建立连接...", "", null, true, entity.getNitificationEntity().getDownloadId());
        }
    }

    /**
     * 下载文件
     */
    private void downloadFile(DownloadEntity downloadEntity) {
        //防止下载进度反复重新下载
        if (!downloadEntity.isStart()) {
            // Set before the task is submitted so later calls from the receiver or a retry return
            // early until a callback clears it again.
            downloadEntity.setStart(true);
            String id = downloadEntity.getId();
            DownloadTask downloadTask;
            // For a known id the old run is marked paused and the pool is asked to cancel it, so
            // the same task is not running twice when resubmitted.
            if (mDownloadTaskMap.containsKey(id)) {
                downloadTask = mDownloadTaskMap.get(id);
                if (downloadTask == null) {
                    downloadTask = new DownloadTask(downloadEntity);
                }
                downloadTask.getNetworkManager().setState(NetworkManager.STATE_PAUSE);
                ThreadPoolManager.getInstance().cancel(downloadTask);
            } else {
                downloadTask = new DownloadTask(downloadEntity);
                mDownloadTaskMap.put(id, downloadTask);
            }
            // The state goes back to START after the pause above, then the pool thread runs
            // NetworkManager.downloadFile through run.
            downloadTask.getNetworkManager().setState(NetworkManager.STATE_START);
            ThreadPoolManager.getInstance().execute(downloadTask);
        }
    }

    /**
     * DownloadTask 任务
     */
    public static class DownloadTask implements Runnable {

        /**
         * The entity is shared with the downloader, so the callbacks below change its isStart flag
         * and retry count in place.
         */
        private DownloadEntity mDownloadEntity;
        private NetworkManager mNetworkManager;
        private NotificationEntity mNotificationEntity;

        public DownloadTask(DownloadEntity downloadEntity) {
            mDownloadEntity = downloadEntity;
            mNotificationEntity = mDownloadEntity.getNitificationEntity();
            mNetworkManager = new NetworkManager(mDownloadEntity.getApkUrl(), mDownloadEntity.getTargetApkFile());
            mNetworkManager.setState(NetworkManager.STATE_START);
            // The breakpoint file is where partial data is kept between runs; onSuccess deletes
            // it.
            mNetworkManager.setTempFile(mDownloadEntity.getBreakPointFile());
            // An empty title falls back to a default so every notification below has text.
            if (TextUtils.isEmpty(mNotificationEntity.getTitle())) {
                mNotificationEntity.setTitle("正在下载中");
            }
            mNetworkManager.setOnDownloadListener(new NetworkCallbackAdapter() {
                @Override
                public void unKnowApkSizeListen() {
                    AKLogUtil.e("AkSDK_Update", "获取文件失败回调。");
                    AKLogUtil.e("AkSDK_Update", "获取文件长度失败。不在通知显示下载进度 ;");
                    if (mDownloadEntity.isShowNotification()) {
                        NotificationUtils.sendNotification(mNotificationEntity.getTitle(), "正在下载中...", null, true, mNotificationEntity.getDownloadId());
                    }
                }

                // Clearing isStart first lets the delayed retry in resetConn get past the guard in
                // downloadFile.
                @Override
                public void onError() {
                    //下载出错，重连
                    mDownloadEntity.setStart(false);
                    BackstageDownloader.getInstance().resetConn(mDownloadEntity);
                }

                // Reached when downloadFile pauses an existing task before restarting it, as well
                // as on other pauses.
                @Override
                public void onPause() {
                    mDownloadEntity.setStart(false);
                    if (mDownloadEntity.isShowNotification()) {
                        NotificationUtils.cancelNotification(mNotificationEntity.getDownloadId());
                    }
                }

                @Override
                public void onDownloadListener(int total, int current) {
                    // The total > 0 check avoids dividing by zero. Float maths keeps current * 100
                    // from overflowing int on files above about 21 MB; for total 2,000,000 and
                    // current 500,000 the percent is 25.0 and progress is 25.
                    if (total > 0) {
                        float percent = current * 100.0F / total;
                        int progress = (int) percent;
                        // The isStart check stops progress updates from bringing back a
                        // notification after a pause or failure has cancelled it.
                        if (mDownloadEntity.isShowNotification() && mDownloadEntity.isStart()) {
                            //通知显示下载进度
                            NotificationUtils.sendDownloadNotification(mNotificationEntity.getTitle(), "", progress, mNotificationEntity.getDownloadId(), mNotificationEntity.getPriority());
                        }
                    }
                }

                @Override
                public void onSuccess(File downloadFile) {
                    //下载成功，删除断点目录。
                    mDownloadEntity.setStart(false);
                    mDownloadEntity.getBreakPointFile().delete();
                    // Removing the entity means later network broadcasts no longer restart it,
                    // while a new prepare call can add it again.
                    BackstageDownloader.getInstance().downloadLists.remove(mDownloadEntity);
                    try {
                        if (mDownloadEntity.isShowNotification()) {
                            // The time cut to int is used both as request code and as action, so
                            // each completion PendingIntent stays distinct. The entity is passed
                            // as an extra, so it must be Serializable or Parcelable.
                            int requestCode = (int) System.currentTimeMillis();
                            Intent compIntent = new Intent(x.app(), CompReceiver.class);
                            compIntent.setAction(requestCode + "");
                            compIntent.putExtra("DownloadEntity", mDownloadEntity);
                            PendingIntent compPendingIntent = PendingIntent.getBroadcast(x.app(), requestCode, compIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            NotificationUtils.sendNotification("下载完成", "", compPendingIntent, true, mNotificationEntity.getCompDownloadId());
                            NotificationUtils.cancelNotification(mNotificationEntity.getDownloadId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Hands the finished entity to DownloadHelper's main-thread handler as
                    // msg.obj.
                    Message msg = Message.obtain();
                    msg.obj = mDownloadEntity;
                    DownloadHelper.sMainHandler.sendMessage(msg);
                    ToolsUtils.showToast("下载成功");
                    // Only the normal APK type starts an install; the plugin type takes no further
                    // step here.
                    if (mDownloadEntity.getDownloadApkType() == DownloadEntity.DOWNLOAD_APK_TYPE_NORMAL) {
                        ToolsUtils.installPackage(mDownloadEntity.getTargetApkFile());
                    } else if (mDownloadEntity.getDownloadApkType() == DownloadEntity.DOWNLOAD_APK_TYPE_PLUGIN) {
                    }
                }

                @Override
                public void onFail(Throwable t) {
                    t.printStackTrace();
                    // Same recovery path as onError, except the download notification is cancelled
                    // first.
                    mDownloadEntity.setStart(false);
                    if (mDownloadEntity.isShowNotification()) {
                        NotificationUtils.cancelNotification(mNotificationEntity.getDownloadId());
                    }
                    BackstageDownloader.getInstance().resetConn(mDownloadEntity);
                }
            });
        }

        public DownloadEntity getDownloadEntity() {
            return mDownloadEntity;
        }

        public NetworkManager getNetworkManager() {
            return mNetworkManager;
        }

        @Override
        public void run() {
            mNetworkManager.downloadFile();
        }
    }

    /**
     * 重连通道
     */
    private void resetConn(final DownloadEntity entity) {
        // A retry is scheduled only while some network is present; with none, the broadcast
        // receiver restarts the download when the network returns.
        if (ToolsUtils.getNetWorkState() != 0) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The count is saved after attemptDownload, so with the starting value of 10
                    // the first retry logs 9. At zero no further retries happen until prepare sets
                    // a new budget, which it does only for an entity that is not already in the
                    // list.
                    int count = entity.getDownloadCount();
                    if (count != 0) {
                        count--;
                        attemptDownload(entity);
                        entity.setDownloadCount(count);
                        AKLogUtil.e("AkSDK_Update", "重新连接 ; 次数：" + count);
                    }
                }
            }, 4000);
        }
    }

    /**
     * 注册监听中心
     */
    public static class BackstageDownloadReceiver extends NetworkReceiver {
        @Override
        public void networkChange(int network) {
            // Nothing happens when the list is empty or the new state is 0. The branches follow
            // the same type rules as attemptDownload but show no waiting notification, and
            // downloadFile skips entries that are already started.
            final List<DownloadEntity> downloadLists = BackstageDownloader.getInstance().downloadLists;
            if (downloadLists.size() != 0) {
                if(network != 0){
                    if(network == 2){
                        AKLogUtil.e("AkSDK_Update", "当前网络类型：手机网络");
                        for (DownloadEntity entity : downloadLists) {
                            int downloadType = entity.getDownloadType();
                            if (downloadType == DownloadEntity.TYPE_DATA || downloadType == DownloadEntity.TYPE_ALL) {
                                BackstageDownloader.getInstance().downloadFile(entity);
                            }
                        }
                    }else if(network == 1){
                        AKLogUtil.e("AkSDK_Update", "当前网络类型：wifi");
                        for (DownloadEntity entity : downloadLists) {
                            int downloadType = entity.getDownloadType();
                            if (downloadType == DownloadEntity.TYPE_WIFI || downloadType == DownloadEntity.TYPE_ALL) {
                                BackstageDownloader.getInstance().downloadFile(entity);
                            }
                        }
                    }else {
                        //判断下载类型，执行下载
                        for (DownloadEntity entity : downloadLists) {
                            int downloadType = entity.getDownloadType();
                            if (downloadType == DownloadEntity.TYPE_ALL) {
                                BackstageDownloader.getInstance().downloadFile(entity);
                            }
                        }
                    }
                }
            }
        }
    }
}
