/*
 * Base for the update download service: subclasses supply pause and restart, and the shared
 * sendNotifyBroadcast routes download status to notifications by broadcasting it within the app.
 * The first call creates and registers a receiver, which turns each broadcast into a progress
 * notification, an install-ready notification or a cancellation, depending on the type code.
 * Because the receiver field is transient, a deserialized copy starts without one and registers a
 * new one on its first send.
 */
package cc.sylerel.framework.updateplugin.inter;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import cc.sylerel.framework.updateplugin.entity.NotificationEntity;
import cc.sylerel.framework.updateplugin.utils.NotificationUtils;
import cc.sylerel.framework.updateplugin.utils.ToolsUtils;
import cc.sylerel.framework.utils.x;

import java.io.Serializable;

/**
 * 更新包下载服务：下载状态以广播送到通知栏
 */
public abstract class AbstractServiceImpl implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final String ACTION_NOTIFY = "cc.sylerel.framework.updateplugin.NOTIFY";

    // 通知栏广播接收器，第一次发送通知时注册
    protected transient BroadcastReceiver receiver;

    /**
     * @param type NotificationEntity.NOTIFY_UPDATE_DOWNLOADING / NOTIFY_UPDATE_COMPLETE / NOTIFY_UPDATE_PAUSE
     */
    public void sendNotifyBroadcast(int type, NotificationEntity entity) {
        Context context = x.app();
        // Registration happens once per object, on its first send; every later call only
        // broadcasts.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    NotificationEntity ne = (NotificationEntity) intent.getSerializableExtra("entity");
                    // A missing type reads as -1 and, like any unknown code, falls through to the
                    // default branch, which does nothing.
                    switch (intent.getIntExtra("type", -1)) {
                        case NotificationEntity.NOTIFY_UPDATE_DOWNLOADING:
                            NotificationUtils.sendDownloadNotification(ne.getTitle(), "", ne.getProgress(),
                                    ne.getDownloadId(), ne.getPriority());
                            break;
                        case NotificationEntity.NOTIFY_UPDATE_COMPLETE:
                            NotificationUtils.cancelNotification(ne.getDownloadId());
                            // On completion the progress notification is removed and replaced by
                            // one under the separate completion ID, whose tap opens the install
                            // intent for the downloaded file. Android 12 and later require either
                            // FLAG_IMMUTABLE or FLAG_MUTABLE on a PendingIntent.
                            PendingIntent pi = PendingIntent.getActivity(context, 0,
                                    ToolsUtils.getInstallIntent(ne.getDownloadFile()),
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                            NotificationUtils.sendNotification(StringConstant.sNotifyDownloadComplete, "", pi,
                                    true, ne.getCompDownloadId());
                            break;
                        case NotificationEntity.NOTIFY_UPDATE_PAUSE:
                            NotificationUtils.cancelNotification(ne.getDownloadId());
                            break;
                        default:
                            break;
                    }
                }
            };
            IntentFilter filter = new IntentFilter(ACTION_NOTIFY);
            // API 33 and later require an export flag, and RECEIVER_NOT_EXPORTED limits the
            // receiver to broadcasts sent from this app.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }
        Intent intent = new Intent(ACTION_NOTIFY);
        // Setting the package limits delivery to this app's own receivers.
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", type);
        intent.putExtra("entity", entity);
        context.sendBroadcast(intent);
    }

    public abstract void pauseDownload();

    public abstract void restartDownload();
}
