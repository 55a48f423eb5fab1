/*
 * STAND-IN for TalkingData Ad Tracking's order (com.tendcloud.appcpa.Order): like the vendor's,
 * a JSONObject holding the order id, total, currency and the items added, readable by a test.
 */
package com.tendcloud.appcpa;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order extends JSONObject {

    private Order() {
    }

    public static Order createOrder(String orderId, int total, String currencyType) {
        Order order = new Order();
        try {
            order.put("orderId", orderId).put("total", total).put("currencyType", currencyType)
                    .put("items", new JSONArray());
        } catch (JSONException ignored) {
        }
        return order;
    }

    public Order addItem(String id, String category, String name, int unitPrice, int amount) {
        try {
            getJSONArray("items").put(new JSONObject().put("id", id).put("category", category).put("name", name)
                    .put("unitPrice", unitPrice).put("amount", amount));
        } catch (JSONException ignored) {
        }
        return this;
    }
}
