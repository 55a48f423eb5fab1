package cc.raltato.dkm.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;
import com.tendcloud.appcpa.Order;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import cc.raltato.dkm.plugin.staPublic.staPublic;
import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.bean.AkRoleParam;
import cc.sylerel.framework.plugin.AKStatistics;
import cc.sylerel.framework.plugin.AkPublicPlugin;
import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.openapi.AkSDK;
import cc.sylerel.standin.SdkServer;
import cc.sylerel.testutil.Wait;

/** The four statistics plug-ins, each reached through AKStatistics as the SDK joins them. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsPluginsTest {

    private SdkServer server;
    private Activity activity;
    private AKStatistics sta;

    /** Drops the singletons these tests fill (plug-ins, their init data, changed settings). */
    @After
    public void dropSingletons() throws Exception {
        // Each of these classes keeps its singleton in a static field named "instance". Nulling it
        // makes the next getInstance build a fresh one.
        for (Class<?> c : new Class<?>[]{AKStatistics.class, AkPublicPlugin.class, PlatformConfig.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        // Also run before each test, so the first test starts clean even if another test class
        // left singletons behind.
        dropSingletons();
        TalkingDataGA.calls.clear();
        TDGAVirtualCurrency.calls.clear();
        TDGAAccount.current = null;
        TalkingDataAppCpa.calls.clear();
        TeaAgent.calls.clear();
        TeaAgent.config = null;
        EventUtils.calls.clear();
        // Tests assign these static role infos, and plug-ins read them, so they must start null.
        AkSDKConfig.onCreateRoleInfo = AkSDKConfig.onEnterRoleInfo = AkSDKConfig.onLevelUpRoleInfo = null;
        AkSDKConfig.getInstance().setIsLogin(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sta = AKStatistics.getInstance();
    }

    /** The game's start: AkSDK.init (its API_SdkInit answer carries the toutiao flag), then the plug-ins. */
    private void start(int toutiaoFlag) throws Exception {
        server.setToutiaoFlag(toutiaoFlag);
        AkSDK.getInstance().init(activity, (code, data) -> { });
        sta.initPlugins(activity);
        // Returns only after the init answer's flag is stored in toutiaoConfig. Assertions about
        // the toutiao flag rely on that.
        Wait.until(() -> activity.getSharedPreferences("toutiaoConfig", Context.MODE_PRIVATE).contains("flag"));
    }

    /**
     * Writes straight into PlatformConfig's backing Properties, so the override holds until
     * dropSingletons replaces the instance.
     */
    private static void setConfig(String key, String value) throws Exception {
        Field f = PlatformConfig.class.getDeclaredField("mData");
        f.setAccessible(true);
        PlatformConfig.getInstance().getData(key, "");
        ((Properties) f.get(PlatformConfig.getInstance())).setProperty(key, value);
    }

    /**
     * Searches from the end so the newest call wins. It returns null when the name never occurs.
     */
    private static Object[] last(List<Object[]> calls, String name) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i)[0].equals(name)) {
                return calls.get(i);
            }
        }
        return null;
    }

    /**
     * Element 0 of every recorded call is its method name.
     */
    private static List<String> names(List<Object[]> calls) {
        List<String> list = new ArrayList<String>();
        for (Object[] c : calls) {
            list.add((String) c[0]);
        }
        return list;
    }

    private static AkRoleParam role(String server, String id, String name, int level) {
        AkRoleParam r = new AkRoleParam();
        r.setServerId(server);
        r.setServerName("S" + server);
        r.setRoleId(id);
        r.setRoleName(name);
        r.setRoleLevel(level);
        return r;
    }

    private static AkPayParam pay(float price) {
        AkPayParam p = new AkPayParam();
        p.setPrice(price);
        p.setProductId("gem60");
        p.setProductName("60 gems");
        p.setProductDesc("gems");
        return p;
    }

    /**
     * Only the payment start, which produces onChargeRequest and no onChargeSuccess.
     */
    private void chargeRequest(float price) {
        sta.setGamePaymentStart(null, pay(price), "AK7", "uc", "CNY", price, 0f, "gems", 1);
    }

    @Test
    public void talkingdataReportsInitChargeAccountLifecycleAndEvents() throws Exception {
        start(1);
        assertArrayEquals(new Object[]{"init", activity, "TD-GA-KEY", "dkm"}, TalkingDataGA.calls.get(0));

        chargeRequest(6.5f);
        sta.setGamePayment(null, pay(6.5f), "AK7", "uc", "CNY", 6.5f, 0f, "gems", 1);
        // The sixth field is the virtual amount, the price times the configured rate (65 from 6.5
        // here).
        assertArrayEquals(new Object[]{"onChargeRequest", "AK7", "gems", 6.5d, "CNY", 65d, "uc"},
                TDGAVirtualCurrency.calls.get(0));
        assertArrayEquals(new Object[]{"onChargeSuccess", "AK7"}, TDGAVirtualCurrency.calls.get(1));

        AkSDKConfig.onCreateRoleInfo = role("3", "r1", "Ann", 1);
        sta.setGameEvent(null, "createRole");
        // The account id is serverId + "_" + roleId.
        assertEquals("3_r1", TDGAAccount.current.accountId);
        assertEquals("Ann|S3|1|REGISTERED", TDGAAccount.current.accountName + "|" + TDGAAccount.current.gameServer
                + "|" + TDGAAccount.current.level + "|" + TDGAAccount.current.accountType);
        AkSDKConfig.onEnterRoleInfo = role("4", "r2", "Bob", 5);
        sta.setGameEvent(null, "enterGame");
        assertEquals("4_r2|Bob|S4|5", TDGAAccount.current.accountId + "|" + TDGAAccount.current.accountName
                + "|" + TDGAAccount.current.gameServer + "|" + TDGAAccount.current.level);
        AkSDKConfig.onLevelUpRoleInfo = role("4", "r2", "Bob", 6);
        sta.setGameEvent(null, "roleUpLevel");
        assertEquals(6, TDGAAccount.current.level);

        sta.onResume();
        sta.onPause();
        assertEquals(activity, last(TalkingDataGA.calls, "onResume")[1]);
        assertEquals(activity, last(TalkingDataGA.calls, "onPause")[1]);

        AkSDKConfig.getInstance().setIsLogin(true);
        sta.onLoginInter("");
        sta.onLoginBtn("");
        sta.onRegisterInter("{\"timestamp\":1}");
        sta.onRegisterBtn("");
        Object[] event = last(TalkingDataGA.calls, "onEvent");
        assertEquals("onRegisterBtn", event[1]);
        Map<?, ?> map = (Map<?, ?>) event[2];
        assertEquals(staPublic.regBtntime, map.get("add_time"));
        assertEquals("1001|250|9|1", map.get("game_id") + "|" + map.get("partner_id") + "|" + map.get("ad_code")
                + "|" + map.get("isLogin"));
        // Each lifecycle call is forwarded once, and the four login/register hooks each send one
        // onEvent.
        assertEquals("[init, onResume, onPause, onEvent, onEvent, onEvent, onEvent]",
                names(TalkingDataGA.calls).toString());
    }

    @Test
    public void virtualCurrencyIsPriceTimesRateOrPriceWhenRateIsNoNumber() throws Exception {
        start(1);
        setConfig("AK_VIRTUALCURRENCY_RATE", "3");
        chargeRequest(2.5f);
        // A numeric rate multiplies the price: 2.5 × 3 = 7.5.
        assertEquals(7.5d, last(TDGAVirtualCurrency.calls, "onChargeRequest")[5]);
        setConfig("AK_VIRTUALCURRENCY_RATE", "ten");
        chargeRequest(2.5f);
        // A rate that does not parse as a number falls back to the bare price, 2.5.
        assertEquals(2.5d, last(TDGAVirtualCurrency.calls, "onChargeRequest")[5]);
    }

    @Test
    public void trackTalkdataReportsRegisterLoginOrderRoleAndCustomEvents() throws Exception {
        start(1);
        assertArrayEquals(new Object[]{"init", activity, "TD-CPA-KEY", "9"}, TalkingDataAppCpa.calls.get(0));
        sta.setRegisterWithAccountID("acc1");
        sta.setLoginSuccessBusiness("acc1");
        sta.setGamePayment(null, pay(6.5f), "AK8", "uc", "CNY", 6.5f, 0f, "gems", 2);
        Object[] onPay = last(TalkingDataAppCpa.calls, "onPay");
        // Money goes over as cents, so 6.5 becomes 650. The item's unitPrice is asserted as 6 with
        // amount 2.
        assertArrayEquals(new Object[]{"onPay", "acc1", "AK8", 650, "CNY", "uc"}, java.util.Arrays.copyOf(onPay, 6));
        Order order = (Order) onPay[6];
        assertEquals(650, order.getInt("total"));
        JSONObject item = order.getJSONArray("items").getJSONObject(0);
        assertEquals("gem60|60 gems|6|2", item.getString("id") + "|" + item.getString("name") + "|"
                + item.getInt("unitPrice") + "|" + item.getInt("amount"));

        // Without an enter-role info this reports nothing. The name list shows only one
        // onCreateRole, from the second call.
        sta.setEvent("createRole");
        AkSDKConfig.onEnterRoleInfo = role("1", "r1", "Ann", 1);
        sta.setEvent("createRole");
        sta.onLoginInter("");
        sta.onLoginBtn("");
        sta.onRegisterInter("");
        sta.onRegisterBtn("");
        // onCustEvent1–4 come from the login/register hooks in the order they were called.
        assertEquals("[init, onRegister, onLogin, onPay, onCreateRole, onCustEvent1, onCustEvent2, onCustEvent3, "
                + "onCustEvent4]", names(TalkingDataAppCpa.calls).toString());
        assertEquals(AkSDKConfig.onEnterRoleInfo.toString(), last(TalkingDataAppCpa.calls, "onCreateRole")[1]);
    }

    @Test
    public void toutiaoStartsOnceAndReportsEventsAndPurchase() throws Exception {
        start(1);
        // Mixed case on purpose: the config must report appName in lower case.
        setConfig("AK_GAME_PKG", "Com.Dorrenex.Game");
        sta.onCreate(null);
        sta.onResume();
        sta.onPause();
        assertEquals("com.dorrenex.game|9|164000", TeaAgent.config.appName + "|" + TeaAgent.config.channel
                + "|" + TeaAgent.config.aid);
        // One init across onCreate, onResume and onPause.
        assertEquals("[init, onResume, onPause]", names(TeaAgent.calls).toString());

        sta.setRegisterWithAccountID("acc1");
        sta.setLoginSuccessBusiness("acc1");
        assertEquals("acc1", last(TeaAgent.calls, "setUserUniqueID")[1]);
        AkSDKConfig.onEnterRoleInfo = role("2", "r9", "Cy", 3);
        sta.setGamePayment(null, pay(30f), "AK9", "uc", "CNY", 30f, 0f, "gems", 1);
        assertArrayEquals(new Object[]{"setPurchase", "gems", "60 gems", "gem60", 1, "官方sdk", "CNY", true, 30},
                last(EventUtils.calls, "setPurchase"));
        assertEquals("[setRegister, setLogin, setPurchase]", names(EventUtils.calls).toString());
        // The purchase also goes to the server as an event log, with role_id taken from
        // onEnterRoleInfo.
        SdkServer.Request log = server.await("API_SdkEventLog", 5000);
        assertEquals("toutiao_setGamePayment|event|30|r9", log.params.get("event_name") + "|"
                + log.params.get("log_type") + "|" + log.params.get("price") + "|" + log.params.get("role_id"));
    }

    @Test
    public void toutiaoFlagZeroKeepsTeaAgentFromStarting() throws Exception {
        start(0);
        sta.onCreate(null);
        sta.onResume();
        sta.onPause();
        // Flag 0 skips TeaAgent's init, yet onResume, onPause and setPurchase are still forwarded.
        assertNull(TeaAgent.config);
        assertEquals("[onResume, onPause]", names(TeaAgent.calls).toString());
        sta.setGamePayment(null, pay(6f), "AK1", "uc", "CNY", 6f, 0f, "gems", 1);
        assertEquals("[setPurchase]", names(EventUtils.calls).toString());
    }

    @Test
    public void toutiaoFlagTwoSkipsPurchaseAndEventLog() throws Exception {
        start(2);
        sta.onCreate(null);
        assertEquals(164000, TeaAgent.config.aid);
        sta.setGamePayment(null, pay(6f), "AK1", "uc", "CNY", 6f, 0f, "gems", 1);
        // Flag 2 does init TeaAgent but reports neither the purchase nor the event log.
        assertEquals(0, EventUtils.calls.size());
        // await returns null when no such request arrives within the wait.
        assertNull(server.await("API_SdkEventLog", 500));
    }

    @Test
    public void myPluginPostsTrackEventsWithDeviceFields() throws Exception {
        // This device id is expected back as both uuid and oneuuid.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("864000000000001");
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        start(1);
        Map<String, String> init = server.await("API_UserTrack", 5000).params;
        assertEquals("init", init.get("type"));
        assertEquals("" + staPublic.inittime, init.get("add_time"));
        assertEquals("1001|250|9|com.dorrenex.zlz.xm.aligames", init.get("game_id") + "|" + init.get("partner_id")
                + "|" + init.get("ad_code") + "|" + init.get("game_pkg"));
        assertEquals("864000000000001|864000000000001|wifi|1|7.02|0", init.get("uuid") + "|" + init.get("oneuuid")
                + "|" + init.get("net_type") + "|" + init.get("install") + "|" + init.get("sdk_ver") + "|"
                + init.get("isLogin"));
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, init.get("dname"));
        assertEquals(Build.VERSION.RELEASE, init.get("os_ver"));
        assertEquals(activity.getPackageName(), init.get("package"));

        sta.onLoginInter("");
        sta.onLoginBtn("");
        sta.onRegisterInter("");
        sta.onRegisterBtn("");
        // Five requests: the init track plus one for each of the four hooks.
        Wait.until(() -> server.requests("API_UserTrack").size() == 5);
        long[] times = {staPublic.logintime, staPublic.loginBtntime, staPublic.regtime, staPublic.regBtntime};
        String[] types = {"onLoginInter", "onLoginBtn", "onRegisterInter", "onRegisterBtn"};
        // Each hook's request is matched by type, time and uuid regardless of the order requests
        // arrived in.
        for (int i = 0; i < 4; i++) {
            boolean found = false;
            for (SdkServer.Request r : server.requests("API_UserTrack")) {
                found |= types[i].equals(r.params.get("type")) && ("" + times[i]).equals(r.params.get("add_time"))
                        && "864000000000001".equals(r.params.get("uuid"));
            }
            assertEquals(types[i], true, found);
        }
    }
}
