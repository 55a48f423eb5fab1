package com.dorrenex.zlz.xm.aligames;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import cc.sylerel.framework.util.ResourcesUtil;
import cc.sylerel.standin.SdkServer;

/**
 * Starts the app with the stand-in server and clicks the buttons named in -Dclicks (see README).
 * Not a test by name: surefire runs it only when asked with -Dtest=AppRun.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        SdkServer.start();
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // With no -Dclicks it clicks intiBtn, login and pay in that order; names are view ids
        // looked up at run time, trimmed so spaces after commas are allowed.
        for (String name : System.getProperty("clicks", "intiBtn,login,pay").split(",")) {
            System.out.println("---- click " + name);
            app.get().findViewById(ResourcesUtil.getViewID(app.get(), name.trim())).performClick();
            settle();
        }
        System.out.println("---- done");
    }

    /** Runs the main looper for a while: server answers and UC events arrive on it. */
    private static void settle() throws InterruptedException {
        // 50 rounds of 20 ms give each step about a second; an answer slower than that shows up at
        // a later step or not at all.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
