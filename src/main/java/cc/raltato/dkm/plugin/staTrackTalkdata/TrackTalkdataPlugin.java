/*
 * Forwards the game SDK's statistics callbacks to the TalkingData ad-tracking library.
 * initWithKeyAndChannelId has to run first to start the library. setLoginSuccessBusiness then
 * keeps the account id in mAccountId, and setGamePayment attaches that id to each pay report.
 * Registration, login, role creation, completed game payments and the four login/register hooks
 * are sent to TalkingData. The other payment, event, exit and lifecycle callbacks only log or do
 * nothing.
 */
package cc.raltato.dkm.plugin.staTrackTalkdata;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.bean.AkRoleParam;
import cc.sylerel.framework.plugin.IStatistics;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.openapi.AkSDK;

import com.tendcloud.appcpa.Order;
import com.tendcloud.appcpa.TalkingDataAppCpa;

/**
 * SDK统计分析功能接口  TalkingData 渠道 投放统计
 */
public class TrackTalkdataPlugin implements IStatistics {

    /**
     * Account id from the last successful login. It stays empty until setLoginSuccessBusiness
     * runs, so a payment reported before login carries an empty account.
     */
    private String mAccountId="";

    public TrackTalkdataPlugin(){
    }

    public TrackTalkdataPlugin(Activity act){

    }

    @Override
    public void initWithKeyAndChannelId(Context act, String appId, String channelId) {
        // The tracking id and the channel are both read from platform config, not from the method
        // arguments. A missing channel falls back to "_default_".
        String trackId = PlatformConfig.getInstance().getData("AK_TALKINGDATAIDTRACK", "");
        String channel = PlatformConfig.getInstance().getData("AK_CHANNEL_ID", "_default_");
        // TalkingData is started with the activity held by AkSDK, not with the Context passed in.
        TalkingDataAppCpa.init(AkSDK.getInstance().getActivity(), trackId, channel);

        AKLogUtil.d("TrackTalkdataPlugin:initWithKeyAndChannelId");
    }

    @Override
    public void setRegisterWithAccountID(String accountId) {
        /**
         * 上报用户注册事件，参数为账户ID。
         */
        TalkingDataAppCpa.onRegister(accountId);


        AKLogUtil.d("TrackTalkdataPlugin:setRegisterWithAccountID:" + accountId);
    }

    @Override
    public void setLoginSuccessBusiness(String accountId) {
        /**
         * 记录并上报用户登录账户ID。
         */
        mAccountId = accountId;
        TalkingDataAppCpa.onLogin(accountId);
        AKLogUtil.d("TrackTalkdataPlugin:setLoginSuccessBusiness:" + accountId);
    }

    @Override
    public void setPaymentStart(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        AKLogUtil.d("TrackTalkdataPlugin:setPaymentStart:" + transactionId + ":" + paymentType + ":" + currencyType + ":" + currencyAmount);
    }

    @Override
    public void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        AKLogUtil.d("TrackTalkdataPlugin:setPayment:" + transactionId + ":" + paymentType + ":" + currencyType + ":" + currencyAmount);
    }

    @Override
    public void setGamePaymentStart(AkRoleParam roleParam, AkPayParam payParam, String transactionId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount) {
        // Converts the amount to integer hundredths with rounding, so 6.99 becomes 699. The value
        // only goes into the log; nothing is reported when a payment starts.
        int iAmount = Math.round(currencyAmount * 100);
        AKLogUtil.d("TrackTalkdataPlugin:setGamePaymentStart:" + mAccountId + ":" + transactionId + ":" + paymentType + ":" + currencyType + ":" + iAmount);
    }

    @Override
    public void setGamePayment(AkRoleParam roleParam, AkPayParam payParam, String transactionId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount) {
        /**
         * 上报充值订单完成，金额以分为单位，订单内附带购买的物品信息。
         */
        int iAmount = Math.round(currencyAmount * 100);
        // The order total uses the same rounded hundredths that onPay receives. Its single item is
        // built from payParam's product id, name and price (cast to int) plus iapAmount, so
        // payParam must be non-null here.
        Order myOrder = Order.createOrder(transactionId,iAmount,currencyType)
                .addItem(payParam.getProductId(), "Product",payParam.getProductName(), (int)payParam.getPrice(), iapAmount);

        // The payer is identified by mAccountId rather than by any argument, so
        // setLoginSuccessBusiness must have run first for the report to carry an account.
        TalkingDataAppCpa.onPay(mAccountId,transactionId,iAmount,currencyType,paymentType,myOrder);

        AKLogUtil.d("TrackTalkdataPlugin:setPayment:" + mAccountId + ":" + transactionId + ":" + paymentType + ":" + currencyType + ":" + iAmount);
    }

    @Override
    public void setGameEvent(AkRoleParam roleParam, String eventName) {
        //eventName为对象，使用字符传 setEvent 里面做
        AKLogUtil.d("TrackTalkdataPlugin:setEvent:" + eventName);
    }

    @Override
    public void setEvent(String eventName){
        // Only createRole reaches TalkingData, and only once role info is stored in
        // AkSDKConfig.onEnterRoleInfo; its toString() text is what gets sent. eventName must be
        // non-null because equals is called on it.
        if(eventName.equals("createRole")) {
            if(AkSDKConfig.onEnterRoleInfo != null){

                TalkingDataAppCpa.onCreateRole(AkSDKConfig.onEnterRoleInfo.toString());
            }
        }

        if(eventName.equals("enterGame")) {

        }
        if(eventName.equals("roleUpLevel")) {

        }
        AKLogUtil.d("TrackTalkdataPlugin:setEvent:" + eventName);
    }

    @Override
    public void exitSdk() {
        AKLogUtil.d("TrackTalkdataPlugin:exitSdk:");
    }

    /**
     * The activity lifecycle callbacks below are empty; this plugin does no per-activity work.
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

    /**
     * Each login/register hook maps to one fixed, numbered TalkingData custom event: onLoginInter
     * to 1, onLoginBtn to 2, onRegisterInter to 3 and onRegisterBtn to 4. Swapping these calls
     * would mix up the counts reported for each step.
     */
    @Override
    public void onLoginInter(String info){
        TalkingDataAppCpa.onCustEvent1();
    }

    @Override
    public void onLoginBtn(String info){
        TalkingDataAppCpa.onCustEvent2();
    }

    @Override
    public void onRegisterInter(String info){
        TalkingDataAppCpa.onCustEvent3();
    }

    @Override
    public void onRegisterBtn(String info){
        TalkingDataAppCpa.onCustEvent4();
    }



}
