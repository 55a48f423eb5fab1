/*
 * Demo game screen that wires up the SDK. onCreate initializes AkSDK, the statistics plugins and
 * the UC proxy, builds one sample role and binds one button to each SDK call. Role buttons store
 * the shared role in the matching AkSDKConfig field, call the proxy, and then report the same
 * event name to statistics. Lifecycle callbacks go to the proxy; start, restart, resume, pause,
 * stop and destroy also go to statistics, while new intents, activity results and back presses go
 * only to the proxy.
 */
package com.dorrenex.zlz.xm.aligames;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.json.JSONObject;

import cc.raltato.uc.ProxyPluginSDK;
import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.bean.AkRoleParam;
import cc.sylerel.framework.plugin.AKStatistics;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.openapi.AkSDK;

/**
 * 游戏启动界面：每个按钮调用一项SDK功能，SDK的结果写入日志
 */
public class MainActivity extends Activity {

    private static final String TAG = "MainActivity";

    /**
     * One sample role is shared by the payment and role buttons; level-up changes it in place.
     */
    private AkRoleParam mRole;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sylerel_demo_main);

        // Runs before the plugin and proxy calls below, so AkSDK already holds this Activity and
        // AkSDKConfig already holds the config values. Results are only logged.
        AkSDK.getInstance().init(this, new AkSDK.ResultCallback() {
            @Override
            public void onResult(int code, JSONObject data) {
                AKLogUtil.i(TAG, "result " + code + " " + data);
            }
        });
        // Plugins are set up before the onCreate call that is forwarded to them below.
        AKStatistics.getInstance().initPlugins(this);
        ProxyPluginSDK.getInstance().onCreate(savedInstanceState);
        AKStatistics.getInstance().onCreate(savedInstanceState);

        mRole = new AkRoleParam();
        mRole.setRoleId("10001");
        mRole.setRoleName("剑客");
        mRole.setServerId("1");
        mRole.setServerName("一区");
        // Creation time in whole seconds; for example, 12345678 ms becomes "12345".
        mRole.setRoleCreateTime(String.valueOf(System.currentTimeMillis() / 1000));
        mRole.setRoleLevel(1);

        findViewById(R.id.intiBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Channel SDK init is separate from AkSDK.init and happens only when this button
                // is pressed.
                ProxyPluginSDK.getInstance().initChannelSDK();
            }
        });
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProxyPluginSDK.getInstance().login();
            }
        });
        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProxyPluginSDK.getInstance().logout();
            }
        });
        findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AkPayParam param = new AkPayParam();
                // The order id is "cp" plus the current milliseconds, for example cp12345678.
                param.setOrderID("cp" + System.currentTimeMillis());
                param.setPrice(6);
                param.setProductId("gold60");
                param.setProductName("60元宝");
                param.setProductDesc("60元宝");
                // Role fields are copied when the button is pressed, so a payment made after
                // level-ups carries the raised level.
                param.setRoleId(mRole.getRoleId());
                param.setRoleName(mRole.getRoleName());
                param.setRoleLevel(mRole.getRoleLevel());
                param.setServerId(mRole.getServerId());
                ProxyPluginSDK.getInstance().localpay(param);
            }
        });
        findViewById(R.id.createRole).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createRole takes no arguments, so the role is placed in this AkSDKConfig field
                // before the call.
                AkSDKConfig.onCreateRoleInfo = mRole;
                ProxyPluginSDK.getInstance().createRole();
                roleEvent("createRole");
            }
        });
        findViewById(R.id.enterGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AkSDKConfig.onEnterRoleInfo = mRole;
                ProxyPluginSDK.getInstance().enterGame();
                roleEvent("enterGame");
            }
        });
        findViewById(R.id.levelUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The level rises by one per press, for example from 1 to 2, before the role is
                // published and reported.
                mRole.setRoleLevel(mRole.getRoleLevel() + 1);
                AkSDKConfig.onLevelUpRoleInfo = mRole;
                ProxyPluginSDK.getInstance().roleUpLevel();
                roleEvent("roleUpLevel");
            }
        });
    }

    /**
     * Sends the role together with the event name as a game event, then sends the bare event name.
     */
    private void roleEvent(String eventName) {
        AKStatistics.getInstance().setGameEvent(mRole, eventName);
        AKStatistics.getInstance().setEvent(eventName);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle hook calls super first, then the proxy, then statistics.
        ProxyPluginSDK.getInstance().onStart();
        AKStatistics.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ProxyPluginSDK.getInstance().onRestart();
        AKStatistics.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ProxyPluginSDK.getInstance().onResume();
        AKStatistics.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ProxyPluginSDK.getInstance().onPause();
        AKStatistics.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ProxyPluginSDK.getInstance().onStop();
        AKStatistics.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProxyPluginSDK.getInstance().onDestroy();
        AKStatistics.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents go only to the proxy, not to statistics.
        ProxyPluginSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ProxyPluginSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // 返回键交给UC的退出流程
        ProxyPluginSDK.getInstance().onBackPressed();
    }
}
