package cc.sylerel.framework.updateplugin.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.ToastUtil;
import cc.sylerel.framework.utils.x;
import cc.sylerel.publicclass.publicutils.Utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * 下载与安装用到的工具方法
 */
public class ToolsUtils {

    /**
     * 下载地址中的文件名
     */
    public static String getApkName(String apkUrl) {
        // With no '/' lastIndexOf is -1, so the whole URL is returned. A trailing '/' gives an
        // empty name.
        return apkUrl.substring(apkUrl.lastIndexOf('/') + 1);
    }

    /**
     * 安装apk
     */
    public static void installPackage(File apkFile) {
        AKLogUtil.d("AkSDK_Update", "installPackage: " + apkFile.getAbsolutePath());
        // This starts from the application context, not an Activity, so it depends on
        // FLAG_ACTIVITY_NEW_TASK from getInstallIntent.
        x.app().startActivity(getInstallIntent(apkFile));
    }

    public static Intent getInstallIntent(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 文件的md5（小写十六进制），读取失败时为空串
     */
    public static String getFileMD5(File file) {
        FileInputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 8 KB chunks so a large apk is never held in memory whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking to 0..255 and padding to two digits turns byte 0x0a into "0a", so a
                // digest is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // An empty string, never null, signals failure, and checkMD5 relies on that.
            return "";
        } finally {
            closeStream(in);
        }
    }

    /**
     * 校验文件md5与后台给出的是否一致
     */
    public static boolean checkMD5(String md5, File file) {
        String fileMd5 = getFileMD5(file);
        AKLogUtil.d("AkSDK_Update", "checkMD5: " + md5 + " / " + fileMd5);
        return md5 != null && !fileMd5.isEmpty() && md5.equalsIgnoreCase(fileMd5); // 读不出的文件不与任何md5一致
    }

    /**
     * 网络状态：无网 0  wifi 1  手机 2
     */
    public static int getNetWorkState() {
        return Utils.getNetWorkState();
    }

    public static void showToast(String msg) {
        ToastUtil.showToast(x.app(), msg);
    }

    public static int dp2px(Context context, float dp) {
        return Utils.dpToPx(context, dp);
    }
}
