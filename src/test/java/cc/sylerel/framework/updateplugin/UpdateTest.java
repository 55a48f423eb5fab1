package cc.sylerel.framework.updateplugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dorrenex.zlz.xm.aligames.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cc.sylerel.framework.updateplugin.activity.MyActivity;
import cc.sylerel.framework.updateplugin.core.BaseModule;
import cc.sylerel.framework.updateplugin.core.ServiceImplement;
import cc.sylerel.framework.updateplugin.entity.ApkInfo;
import cc.sylerel.framework.updateplugin.inter.AbstractServiceImpl;
import cc.sylerel.framework.updateplugin.inter.Constant;
import cc.sylerel.framework.updateplugin.view.PictureProgressBar;
import cc.sylerel.standin.SdkServer;
import cc.sylerel.testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends DownloadTestBase {

    private final ServiceImplement service = ServiceImplement.getInstance();
    private final List<Message> messages = new ArrayList<Message>();

    @Before
    public void resetService() throws Exception {
        // The singleton service kept a receiver registered with an earlier test's application.
        unset(service, AbstractServiceImpl.class, "receiver");
        BaseModule.mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied, because the looper recycles a message once handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
    }

    private ApkInfo apkInfo(String name, String md5, int size) {
        ApkInfo info = new ApkInfo();
        info.setUrl(SdkServer.url("/files/" + name));
        info.setMd5(md5);
        info.setApkSize(size);
        return info;
    }

    private Message awaitMessage(int what) throws Exception {
        Wait.until(() -> messages.stream().anyMatch(m -> m.what == what));
        // Returns the first message of that kind, not the latest.
        return messages.stream().filter(m -> m.what == what).findFirst().get();
    }

    @Test
    public void serviceDownloadsChecksMd5AndInstalls() throws Exception {
        File src = serve("update.apk", 3000);
        service.setApkInfo(apkInfo("update.apk", md5(src), 3000));
        // No target file yet, so nothing is installed and the download must run.
        assertFalse(service.checkTargetFile());
        service.startDownload();
        // Message 3 carries the MD5 check result; message 1 carries the progress percent in arg1.
        assertEquals(Boolean.TRUE, awaitMessage(3).obj);
        assertEquals(100, awaitMessage(1).arg1);
        File target = external("update.apk");
        assertEquals(Uri.fromFile(target), awaitInstall().getData());
        assertArrayEquals(read(src), read(target));
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        // The breakpoint file is removed after a complete download.
        assertFalse(Constant.TEMP_FILE.exists());
        shadowOf(Looper.getMainLooper()).idle();
        // 100 is the progress notification's id and 110 the completion notification's id.
        assertNull(shadowOf(nm()).getNotification(100)); // progress gone, completion shown
        assertEquals(shadowOf(nm()).getNotification(110), shown("下载完成"));
    }

    @Test
    public void md5MismatchDeletesApk() throws Exception {
        serve("update.apk", 3000);
        // "00" can never match a real MD5, so the check must fail.
        service.setApkInfo(apkInfo("update.apk", "00", 3000));
        service.checkTargetFile();
        service.startDownload();
        assertEquals(Boolean.FALSE, awaitMessage(3).obj);
        assertEquals("安装包指纹不一致。安装失败", ShadowToast.getTextOfLatestToast());
        assertFalse(external("update.apk").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void checkTargetFileInstallsOnlyMatchingApk() throws Exception {
        File target = external("update.apk");
        Files.write(target.toPath(), new byte[]{1, 2, 3});
        // "ff" does not match the MD5 of these three bytes.
        service.setApkInfo(apkInfo("update.apk", "ff", 3));
        assertFalse(service.checkTargetFile());
        assertNull(shadowOf(app).getNextStartedActivity());
        service.getApkInfo().setMd5(md5(target));
        assertTrue(service.checkTargetFile());
        assertEquals(Uri.fromFile(target), awaitInstall().getData());
        // Installing an existing matching file sends no request at all.
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void updateScreenPausesResumesAndCompletes() throws Exception {
        // 2 MiB gives the pause click a chance to land mid-download; a pause after the last write
        // is handled below.
        int size = 2 * 1024 * 1024;
        File src = serve("big.apk", size);
        Intent intent = new Intent(app, MyActivity.class).putExtra("ApkInfo", apkInfo("big.apk", md5(src), size));
        Files.write(Constant.TEMP_FILE.toPath(), "99999999".getBytes()); // an older, longer breakpoint: start over
        MyActivity activity = Robolectric.buildActivity(MyActivity.class, intent).setup().get();
        View start = activity.findViewById(R.id.ib_start_activity_update);
        TextView percent = activity.findViewById(R.id.tv_percent_activity_update);

        activity.findViewById(R.id.btn_prepare_activity_update).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_page_update_prepare).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_page_update_download).getVisibility());
        start.performClick(); // pause
        // The tag names what the button does next.
        assertEquals("start", start.getTag());
        Wait.until(() -> "暂停".contentEquals(percent.getText()));
        // the breakpoint kept at the pause (none when the file was already complete)
        String breakpoint = Constant.TEMP_FILE.exists() ? new String(read(Constant.TEMP_FILE), "UTF-8").trim() : "0";
        assertTrue(breakpoint, Long.parseLong(breakpoint) <= size);

        start.performClick(); // go on from the breakpoint
        assertEquals("pause", start.getTag());
        Wait.until(() -> "下载成功".contentEquals(percent.getText()));
        assertEquals(100, ((PictureProgressBar) activity.findViewById(R.id.pb_activity_update)).getProgress());
        // a pause that lands after the last write keeps the full size, and NetworkManager starts over from 0
        String from = Long.parseLong(breakpoint) < size ? breakpoint : "0";
        // Request 1 is the one sent on resume; request 0 was the first start.
        assertEquals("bytes=" + from + "-", server.requests("files/big.apk").get(1).params.get("Range"));
        assertArrayEquals(read(src), read(external("big.apk")));
        awaitInstall();

        activity.findViewById(R.id.ib_close_activity_update).performClick();
        assertTrue(activity.isFinishing());
    }
}
