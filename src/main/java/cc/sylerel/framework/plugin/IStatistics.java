/*
 * Declares what a statistics plugin must accept: one-time setup with an app ID and a channel,
 * account registration and login, the start and the completion of payments, named events, and the
 * activity lifecycle hooks. Login and register each have Inter and Btn variants that take a
 * free-form info string.
 */
package cc.sylerel.framework.plugin;

import android.content.Context;
import android.os.Bundle;

import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.bean.AkRoleParam;

/**
 * 统计插件接口
 */
public interface IStatistics {

    void initWithKeyAndChannelId(Context act, String appId, String channelId);

    void setRegisterWithAccountID(String accountId);

    void setLoginSuccessBusiness(String accountId);

    void setPaymentStart(String transactionId, String paymentType, String currencyType, float currencyAmount);

    void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount);

    /**
     * The game variants repeat the plain payment arguments and add the role, the order, a virtual
     * coin amount, and an item name and count.
     */
    void setGamePaymentStart(AkRoleParam roleParam, AkPayParam payParam, String transactionId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount);

    void setGamePayment(AkRoleParam roleParam, AkPayParam payParam, String transactionId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount);

    void setGameEvent(AkRoleParam roleParam, String eventName);

    void setEvent(String eventName);

    void exitSdk();

    void onResume();

    void onStop();

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onPause();

    void onDestroy();

    void onRestart();

    void onLoginInter(String info);

    void onLoginBtn(String info);

    void onRegisterInter(String info);

    void onRegisterBtn(String info);
}
