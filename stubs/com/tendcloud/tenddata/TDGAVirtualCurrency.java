/*
 * STAND-IN for TalkingData GA's virtual-currency reports (com.tendcloud.tenddata.TDGAVirtualCurrency).
 * It records each charge call ({name, args...}) in `calls` and logs it; nothing is sent.
 */
package com.tendcloud.tenddata;

import java.util.ArrayList;
import java.util.List;

public class TDGAVirtualCurrency {

    /** 收到的调用：{方法名, 参数...} */
    public static final List<Object[]> calls = new ArrayList<Object[]>();

    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
                                       double virtualCurrencyAmount, String paymentType) {
        TalkingDataGA.record("TDGAVirtualCurrency", calls, "onChargeRequest", orderId, iapId, currencyAmount,
                currencyType, virtualCurrencyAmount, paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        TalkingDataGA.record("TDGAVirtualCurrency", calls, "onChargeSuccess", orderId);
    }
}
