package cc.sylerel.framework.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import cc.raltato.dkm.plugin.staPublic.staPublic;
import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.bean.AkRoleParam;
import cc.sylerel.framework.util.AKLogUtil;

/**
 * 统计插件代理：按类名加载各统计插件，把每个调用转发给它们
 */
public class AKStatistics implements IStatistics {

    /**
     * Each class is loaded by reflection. A class that is absent, lacks a public (Activity)
     * constructor or is not an IStatistics is logged and skipped, so fewer plugins may be active.
     */
    private static final String[] PLUGINS = {
            "cc.raltato.dkm.plugin.statalkingdata.talkingdataPlugin",
            "cc.raltato.dkm.plugin.staTrackTalkdata.TrackTalkdataPlugin",
            "cc.raltato.dkm.plugin.toutiaodata.toutiaoPlugin",
            "cc.raltato.dkm.plugin.stamydata.myPlugin"
    };

    private static AKStatistics instance = null;

    private final List<IStatistics> mPlugins = new ArrayList<IStatistics>();

    public static AKStatistics getInstance() {
        if (instance == null) {
            instance = new AKStatistics();
        }
        return instance;
    }

    /**
     * 创建统计插件并初始化，只做一次
     */
    public void initPlugins(Activity activity) {
        // This guard is the only run-once check. If every plugin failed to load, the list stays
        // empty, so a later call tries loading again and re-runs init.
        if (!mPlugins.isEmpty()) {
            return;
        }
        for (String name : PLUGINS) {
            try {
                Class<?> cls = Class.forName(name);
                mPlugins.add((IStatistics) cls.getConstructor(Activity.class).newInstance(activity));
            } catch (Exception e) {
                AKLogUtil.e("AKStatistics", "load " + name + " error: " + e);
            }
        }
        // Runs after loading so every loaded plugin gets the game id and channel id. If none
        // loaded, only the init time is stamped.
        initWithKeyAndChannelId(activity, AkSDKConfig.AK_GAMEID, AkSDKConfig.AK_CHANNEL_ID);
    }

    /**
     * Whole seconds since the epoch, e.g. 1700000000123 ms gives 1700000000.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    @Override
    public void initWithKeyAndChannelId(Context act, String appId, String channelId) {
        // Stamped before forwarding so plugins that read staPublic during this call see the new
        // time.
        staPublic.inittime = now();
        // Plugins are called in PLUGINS order. No call here catches exceptions, so one throwing
        // plugin skips the rest and the exception reaches the caller.
        for (IStatistics p : mPlugins) {
            p.initWithKeyAndChannelId(act, appId, channelId);
        }
    }

    @Override
    public void setRegisterWithAccountID(String accountId) {
        for (IStatistics p : mPlugins) {
            p.setRegisterWithAccountID(accountId);
        }
    }

    @Override
    public void setLoginSuccessBusiness(String accountId) {
        for (IStatistics p : mPlugins) {
            p.setLoginSuccessBusiness(accountId);
        }
    }

    @Override
    public void setPaymentStart(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        for (IStatistics p : mPlugins) {
            p.setPaymentStart(transactionId, paymentType, currencyType, currencyAmount);
        }
    }

    @Override
    public void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        for (IStatistics p : mPlugins) {
            p.setPayment(transactionId, paymentType, currencyType, currencyAmount);
        }
    }

    @Override
    public void setGamePaymentStart(AkRoleParam roleParam, AkPayParam payParam, String transactionId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount) {
        for (IStatistics p : mPlugins) {
            p.setGamePaymentStart(roleParam, payParam, transactionId, paymentType, currencyType, currencyAmount, virtualCoinAmount, iapName, iapAmount);
        }
    }

    @Override
    public void setGamePayment(AkRoleParam roleParam, AkPayParam payParam, String transactionId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount) {
        for (IStatistics p : mPlugins) {
            p.setGamePayment(roleParam, payParam, transactionId, paymentType, currencyType, currencyAmount, virtualCoinAmount, iapName, iapAmount);
        }
    }

    @Override
    public void setGameEvent(AkRoleParam roleParam, String eventName) {
        for (IStatistics p : mPlugins) {
            p.setGameEvent(roleParam, eventName);
        }
    }

    @Override
    public void setEvent(String eventName) {
        for (IStatistics p : mPlugins) {
            p.setEvent(eventName);
        }
    }

    @Override
    public void exitSdk() {
        for (IStatistics p : mPlugins) {
            p.exitSdk();
        }
    }

    @Override
    public void onResume() {
        for (IStatistics p : mPlugins) {
            p.onResume();
        }
    }

    @Override
    public void onStop() {
        for (IStatistics p : mPlugins) {
            p.onStop();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        for (IStatistics p : mPlugins) {
            p.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        for (IStatistics p : mPlugins) {
            p.onStart();
        }
    }

    @Override
    public void onPause() {
        for (IStatistics p : mPlugins) {
            p.onPause();
        }
    }

    @Override
    public void onDestroy() {
        for (IStatistics p : mPlugins) {
            p.onDestroy();
        }
    }

    @Override
    public void onRestart() {
        for (IStatistics p : mPlugins) {
            p.onRestart();
        }
    }

    @Override
    public void onLoginInter(String info) {
        // Same order as init: stamp staPublic first, then forward.
        staPublic.logintime = now();
        for (IStatistics p : mPlugins) {
            p.onLoginInter(info);
        }
    }

    @Override
    public void onLoginBtn(String info) {
        staPublic.loginBtntime = now();
        for (IStatistics p : mPlugins) {
            p.onLoginBtn(info);
        }
    }

    @Override
    public void onRegisterInter(String info) {
        staPublic.regtime = now();
        for (IStatistics p : mPlugins) {
            p.onRegisterInter(info);
        }
    }

    @Override
    public void onRegisterBtn(String info) {
        staPublic.regBtntime = now();
        for (IStatistics p : mPlugins) {
            p.onRegisterBtn(info);
        }
    }
}
