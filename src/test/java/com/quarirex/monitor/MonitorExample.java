package com.quarirex.monitor;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import cc.sylerel.standin.SdkServer;

/** A caller of the monitor library (see README): a config, a StatManager, a few reports, an upload. */
@RunWith(RobolectricTestRunner.class)
public class MonitorExample {

    @Test
    public void reportAndUpload() throws Exception {
        SdkServer server = SdkServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // Either listener method releases it, so the wait ends on success and on error alike.
        final Semaphore answered = new Semaphore(0);
        StatConfig config = new StatConfig("example", "demo", SdkServer.url("/monitor/upload"))
                .setListener(new StatConfig.UploadListener() {
                    @Override
                    public void onUploadSuccess(int size) {
                        System.out.println("uploaded " + size + " bytes");
                        answered.release();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        System.out.println("upload error " + code + " " + msg);
                        answered.release();
                    }
                });
        StatManager manager = new StatManager(context, config);
        for (String action : new String[]{"login", "login", "pay"}) {
            HashMap<String, String> event = new HashMap<String, String>();
            event.put("ev_ac", action);
            manager.report(event);
        }
        manager.upload();
        // The result is ignored: after 10 s the example prints whatever the server received, even
        // nothing.
        answered.tryAcquire(10, TimeUnit.SECONDS);
        for (SdkServer.Request request : server.requests("monitor/upload")) {
            System.out.print("server received:\n" + new String(request.body, "UTF-8"));
        }
    }
}
