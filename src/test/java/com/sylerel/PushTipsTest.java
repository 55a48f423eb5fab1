package com.sylerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.updateplugin.entity.DownloadEntity;
import cc.sylerel.framework.updateplugin.export.BackstageDownloader;
import cc.sylerel.framework.updateplugin.export.DownloadHelper;
import cc.sylerel.openapi.AkSDK;
import cc.sylerel.publicclass.floatball.FloatBallProxy;
import cc.sylerel.standin.SdkServer;
import cc.sylerel.testutil.Wait;

import com.dorrenex.zlz.xm.aligames.R;
import com.dkm.sdk.activity.DkmGoWebsiteActivity;
import com.sylerel.model.PushBean;
import com.sylerel.push.NotificationBroadcastReceiver;
import com.sylerel.push.PushDownLoadTipsActivity;
import com.sylerel.push.PushH5WebActivity;
import com.sylerel.push.PushWebActivity;
import com.sylerel.tips.TipsBackgroundView;
import com.sylerel.tips.TipsBroadcastReceiver;
import com.sylerel.tips.TipsManager;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Push (vivo receiver, NotificationBroadcastReceiver, push screens) and tips (TipsBroadcastReceiver, banner). */
@RunWith(RobolectricTestRunner.class)
public class PushTipsTest {

    private static final String APK = SdkServer.url("/files/game.apk");
    private Application app;
    private Activity activity;
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AkSDK.getInstance().init(activity, (code, data) -> { });
        FloatBallProxy.setDotVis(false, null);
        DownloadHelper.urls.clear();
        BackstageDownloader.getInstance().downloadLists.clear();
        Field instance = TipsBackgroundView.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private String pushTypes() {
        return server.requests("API_SdkPush").stream().map(r -> r.params.get("msg_id") + ":" + r.params.get("type"))
                .sorted().collect(Collectors.joining(","));
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A download was asked for: the download proxy logged its plugin lookup, or the downloader logged the url. */
    private static boolean downloadReached(String url) {
        return ShadowLog.getLogs().stream().anyMatch(l -> "DownloadManagerProxy".equals(l.tag) || l.msg.contains(url));
    }

    /** No file is served: waits for the 404 to be handled here, not posted into the next test before its app exists. */
    private static void downloadAnswered() throws Exception {
        Wait.until(() -> BackstageDownloader.getInstance().downloadLists.stream().noneMatch(DownloadEntity::isStart));
    }

    // ---- push ----

    private Intent vivo(String skipContent) {
        return new Intent(OpenClientPushMessageReceiver.ACTION).putExtra("msg_id", 7L).putExtra("skip_content", skipContent);
    }

    private void click(int type, String pkg) {
        PushBean b = new PushBean();
        b.setMessageID(8);
        b.setType(type);
        b.setH5GameUrl("http://127.0.0.1/game");
        b.setPackageName(pkg);
        b.setGameDownLoadUrl(APK);
        b.setGameDownLoadClick(1);
        b.setGameDownLoadShow(1);
        b.setGameDownLoadType(2);
        new NotificationBroadcastReceiver().onReceive(app, new Intent("notification_clicked").putExtra("pushbean", b));
    }

    private void launcher(String pkg) throws Exception {
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
    }

    @Test
    public void vivoClickReportsType22AndHandsBeanToNotificationReceiver() throws Exception {
        AkSDKConfig.AK_URL = ""; // the push started the process: AkSDK.init has not run
        app.sendBroadcast(vivo(new JSONObject().put("msgId", 7).put("type", 2).put("url_notice", "http://127.0.0.1/notice")
                .put("url_game", "http://127.0.0.1/game").toString()));
        Wait.until(() -> server.requests("API_SdkPush").size() == 2);
        assertEquals("7:22,7:5", pushTypes());
        Intent sent = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "notification_clicked".equals(i.getAction())).findFirst().get();
        assertEquals(2, ((PushBean) sent.getSerializableExtra("pushbean")).getType());

        Intent web = started();
        assertEquals(PushWebActivity.class.getName(), web.getComponent().getClassName());
        PushWebActivity page = Robolectric.buildActivity(PushWebActivity.class, web).setup().get();
        WebView view = page.findViewById(R.id.raltato_push_webview);
        assertEquals("http://127.0.0.1/notice", shadowOf(view).getLastLoadedUrl());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/game");
        assertEquals(PushH5WebActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vivoContentNotJsonIsLoggedAndNothingSent() {
        app.sendBroadcast(vivo("not json"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("DkmVivoPushMessageReceiver").stream().anyMatch(l -> l.msg.startsWith("e = ")));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().noneMatch(i -> "notification_clicked".equals(i.getAction())));
        assertTrue(server.requests().stream().noneMatch(r -> r.api.startsWith("API_SdkPush")));
    }

    @Test
    public void vivoRegIdReportsType21() throws Exception {
        app.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION).putExtra("reg_id", "REG-1"));
        Wait.until(() -> server.requests("API_SdkPushSign").size() == 1);
        SdkServer.Request sign = server.requests("API_SdkPushSign").get(0);
        assertEquals("REG-1:21", sign.params.get("reg_id") + ":" + sign.params.get("type"));
    }

    @Test
    public void clickOpensH5PageOrOwnLauncherByType() throws Exception {
        click(1, "");
        Intent h5 = started();
        assertEquals(PushH5WebActivity.class.getName(), h5.getComponent().getClassName());
        assertEquals("http://127.0.0.1/game", h5.getStringExtra("pushh5weburl"));
        launcher(app.getPackageName());
        click(4, "");
        Intent own = started();
        assertEquals(app.getPackageName(), own.getComponent().getPackageName());
        assertTrue(own.hasCategory(Intent.CATEGORY_LAUNCHER));
        Wait.until(() -> server.requests("API_SdkPush").size() == 2);
        assertEquals("8:5,8:5", pushTypes());
    }

    @Test
    public void downloadTypeLaunchesInstalledAppOrDownloadsOnWifi() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.other.game";
        shadowOf(app.getPackageManager()).installPackage(info);
        launcher("com.other.game");
        click(3, "com.other.game");
        assertEquals("com.other.game", started().getComponent().getPackageName());
        assertFalse(downloadReached(APK));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        click(3, "com.not.installed");
        assertNull(started());
        assertTrue(downloadReached(APK));
        downloadAnswered();
    }

    @Test
    public void mobileDataAsksBeforeDownload() throws Exception {
        click(3, "com.not.installed");
        Intent ask = started();
        assertEquals(PushDownLoadTipsActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("com.not.installed", ((PushBean) ask.getSerializableExtra("pushbean")).getPackageName());
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            assertFalse(downloadReached(APK));
            Activity tips = Robolectric.buildActivity(PushDownLoadTipsActivity.class, ask).setup().get();
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(tips.isFinishing());
        }
        Wait.until(() -> server.requests("files/game.apk").size() == 1); // on mobile data, as confirmed
        downloadAnswered();
    }

    // ---- tips ----

    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> msg.equals(l.msg));
    }

    /** The 300 s count runs on a java.util.Timer (the JVM's clock, not Robolectric's): it starts at 0 here. */
    private void countRunsOut() throws Exception {
        TipsBroadcastReceiver receiver = new TipsBroadcastReceiver();
        Field count = TipsBroadcastReceiver.class.getDeclaredField("timeValue");
        count.setAccessible(true);
        count.setLong(receiver, 0);
        receiver.onReceive(app, new Intent("dkmsdk.action.ON_TIPS_START"));
        Wait.until(() -> logged("TipsBroadcastReceiver", "9"));
        count.setLong(receiver, Long.MAX_VALUE); // its timer keeps ticking: no further asks in later tests
    }

    private String bubbles() {
        List<String> texts = new ArrayList<>();
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            texts.add(child instanceof TextView ? ((TextView) child).getText().toString() : "红点");
        }
        return texts.toString();
    }

    private View banner(int seconds, int type, String url) {
        TipsManager.getInstance().showTipsViewForSecond(seconds, "hello", url, 12, type, "com.x", "X", 0, true, true);
        idle(1000); // slides in
        return TipsBackgroundView.getInstance().getTipsBackgroundView();
    }

    @Test
    public void countAsksServerAndShowsDotTipAndBubbles() throws Exception {
        server.queueTips(new JSONObject().put("is_email", 1)
                .put("tips", new JSONObject().put("msg_id", 9).put("content", "公告").put("show_time", 3).put("tips_close", 0))
                .put("bubbles", new JSONObject().put("msg_id", 5).put("content", "气泡").put("show_time", 2))
                .put("email_bubble", new JSONObject().put("content", "邮件")));
        countRunsOut();
        assertEquals("auto", server.requests("API_SdkTipsonline").get(0).params.get("tips_type"));
        assertTrue(FloatBallProxy.isShowDot());
        Wait.until(() -> server.requests("API_SdkPush").size() == 2 && server.requests("API_SdkEventLog").size() == 1);
        assertEquals("5:13,9:11", pushTypes());
        SdkServer.Request event = server.requests("API_SdkEventLog").get(0);
        assertEquals("float_red_point_show", event.params.get("event_name"));
        assertEquals(1, new JSONObject(event.params.get("ext1")).getInt("is_email"));

        View view = TipsBackgroundView.getInstance().getTipsBackgroundView();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("公告", ((TextView) view.findViewById(R.id.showtipsTv)).getText().toString());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.closeIv).getVisibility());
        assertEquals("[红点, 气泡, 邮件]", bubbles());
        idle(2100);
        FloatBallProxy.setDotVis(false, null);
        assertEquals("[邮件]", bubbles());
    }

    @Test
    public void noTipsAnsweredShowsNothing() throws Exception {
        countRunsOut();
        assertEquals(1, server.requests("API_SdkTipsonline").size());
        assertFalse(FloatBallProxy.isShowDot());
        assertTrue(server.requests("API_SdkPush").isEmpty() && server.requests("API_SdkEventLog").isEmpty());
        assertEquals("[]", bubbles());
    }

    @Test
    public void bubbleNotShownIsNotReported() throws Exception {
        server.queueTips(new JSONObject().put("bubbles", new JSONObject().put("msg_id", 5).put("content", "气泡")));
        activity.finish();
        countRunsOut();
        assertTrue(logged("TipsBroadcastReceiver", "IPublicCallback.CALLBACK_FAIL"));
        assertTrue(server.requests("API_SdkPush").isEmpty());
    }

    @Test
    public void bannerSlidesInForItsSecondsAndHides() {
        View view = banner(3, 2, "");
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("hello", ((TextView) view.findViewById(R.id.showtipsTv)).getText().toString());
        idle(1900);
        assertEquals(View.VISIBLE, view.getVisibility());
        idle(1200);
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    @Test
    public void closeButtonAndUpwardFlingHide() {
        View view = banner(30, 2, "http://127.0.0.1/t");
        assertEquals(View.VISIBLE, view.getVisibility());
        view.findViewById(R.id.closeIv).performClick();
        idle(1100);
        assertEquals(View.INVISIBLE, view.getVisibility());

        assertEquals(View.VISIBLE, banner(30, 2, "http://127.0.0.1/t").getVisibility());
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 0, 0));
        idle(1100);
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertTrue(server.requests("API_SdkPush").isEmpty()); // the fling is no tap
    }

    @Test
    public void tapReportsType12AndOpensUrlByTipsType() throws Exception {
        banner(30, 2, "http://127.0.0.1/t").performClick();
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1/t", view.getAction() + " " + view.getDataString());
        Wait.until(() -> server.requests("API_SdkPush").size() == 1);
        assertEquals("12:12", pushTypes());
        banner(30, 1, "http://127.0.0.1/t").performClick();
        Intent web = started();
        assertEquals(DkmGoWebsiteActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/t", web.getStringExtra("url"));
        banner(30, 3, APK).performClick();
        assertEquals("开始下载.....", ShadowToast.getTextOfLatestToast());
        assertTrue(downloadReached(APK));
        downloadAnswered();
    }
}
