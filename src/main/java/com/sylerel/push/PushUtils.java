/*
 * Reports a named event with one key/value parameter through dkmHttp, attaching the current role
 * info and user identity from AkSDKConfig; success or failure is only logged.
 */
package com.sylerel.push;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkRoleParam;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.dkmHttp;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class PushUtils {

	/**
	 * 事件上报：事件名与一个附带参数
	 */
	public static void trackEventForParam(final String eventName, String key, String value) {
		// Falls back to an empty AkRoleParam when no role has been entered yet, so a non-null role
		// object is always passed along.
		AkRoleParam roleparam = AkSDKConfig.onEnterRoleInfo;
		if (roleparam == null) {
			roleparam = new AkRoleParam();
		}
		// The TreeMap keeps parameters sorted by key, though here it holds only the single pair.
		SortedMap<String, String> sdkParam = new TreeMap<String, String>();
		sdkParam.put(key, value);
		dkmHttp.SdkEventLogForParam(sdkParam, roleparam, "event", "", eventName, AkSDKConfig.sNewUid,
				AkSDKConfig.sUserName, new dkmHttp.HttpCallback() {
					@Override
					public void onSuccess(JSONObject json) {
						AKLogUtil.d("trackEventForParam " + eventName + " 上报成功");
					}

					@Override
					public void onFail(JSONObject json) {
						AKLogUtil.d("trackEventForParam " + eventName + " 上报失败");
					}

					@Override
					public void onMessage(String msg) {
					}

					@Override
					public void onComplete() {
					}
				});
	}
}
