package cc.sylerel.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.plugin.AKStatistics;
import cc.sylerel.framework.utils.http.IHttpRequestJsonCallBack;
import cc.sylerel.framework.utils.x;

/**
 * 未完成订单：发起支付时保存，之后向SDK服务端查询，支付成功则补充上报统计并删除
 */
public class checkOrderId {

    private static final String TAG = "checkOrderId";
    /**
     * Each key is an order id and each value the JSON of that order's pay parameters.
     */
    private static final String FILE = "ak_pay_orders";

    /**
     * 保存发起支付的订单
     */
    public static void addOrderId(Activity activity, String orderId, AkPayParam param) {
        JSONObject js = new JSONObject();
        try {
            // Stored as double and cast back to float in report.
            js.put("price", (double) param.getPrice());
            js.put("productId", param.getProductId());
            js.put("productName", param.getProductName());
            js.put("productDesc", param.getProductDesc());
            js.put("roleId", param.getRoleId());
            js.put("roleName", param.getRoleName());
            js.put("roleLevel", param.getRoleLevel());
            js.put("serverId", param.getServerId());
            js.put("payType", param.getPayType());
            js.put("creteTime", param.getCreteTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Saving the same order id again replaces the earlier entry.
        prefs(activity).edit().putString(orderId, js.toString()).apply();
        AKLogUtil.d(TAG, "add order " + orderId);
    }

    /**
     * 检测之前的支付是否成功,成功则补充上报
     */
    public static void checkOrderIdStatus() {
        checkState();
    }

    /**
     * 向服务端查询每个未完成订单的状态
     */
    public static void checkState() {
        Context context = x.app();
        if (context == null) {
            return;
        }
        // Sends one request per saved order. An empty file sends none.
        Map<String, ?> orders = prefs(context).getAll();
        for (String orderId : orders.keySet()) {
            check(context, orderId);
        }
    }

    private static void check(final Context context, final String orderId) {
        Map<String, String> params = dkmHttp.commonParams();
        params.put("uid", AkSDKConfig.sUid);
        params.put("order_id", orderId);
        new AKHttpApi().send(AKHttpApi.ProxySdkHttpMethod.POST, AkSDKConfig.AK_URL + "?m=API_CheckOrder", params,
                new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONObject jsObj) {
                        JSONObject data = jsObj.optJSONObject("data");
                        // Paid only when state and pay_state are both 1. Otherwise the order stays
                        // saved for the next check.
                        if (jsObj.optInt("state", 0) != 1 || data == null || data.optInt("pay_state", 0) != 1) {
                            AKLogUtil.d(TAG, orderId + " not paid: " + jsObj);
                            return;
                        }
                        SharedPreferences sp = prefs(context);
                        String saved = sp.getString(orderId, null);
                        if (saved == null) {
                            return;// 已由之前的查询上报
                        }
                        // Removed before reporting, so a second paid reply for the same order
                        // finds nothing and the payment is reported once.
                        sp.edit().remove(orderId).apply();
                        report(orderId, saved);
                    }
                });
    }

    private static void report(String orderId, String saved) {
        AkPayParam param = new AkPayParam();
        try {
            // If saved is not valid JSON, param keeps its defaults, but the payment is still
            // reported under orderId.
            JSONObject js = new JSONObject(saved);
            param.setOrderID(orderId);
            param.setPrice((float) js.optDouble("price", 0));
            param.setProductId(js.optString("productId"));
            param.setProductName(js.optString("productName"));
            param.setProductDesc(js.optString("productDesc"));
            param.setRoleId(js.optString("roleId"));
            param.setRoleName(js.optString("roleName"));
            param.setRoleLevel(js.optInt("roleLevel"));
            param.setServerId(js.optString("serverId"));
            param.setPayType(js.optString("payType"));
            param.setCreteTime(js.optLong("creteTime"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AKLogUtil.d(TAG, "paid, report " + orderId);
        // Currency is always CNY. The game payment sends virtual coin amount 0 and count 1.
        AKStatistics.getInstance().setPayment(orderId, param.getPayType(), "CNY", param.getPrice());
        AKStatistics.getInstance().setGamePayment(AkSDKConfig.onEnterRoleInfo, param, orderId, param.getPayType(), "CNY",
                param.getPrice(), 0.0f, param.getProductName(), 1);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
