package cc.sylerel.framework.updateplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import cc.sylerel.framework.updateplugin.export.DownloadHelper;
import cc.sylerel.framework.updateplugin.export.BackstageDownloader;
import cc.sylerel.standin.SdkServer;
import cc.sylerel.testutil.Wait;

/** Shared set-up: the stand-in server, files of our own, network state, what got installed. */
public abstract class DownloadTestBase {

    /**
     * Holds the served source files; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected SdkServer server;
    protected Application app;
    private static java.nio.file.Path sExternal;

    @Before
    public void resetDownloads() throws Exception {
        server = SdkServer.start();
        app = RuntimeEnvironment.getApplication();
        // Helper and downloader are singletons; their lists would otherwise carry tasks from the
        // previous test.
        DownloadHelper.urls.clear();
        BackstageDownloader d = BackstageDownloader.getInstance();
        d.downloadLists.clear();
        d.mDownloadTaskMap.clear();
        unset(d, BackstageDownloader.class, "networkReceiver");
        // one external storage for all tests, as on a device: Constant.TEMP_FILE is fixed once
        if (sExternal == null) {
            sExternal = Files.createTempDirectory(new File("target").toPath(), "external");
        }
        // The directory is emptied rather than replaced, because the external path is fixed once.
        for (File old : sExternal.toFile().listFiles()) {
            old.delete();
        }
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(sExternal);
    }

    /** Drops a receiver a singleton registered with an earlier test's application. */
    protected static void unset(Object o, Class<?> c, String field) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(o, null);
    }

    /** Makes a file of SIZE bytes and serves it at /files/NAME. */
    protected File serve(String name, int size) throws Exception {
        byte[] data = new byte[size];
        // Seeded with the size, so the same size gives the same bytes on every run.
        new java.util.Random(size).nextBytes(data);
        File f = tmp.newFile(name);
        Files.write(f.toPath(), data);
        server.serveFile(name, f);
        return f;
    }

    protected static File external(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    protected static byte[] read(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }

    protected static String md5(File f) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(read(f));
        // Signum 1 keeps the digest positive, and %032x pads leading zeros to 32 hex digits, so a
        // digest starting 0x0a still prints "0a…".
        return String.format("%032x", new BigInteger(1, d));
    }

    /** TYPE = ConnectivityManager.TYPE_WIFI / TYPE_MOBILE, or -1 for no network. */
    protected void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how "no connection" is shown to the code under test.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Waits for the next install intent and hands it back. */
    protected Intent awaitInstall() throws Exception {
        // Peek first so the intent is taken off the queue only once it is there.
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent i = shadowOf(app).getNextStartedActivity();
        // Every install intent must carry the APK MIME type, or the test fails here.
        org.junit.Assert.assertEquals("application/vnd.android.package-archive", i.getType());
        return i;
    }

    protected NotificationManager nm() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The notification shown with TITLE, or null. */
    protected Notification shown(String title) {
        for (Notification n : shadowOf(nm()).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return n;
            }
        }
        return null;
    }
}
