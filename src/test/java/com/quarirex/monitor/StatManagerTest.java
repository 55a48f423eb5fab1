package com.quarirex.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import cc.sylerel.standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class StatManagerTest {

    private Application app;
    private SdkServer server;
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final StatConfig.UploadListener listener = new StatConfig.UploadListener() {
        @Override
        public void onUploadSuccess(int size) {
            calls.add("ok " + size);
        }

        @Override
        public void onError(int code, String msg) {
            calls.add(code + " " + msg);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = SdkServer.start();
        GlobalConfig.setEncodedKey(Base64.encodeToString("0123456789abcdef".getBytes(), Base64.NO_WRAP));
    }

    private StatConfig config() {
        return new StatConfig("test", "app1", SdkServer.url("/monitor/upload")).setListener(listener);
    }

    private static HashMap<String, String> event(String action) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ev_ac", action);
        return map;
    }

    /** Runs each manager's handler thread (uploads are synchronous on it) until idle at now + time. */
    private static void idleFor(Duration time) {
        for (Looper l : ShadowLooper.getAllLoopers()) {
            if (l.getThread().getName().startsWith("TinyWaStatManager") && l.getThread().isAlive()) {
                shadowOf(l).idleFor(time);
            }
        }
    }

    private static void settle() {
        idleFor(Duration.ZERO);
    }

    private File[] batches() {
        File[] files = new File(app.getFilesDir(), "tinywa/127.0.0.1/app1").listFiles();
        return files == null ? new File[0] : files;
    }

    private static String read(File file) throws Exception {
        return new String(Base64.decode(Files.readAllBytes(file.toPath()), Base64.NO_WRAP), "UTF-8");
    }

    private String monitorLog(String name) throws Exception {
        return new String(Files.readAllBytes(new File(app.getApplicationInfo().dataDir, "app1/tiny_wa_monitor/" + name).toPath()));
    }

    private String body(int i) throws Exception {
        return new String(server.requests("monitor/upload").get(i).body, "UTF-8");
    }

    @Test
    public void reportAndFlushWriteBatchWithRecording() throws Exception {
        StatManager manager = new StatManager(app, config().setRecordingEnabled(true));
        manager.report(event("login"));
        manager.report(event("login"));
        manager.report(event("pay"));
        settle();
        manager.flush();
        settle();
        assertEquals(1, batches().length);
        String batch = read(batches()[0]);
        assertEquals(3, batch.split("\n").length);
        assertTrue(batch.contains("mnt_id=1`") && batch.contains("mnt_id=3`") && batch.contains("mnt_ts="));
        assertTrue(batch.contains("ev_ac=pay`") && batch.contains("ev_vl=1`"));
        assertEquals("3", monitorLog("on_event.log"));
        assertEquals("3", monitorLog("save_file.log"));
        assertTrue(monitorLog("cache_id.log").contains("mnt_id=3"));

        EventMonitor off = new EventMonitor(app, false, "off"); // recording off: no id logs, no failure
        off.logCacheSession();
        off.logFileSession();
        off.saveCacheIds(Collections.singleton("mnt_id=9`"));
        off.saveFileIds(Collections.singletonList("mnt_id=9`"));
    }

    @Test
    public void uploadSendsBatchAndDeletesFiles() throws Exception {
        StatManager manager = new StatManager(app, config().setRecordingEnabled(true));
        manager.report(event("login"));
        manager.upload();
        settle();
        assertEquals(1, server.requests("monitor/upload").size());
        String sent = body(0);
        assertTrue(sent.contains("ev_ac=login`") && sent.contains("mnt_id=1`"));
        assertTrue("the monitor's own init record goes along", sent.contains("ev_ac=init`"));
        assertEquals(0, batches().length);
        assertEquals(Collections.singletonList("ok " + sent.getBytes("UTF-8").length), calls);
        assertTrue("the id logs stay after the upload", monitorLog("cache_id.log").contains("mnt_id=1"));
    }

    @Test
    public void failedUploadKeepsFilesAndNextUploadRetries() throws Exception {
        StatManager manager = new StatManager(app, config().setRetryCount(1));
        manager.report(event("login"));
        server.failUploads(2);
        manager.upload();
        settle();
        assertEquals("one try and one retry", 2, server.requests("monitor/upload").size());
        assertEquals(Collections.singletonList("500 Internal Server Error"), calls);
        assertEquals(1, batches().length);

        server.failUploads(1);
        manager.upload();
        settle();
        assertEquals(4, server.requests("monitor/upload").size());
        assertEquals(body(0), body(3));
        assertEquals("ok " + body(3).length(), calls.get(1));
        assertEquals(0, batches().length);
    }

    @Test
    public void uploadRealtimeSendsOneEventEncrypted() throws Exception {
        StatManager manager = new StatManager(app, config().setEncryptor("aes", new AesEncryptor()));
        manager.uploadRealtime(event("crash"));
        settle();
        byte[] plain = StatFacadeTest.aesDecrypt(server.requests("monitor/upload").get(0).body, "0123456789abcdef".getBytes());
        String line = new String(plain, 16, plain.length - 16, "UTF-8");
        assertTrue(line, line.startsWith("ev_ac=crash`ev_vl=1`tm=") && line.endsWith("`\n"));
        assertEquals(Collections.singletonList("ok " + line.length()), calls);
        assertEquals(0, batches().length);

        GlobalConfig.setEncodedKey(null); // no key: nothing goes out in plain text
        manager.uploadRealtime(event("crash"));
        settle();
        assertEquals(1, server.requests("monitor/upload").size());
        assertEquals("-1 " + ErrorCodes.MSG_ENCRYPT_INVALID, calls.get(1));
    }

    @Test
    public void uploadRefusedByIntervalNetworkOrEmptyStore() throws Exception {
        StatManager manager = new StatManager(app, config());
        manager.report(event("login"));
        manager.upload();
        settle();
        new StatManager(app, config().setMinUploadInterval(3600000)).upload();
        settle();
        manager.upload();
        settle();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        manager.upload();
        settle();
        assertEquals("[ok " + body(0).length() + ", -2 time limit, -3 upload data empty, -4 network not connected]", calls.toString());
        assertEquals(1, server.requests("monitor/upload").size());
    }

    @Test
    public void validateRefusesBadConfigs() {
        String url = SdkServer.url("/monitor/upload");
        GlobalConfig.setEncodedKey(null);
        Object[][] cases = {
                {new StatConfig("", "app1", url), ErrorCodes.MSG_CONFIG_NAME_INVALID},
                {new StatConfig("t", "", url), ErrorCodes.MSG_APPID_INVALID},
                {new StatConfig("t", "app1", "no-host"), ErrorCodes.MSG_HOST_INVALID},
                {new StatConfig("t", "app1", url).setLtValue(0), ErrorCodes.MSG_LT_INVALID},
                {new StatConfig("t", "app1", url).setEncryptor("aes", null), ErrorCodes.MSG_ENCRYPTOR_NULL},
                {new StatConfig("t", "app1", url).setEncryptor("", new AesEncryptor()), ErrorCodes.MSG_ENCRYPTOR_EMPTY},
                {new StatConfig("t", "app1", url).setEncryptor("aes", new AesEncryptor()), ErrorCodes.MSG_ENCRYPT_INVALID},
        };
        for (Object[] c : cases) {
            try {
                new StatManager(app, (StatConfig) c[0]);
                fail("accepted: " + c[1]);
            } catch (IllegalArgumentException e) {
                assertEquals(c[1], e.getMessage());
            }
        }
    }

    @Test
    public void flushBySizeOrAfterDelay() throws Exception {
        StatManager manager = new StatManager(app, config().setMaxCount(2).setFlushDelay(60000));
        manager.report(event("login"));
        settle();
        assertEquals(0, batches().length);
        manager.report(event("login"));
        settle();
        assertEquals(1, batches().length);
        assertTrue(read(batches()[0]).matches("ev_ac=login`ev_vl=2`tm=\\d+`\n"));

        manager.report(event("pay"));
        idleFor(Duration.ofSeconds(59));
        assertEquals(1, batches().length);
        idleFor(Duration.ofSeconds(1));
        assertEquals(2, batches().length);
    }

    @Test
    public void outOfDateAndUndecodableFilesAreDroppedAndRecorded() throws Exception {
        StatManager manager = new StatManager(app, config().setRecordingEnabled(true).setLtValue(3600000));
        manager.report(event("old"));
        settle();
        manager.flush();
        settle();
        assertTrue(batches()[0].setLastModified(System.currentTimeMillis() - 7200000));
        FileOutputStream bad = new FileOutputStream(new File(batches()[0].getParentFile(), "1.wa"));
        bad.write("@@ not base64 @@".getBytes());
        bad.close();
        manager.report(event("new"));
        manager.upload();
        settle();
        String sent = body(0);
        assertTrue(sent.contains("ev_ac=new`"));
        assertFalse(sent.contains("ev_ac=old`"));
        assertTrue(sent.contains("ev_ac=mdl`") && sent.contains("ofd_cnt=1`") && sent.contains("df_cnt=1`"));
        assertEquals(0, batches().length);
    }
}
