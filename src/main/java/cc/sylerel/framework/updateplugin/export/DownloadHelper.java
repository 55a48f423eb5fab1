/*
 * Starts APK downloads, remembers each one on disk and resumes unfinished ones after a restart. A
 * public startDownload builds the save path and, when the SharedPreferences completion marker and
 * MD5 match an existing file, installs it at once; otherwise it builds a DownloadEntity and hands
 * it to BackstageDownloader. Each task is serialized into the private "dfs" directory, and the
 * urls list keeps a URL from being queued twice. Completion arrives as a main-thread Message
 * carrying the entity, which marks it complete and rewrites its serialized file. prepare() rereads
 * those files to resume tasks or re-send completion notifications.
 */
package cc.sylerel.framework.updateplugin.export;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cc.sylerel.framework.updateplugin.entity.DownloadEntity;
import cc.sylerel.framework.updateplugin.entity.NotificationEntity;
import cc.sylerel.framework.updateplugin.utils.NotificationUtils;
import cc.sylerel.framework.updateplugin.utils.ToolsUtils;
import cc.sylerel.framework.updateplugin.utils.spDownloadUtils;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.utils.ComUtil;
import cc.sylerel.framework.utils.x;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class DownloadHelper {

    /**
     * URLs of tasks queued in this process; used to refuse duplicates, and cleared by the
     * completion handler or by a direct install.
     */
    public static List<String> urls = new ArrayList<>();
    /**
     * 下载任务与其序列化文件的对应关系
     */
    private static HashMap<DownloadEntity, File> sPmeFile = new HashMap<>();
    /**
     * 处理下载完成的消息
     */
    final static Handler sMainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be the DownloadEntity that finished; a null obj is ignored, and any
            // other type would throw ClassCastException here.
            DownloadEntity pme = (DownloadEntity) msg.obj;
            if (null != pme) {
                // Removing the URL first lets the same URL be queued again later.
                urls.remove(pme.getApkUrl());
                pme.setComplete(true);

                //添加MD5值
                spDownloadUtils.setMd5Marker(pme);
                // With this marker set, the next startDownload for this URL can install the
                // existing file without downloading again.
                spDownloadUtils.setCompleteMarker(pme.getApkUrl(), true);

                // The lookup uses DownloadEntity's equals/hashCode, and it happens after
                // setComplete(true) above.
                File file = sPmeFile.get(pme);
                if (null != file) { // 如果还能够获取到序列化文件，则将下载完成标记写入该序列化文件，否则不做处理
                    // Overwriting the file with the now-complete entity makes prepare() treat it
                    // as finished rather than resuming it.
                    changeJavaBeanFileMarker(pme, file);
                }
            }
        }
    };

    public static void startDownload(final String apkUrl, final File saveApkPath, final boolean
            isShowNotification, String notifyTitle) {
        // Uses the plugin APK type, so the direct-install branch below (which needs the normal
        // type) is never taken for these calls; file size 0 and an empty package name are passed.
        startDownload(apkUrl,isShowNotification, DownloadEntity.TYPE_ALL,0,notifyTitle,"",saveApkPath,DownloadEntity.DOWNLOAD_APK_TYPE_PLUGIN);
    }
    public static void startDownload(final String apkUrl, final boolean
            isShowNotification, final int downloadType, final int fileSize, final String
                                             notifyTitle, final String notifyPackageName){
        // A null path makes the full overload save into external storage under the name derived
        // from the URL, and the normal type allows direct install.
        startDownload(apkUrl,isShowNotification,downloadType,fileSize,notifyTitle,notifyPackageName,null,
                DownloadEntity.DOWNLOAD_APK_TYPE_NORMAL);
    }

    /**
     * 自定义路径下载APK,路径
     * @param apkUrl   下载地址
     * @param isShowNotification    是否显示通知
     * @param notifyTitle   通知的标题
     * @param downloadApkType 下载包的类型
     *               4： 已下载完成时直接触发安装
     *               5： 自定义路径下载
     */
    public static void startDownload(final String apkUrl, final boolean
            isShowNotification, final int downloadType, final int fileSize,
                                     final String notifyTitle, final String notifyPackageName,
                                     final File saveApkPath,
                                     final int downloadApkType){

        /**
         * 1、判断安装包是否已经存在
         * 2、如果存在，判断是否下载完成：SP来记录当前下载的APK的链接完成以及下载的文件地址
         * 2.1、如果下载完成且安装包与记录的MD5一致，直接安装；否则重新下载
         * 3、如果安装包不存在，直接下载
         */
        // 1、实例化一个下载文件
        // 2、根据上述实例化的下载文件确定是否需要重新下载
        File savePathFile = saveApkPath;
        // Without a caller path, for example a URL whose APK name is "a.apk", the file becomes
        // <external storage>/a.apk.
        if(null == saveApkPath){
            String apkName = ToolsUtils.getApkName(apkUrl);
            savePathFile = new File(Environment.getExternalStorageDirectory(), apkName);
        }
        AKLogUtil.d(DownloadHelper.class.getSimpleName(), "savePathFile: "+savePathFile.getAbsolutePath());
        // A zero-length file is treated as absent even when the completion marker is set.
        if (spDownloadUtils.getCompleteMarker(apkUrl) && savePathFile.exists() && savePathFile.length() > 0) {
            String appMd5 = spDownloadUtils.getMd5Marker(apkUrl);

            // All three must hold: a recorded MD5, the normal APK type and a matching checksum;
            // otherwise the code falls through and downloads again.
            if (!TextUtils.isEmpty(appMd5) && downloadApkType == DownloadEntity.DOWNLOAD_APK_TYPE_NORMAL && ToolsUtils.checkMD5(appMd5, savePathFile)) {
                //安装包本身的MD5须与下载完成时记录的一致
                ToolsUtils.installPackage(savePathFile);
                AKLogUtil.d("AkSDK_Update", "DownloadHelper：安装:"+savePathFile.getAbsolutePath());
                urls.remove(apkUrl);
                return;
            }
        }

        // The breakpoint file name is kept per URL, so a repeat request reuses the same
        // partial-download record.
        String appFile = spDownloadUtils.getBreakpointFile(apkUrl);
        if (TextUtils.isEmpty(appFile)) { // 没有记录断点文件时，生成一个新的并重置完成标记
            // A new name such as "1700000000000.path" comes from the current time; the completion
            // marker is reset because a fresh record means nothing is finished.
            appFile = System.currentTimeMillis() + ".path";
            spDownloadUtils.setBreakpointFile(apkUrl, appFile);
            spDownloadUtils.setCompleteMarker(apkUrl, false);
        }
        // The breakpoint file lives beside the target APK, in its parent directory.
        File breakPointFile = new File(savePathFile.getParentFile(), appFile);

        DownloadEntity pme = new DownloadEntity();
        pme.setId(System.currentTimeMillis() + "");
        pme.setApkUrl(apkUrl);
        pme.setDownloadType(downloadType);
        pme.setShowNotification(isShowNotification);
        pme.setTargetApkFile(savePathFile);
        pme.setBreakPointFile(breakPointFile);
        pme.setFileSize(fileSize);
        pme.setStart(false);
        pme.setComplete(false);
        // Passed to the entity as its download count; how it is used is decided by the downloader.
        pme.setDownloadCount(10);
        pme.setDownloadApkType(downloadApkType);

        NotificationEntity notification = new NotificationEntity();
        // The millisecond time is truncated to int; the completion notification takes the next id,
        // so the two stay distinct from each other.
        int downloadId = (int) System.currentTimeMillis();
        notification.setDownloadId(downloadId);//通知的id标识，此变量唯一
        notification.setCompDownloadId(downloadId + 1);//通知的id标识，此变量唯一
        notification.setTitle(notifyTitle);//通知的标题
        notification.setPackageName(notifyPackageName);
        notification.setPriority(NotificationEntity.getNotifyPriority());//通知的优先级

        notification.setDownloadFile(savePathFile); //通知对应的下载文件
        pme.setNitificationEntity(notification);//通知

        // definite = true makes the private overload serialize this new task.
        startDownload(pme, true, null);
    }

    /**
     * definite is true for new tasks, which get a new serialized file, and false for resumed ones,
     * which keep javaBeanFile (skipped if null).
     */
    private static void startDownload(DownloadEntity pme, boolean definite, File javaBeanFile) {
        String apkUrl = pme.getApkUrl();
        // Linear scan; any URL already in the list makes the call return without starting
        // anything.
        for(String u : urls){
            if(u.equals(apkUrl)){
                AKLogUtil.d("AkSDK_Update","DownloadHelper: 下载队列已经添加过了："+u);
                return;
            }
        }
        AKLogUtil.d("AkSDK_Update","DownloadHelper: 下载队列添加："+apkUrl);
        urls.add(apkUrl);
        if (definite) {
            File file = saveJavaBean(pme);
            // If serialization failed, saveJavaBean returned null and null is stored, so the
            // completion handler later skips the rewrite.
            sPmeFile.put(pme, file);
        } else { // 恢复的任务，关联已有的序列化文件
            if (null != javaBeanFile) {
                sPmeFile.put(pme, javaBeanFile);
            }
        }
        //真正开启下载管理器。启动下载
        BackstageDownloader.getInstance().prepare(pme);
        AKLogUtil.d("AkSDK_Update", "准备下载就绪！");
    }

    /**
     * Overwrites the whole file with the entity's current state; failures are only printed, so the
     * file may keep the old incomplete state.
     */
    private static void changeJavaBeanFileMarker(DownloadEntity pme, File javaBeanFile) {

        ObjectOutputStream oos = null;
        try {
            FileOutputStream fos = new FileOutputStream(javaBeanFile);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(pme);
            oos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ToolsUtils.closeStream(oos);
        }
    }

    /**
     * The file index comes from SharedPreferences key "downIndex" so names keep growing across
     * restarts, e.g. index 3 writes data3.obj and stores 4.
     */
    private static File saveJavaBean(DownloadEntity pme) {
        final String FILE_TAG = "data";
        final String FILE_CHARAT = ".obj";

        int index = spDownloadUtils.getIntValue("downIndex");

        File javaBeanFile = null;
        ObjectOutputStream oos = null;
        try {
            File baseFile = x.app().getDir("dfs", Context.MODE_PRIVATE);
            //此处逻辑为：判断所指定的序列化文件是否已经存在，如果存在则删除
            File existFiles[] = baseFile.listFiles();
            // Only the first file whose object equals pme is deleted; files that cannot be read
            // are skipped, not removed.
            for (File f : existFiles) {
                //取出的对象与PME进行比较，如果相同则删除；读不出的文件跳过
                Object obj;
                try {
                    obj = readJavaBean(f);
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                if (pme.equals(obj)) {
                    /**
                     * 删除
                     */
                    f.delete();
                    break;
                }
            }

            //写文件
            File file = new File(baseFile, FILE_TAG + index + FILE_CHARAT);
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(pme);
            oos.flush();
            // The index only advances after a successful write; the finally block stores it either
            // way, so a failure leaves the old value for reuse.
            index++;
            javaBeanFile = file;
            AKLogUtil.d("AkSDK_Update", "序列化对象写入完毕");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ToolsUtils.closeStream(oos);
            spDownloadUtils.setIntValue("downIndex", index);
        }

        return javaBeanFile;
    }

    /**
     * Runs through every serialized task: unfinished ones are resumed, finished ones may get a
     * notification or have their file removed.
     */
    public static void prepare() {

        /**
         * 查询序列化存储数据
         * 1.必须是没有下载完成的
         * 2.所定义的安装包没有被删除
         */
        File baseFile = x.app().getDir("dfs", Context.MODE_PRIVATE);
        File existFiles[] = baseFile.listFiles();
        // listFiles() can return null if the directory cannot be listed; this line and the loop
        // assume an array.
        AKLogUtil.d("AkSDK_Update", "序列化文件个数："+existFiles.length);
        for (File f : existFiles) {
            AKLogUtil.d("AkSDK_Update", "序列化文件："+f.getName());

            try {
                // Any failure for one file (unreadable, wrong type, null fields) is caught below
                // and only that file is skipped; it is not deleted.
                DownloadEntity pme = (DownloadEntity) readJavaBean(f);

                /**
                 * 只下载没有下载完的任务，或者没有被删除的任务
                 */
                if (!pme.isComplete()) {
                    AKLogUtil.d("AkSDK_Update", "发现未下载完成的任务：" + pme.getApkUrl());
                    // Resumed with definite = false so the existing file is reused instead of
                    // creating another data<n>.obj.
                    startDownload(pme, false, f);
                } else { // 下载完成的队列,若下载完成的一些任务还没有弹出通知
                    AKLogUtil.d("AkSDK_Update","发现已下载完成的任务："+pme.getApkUrl());
                    // A package already installed gets no notification, and its file is kept.
                    if (ComUtil.isAppInstalled(x.app(), pme.getNitificationEntity().getPackageName())) {
                        AKLogUtil.d("AkSDK_Update", "已安装的包【不弹出通知】：" + pme.getApkUrl());
                    } else {
                        File appUpdateFile = pme.getTargetApkFile();
                        int downloadApkType = pme.getDownloadApkType();
                        // Needs both the APK on disk and the completion marker; if either is
                        // missing the serialized file is deleted as stale.
                        if (appUpdateFile.exists() && spDownloadUtils.getCompleteMarker(pme.getApkUrl())) {
                            String appMd5 = spDownloadUtils.getMd5Marker(pme);
                            if (TextUtils.isEmpty(appMd5)) { // 设置了下载完成，但是校验码为空的时候
                                AKLogUtil.d("AkSDK_Update", "MD5的值为空！【设置了下载完成标记。但没有写入MD5值。特殊处理：删除序列化文件;】");
                                // Completion without an MD5 cannot be verified, so the task record
                                // is dropped.
                                f.delete();
                            } else if (downloadApkType == DownloadEntity.DOWNLOAD_APK_TYPE_NORMAL && ToolsUtils.checkMD5(appMd5, appUpdateFile)) {
                                AKLogUtil.d("AkSDK_Update", "未已安装的包【弹出通知】：" + pme.getApkUrl());
                                Intent intentTemp = ToolsUtils.getInstallIntent(appUpdateFile);

                                // FLAG_UPDATE_CURRENT with request code 0 means later calls
                                // replace the extras of the same PendingIntent.
                                PendingIntent pi = PendingIntent.getActivity(x.app(), 0, intentTemp, PendingIntent.FLAG_UPDATE_CURRENT);
                                //发送下载完成APP的通知
                                int id = pme.getNitificationEntity().getCompDownloadId();
                                // Uses the completion id, which is one above the download id, so
                                // it does not replace the progress notification.
                                NotificationUtils.sendNotification("下载完成", "", pi, true, id);
                            }
                        } else { // 已下载的安装包被删除了，那么删除序列化文件
                            AKLogUtil.d("AkSDK_Update", "已下载的安装包被删除了！【序列化文件失效。已删除】");
                            f.delete();
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the stream even when deserialization fails; exceptions reach the caller, which
     * decides whether to skip the file.
     */
    private static Object readJavaBean(File javaBeanFile) throws Exception {
        FileInputStream fis = new FileInputStream(javaBeanFile);
        try {
            return new ObjectInputStream(fis).readObject();
        } finally {
            ToolsUtils.closeStream(fis);
        }
    }

}
