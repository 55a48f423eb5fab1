/*
 * Sends push, tip and event reports to the SDK server. Each public report method adds its own
 * fields to the caller's sorted map and passes it to post. post merges that map over commonParams
 * plus the user and role fields, then POSTs to the base URL with the API name in the m query
 * parameter. The server reply is routed to HttpCallback according to its state field.
 */
package cc.sylerel.framework.util;

import android.os.Build;

import org.json.JSONObject;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkRoleParam;
import cc.sylerel.framework.utils.http.IHttpRequestJsonCallBack;

/**
 * 推送、提示与事件上报接口
 */
public class dkmHttp {

    /**
     * For each reply the calls come in this order: onMessage, then onSuccess or onFail, then
     * onComplete.
     */
    public interface HttpCallback {
        void onSuccess(JSONObject data);

        void onFail(JSONObject json);

        void onMessage(String msg);

        void onComplete();
    }

    /**
     * 推送消息状态上报（点击、展示等，type区分）
     */
    public static void SdkPush(SortedMap<String, String> sdkParam, String uid, String userName,
                               AkRoleParam roleParam, HttpCallback callback) {
        post("API_SdkPush", sdkParam, roleParam, uid, userName, callback);
    }

    /**
     * 推送注册id上报
     */
    public static void SdkPushSign(SortedMap<String, String> sdkParam, String uid, String userName,
                                   AkRoleParam roleParam, HttpCallback callback) {
        post("API_SdkPushSign", sdkParam, roleParam, uid, userName, callback);
    }

    /**
     * 在线提示：红点、公告、气泡
     */
    public static void SdkTipsonline(SortedMap<String, String> sdkParam, AkRoleParam roleParam, String type,
                                     String uid, String userName, HttpCallback callback) {
        // Writes into the caller's map, so tips_type stays in that map after the call.
        sdkParam.put("tips_type", type);
        post("API_SdkTipsonline", sdkParam, roleParam, uid, userName, callback);
    }

    /**
     * 事件日志上报
     */
    public static void SdkEventLogForParam(SortedMap<String, String> sdkParam, AkRoleParam roleParam, String type,
                                           String ext, String eventName, String uid, String userName,
                                           HttpCallback callback) {
        // These three keys are added to the caller's map. Because post applies sdkParam last, they
        // override any common or role value with the same name.
        sdkParam.put("log_type", type);
        sdkParam.put("ext", ext);
        sdkParam.put("event_name", eventName);
        post("API_SdkEventLog", sdkParam, roleParam, uid, userName, callback);
    }

    /**
     * 每个请求都带的游戏与设备参数
     */
    public static Map<String, String> commonParams() {
        // TreeMap keeps the keys in sorted order, so the parameters iterate alphabetically.
        Map<String, String> params = new TreeMap<String, String>();
        params.put("game_id", PlatformConfig.getInstance().getData("AK_GAMEID", ""));
        params.put("partner_id", PlatformConfig.getInstance().getData("AK_PARTNERID", ""));
        // Unlike the other config keys here, a missing channel id defaults to "0".
        params.put("ad_code", PlatformConfig.getInstance().getData("AK_CHANNEL_ID", "0"));
        params.put("game_pkg", PlatformConfig.getInstance().getData("AK_GAME_PKG", ""));
        // This is the IMEI, or ANDROID_ID when no IMEI is available, as chosen by
        // DeviceUtil.getOneDeviceId.
        params.put("imei", DeviceUtil.getOneDeviceId());
        params.put("device_name", DeviceUtil.getDeviceName());
        params.put("os_ver", Build.VERSION.RELEASE);
        return params;
    }

    private static void post(String api, SortedMap<String, String> sdkParam, AkRoleParam roleParam,
                             String uid, String userName, final HttpCallback callback) {
        // Layering order matters: common fields come first, then user and role fields, then
        // sdkParam. Later puts win when keys repeat.
        Map<String, String> params = commonParams();
        // Null user values become empty strings. A null roleParam simply leaves out the five role
        // fields.
        params.put("user_id", uid == null ? "" : uid);
        params.put("user_name", userName == null ? "" : userName);
        if (roleParam != null) {
            params.put("role_id", roleParam.getRoleId());
            params.put("role_name", roleParam.getRoleName());
            // The int level is turned into text by string concatenation; for example, 5 becomes
            // "5".
            params.put("role_level", roleParam.getRoleLevel() + "");
            params.put("server_id", roleParam.getServerId());
            params.put("server_name", roleParam.getServerName());
        }
        if (sdkParam != null) {
            params.putAll(sdkParam);
        }
        // AkSDK.init前（如推送启动了进程）取配置文件中的AK_URL
        String url = AkSDKConfig.AK_URL.isEmpty() ? PlatformConfig.getInstance().getData("AK_URL", "") : AkSDKConfig.AK_URL;
        // Example: base URL u with api API_SdkEventLog posts to u?m=API_SdkEventLog.
        new AKHttpApi().send(AKHttpApi.ProxySdkHttpMethod.POST, url + "?m=" + api, params,
                new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONObject jsObj) {
                        // With no callback, the reply is dropped.
                        if (callback == null) {
                            return;
                        }
                        callback.onMessage(jsObj.optString("msg", ""));
                        // A state of 1 means success. Any other value, or a missing state (read as
                        // 0), goes to onFail along with the whole reply.
                        if (jsObj.optInt("state", 0) == 1) {
                            JSONObject data = jsObj.optJSONObject("data");
                            // A success reply with no data object still delivers an empty object,
                            // never null.
                            callback.onSuccess(data == null ? new JSONObject() : data);
                        } else {
                            callback.onFail(jsObj);
                        }
                        callback.onComplete();
                    }
                });
    }
}
