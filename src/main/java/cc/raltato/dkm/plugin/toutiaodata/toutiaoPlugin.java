/*
 * Forwards statistics callbacks to the TeaAgent and EventUtils analytics classes, with the real
 * start deferred. initWithKeyAndChannelId only registers the instance with AkPublicPlugin and
 * stores its arguments. TeaAgent is initialized by whichever of onCreate, onResume or onPause runs
 * first, guarded by isInit. A flag saved in the "toutiaoConfig" SharedPreferences by
 * initSuccessData gates behavior: "0" skips TeaAgent initialization, "2" skips purchase reporting,
 * and any other or missing value acts as "1". Completed purchases are also sent to the SDK's own
 * event log through dkmHttp.
 */
package cc.raltato.dkm.plugin.toutiaodata;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.bean.AkRoleParam;
import cc.sylerel.framework.plugin.AkPublicPlugin;
import cc.sylerel.framework.plugin.IPublicPlugin;
import cc.sylerel.framework.plugin.IStatistics;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.framework.util.dkmHttp;
import cc.sylerel.framework.utils.x;
import cc.sylerel.openapi.AkSDK;

import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class toutiaoPlugin extends IPublicPlugin implements IStatistics {
    /**
     * Filled from PlatformConfig inside initTouTiao; mAid is then parsed into the integer aid.
     */
    private String mAid ;
    private String mAppId ;
    private String mChannel ;
    private String mChannelId ;
    /**
     * Set to true before initTouTiao runs, so initialization is tried at most once per instance,
     * even when the flag makes it return early.
     */
    private boolean isInit = false;

    public toutiaoPlugin(Activity context) {

    }
    public toutiaoPlugin() {

    }

    @Override
    public void initWithKeyAndChannelId(Context act, String appId, String channelId) {
        // Only registration and storing the arguments happen here; TeaAgent is started later by a
        // lifecycle callback.
        AkPublicPlugin.getInstance().addPlugin(this);
        mAppId = appId;
        mChannelId = channelId;

        AKLogUtil.d("toutiaoPlugin:initWithKeyAndChannelId");
    }

    private void initTouTiao() {
        AKLogUtil.d("toutiaoPlugin:initTouTiao");
        // If the activity is null, the NullPointerException from getSharedPreferences is caught
        // and the flag stays "1", so initialization goes ahead.
        Activity activity = AkSDK.getInstance().getActivity();
        String flag = "1";
        try {

            SharedPreferences sp = activity.getSharedPreferences("toutiaoConfig", Context.MODE_PRIVATE);
            flag = sp.getString("flag", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only "0" blocks initialization; a stored "2" still initializes and only blocks purchase
        // reporting.
        if ("0".equals(flag)) {
            AKLogUtil.d("toutiaoPlugin:initTouTiao -> flag: 0");
            return;
        }

        mAid = PlatformConfig.getInstance().getData("AK_TouTiaoID", "");
        mChannel = PlatformConfig.getInstance().getData("AK_CHANNEL_ID", "_default_");

        AKLogUtil.d("toutiaoPlugin:initWithKeyAndChannelId:" + mAid + ":" + mChannel);

        String package_name = PlatformConfig.getInstance().getData("AK_GAME_PKG", "");

        package_name = package_name.toLowerCase();

        // If mAid is not a number, e.g. "abc", the exception is caught and aid stays 0.
        int aid = 0;
        try {
            aid = Integer.parseInt(mAid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.setDebug(false);
        TeaAgent.init(TeaConfigBuilder.create(x.app()).setAppName(package_name).setChannel(mChannel).setAid(aid).createTeaConfig());
    }

    @Override
    public void initSuccessData(JSONObject jsObj) {
        initSaveFlag(jsObj);
    }

    /**
     * Reads data.is_toutiao_sdk from the init response; a missing "data" object or a missing key
     * both store "1". For example, {"data":{"is_toutiao_sdk":"0"}} stores "0", which stops
     * TeaAgent initialization in any later instance that reads it.
     */
    private void initSaveFlag(JSONObject js) {

        String flag = "1";
        SharedPreferences sp = null;
        try {
            JSONObject dataJs;
            if (js.has("data")) {
                dataJs = js.getJSONObject("data");
            } else {
                dataJs = new JSONObject();
            }

            if (dataJs.has("is_toutiao_sdk")) {
                flag = dataJs.getString("is_toutiao_sdk");
            } else {
                flag = "1";
            }
            sp = AkSDK.getInstance().getActivity().getSharedPreferences("toutiaoConfig", Context.MODE_PRIVATE);
            AKLogUtil.e("toutiaoPlugin:" + js.toString());
            SharedPreferences.Editor edit = sp.edit();

            edit.putString("flag", flag);
            edit.apply();
        } catch (Exception e) {
            // The stored flag is reset to "1" only if the preferences were already obtained. A
            // failure before that, such as "data" not being an object or a null activity, writes
            // nothing and keeps the previously stored flag.
            e.printStackTrace();
            if (sp != null) {
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("flag", "1");
                edit.apply();
            }
        }
        Log.e("toutiao", "is_toutiao_sdk的值为：" + flag);
    }

    @Override
    public void setRegisterWithAccountID(String accountId) {
        // Sends a fixed method label with success true; the account id is only logged.
        EventUtils.setRegister("官方sdk", true);
        AKLogUtil.d("toutiaoPlugin:setRegisterWithAccountID:" + accountId);
    }

    @Override
    public void setLoginSuccessBusiness(String accountId) {
        EventUtils.setLogin("官方sdk", true);
        // Ties later TeaAgent events to this account id.
        TeaAgent.setUserUniqueID(accountId);
        AKLogUtil.d("toutiaoPlugin:setLoginSuccessBusiness:" + accountId);
    }

    @Override
    public void setPaymentStart(String transactionId, String paymentType, String currencyType, float currencyAmount) {

        AKLogUtil.d("toutiaoPlugin:setPaymentStart:" + transactionId + ":" + paymentType + ":" + currencyType + ":" + currencyAmount);
    }

    @Override
    public void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {

        AKLogUtil.d("toutiaoPlugin:setPayment:" + transactionId + ":" + paymentType + ":" + currencyType + ":" + currencyAmount);
    }

    @Override
    public void setGamePaymentStart(AkRoleParam roleParam, AkPayParam payParam, final String transactionId, String paymentType, final String currencyType, final float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount) {

        AKLogUtil.d("toutiaoPlugin:setGamePaymentStart:" + transactionId + ":" + paymentType + ":" + currencyType + ":" + currencyAmount);
    }

    @Override
    public void setGamePayment(AkRoleParam roleParam, AkPayParam payParam, String transactionId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount) {
        Activity activity = AkSDK.getInstance().getActivity();
        String flag = "1";
        try {
            SharedPreferences sp = activity.getSharedPreferences("toutiaoConfig", Context.MODE_PRIVATE);
            flag = sp.getString("flag", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A stored "2" suppresses both the EventUtils purchase and the dkmHttp event log.
        if ("2".equals(flag)) {
            AKLogUtil.d("toutiaoPlugin:setPayment -> flag: 2  不开启充值上报。");
            return;
        }

        // The cast truncates toward zero, e.g. 6.99 becomes 6, and that integer is used in both
        // reports.
        int price = (int) currencyAmount;
        EventUtils.setPurchase(payParam.getProductDesc(), payParam.getProductName(),payParam.getProductId(), 1,"官方sdk", currencyType, true, price);

        String user_id = "";
        String user_name = "";
        try {
            user_id = AkSDKConfig.sNewUid;
            user_name = AkSDKConfig.sUserName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If no role has entered the game, an empty AkRoleParam is used so the HTTP event log is
        // still sent.
        AkRoleParam roleparam = AkSDKConfig.onEnterRoleInfo;
        if (AkSDKConfig.onEnterRoleInfo == null){
            roleparam = new AkRoleParam();
        }

        SortedMap<String,String> sdkParam = new TreeMap<String,String>();
        sdkParam.put("price",price+"");
        // The result callbacks only log success or failure; payment handling does not wait on or
        // react to them.
        dkmHttp.SdkEventLogForParam(sdkParam,roleparam,"event","","toutiao_setGamePayment",user_id,user_name, new dkmHttp.HttpCallback(){
            @Override
            public void onSuccess(JSONObject paramJSONObject) {
                AKLogUtil.d("数据上报成功");
            }

            @Override
            public void onFail(JSONObject paramJSONObject) {
                AKLogUtil.d("数据上报失败");
            }

            @Override
            public void onMessage(String info) {
            }

            @Override
            public void onComplete() {
            }
        });

        AKLogUtil.d("toutiaoPlugin:setPayment:" + transactionId + ":" + paymentType + ":" + currencyType + ":" + currencyAmount);
    }

    @Override
    public void setGameEvent(AkRoleParam roleParam, String eventName) {
        AKLogUtil.d("toutiaoPlugin:setEvent:" + eventName);
    }

    @Override
    public void setEvent(String eventName) {
        AKLogUtil.d("toutiaoPlugin:setEvent");
    }

    @Override
    public void exitSdk() {

        AKLogUtil.d("toutiaoPlugin:exitSdk:");
    }

    @Override
    public void onResume() {
        // The first of onCreate, onResume or onPause triggers initTouTiao; TeaAgent.onResume is
        // then called on every resume.
        if (!isInit) {
            AKLogUtil.d("toutiaoPlugin:onResume -> initTouTiao");
            isInit = true;
            initTouTiao();
        }
        TeaAgent.onResume(AkSDK.getInstance().getActivity());
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!isInit) {
            AKLogUtil.d("toutiaoPlugin:onCreate -> initTouTiao");
            isInit = true;
            initTouTiao();
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {
        // Unlike onCreate and onResume, the log line here comes after initTouTiao has run.
        if (!isInit) {
            isInit = true;
            initTouTiao();
            AKLogUtil.d("toutiaoPlugin:onPause -> initTouTiao");
        }
        TeaAgent.onPause(AkSDK.getInstance().getActivity());
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onLoginInter(String info) {
    }

    @Override
    public void onLoginBtn(String info) {
    }

    @Override
    public void onRegisterInter(String info) {
    }

    @Override
    public void onRegisterBtn(String info) {
    }
}
