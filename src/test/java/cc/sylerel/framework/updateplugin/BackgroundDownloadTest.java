package cc.sylerel.framework.updateplugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import cc.sylerel.framework.updateplugin.entity.DownloadEntity;
import cc.sylerel.framework.updateplugin.export.BackstageDownloader;
import cc.sylerel.framework.updateplugin.utils.spDownloadUtils;
import cc.sylerel.publicclass.download.DownloadManagerProxy;
import cc.sylerel.standin.SdkServer;
import cc.sylerel.testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class BackgroundDownloadTest extends DownloadTestBase {

    /**
     * Every test uses this URL, so the per-URL markers in spDownloadUtils and the saved task are
     * keyed by it.
     */
    private static final String URL = SdkServer.url("/files/game.apk");

    private void start(int type) {
        // 3000 is the size serve() gives the file in these tests.
        DownloadManagerProxy.startDownload(URL, true, type, 3000, "游戏", "com.x.game");
    }

    @Test
    public void startDownloadFetchesNotifiesAndInstalls() throws Exception {
        File src = serve("game.apk", 3000);
        start(DownloadEntity.TYPE_ALL);
        // The request count checked further down proves this second start sent nothing.
        start(DownloadEntity.TYPE_ALL); // already queued: not again
        Uri apk = Uri.fromFile(external("game.apk"));
        assertEquals(apk, awaitInstall().getData());
        assertArrayEquals(read(src), read(external("game.apk")));
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        Wait.until(() -> spDownloadUtils.getCompleteMarker(URL));
        // The completion marker is written after the install intent, so it is waited for.
        assertEquals(md5(src), spDownloadUtils.getMd5Marker(URL));

        // the completion notification opens CompReceiver, which installs
        assertEquals(1, shadowOf(nm()).getAllNotifications().size());
        // Sending the content intent stands in for the user tapping the notification.
        shown("下载完成").contentIntent.send();
        assertEquals(apk, awaitInstall().getData());

        // complete with its MD5 recorded: installs at once, no new request
        start(DownloadEntity.TYPE_ALL);
        assertEquals(apk, awaitInstall().getData());
        // Still one request: the second start and both installs from the completed file downloaded
        // nothing.
        assertEquals(1, server.requests("files/game.apk").size());

        // changed since: the notification does not install it, a new start downloads it again
        Files.write(external("game.apk").toPath(), new byte[]{1, 2, 3});
        shown("下载完成").contentIntent.send();
        // The receiver runs on the main looper; it is idled before checking that nothing was
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        start(DownloadEntity.TYPE_ALL);
        assertEquals(apk, awaitInstall().getData());
        assertArrayEquals(read(src), read(external("game.apk")));
        assertEquals(2, server.requests("files/game.apk").size());

        // gone, so its MD5 was recorded empty: an empty hash matches nothing, the notification installs nothing
        assertTrue(external("game.apk").delete());
        DownloadEntity gone = new DownloadEntity();
        gone.setApkUrl(URL);
        gone.setTargetApkFile(external("game.apk"));
        spDownloadUtils.setMd5Marker(gone);
        shown("下载完成").contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void waitsForFittingNetworkThenDownloadsOnChange() throws Exception {
        serve("game.apk", 3000);
        // -1 means no network (see network()).
        network(-1);
        start(DownloadEntity.TYPE_WIFI);
        assertNotNull(shown("正在等待建立连接..."));
        // Index 0 is the only task, since resetDownloads emptied the list.
        DownloadEntity task = BackstageDownloader.getInstance().downloadLists.get(0);

        network(ConnectivityManager.TYPE_MOBILE); // a wifi-only task waits on
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // isStart stays false while the task waits for a fitting network.
        assertFalse(task.isStart());

        network(ConnectivityManager.TYPE_WIFI);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitInstall();
        // One request: the switch to mobile data started nothing.
        assertEquals(1, server.requests("files/game.apk").size());
    }

    @Test
    public void prepareResumesNotifiesAndDropsStaleTasks() throws Exception {
        network(-1);
        // Tasks are saved as files in this private directory, one file per task.
        File saved = app.getDir("dfs", Context.MODE_PRIVATE);
        File unreadable = new File(saved, "data9.obj");
        // An empty file can't be read as a task; start must still save its own beside it.
        Files.write(unreadable.toPath(), new byte[0]);
        start(DownloadEntity.TYPE_ALL);
        assertEquals("saved beside a task file that can't be read", 2, saved.listFiles().length);
        assertTrue(unreadable.delete());

        // Clears the in-memory lists and the external files, but the saved task files in dfs
        // remain for prepare() to find.
        resetDownloads(); // the app starts again with the network back
        serve("game.apk", 3000);
        network(ConnectivityManager.TYPE_WIFI);
        DownloadManagerProxy.prepare();
        awaitInstall();
        Wait.until(() -> spDownloadUtils.getCompleteMarker(URL));

        // finished, app not installed: the completion notification again, no download
        nm().cancelAll();
        DownloadManagerProxy.prepare();
        assertNotNull(shown("下载完成"));
        assertEquals(1, server.requests("files/game.apk").size());

        // its APK deleted: the saved task goes
        assertTrue(external("game.apk").delete());
        DownloadManagerProxy.prepare();
        // The saved task file is removed once its APK is gone.
        assertEquals(0, saved.listFiles().length);
    }

    @Test
    public void resumesFromBreakpoint() throws Exception {
        File src = serve("game.apk", 3000);
        // The breakpoint file for the URL holds the byte offset reached so far.
        spDownloadUtils.setBreakpointFile(URL, "bp.path");
        Files.write(external("bp.path").toPath(), "1000".getBytes());
        Files.write(external("game.apk").toPath(), Arrays.copyOf(read(src), 1000));
        start(DownloadEntity.TYPE_ALL);
        awaitInstall();
        // The first 1000 bytes on disk are kept and only the rest is asked for.
        assertEquals("bytes=1000-", server.requests("files/game.apk").get(0).params.get("Range"));
        assertArrayEquals(read(src), read(external("game.apk")));
        // The breakpoint file goes once the download is complete.
        assertFalse(external("bp.path").exists());
    }

    @Test
    public void serverIgnoringRangeSendsWholeFile() throws Exception {
        File src = serve("game.apk", 3000);
        // The server answers the whole file despite the Range header; the result must still equal
        // the source.
        server.ignoreRange();
        spDownloadUtils.setBreakpointFile(URL, "bp.path");
        Files.write(external("bp.path").toPath(), "1000".getBytes());
        start(DownloadEntity.TYPE_ALL);
        awaitInstall();
        assertArrayEquals(read(src), read(external("game.apk")));
    }

    @Test
    public void serverErrorRetriesLater() throws Exception {
        spDownloadUtils.setBreakpointFile(URL, "bp.path");
        Files.write(external("bp.path").toPath(), "99999".getBytes()); // past the end of the file
        start(DownloadEntity.TYPE_ALL); // not served yet: 404
        DownloadEntity task = BackstageDownloader.getInstance().downloadLists.get(0);
        // The 404 ends this attempt but leaves the task in the list for a later retry.
        Wait.until(() -> !task.isStart());
        assertEquals(1, server.requests("files/game.apk").size());
        assertFalse(spDownloadUtils.getCompleteMarker(URL));

        serve("game.apk", 3000);
        // Advancing the looper clock 4 s lets the delayed retry run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // 416: the stale breakpoint goes
        Wait.until(() -> server.requests("files/game.apk").size() == 2 && !task.isStart());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        awaitInstall();
        // The third request starts at 0 because the stale breakpoint was dropped.
        assertEquals("bytes=0-", server.requests("files/game.apk").get(2).params.get("Range"));
        assertEquals(3, server.requests("files/game.apk").size());
    }
}
