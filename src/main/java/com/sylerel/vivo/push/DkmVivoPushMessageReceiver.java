/*
 * Handles two vivo push events: a tap on a notification and the arrival of a registration id. A
 * tap parses the message's skip content as JSON into a PushBean, reports the click to the server,
 * then sends that bean to NotificationBroadcastReceiver. A new registration id is uploaded to the
 * server. Both reports build a sorted parameter map, tag it with a type code and pass it to
 * dkmHttp, whose callbacks only log.
 */
package com.sylerel.vivo.push;

import android.content.Context;
import android.content.Intent;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.dkmHttp;

import com.sylerel.model.PushBean;
import com.sylerel.push.NotificationBroadcastReceiver;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class DkmVivoPushMessageReceiver extends OpenClientPushMessageReceiver {

    public static final String TAG = DkmVivoPushMessageReceiver.class.getSimpleName();

    /**
     * 接收到通知栏消息点击事件
     */
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {

        // The skip content must be a JSON object string. If it is not valid JSON, the constructor
        // below throws, and neither the report nor the broadcast happens.
        String customContentString = msg.getSkipContent();
        String notifyString = "通知点击 msgId " + msg.getMsgId() + " ;customContent="
                + customContentString;
        AKLogUtil.d(TAG, notifyString);
        try {
            JSONObject pushJSONObject = new JSONObject(customContentString);
            // Each opt call falls back to a default when the key is missing or has the wrong type,
            // so a sparse payload still yields a bean. For example, a payload of {"title":"x"}
            // gives msgId 0, type 0 and empty URLs.
            int msgId = pushJSONObject.optInt("msgId",0);
            String title = pushJSONObject.optString("title","");
            String desc =pushJSONObject.optString("desc","");
            int type = pushJSONObject.optInt("type", 0);
            String h5GameUrl = pushJSONObject.optString("url_game","");
            String h5NoticeUrl =pushJSONObject.optString("url_notice","");
            String packageName =pushJSONObject.optString("pkg_name","");
            String gameDownLoadUrl =pushJSONObject.optString("game_down_url","");
            int gameDownLoadType = pushJSONObject.optInt("game_down_type",0);
            int gameDownLoadShow = pushJSONObject.optInt("game_down_show",0);
            int gameDownLoadClick = pushJSONObject.optInt("game_down_click",0);
            int size = pushJSONObject.optInt("size",0);
            // Unlike the other strings, a missing download title stays null rather than becoming
            // an empty string. Code that reads the bean must allow for that.
            String gameDownLoadTitle = pushJSONObject.optString("game_down_title",null);

            PushBean pushBean = new PushBean();
            pushBean.setMessageID(msgId);
            pushBean.setTitle(title);
            pushBean.setContent(desc);
            pushBean.setType(type);
            pushBean.setH5GameUrl(h5GameUrl);
            pushBean.setH5NoticeUrl(h5NoticeUrl);
            pushBean.setPackageName(packageName);
            pushBean.setGameDownLoadUrl(gameDownLoadUrl);
            pushBean.setGameDownLoadType(gameDownLoadType);
            pushBean.setGameDownLoadShow(gameDownLoadShow);
            pushBean.setGameDownLoadClick(gameDownLoadClick);
            pushBean.setSize(size);
            pushBean.setGameDownLoadTitle(gameDownLoadTitle);


            // A TreeMap keeps its keys in ascending order, so "msg_id" always comes before "type"
            // when the map is iterated.
            SortedMap<String, String> sdkParam = new TreeMap<>();
            // When the payload has no msgId, this sends "0".
            sdkParam.put("msg_id",msgId+ "");
            sdkParam.put("type","22");

            AKLogUtil.d("vivo SdkPush");
            // The click report is tied to the signed-in user through the shared static uid and
            // user name in AkSDKConfig. Its result is only logged and does not gate the broadcast
            // below.
            dkmHttp.SdkPush(sdkParam, AkSDKConfig.sUid,
                    AkSDKConfig.sUserName,
                    null, new dkmHttp.HttpCallback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            AKLogUtil.d("vivo SdkPush onSuccess");
                        }

                        @Override
                        public void onFail(JSONObject jsonObject) {

                        }

                        @Override
                        public void onMessage(String s) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });

            //发送广播
            Intent intentClick = new Intent(context, NotificationBroadcastReceiver.class);
            // The receiving side has to match this action string and the "pushbean" extra key
            // exactly.
            intentClick.setAction("notification_clicked");
            intentClick.putExtra("pushbean",pushBean);
            context.sendBroadcast(intentClick);
        } catch (Exception e) {
            e.printStackTrace();
            AKLogUtil.e(TAG,"e = " + e.toString());
        }
    }
    @Override
    public void onReceiveRegId(Context context, String regId) {
        String responseString = "onReceiveRegId regId = " + regId;
        AKLogUtil.d(TAG, responseString);
        //上传regid接口
        SortedMap<String, String> sdkParam = new TreeMap<>();
        sdkParam.put("reg_id",regId);
        // Type "21" marks a registration-id upload, while a click report uses "22".
        sdkParam.put("type","21");

        // No uid or user name is passed here, so the registration upload is sent without any user
        // attached.
        dkmHttp.SdkPushSign(sdkParam,
                null,
                null,
                null, new dkmHttp.HttpCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        AKLogUtil.d("vivo SdkPushSign onSuccess");
                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {
                        AKLogUtil.d("vivo SdkPushSign onFail");
                    }

                    @Override
                    public void onMessage(String s) {

                    }

                    @Override
                    public void onComplete() {
                        AKLogUtil.d("vivo SdkPushSign onComplete");
                    }
                });
    }
}
