package cc.sylerel.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;

import com.dorrenex.zlz.xm.aligames.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import cc.sylerel.framework.util.AKHttpUtil;
import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.framework.util.ResourcesUtil;
import cc.sylerel.framework.util.dkmHttp;
import cc.sylerel.openapi.AkSDK;
import cc.sylerel.standin.SdkServer;
import cc.sylerel.testutil.Wait;

/**
 * Each test drives the SDK against the local SdkServer; answers come back on worker threads, so
 * results are read only after Wait.until has run the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkCoreTest {

    private Activity activity;
    private SdkServer server;
    private final List<Integer> codes = new ArrayList<Integer>();
    private final List<JSONObject> results = new ArrayList<JSONObject>();

    @Before
    public void setUp() throws Exception {
        // The tips flag is static and only the first login broadcasts ON_TIPS_START, so it is
        // cleared before each test; otherwise the broadcast assertion would depend on test order.
        java.lang.reflect.Field tips = AKHttpUtil.class.getDeclaredField("sTipsStarted");
        tips.setAccessible(true);
        tips.set(null, false);
        server = SdkServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every code the SDK hands the game is recorded in order, so codes.get(0) is the first
        // callback after init.
        AkSDK.getInstance().init(activity, new AkSDK.ResultCallback() {
            @Override
            public void onResult(int code, JSONObject data) {
                codes.add(code);
                results.add(data);
            }
        });
    }

    @Test
    public void platformConfigReadsShippedSettings() {
        assertEquals("http://127.0.0.1:" + SdkServer.PORT + "/api", AkSDKConfig.AK_URL);
        assertEquals("880001", PlatformConfig.getInstance().getData("appId", "0"));
        assertEquals("fallback", PlatformConfig.getInstance().getData("NO_SUCH_KEY", "fallback"));
    }

    @Test
    public void authLoginStoresVerifiedAccountAndTellsGame() throws Exception {
        // One-element array: the anonymous callback can only write to an effectively final local.
        final JSONObject[] got = new JSONObject[1];
        SortedMap<String, String> param = new TreeMap<String, String>();
        param.put("cp_sid", "sid-42");
        AKHttpUtil.authLogin(param, new AKHttpUtil.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                got[0] = data;
            }

            @Override
            public void onFail(String msg) {
            }
        });
        Wait.until(() -> got[0] != null);
        String uid = got[0].getString("uid");
        assertEquals(uid, AkSDKConfig.sUid);
        assertEquals("uc_" + uid, AkSDKConfig.sAccount);
        assertEquals(SdkServer.md5("tokensid-42"), AkSDKConfig.sToken);
        assertEquals("uc-sid-42", got[0].getString("openid"));
        // A verified login reaches the game with code 3; a refused one gives code 4.
        assertEquals(Integer.valueOf(3), codes.get(0));
        assertEquals(uid, results.get(0).getString("uid"));
        assertEquals("sid-42", server.requests("API_AuthLogin").get(0).params.get("cp_sid"));
        // the first login starts the tips count
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "dkmsdk.action.ON_TIPS_START".equals(i.getAction())));
    }

    @Test
    public void authLoginRefusedReachesOnFaile() throws Exception {
        final String[] msg = new String[1];
        // An empty map sends no cp_sid, which the server refuses.
        AKHttpUtil.authLogin(new TreeMap<String, String>(), new AKHttpUtil.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                throw new AssertionError("no sid must not verify");
            }

            @Override
            public void onFail(String m) {
                msg[0] = m;
            }
        });
        Wait.until(() -> msg[0] != null);
        assertEquals("sid为空", msg[0]);
        assertEquals(Integer.valueOf(4), codes.get(0));
    }

    @Test
    public void dkmHttpFollowsServerAnswer() throws Exception {
        final List<String> calls = new ArrayList<String>();
        dkmHttp.HttpCallback callback = new dkmHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                calls.add("success");
            }

            @Override
            public void onFail(JSONObject json) {
                calls.add("fail");
            }

            @Override
            public void onMessage(String msg) {
            }

            @Override
            public void onComplete() {
                calls.add("complete");
            }
        };
        SortedMap<String, String> push = new TreeMap<String, String>();
        push.put("msg_id", "7");
        push.put("type", "5");
        // game_id and user_id are not in the push map; SdkPush adds them to the request itself.
        dkmHttp.SdkPush(push, "u1", "name1", null, callback);
        Wait.until(() -> calls.size() == 2);
        assertEquals("[success, complete]", calls.toString());
        SdkServer.Request sent = server.requests("API_SdkPush").get(0);
        assertEquals("7", sent.params.get("msg_id"));
        assertEquals("u1", sent.params.get("user_id"));
        assertEquals("1001", sent.params.get("game_id"));

        // A path the server does not answer makes the second push fail, and onComplete must still
        // follow onFail.
        AkSDKConfig.AK_URL = SdkServer.url("/missing");
        dkmHttp.SdkPush(new TreeMap<String, String>(), "u1", "name1", null, callback);
        Wait.until(() -> calls.size() == 4);
        assertEquals("[success, complete, fail, complete]", calls.toString());
    }

    @Test
    public void resourcesFromResInflateByName() {
        // A lookup by name must give the same id as the generated R constant.
        int layout = ResourcesUtil.getLayoutId(activity, "sylerel_demo_main");
        assertEquals(R.layout.sylerel_demo_main, layout);
        View root = View.inflate(activity, layout, null);
        Button login = (Button) root.findViewById(ResourcesUtil.getViewID(activity, "login"));
        assertNotNull(login);
        assertEquals(R.id.login, login.getId());

        int anim = ResourcesUtil.getDrawableId(activity, "dkm_tips_horn_anim");
        assertEquals(R.drawable.dkm_tips_horn_anim, anim);
        AnimationDrawable drawable = (AnimationDrawable) activity.getResources().getDrawable(anim, null);
        // The animation list must keep three frames, each with a duration above zero.
        assertEquals(3, drawable.getNumberOfFrames());
        assertTrue(drawable.getDuration(0) > 0);
    }
}
