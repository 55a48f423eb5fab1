/*
 * Posts and removes download notifications through the system notification manager. A private
 * builder sets the icon, title, text and time, and on API 26 and later it first creates a
 * low-importance channel. The public methods then add either a tap action with auto-cancel or an
 * ongoing progress bar, and post under an ID chosen by the caller. Posting again with the same ID
 * updates that notification in place, which is how progress advances, and cancel with that ID
 * removes it.
 */
package cc.sylerel.framework.updateplugin.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import cc.sylerel.framework.updateplugin.inter.StringConstant;
import cc.sylerel.framework.utils.x;

/**
 * 下载通知
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "dkm_download";

    private static NotificationManager manager() {
        return (NotificationManager) x.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification.Builder builder(String title, String content, int icon) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel that already exists keeps its original importance, so this can
            // run on every post.
            manager().createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    StringConstant.sNotifyDownload, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(x.app(), CHANNEL_ID);
        } else {
            builder = new Notification.Builder(x.app());
        }
        return builder.setSmallIcon(icon).setContentTitle(title).setContentText(content)
                .setWhen(System.currentTimeMillis());
    }

    /**
     * 普通通知，点击时打开pendingIntent
     */
    public static void sendNotification(String title, String content, PendingIntent pendingIntent,
                                        boolean autoCancel, int id) {
        Notification.Builder builder = builder(title, content, android.R.drawable.stat_sys_download_done)
                .setContentIntent(pendingIntent).setAutoCancel(autoCancel);
        manager().notify(id, builder.build());
    }

    /**
     * 带下载进度的通知
     */
    public static void sendDownloadNotification(String title, String content, int progress, int id,
                                                int priority) {
        // progress is used as a percentage: the bar maximum is fixed at 100 and the same number
        // appears in the text, so 42 shows a bar at 42 of 100 with 42 between the progress label
        // and the percent text.
        Notification.Builder builder = builder(title, content + StringConstant.sNotifyDownloadProcess
                + progress + StringConstant.sNotifyDownloadPer, android.R.drawable.stat_sys_download)
                .setProgress(100, progress, false).setOngoing(true).setPriority(priority);
        manager().notify(id, builder.build());
    }

    public static void cancelNotification(int id) {
        manager().cancel(id);
    }
}
