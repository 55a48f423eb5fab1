package cc.raltato.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorrenex.zlz.xm.aligames.MainActivity;
import com.dorrenex.zlz.xm.aligames.R;
import com.quarirex.cat.Protector;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.extend.AkCustomerAct;
import cc.sylerel.framework.plugin.AKStatistics;
import cc.sylerel.framework.plugin.IStatistics;
import cc.sylerel.framework.recharge.AkRechargeSelectActivity;
import cc.sylerel.framework.util.checkOrderId;
import cc.sylerel.standin.SdkServer;
import cc.sylerel.testutil.Wait;
import cn.uc.gamesdk.UCGameSdk;

/** The UC channel's jobs, run from the app's launcher Activity and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class UcChannelTest {

    private SdkServer server;
    private ActivityController<MainActivity> app;
    private final List<String> stats = new ArrayList<>();
    private IStatistics recorder;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        // These statics outlive each test, so login state and role infos are reset here.
        AkSDKConfig.sUid = AkSDKConfig.sToken = "";
        AkSDKConfig.onEnterRoleInfo = AkSDKConfig.onCreateRoleInfo = AkSDKConfig.onLevelUpRoleInfo = null;
        AkSDKConfig.getInstance().setIsInit(false);
        AkSDKConfig.getInstance().setIsLogin(false);
        UCGameSdk.calls.clear();
        Protector.calls.clear();
        // Records the method name plus its first String argument, or the name alone when there is
        // none. Returning null works only for void or object returns. A primitive return would
        // throw.
        recorder = (IStatistics) Proxy.newProxyInstance(IStatistics.class.getClassLoader(),
                new Class<?>[]{IStatistics.class}, (p, m, a) -> {
                    for (Object arg : a == null ? new Object[0] : a) {
                        if (arg instanceof String) {
                            stats.add(m.getName() + " " + arg);
                            return null;
                        }
                    }
                    stats.add(m.getName());
                    return null;
                });
        // Added to the singleton's own list so it sees every statistics call the SDK makes.
        plugins().add(recorder);
        app = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        // Removed by identity, because the list lives in a singleton that outlasts this test.
        plugins().removeIf(p -> p == recorder);
    }

    @SuppressWarnings("unchecked")
    private static List<IStatistics> plugins() throws Exception {
        Field f = AKStatistics.class.getDeclaredField("mPlugins");
        f.setAccessible(true);
        return (List<IStatistics>) f.get(AKStatistics.getInstance());
    }

    private void click(int id) {
        app.get().findViewById(id).performClick();
    }

    /** The results the game's callback logged, e.g. "3 {...}". */
    private static List<String> results() {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            // Assumes every MainActivity log starts with "result ".
            list.add(item.msg.substring("result ".length()));
        }
        return list;
    }

    private static boolean hasResult(String prefix) {
        for (String r : results()) {
            if (r.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject result(int code) throws Exception {
        for (String r : results()) {
            // The trailing space keeps code 1 from matching results 10 and up.
            if (r.startsWith(code + " ")) {
                return new JSONObject(r.substring(r.indexOf(' ') + 1));
            }
        }
        return null;
    }

    private void initAndLogin() throws Exception {
        click(R.id.intiBtn);
        // Result 1 is the init answer. Login is awaited through the config flag, not result 3.
        Wait.until(() -> hasResult("1 "));
        click(R.id.login);
        Wait.until(() -> AkSDKConfig.getInstance().isLogin());
    }

    private String payOrder() throws Exception {
        int before = server.requests("API_SdkParentOrderId").size();
        click(R.id.pay);
        // Waits for both a new parent order id request and a UC call starting with "pay", so the
        // id read next belongs to this order.
        Wait.until(() -> server.requests("API_SdkParentOrderId").size() > before && UCGameSdk.calls.size() > 0
                && UCGameSdk.calls.get(UCGameSdk.calls.size() - 1).startsWith("pay"));
        // When the pattern does not match, replaceAll returns the whole call string.
        return UCGameSdk.calls.get(UCGameSdk.calls.size() - 1).replaceAll(".*cpOrderId=(\\w+).*", "$1");
    }

    private int pending() {
        // Each pending order is one entry in ak_pay_orders.
        return app.get().getSharedPreferences("ak_pay_orders", Context.MODE_PRIVATE).getAll().size();
    }

    @Test
    public void initTellsGameItsIdsAndChecksPendingOrders() throws Exception {
        AkPayParam left = new AkPayParam();
        // Left pending before init, so init must send API_CheckOrder for it.
        checkOrderId.addOrderId(app.get(), "AK-old", left);
        click(R.id.intiBtn);
        Wait.until(() -> hasResult("1 ") && server.requests("API_CheckOrder").size() == 1);
        JSONObject init = result(1);
        assertEquals("1001", init.getString("game_id"));
        assertEquals("250", init.getString("partner_id"));
        assertEquals("9", init.getString("channel_id"));
        assertEquals("com.dorrenex.zlz.xm.aligames", init.getString("game_pkg"));
        assertTrue(AkSDKConfig.getInstance().isInit());
        assertEquals(Arrays.asList("init appId=880001 configSign=uc-config-sign"), Protector.calls);
        assertEquals("AK-old", server.requests("API_CheckOrder").get(0).params.get("order_id"));
    }

    @Test
    public void offlineInitAsksForNetworkSettings() {
        ConnectivityManager cm = (ConnectivityManager) app.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(R.id.intiBtn);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("网络未连接,请设置网络", shadowOf(dialog).getMessage().toString());
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The settings Activity starts from a posted task, so the main looper is run first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app.get()).getNextStartedActivity().getAction());
        assertTrue(UCGameSdk.calls.isEmpty());
    }

    @Test
    public void loginVerifiesUcSidWithServer() throws Exception {
        initAndLogin();
        SdkServer.Request auth = server.requests("API_AuthLogin").get(0);
        assertTrue(auth.params.get("cp_sid").startsWith("ucsid880001-"));
        assertEquals("880001", auth.params.get("cp_appid"));
        assertEquals(AkSDKConfig.sUid, result(3).getString("uid"));
        assertTrue(stats.contains("setLoginSuccessBusiness " + AkSDKConfig.sUid));
        assertEquals("uc_" + AkSDKConfig.sUid, AkSDKConfig.sAccount);

        ProxyPluginSDK.getInstance().loginVerifyToken("tok-9");
        // Verifying the token switches the account from the "uc_" to the "ak_" prefix.
        Wait.until(() -> server.requests("API_Login").size() == 1 && AkSDKConfig.sAccount.startsWith("ak_"));
        assertEquals("tok-9", AkSDKConfig.sToken);
    }

    @Test
    public void ucLoginFailureGivesResult4() throws Exception {
        click(R.id.intiBtn);
        UCGameSdk.defaultSdk().failNextLogin("用户取消");
        click(R.id.login);
        Wait.until(() -> hasResult("4 "));
        assertEquals("登录失败", result(4).getString("msg"));
        assertFalse(AkSDKConfig.getInstance().isLogin());
        assertTrue(server.requests("API_AuthLogin").isEmpty());
    }

    @Test
    public void logoutTellsGame7() throws Exception {
        initAndLogin();
        String uid = AkSDKConfig.sUid;
        click(R.id.logout);
        Wait.until(() -> !AkSDKConfig.getInstance().isLogin());
        assertEquals(uid, result(7).getString("uid"));
        assertTrue(UCGameSdk.calls.contains("logout"));
    }

    @Test
    public void payBeforeLoginStartsLogin() throws Exception {
        click(R.id.intiBtn);
        click(R.id.pay);
        Wait.until(() -> hasResult("3 "));
        assertTrue(UCGameSdk.calls.contains("login"));
        assertTrue(server.requests("API_SdkParentOrderId").isEmpty());
    }

    @Test
    public void payGoesThroughUcWithServerSignAndStaysPending() throws Exception {
        initAndLogin();
        click(R.id.enterGame);
        String orderId = payOrder();
        String pay = UCGameSdk.calls.get(UCGameSdk.calls.size() - 1);
        // The sign is the server's MD5 of orderId + "|6.0".
        assertTrue(pay, pay.contains("sign=" + SdkServer.md5(orderId + "|6.0")));
        assertTrue(pay, pay.contains("callbackInfo=" + orderId + "|new_sdk"));
        assertTrue(stats.contains("setPaymentStart " + orderId) && stats.contains("setGamePaymentStart " + orderId));
        // 用户退出支付（事件8）后查询订单：未支付，仍然保留
        Wait.until(() -> ShadowLog.getLogsForTag("checkOrderId").stream().anyMatch(l -> l.msg.startsWith(orderId + " not paid")));
        assertEquals(1, pending());
        assertFalse(stats.contains("setPayment " + orderId));
    }

    @Test
    public void paidOrderIsReportedOnceAndDropped() throws Exception {
        initAndLogin();
        String orderId = payOrder();
        Wait.until(() -> server.requests("API_CheckOrder").size() == 1);
        server.markPaid(orderId);
        // Resuming triggers the pending order check, which now finds the order paid.
        app.pause().resume();
        Wait.until(() -> stats.contains("setPayment " + orderId));
        assertTrue(stats.contains("setGamePayment " + orderId));
        assertEquals(0, pending());
        int checks = server.requests("API_CheckOrder").size();
        app.pause().resume();
        Wait.until(() -> true);
        // A dropped order is not checked again on later resumes.
        assertEquals(checks, server.requests("API_CheckOrder").size());
        // The paid order is reported exactly once.
        assertEquals(1, stats.stream().filter(s -> s.startsWith("setPayment ")).count());
    }

    @Test
    public void payType2OpensChannelSelection() throws Exception {
        server.setPayType(2, Arrays.asList("alipay", "wxpay"));
        initAndLogin();
        click(R.id.pay);
        Wait.until(() -> shadowOf(app.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(AkRechargeSelectActivity.class.getName(), intent.getComponent().getClassName());
        AkRechargeSelectActivity select = Robolectric.buildActivity(AkRechargeSelectActivity.class, intent).setup().get();
        LinearLayout rows = (LinearLayout) ((ViewGroup) select.findViewById(android.R.id.content)).getChildAt(0);
        // Two channels give three rows, and wxpay is the third.
        assertEquals(3, rows.getChildCount());
        Button wx = (Button) rows.getChildAt(2);
        assertEquals("wxpay", wx.getText().toString());
        wx.performClick();
        assertTrue(select.isFinishing());
        assertEquals(1, pending());
        // Choosing wxpay does not go through UC pay, and the order stays pending.
        assertFalse(UCGameSdk.calls.get(UCGameSdk.calls.size() - 1).startsWith("pay"));
    }

    @Test
    public void roleDataGoesToUc() throws Exception {
        click(R.id.intiBtn);
        click(R.id.enterGame);
        click(R.id.levelUpdate);
        Wait.until(() -> UCGameSdk.calls.stream().filter(c -> c.startsWith("submitRoleData")).count() == 2);
        String last = UCGameSdk.calls.get(UCGameSdk.calls.size() - 1);
        assertTrue(last, last.contains("roleLevel=2") && last.contains("roleId=10001") && last.contains("zoneId=1"));
        assertTrue(stats.containsAll(Arrays.asList("setGameEvent enterGame", "setEvent roleUpLevel")));
    }

    @Test
    public void backKeyCustomerServiceAndDestroy() throws Exception {
        click(R.id.intiBtn);
        app.get().onBackPressed();
        Wait.until(() -> true);
        assertTrue(UCGameSdk.calls.contains("exit"));
        // Back asks UC to exit and does not finish the Activity itself.
        assertFalse(app.get().isFinishing());
        ProxyPluginSDK.getInstance().openCustomerserviceCenter();
        Intent intent = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(AkCustomerAct.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(AkCustomerAct.class, intent).setup();
        // With the customer service Activity open, UC holds two receivers. Destroying the app must
        // leave none.
        assertEquals(2, UCGameSdk.defaultSdk().receiverCount());
        app.pause().stop().destroy();
        assertEquals(0, UCGameSdk.defaultSdk().receiverCount());
        assertNull(shadowOf(app.get()).getNextStartedActivity());
    }
}
