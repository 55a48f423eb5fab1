package cc.sylerel.framework.updateplugin.export;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.sylerel.framework.updateplugin.entity.DownloadEntity;
import cc.sylerel.framework.updateplugin.utils.ToolsUtils;
import cc.sylerel.framework.updateplugin.utils.spDownloadUtils;
import cc.sylerel.framework.util.AKLogUtil;

/**
 * 点击"下载完成"通知时安装下载好的apk（须与下载完成时记录的MD5一致）
 */
public class CompReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadEntity entity = (DownloadEntity) intent.getSerializableExtra("DownloadEntity");
        // A missing extra, an MD5 mismatch or an unreadable file all skip the install without any
        // message.
        if (entity != null && ToolsUtils.checkMD5(spDownloadUtils.getMd5Marker(entity), entity.getTargetApkFile())) {
            AKLogUtil.d("AkSDK_Update", "CompReceiver: " + entity.getApkUrl());
            ToolsUtils.installPackage(entity.getTargetApkFile());
        }
    }
}
