/*
 * Reports user-tracking events to the SDK's own backend instead of a third-party library.
 * initWithKeyAndChannelId and the four login/register hooks all follow one pattern. They build the
 * common device and game fields with sendParam, then add an add_time value from a staPublic field
 * and a type tag. They POST the map to AkSDKConfig.AK_URL with "?m=API_UserTrack" appended and log
 * the JSON reply. setLoginSuccessBusiness keeps the account id in mAccountId, which only appears
 * in log lines, while the payment, event, exit and lifecycle callbacks send nothing.
 */
package cc.raltato.dkm.plugin.stamydata;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.bean.AkRoleParam;
import cc.sylerel.framework.plugin.IStatistics;
import cc.sylerel.framework.util.AKHttpApi;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.framework.util.SharePreferencesHelper;
import cc.sylerel.framework.utils.http.IHttpRequestJsonCallBack;
import cc.sylerel.openapi.AkSDK;
import cc.raltato.dkm.plugin.staPublic.staPublic;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK统计分析功能接口  我们自己渠道 投放统计
 */
public class myPlugin implements IStatistics {

    /**
     * Account id from the last login, used only in the payment log lines. It is empty until
     * setLoginSuccessBusiness runs.
     */
    private String mAccountId="";

    public myPlugin(){
    }

    public myPlugin(Activity act){

    }

    @Override
    public void initWithKeyAndChannelId(Context act, String appId, String channelId) {

        PlatformConfig.getInstance().getData("AK_CHANNEL_ID", "_default_");

        // Any Exception thrown while building the parameters or starting the request is caught
        // here and only logged. It does not propagate into SDK initialisation.
        try {
            Map<String, String> paramObj = sendParam();
            // The staPublic value becomes a string through concatenation. Together with type
            // "init", it is what tells this report apart from the login and register reports,
            // which share every other field.
            paramObj.put("add_time", "" + staPublic.inittime);
            paramObj.put("type", "init");

            String url = AkSDKConfig.AK_URL + "?m=API_UserTrack";
            AKHttpApi proxy = new AKHttpApi();
            // The callback only writes the JSON reply to the info log; nothing in this class reads
            // the reply.
            proxy.send(AKHttpApi.ProxySdkHttpMethod.POST, url, paramObj,
                    new IHttpRequestJsonCallBack() {
                        @Override
                        public void callBack(JSONObject jsObj) {
                            AKLogUtil.i("myPlugin_initWithKeyAndChannelId:",jsObj.toString());
                        }
                    });
        } catch (Exception e) {
            AKLogUtil.d("onLoginInter error");
        }

        AKLogUtil.d("myPlugin:initWithKeyAndChannelId");
    }

    @Override
    public void setRegisterWithAccountID(String accountId) {
        AKLogUtil.d("myPlugin:setRegisterWithAccountID:" + accountId);
    }

    @Override
    public void setLoginSuccessBusiness(String accountId) {
        // The id is only stored here; this method sends no request.
        mAccountId = accountId;
        AKLogUtil.d("myPlugin:setLoginSuccessBusiness:" + accountId);
    }

    @Override
    public void setPaymentStart(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        AKLogUtil.d("myPlugin:setPaymentStart:" + transactionId + ":" + paymentType + ":" + currencyType + ":" + currencyAmount);
    }

    @Override
    public void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        AKLogUtil.d("myPlugin:setPayment:" + transactionId + ":" + paymentType + ":" + currencyType + ":" + currencyAmount);
    }

    @Override
    public void setGamePaymentStart(AkRoleParam roleParam, AkPayParam payParam, String transactionId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount) {
        // Converts the amount to integer hundredths with rounding, so 6.99 becomes 699. The value
        // is used only in the log line.
        int iAmount = Math.round(currencyAmount * 100);
        AKLogUtil.d("myPlugin:setGamePaymentStart:" + mAccountId + ":" + transactionId + ":" + paymentType + ":" + currencyType + ":" + iAmount);
    }

    @Override
    public void setGamePayment(AkRoleParam roleParam, AkPayParam payParam, String transactionId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount) {

        // Logs the raw float amount. No request is sent for a completed payment.
        AKLogUtil.d("myPlugin:setPayment:" + mAccountId + ":" + transactionId + ":" + paymentType + ":" + currencyType + ":" + currencyAmount);
    }

    @Override
    public void setGameEvent(AkRoleParam roleParam, String eventName) {
        //eventName为对象，使用字符传 setEvent 里面做
        AKLogUtil.d("myPlugin:setEvent:" + eventName);
    }

    @Override
    public void setEvent(String eventName){
        // eventName must be non-null because equals is called on it. Whatever the name, the only
        // visible effect of this method is the log line at the end.
        if(eventName.equals("createRole")) {
            if(AkSDKConfig.onEnterRoleInfo != null){

            }
        }

        if(eventName.equals("enterGame")) {

        }
        if(eventName.equals("roleUpLevel")) {

        }
        AKLogUtil.d("myPlugin:setEvent:" + eventName);
    }

    @Override
    public void exitSdk() {
        AKLogUtil.d("myPlugin:exitSdk:");
    }

    /**
     * The lifecycle callbacks below are empty; this plugin keeps no per-activity state.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onLoginInter(String info){
        // Uses the same request pattern as initWithKeyAndChannelId. Only add_time, taken from
        // staPublic.logintime, and the type "onLoginInter" differ.
        try {
            Map<String, String> paramObj = sendParam();
            paramObj.put("add_time", "" + staPublic.logintime);
            paramObj.put("type", "onLoginInter");

            String url = AkSDKConfig.AK_URL + "?m=API_UserTrack";
            AKHttpApi proxy = new AKHttpApi();
            proxy.send(AKHttpApi.ProxySdkHttpMethod.POST, url, paramObj,
                    new IHttpRequestJsonCallBack() {
                        @Override
                        public void callBack(JSONObject jsObj) {
                            AKLogUtil.i("myPlugin_onLoginInter:",jsObj.toString());
                        }
                    });
        } catch (Exception e) {
            AKLogUtil.d("onLoginInter error");
        }
    }

    @Override
    public void onLoginBtn(String info){
        // Same as onLoginInter but with staPublic.loginBtntime and type "onLoginBtn".
        try {
            Map<String, String> paramObj = sendParam();
            paramObj.put("add_time", "" + staPublic.loginBtntime);
            paramObj.put("type", "onLoginBtn");

            String url = AkSDKConfig.AK_URL + "?m=API_UserTrack";
            AKHttpApi proxy = new AKHttpApi();
            proxy.send(AKHttpApi.ProxySdkHttpMethod.POST, url, paramObj,
                    new IHttpRequestJsonCallBack() {
                        @Override
                        public void callBack(JSONObject jsObj) {
                            AKLogUtil.i("myPlugin_onLoginBtn:",jsObj.toString());
                        }
                    });
        } catch (Exception e) {
            AKLogUtil.d("onLoginBtn error");
        }
    }

    @Override
    public void onRegisterInter(String info){
        // Registration counterpart, using staPublic.regtime and type "onRegisterInter".
        try {
            Map<String, String> paramObj = sendParam();
            paramObj.put("add_time", "" + staPublic.regtime);
            paramObj.put("type", "onRegisterInter");

            String url = AkSDKConfig.AK_URL + "?m=API_UserTrack";
            AKHttpApi proxy = new AKHttpApi();
            proxy.send(AKHttpApi.ProxySdkHttpMethod.POST, url, paramObj,
                    new IHttpRequestJsonCallBack() {
                        @Override
                        public void callBack(JSONObject jsObj) {
                            AKLogUtil.i("myPlugin_onRegisterInter:",jsObj.toString());
                        }
                    });
        } catch (Exception e) {
            AKLogUtil.d("onRegisterInter error");
        }
    }

    @Override
    public void onRegisterBtn(String info){
        // Uses staPublic.regBtntime and type "onRegisterBtn". A caught Exception is logged under
        // this method's name.
        try {
            Map<String, String> paramObj = sendParam();
            paramObj.put("add_time", "" + staPublic.regBtntime);
            paramObj.put("type", "onRegisterBtn");

            String url = AkSDKConfig.AK_URL + "?m=API_UserTrack";
            AKHttpApi proxy = new AKHttpApi();
            proxy.send(AKHttpApi.ProxySdkHttpMethod.POST, url, paramObj,
                    new IHttpRequestJsonCallBack() {
                        @Override
                        public void callBack(JSONObject jsObj) {
                            AKLogUtil.i("myPlugin_onRegisterBtn:",jsObj.toString());
                        }
                    });
        } catch (Exception e) {
            AKLogUtil.d("onRegisterBtn error");
        }
    }



    /**
     * Builds a fresh HashMap on every call, so each report can add its own keys without affecting
     * another report. Platform config values fall back to "" or "0" when missing, and the device
     * helpers and AkSDK's current activity supply the rest. A null activity makes getPackageName
     * throw, and each caller catches that.
     */
    public Map<String, String> sendParam() {
        Map<String, String> paramObj = new HashMap<String, String>();
        paramObj.put("game_id", PlatformConfig.getInstance().getData("AK_GAMEID", ""));
        paramObj.put("partner_id", PlatformConfig.getInstance().getData("AK_PARTNERID", ""));


        paramObj.put("ad_code", PlatformConfig.getInstance().getData("AK_CHANNEL_ID", "0"));
        paramObj.put("game_pkg", PlatformConfig.getInstance().getData("AK_GAME_PKG", ""));

        // uuid takes the value of DeviceUtil.getImei() and mac the value of getMac(); idfv is
        // always sent as an empty string.
        paramObj.put("uuid", cc.sylerel.framework.util.DeviceUtil.getImei());
        paramObj.put("idfv", "");
        paramObj.put("inter_mode", PlatformConfig.getInstance().getData("AK_INTER_MODE", "0"));
        paramObj.put("mac", cc.sylerel.framework.util.DeviceUtil.getMac());
        // device is put again further down with the same "1", which leaves the map unchanged.
        paramObj.put("device", "1");


        paramObj.put("net_type", cc.sylerel.framework.utils.DeviceUtil.getNetWork(AkSDK.getInstance().getActivity()));
        paramObj.put("os_ver",  android.os.Build.VERSION.RELEASE);
        // sdk_ver is a fixed literal, not read from config.
        paramObj.put("sdk_ver", "7.02");


        paramObj.put("vCode", cc.sylerel.framework.util.DeviceUtil.getVersionCode());
        paramObj.put("vName", cc.sylerel.framework.util.DeviceUtil.getVersionName());

        // install comes from a private shared-preferences entry and defaults to "1" when nothing
        // is stored under that key.
        String iFirstInstall = SharePreferencesHelper.getInstance().getCommonPreferences(
                AkSDK.getInstance().getActivity(),
                Context.MODE_PRIVATE, "SyleRelSdkData",
                "SyleRelSdkInstall", "1");
        paramObj.put("install", iFirstInstall);

        paramObj.put("package", AkSDK.getInstance().getActivity().getPackageName());
        paramObj.put("existuser", AkSDKConfig.AK_SEXISTUSER);
        paramObj.put("device", "1");
        paramObj.put("dname", cc.sylerel.framework.util.DeviceUtil.getDeviceName());
        paramObj.put("oneuuid", cc.sylerel.framework.util.DeviceUtil.getOneDeviceId());
        // isLogin is sent as "1" or "0", depending on the SDK's login state at the moment of the
        // call.
        paramObj.put("isLogin", AkSDKConfig.getInstance().isLogin() ? "1" : "0");

        return paramObj;
    }
}
