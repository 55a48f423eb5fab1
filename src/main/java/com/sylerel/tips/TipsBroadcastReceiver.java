/*
 * On a start broadcast, a one-second timer counts a shared countdown down from 300. When the
 * countdown drops below zero, the timer asks the server for online tips for the current user and
 * role, then resets the countdown. The server reply can drive four displays: a red dot on the
 * floating ball, a timed tips view, a floating-ball bubble and an email bubble, each shown only
 * while the app is in the foreground. Shown tips and shown bubbles are reported back with push
 * type 11 or 13. Foreground state comes from isBackground, which is checked again inside the reply
 * because the reply arrives after the request.
 */
package com.sylerel.tips;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkRoleParam;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.framework.util.SharePreferencesHelper;
import cc.sylerel.framework.util.StringUtil;
import cc.sylerel.framework.util.dkmHttp;
import cc.sylerel.framework.utils.x;
import cc.sylerel.publicclass.calctime.TimeDifferenceCls;
import cc.sylerel.publicclass.callback.IPublicCallback;
import cc.sylerel.publicclass.floatball.FloatBallProxy;

import com.sylerel.push.PushUtils;

import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Keeps its countdown, user and role in instance fields, which the timer task reads and writes
 * from the timer's thread.
 */
public class TipsBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "TipsBroadcastReceiver";
    /**
     * Countdown in one-second ticks. The first tick leaves 299 and tick k leaves 300 - k, so the
     * value first goes below zero on tick 301. That makes one request about every 301 seconds.
     */
    private long timeValue = 300;
    /**
     * Refreshed from the SDK config on each request cycle. If reading it throws, the previous
     * cycle's value is kept.
     */
    private String user_id = "";
    private String user_name = "";
    /**
     * Role sent with each request. It is replaced every cycle, so it never holds a stale role past
     * one cycle.
     */
    private AkRoleParam roleparam = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only this action starts a countdown. Each broadcast of it creates a separate Timer and
        // task, and each decrements the same timeValue field.
        if (action.equals("dkmsdk.action.ON_TIPS_START")) {
            // java.util.Timer runs its tasks on its own background thread, so the request below is
            // started off the main thread.
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                public void run() {
                    timeValue--;
                    AKLogUtil.d(TAG, "" + timeValue);
                    // The branch runs once per countdown, on the tick that takes the value from 0
                    // to -1.
                    if (timeValue < 0) {
                        AKLogUtil.d(TAG, "timevalue < " + timeValue);
                        try {
                            user_id = AkSDKConfig.sNewUid;
                            user_name = AkSDKConfig.sUserName;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AKLogUtil.d(TAG, "1");
                        //进入角色信息结构体对象
                        roleparam = AkSDKConfig.onEnterRoleInfo;
                        // Falls back to an empty AkRoleParam when no role has been entered, so the
                        // request always gets a non-null role.
                        if (AkSDKConfig.onEnterRoleInfo == null) {
                            roleparam = new AkRoleParam();
                        }
                        AKLogUtil.d(TAG, "2");
                        // partner_out is read from the private "data" preferences and defaults to
                        // an empty string. It is sent with the request and later compared with "1"
                        // to decide the red dot.
                        String localPartner_out = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(),
                                Context.MODE_PRIVATE, "data", "partner_out", "");
                        SortedMap<String, String> sdkParam = new TreeMap<>();
                        sdkParam.put("partner_out", localPartner_out);
                        // While the app is in the background no request is made for this cycle,
                        // but the countdown is still reset below.
                        boolean isBackGround = isBackground(x.app().getApplicationContext());
                        AKLogUtil.d(TAG, "3");
                        if (!isBackGround) {
                            dkmHttp.SdkTipsonline(sdkParam,
                                    roleparam, "auto", user_id,
                                    user_name, new dkmHttp.HttpCallback() {
                                        @Override
                                        public void onSuccess(JSONObject jsonObject) {
                                            AKLogUtil.d(TAG, "4");
                                            // Each flag defaults to 0 when the field is missing,
                                            // and only the value 1 counts as set.
                                            final int isEmail = jsonObject.optInt("is_email", 0);
                                            final int isInfo = jsonObject.optInt("is_info", 0);
                                            final int isGift = jsonObject.optInt("is_gift", 0);
                                            final int isBind = jsonObject.optInt("is_bind", 0);
                                            final int isActivity = jsonObject.optInt("is_activity", 0);
                                            // is_info does not trigger the dot. Only email, gift,
                                            // bind or activity do, and is_info is only carried in
                                            // the tracking event.
                                            if (isEmail == 1 || isGift == 1 || isBind == 1 || isActivity == 1) {
                                                AKLogUtil.d(TAG, "5");
                                                // Checked again because the reply can arrive after
                                                // the user has left the app.
                                                boolean isBackGround = isBackground(x.app().getApplicationContext());
                                                if (!isBackGround) {
                                                    AKLogUtil.d(TAG, "显示红点");
                                                    String partnerId = PlatformConfig.getInstance().getData("AK_PARTNERID", "");
                                                    // The dot appears only for partner id "250", or when
                                                    // partner_out is "1". An empty partner id blocks
                                                    // both cases. Partner id "12" with partner_out "1"
                                                    // shows the dot, while "12" with partner_out "" does
                                                    // not.
                                                    if (!StringUtil.isEmpty(partnerId) && (partnerId.equals("250") || "1".equals(localPartner_out))) {
                                                        try {
                                                            // The event and the red-dot timing are recorded only
                                                            // when the dot goes from hidden to shown. Later
                                                            // cycles while it is already visible just set it
                                                            // visible again.
                                                            if (!FloatBallProxy.isShowDot()){
                                                                JSONObject json = new JSONObject();
                                                                json.put("is_email", isEmail);
                                                                json.put("is_info", isInfo);
                                                                json.put("is_gift", isGift);
                                                                json.put("is_bind", isBind);
                                                                // The ext1 payload carries four of the flags;
                                                                // is_activity is not included.
                                                                PushUtils.trackEventForParam("float_red_point_show", "ext1", json.toString());
                                                                TimeDifferenceCls.calcRedPointTime("floatBall",1);
                                                            }
                                                            FloatBallProxy.setDotVis(true,null);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                            AKLogUtil.d(TAG, "6");
                                            // The tips block is optional; without it no tips view
                                            // is shown.
                                            JSONObject tipsJSONObject = jsonObject.optJSONObject("tips");//Tip
                                            if (tipsJSONObject != null) {
                                                int msgId = tipsJSONObject.optInt("msg_id", 0);
                                                String content = tipsJSONObject.optString("content");
                                                String tips_url = tipsJSONObject.optString("tips_url");
                                                int show_time = tipsJSONObject.optInt("show_time", 0);
                                                int show_type = tipsJSONObject.optInt("show_type", 0);
                                                // A missing tips_effect or tips_close defaults to 1,
                                                // which becomes true in the boolean flags passed to
                                                // the tips view.
                                                int tips_effect = tipsJSONObject.optInt("tips_effect", 1);
                                                int tips_close = tipsJSONObject.optInt("tips_close", 1);
                                                int tips_type = tipsJSONObject.optInt("tips_type", 1);
                                                String packageName = tipsJSONObject.optString("pkg_name", "");
                                                String game_down_title = tipsJSONObject.optString("game_down_title", null);
                                                int size = tipsJSONObject.optInt("size", 0);
                                                boolean isBackGround = isBackground(x.app().getApplicationContext());
                                                // msg_id 0, either sent or defaulted, means there is
                                                // no tip to show.
                                                if (msgId != 0 && !isBackGround) {
                                                    boolean tipsEffectFlag = tips_effect == 1;
                                                    boolean tipsCloseFlag = tips_close == 1;
                                                    AKLogUtil.d(TAG, "7");
                                                    TipsManager.getInstance().showTipsViewForSecond(show_time, content, tips_url, msgId, tips_type, packageName, game_down_title, size, tipsEffectFlag, tipsCloseFlag);
                                                    // A fresh map is built here, so the display report
                                                    // carries only msg_id and type, not partner_out.
                                                    SortedMap<String, String> sdkParam = new TreeMap<>();
                                                    sdkParam.put("msg_id", msgId + "");
                                                    sdkParam.put("type", "11");
                                                    // Reports the displayed tip with type 11. Every
                                                    // callback except the success log does nothing.
                                                    dkmHttp.SdkPush(sdkParam, AkSDKConfig.sUid, AkSDKConfig.sUserName, null, new dkmHttp.HttpCallback() {
                                                        @Override
                                                        public void onComplete() {

                                                        }

                                                        @Override
                                                        public void onSuccess(JSONObject json) {
                                                            AKLogUtil.d("tips success");
                                                        }

                                                        @Override
                                                        public void onFail(JSONObject json) {

                                                        }

                                                        @Override
                                                        public void onMessage(String msg) {

                                                        }
                                                    });
                                                }
                                            }
                                            AKLogUtil.d(TAG, "8");
                                            // Read once here and reused for both the bubble and
                                            // the email bubble below.
                                            boolean isBackGround = isBackground(x.app().getApplicationContext());
                                            JSONObject bubblesJSONObject = jsonObject.optJSONObject("bubbles");
                                            if (bubblesJSONObject != null) {
                                                final int msgId = bubblesJSONObject.optInt("msg_id", 0); //消息ID
                                                final String content = bubblesJSONObject.optString("content", ""); //文案
                                                // Defaults to 10 seconds and is converted to
                                                // milliseconds below, so 10 becomes 10000.
                                                int show_time = bubblesJSONObject.optInt("show_time", 10); //展示时长(s)
                                                // Needs a nonzero msg_id, a foreground app and
                                                // non-empty content; otherwise nothing is shown or
                                                // reported.
                                                if (msgId != 0 && !isBackGround && !StringUtil.isEmpty(content)) {
                                                    FloatBallProxy.showBubbleView(content, show_time * 1000, msgId, new IPublicCallback() {
                                                        @Override
                                                        public void onResult(int i) {
                                                            // The type 13 report is sent only after the bubble
                                                            // has actually been shown. A failed display is only
                                                            // logged.
                                                            if (i == IPublicCallback.CALLBACK_SUCCESS){ //展示成功
                                                                AKLogUtil.d(TAG,"IPublicCallback.CALLBACK_SUCCESS");
                                                                SortedMap<String, String> sdkParam = new TreeMap<>();
                                                                sdkParam.put("msg_id", msgId + "");
                                                                sdkParam.put("type", "13");
                                                                dkmHttp.SdkPush(sdkParam, AkSDKConfig.sUid, AkSDKConfig.sUserName, null, new dkmHttp.HttpCallback() {
                                                                    @Override
                                                                    public void onComplete() {

                                                                    }

                                                                    @Override
                                                                    public void onSuccess(JSONObject json) {
                                                                        AKLogUtil.d("bubbles success");
                                                                    }

                                                                    @Override
                                                                    public void onFail(JSONObject json) {

                                                                    }

                                                                    @Override
                                                                    public void onMessage(String msg) {

                                                                    }
                                                                });
                                                            } else if (i == IPublicCallback.CALLBACK_FAIL){ //展示失败
                                                                AKLogUtil.d(TAG,"IPublicCallback.CALLBACK_FAIL");
                                                            }
                                                        }
                                                    });
                                                }
                                            }

                                            AKLogUtil.d(TAG, "9");
                                            final JSONObject emailBubbleJSONObject = jsonObject.optJSONObject("email_bubble");
                                            if (emailBubbleJSONObject != null) {
                                                String mcontent = emailBubbleJSONObject.optString("content", ""); //文案
                                                // Defaults to 5 seconds, passed as 5000 milliseconds
                                                // below.
                                                int show_time = emailBubbleJSONObject.optInt("show_time", 5); //展示时长(s)
                                                // Unlike the other bubble, this one has no message
                                                // id. It passes -1 and an extra 0 to a different
                                                // showBubbleView overload and is never reported to
                                                // the server.
                                                if (!isBackGround && !StringUtil.isEmpty(mcontent)) {
                                                    FloatBallProxy.showBubbleView(mcontent, show_time * 1000, -1, 0, new IPublicCallback() {
                                                        @Override
                                                        public void onResult(int i) {
                                                            if (i == IPublicCallback.CALLBACK_SUCCESS){ //展示成功
                                                                AKLogUtil.d("Bubble","展示成功");
                                                            } else if (i == IPublicCallback.CALLBACK_FAIL){ //展示失败
                                                                AKLogUtil.d("Bubble","展示失败");
                                                            } else if (i == 2){// icon被点击
                                                                AKLogUtil.d("Bubble","icon被点击。");
                                                            } else if (i == 3){ //body被点击
                                                                AKLogUtil.d("Bubble","body被点击。");
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        }

                                        // A failed request changes nothing here; the timer keeps
                                        // counting and the next cycle tries again.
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
                        }
                        // The reset runs right after the request is started, not when it
                        // completes, and also in cycles where no request was sent. That keeps
                        // requests about 301 seconds apart whatever the reply time.
                        timeValue = 300;
                    }
                }
            };
            // The first tick is after one second, then one tick per second for as long as the
            // timer thread lives.
            timer.schedule(task, 1000, 1000);
        }
    }

    /**
     * 判断当前应用程序是否后台运行
     */
    public static boolean isBackground(Context context) {
        // Finds the running process whose name equals this package. It counts as background when
        // that process's importance is neither foreground nor visible, or when the keyguard
        // restricts input.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses;
        appProcesses = am.getRunningAppProcesses();
        // Only the first process with a matching name decides the result.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (TextUtils.equals(appProcess.processName, context.getPackageName())) {
                boolean isBack = (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
                // A locked screen counts as background even when the app is in front, so no tips
                // or bubbles appear over the lock screen.
                boolean islocked = km.inKeyguardRestrictedInputMode();
                return isBack || islocked;
            }
        }
        // When no process matches the package name the app is treated as foreground, and the
        // displays are allowed.
        return false;
    }
}
