/*
 * Forwards the SDK's statistics callbacks to the TalkingDataGA analytics library. Initialization
 * reads the app key and channel from PlatformConfig. A paid order is reported in two steps: a
 * charge request when the order starts and a charge success when it completes, both keyed by the
 * same transaction id. Role events copy the role snapshot kept in AkSDKConfig into the library's
 * account profile. Pause and resume are forwarded using the SDK's current activity. The login and
 * register screen and button callbacks send custom events that share one set of config and device
 * fields.
 */
package cc.raltato.dkm.plugin.statalkingdata;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.bean.AkRoleParam;
import cc.sylerel.framework.plugin.IStatistics;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.DeviceUtil;
import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.openapi.AkSDK;
import cc.raltato.dkm.plugin.staPublic.staPublic;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class talkingdataPlugin implements IStatistics{
    private boolean isActive;

    public talkingdataPlugin() {
        this.isActive = true;
    }

    public talkingdataPlugin(Activity context) {
        this.isActive = true;
    }

    @Override
    public void initWithKeyAndChannelId(Context act, String appId, String channelId) {
        // The key and channel come only from PlatformConfig, with fallbacks when the keys are
        // missing; the appId and channelId arguments are not read here.
        String gameSta = PlatformConfig.getInstance().getData("AK_TALKINGDATAID", "");
        String gameChannel = PlatformConfig.getInstance().getData("AK_STATYPE", "_default_");

        TalkingDataGA.init(act, gameSta, gameChannel);
        AKLogUtil.d("talkingdataPlugin:initWithKeyAndChannelId:"+gameSta+":"+gameChannel);
    }

    @Override
    public void setRegisterWithAccountID(String accountId) {

        AKLogUtil.d("talkingdataPlugin:setRegisterWithAccountID:"+accountId);
    }

    @Override
    public void setLoginSuccessBusiness(String accountId) {

        AKLogUtil.d("talkingdataPlugin:setLoginSuccessBusiness:"+accountId);
    }

    @Override
    public void setPaymentStart(String transactionId, String paymentType, String currencyType, float currencyAmount) {

        AKLogUtil.d("talkingdataPlugin:setPaymentStart:"+transactionId+":"+paymentType+":"+currencyType+":"+currencyAmount);
    }

    @Override
    public void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {

        AKLogUtil.d("talkingdataPlugin:setPayment:"+transactionId+":"+paymentType+":"+currencyType+":"+currencyAmount);
    }

    @Override
    public void setGamePaymentStart(AkRoleParam roleParam, AkPayParam payParam, final String transactionId, String paymentType, final String currencyType, final float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount) {
        // The rate is a config string that defaults to "1" and is applied as a whole-number
        // multiplier.
        String virtualCurrencyRate = PlatformConfig.getInstance().getData("AK_VIRTUALCURRENCY_RATE", "1");

        double virtualCurrencyAmount = currencyAmount;

        // Example: rate "10" with currencyAmount 6.0 gives 60.0. A rate such as "0.5" fails
        // Long.parseLong, is caught, and leaves the virtual amount equal to the real amount, the
        // same as a rate of 1.
        try {
            long lVirtualCurrencyRate = Long.parseLong(virtualCurrencyRate);
            virtualCurrencyAmount = lVirtualCurrencyRate * currencyAmount;
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        // Records the real amount, currency, item name, virtual amount and payment type under
        // transactionId. setGamePayment later sends only that same id, so both calls must use one
        // id for the order to be paired.
        TDGAVirtualCurrency.onChargeRequest(transactionId, iapName, currencyAmount, currencyType,virtualCurrencyAmount,paymentType);

        AKLogUtil.d("talkingdataPlugin:setGamePaymentStart:"+transactionId+":"+paymentType+":"+currencyType+":"+currencyAmount+":"+virtualCurrencyRate);
    }

    @Override
    public void setGamePayment(AkRoleParam roleParam, AkPayParam payParam, String transactionId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount) {

        // Only the transaction id is sent, because the amounts were already recorded by
        // onChargeRequest in setGamePaymentStart.
        TDGAVirtualCurrency.onChargeSuccess(transactionId);

        AKLogUtil.d("talkingdataPlugin:setPayment:"+transactionId+":"+paymentType+":"+currencyType+":"+currencyAmount);
    }

    @Override
    public void setGameEvent(AkRoleParam roleParam, String eventName) {
        // Each branch needs both a matching event name and a non-null role snapshot in
        // AkSDKConfig; the roleParam argument is not read. The account id is serverId + "_" +
        // roleId, e.g. server "12" and role "3401" give "12_3401". Any other event name only
        // reaches the log line.
        if(eventName.equals("createRole") && AkSDKConfig.onCreateRoleInfo != null) {
            String strAccount =  AkSDKConfig.onCreateRoleInfo.getServerId()+"_"+ AkSDKConfig.onCreateRoleInfo.getRoleId();
            TDGAAccount account = TDGAAccount.setAccount(strAccount);//玩家帐号ID
            account.setAccountName(AkSDKConfig.onCreateRoleInfo.getRoleName());//角色名称
            account.setGameServer(AkSDKConfig.onCreateRoleInfo.getServerName());//游戏服务器
            account.setLevel(AkSDKConfig.onCreateRoleInfo.getRoleLevel());//等级
            // Only createRole marks the account type as registered.
            account.setAccountType(TDGAAccount.AccountType.REGISTERED);//注册账户
        }

        if(eventName.equals("enterGame") && AkSDKConfig.onEnterRoleInfo != null) {
            String strAccount =  AkSDKConfig.onEnterRoleInfo.getServerId()+"_"+ AkSDKConfig.onEnterRoleInfo.getRoleId();
            TDGAAccount account = TDGAAccount.setAccount(strAccount);//玩家帐号ID
            account.setAccountName(AkSDKConfig.onEnterRoleInfo.getRoleName());//角色名称
            account.setGameServer(AkSDKConfig.onEnterRoleInfo.getServerName());//游戏服务器
            account.setLevel(AkSDKConfig.onEnterRoleInfo.getRoleLevel());//等级
        }

        // A level-up refreshes the role name and level but not the game server.
        if(eventName.equals("roleUpLevel") && AkSDKConfig.onLevelUpRoleInfo != null) {
            String strAccount =  AkSDKConfig.onLevelUpRoleInfo.getServerId()+"_"+ AkSDKConfig.onLevelUpRoleInfo.getRoleId();
            TDGAAccount account = TDGAAccount.setAccount(strAccount);//玩家帐号ID
            account.setAccountName(AkSDKConfig.onLevelUpRoleInfo.getRoleName());//角色名称
            account.setLevel(AkSDKConfig.onLevelUpRoleInfo.getRoleLevel());//等级
        }

        AKLogUtil.d("talkingdataPlugin:setGameEvent:"+eventName);
    }

    @Override
    public void setEvent(String eventName) {

        AKLogUtil.d("talkingdataPlugin:setEvent:"+eventName);
    }

    @Override
    public void exitSdk() {

        AKLogUtil.d("talkingdataPlugin:exitSdk:");
    }

    @Override
    public void onResume() {
        // If the SDK has no current activity, the resume is skipped rather than passing null to
        // the library.
        if (AkSDK.getInstance().getActivity()!=null){
            TalkingDataGA.onResume(AkSDK.getInstance().getActivity());
        }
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
        // Same null guard as onResume, so pause and resume are only reported while an activity is
        // available.
        if (AkSDK.getInstance().getActivity()!=null){
            TalkingDataGA.onPause(AkSDK.getInstance().getActivity());
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }

    /**
     * Builds the attributes shared by all four screen and button events: game id, partner id,
     * ad_code (default "0"), package, device name, device id, a timestamp from staPublic and
     * isLogin as "1" or "0". Any exception, from config, device lookups or the library call, is
     * swallowed, so a failure here does not reach the caller.
     */
    @Override
    public void onLoginInter(String info) {
        try {
            Map<String,Object> map = new HashMap();

            map.put("game_id",  PlatformConfig.getInstance().getData("AK_GAMEID",""));
            map.put("partner_id", PlatformConfig.getInstance().getData("AK_PARTNERID",""));
            map.put("ad_code", PlatformConfig.getInstance().getData("AK_CHANNEL_ID","0"));
            map.put("game_pkg",PlatformConfig.getInstance().getData("AK_GAME_PKG",""));
            map.put("dname",DeviceUtil.getDeviceName());
            map.put("oneuid",DeviceUtil.getOneDeviceId());
            // Login-screen timestamp; the other three events use their own staPublic fields, as
            // listed below.
            map.put("add_time", staPublic.logintime);
            if (AkSDKConfig.getInstance().isLogin()){
                map.put("isLogin","1");
            }else{
                map.put("isLogin","0");
            }

            TalkingDataGA.onEvent("onLoginInter",map);
        }catch (Exception e){}
    }

    /**
     * Same payload as onLoginInter, except add_time comes from staPublic.loginBtntime and the
     * event is named "onLoginBtn".
     */
    @Override
    public void onLoginBtn(String info) {
        try {
            Map<String,Object> map = new HashMap();

            map.put("game_id",  PlatformConfig.getInstance().getData("AK_GAMEID",""));
            map.put("partner_id", PlatformConfig.getInstance().getData("AK_PARTNERID",""));
            map.put("ad_code", PlatformConfig.getInstance().getData("AK_CHANNEL_ID","0"));
            map.put("game_pkg",PlatformConfig.getInstance().getData("AK_GAME_PKG",""));
            map.put("dname",DeviceUtil.getDeviceName());
            map.put("oneuid",DeviceUtil.getOneDeviceId());
            map.put("add_time", staPublic.loginBtntime);
            if (AkSDKConfig.getInstance().isLogin()){
                map.put("isLogin","1");
            }else{
                map.put("isLogin","0");
            }

            TalkingDataGA.onEvent("onLoginBtn",map);
        }catch (Exception e){}
    }

    @Override
    public void onRegisterInter(String info) {
        try {
            JSONObject jsObj = new JSONObject(info);
            if (jsObj.has("timestamp")){
                jsObj.getLong("timestamp");
            }
        } catch (JSONException e) {
        }

        // Same payload as onLoginInter, except add_time comes from staPublic.regtime and the event
        // is named "onRegisterInter".
        try {
            Map<String,Object> map = new HashMap();

            map.put("game_id",  PlatformConfig.getInstance().getData("AK_GAMEID",""));
            map.put("partner_id", PlatformConfig.getInstance().getData("AK_PARTNERID",""));
            map.put("ad_code", PlatformConfig.getInstance().getData("AK_CHANNEL_ID","0"));
            map.put("game_pkg",PlatformConfig.getInstance().getData("AK_GAME_PKG",""));
            map.put("dname",DeviceUtil.getDeviceName());
            map.put("oneuid",DeviceUtil.getOneDeviceId());
            map.put("add_time", staPublic.regtime);
            if (AkSDKConfig.getInstance().isLogin()){
                map.put("isLogin","1");
            }else{
                map.put("isLogin","0");
            }

            TalkingDataGA.onEvent("onRegisterInter",map);
        }catch (Exception e){}
    }

    /**
     * Same payload as onLoginInter, except add_time comes from staPublic.regBtntime and the event
     * is named "onRegisterBtn".
     */
    @Override
    public void onRegisterBtn(String info) {
        try {
            Map<String,Object> map = new HashMap();

            map.put("game_id",  PlatformConfig.getInstance().getData("AK_GAMEID",""));
            map.put("partner_id", PlatformConfig.getInstance().getData("AK_PARTNERID",""));
            map.put("ad_code", PlatformConfig.getInstance().getData("AK_CHANNEL_ID","0"));
            map.put("game_pkg",PlatformConfig.getInstance().getData("AK_GAME_PKG",""));
            map.put("dname",DeviceUtil.getDeviceName());
            map.put("oneuid",DeviceUtil.getOneDeviceId());
            map.put("add_time", staPublic.regBtntime);
            if (AkSDKConfig.getInstance().isLogin()){
                map.put("isLogin","1");
            }else{
                map.put("isLogin","0");
            }

            TalkingDataGA.onEvent("onRegisterBtn",map);
        }catch (Exception e){}
    }
}
