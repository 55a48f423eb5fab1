package cc.sylerel.framework.util;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.plugin.AKStatistics;
import cc.sylerel.framework.utils.http.IHttpRequestJsonCallBack;
import cc.sylerel.framework.utils.x;
import cc.sylerel.openapi.AkSDK;

/**
 * 登录校验与下单
 */
public class AKHttpUtil {

    /**
     * Set once per process on the first successful login, so the tips broadcast goes out only
     * once.
     */
    private static boolean sTipsStarted = false;

    public interface SuccessCallback {
        void onSuccess(JSONObject data);

        void onFail(String msg);
    }

    /**
     * 渠道登录参数（sid等）到SDK服务端校验，成功回调data
     */
    public static void authLogin(SortedMap<String, String> param, final SuccessCallback callback) {
        // Common params are added first, so same-named keys in param replace them.
        Map<String, String> params = dkmHttp.commonParams();
        params.putAll(param);
        post("API_AuthLogin", params, new SuccessCallback() {
            @Override
            public void onSuccess(JSONObject answer) {
                // A missing data object becomes empty, so loginVerified then stores empty uid,
                // account and token.
                JSONObject data = answer.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                // Global login state and the result callback are updated before the caller's
                // callback runs.
                loginVerified(data);
                callback.onSuccess(data);
            }

            @Override
            public void onFail(String msg) {
                loginFailed(msg);
                callback.onFail(msg);
            }
        });
    }

    /**
     * token到SDK服务端校验，成功回调完整应答
     */
    public static void login(Activity activity, String token, final SuccessCallback callback) {
        Map<String, String> params = dkmHttp.commonParams();
        params.put("token", token == null ? "" : token);
        post("API_Login", params, new SuccessCallback() {
            @Override
            public void onSuccess(JSONObject answer) {
                JSONObject data = answer.optJSONObject("data");
                loginVerified(data == null ? new JSONObject() : data);
                // Unlike authLogin, this passes the full answer, not just data.
                callback.onSuccess(answer);
            }

            @Override
            public void onFail(String msg) {
                loginFailed(msg);
                callback.onFail(msg);
            }
        });
    }

    /**
     * 向SDK服务端下单，成功回调data（orderId、payType、pay_data、payChannel）
     */
    public static void SdkParentOrderId(TreeMap<String, String> map, AkPayParam payParam, final SuccessCallback callback) {
        Map<String, String> params = dkmHttp.commonParams();
        params.putAll(map);
        // These puts come after map, so they replace any same-named keys in it. uid and token are
        // the values saved by the last loginVerified.
        params.put("uid", AkSDKConfig.sUid);
        params.put("token", AkSDKConfig.sToken);
        params.put("cp_order_id", payParam.getOrderID());
        params.put("money", payParam.getPrice() + "");
        params.put("product_id", payParam.getProductId());
        params.put("product_name", payParam.getProductName());
        params.put("product_desc", payParam.getProductDesc());
        params.put("role_id", payParam.getRoleId());
        params.put("role_name", payParam.getRoleName());
        params.put("role_level", payParam.getRoleLevel() + "");
        params.put("server_id", payParam.getServerId());
        post("API_SdkParentOrderId", params, new SuccessCallback() {
            @Override
            public void onSuccess(JSONObject answer) {
                JSONObject data = answer.optJSONObject("data");
                callback.onSuccess(data == null ? new JSONObject() : data);
            }

            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }
        });
    }

    private static void post(String api, Map<String, String> params, final SuccessCallback callback) {
        new AKHttpApi().send(AKHttpApi.ProxySdkHttpMethod.POST, AkSDKConfig.AK_URL + "?m=" + api, params,
                new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONObject jsObj) {
                        // Only state 1 is success. A missing state reads as 0 and goes to onFail
                        // with msg, or an empty string if msg is absent.
                        if (jsObj.optInt("state", 0) == 1) {
                            callback.onSuccess(jsObj);
                        } else {
                            callback.onFail(jsObj.optString("msg", ""));
                        }
                    }
                });
    }

    /**
     * Overwrites the saved uid, account and token even with empty strings, then reports result 3.
     * loginFailed reports 4.
     */
    private static void loginVerified(JSONObject data) {
        AkSDKConfig.sUid = data.optString("uid", "");
        AkSDKConfig.sNewUid = AkSDKConfig.sUid;
        AkSDKConfig.sAccount = data.optString("account", "");
        AkSDKConfig.sUserName = AkSDKConfig.sAccount;
        AkSDKConfig.sToken = data.optString("token", "");
        AKStatistics.getInstance().setLoginSuccessBusiness(AkSDKConfig.sUid);
        JSONObject js = new JSONObject();
        try {
            js.put("uid", AkSDKConfig.sUid);
            js.put("account", AkSDKConfig.sAccount);
            js.put("token", AkSDKConfig.sToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (AkSDK.getInstance().getResultCallback() != null) {
            AkSDK.getInstance().getResultCallback().onResult(3, js);
        }
        if (!sTipsStarted) {
            // 首次登录后开始定时查询在线提示（TipsBroadcastReceiver）
            sTipsStarted = true;
            Intent tips = new Intent("dkmsdk.action.ON_TIPS_START");
            // setPackage keeps the broadcast inside this app.
            tips.setPackage(x.app().getPackageName());
            x.app().sendBroadcast(tips);
        }
    }

    private static void loginFailed(String msg) {
        JSONObject js = new JSONObject();
        try {
            js.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (AkSDK.getInstance().getResultCallback() != null) {
            AkSDK.getInstance().getResultCallback().onResult(4, js);
        }
    }
}
