/*
 * String helpers: an emptiness test, and lenient JSON parsing that logs bad input and returns an
 * empty object.
 */
package cc.sylerel.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {

    public static boolean isEmpty(String str) {
        // Example: null, "  " and "null" all count as empty; " a " does not.
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    /**
     * 字符串转JSON，如 {msg:'登录失败'}；无法解析时返回空对象
     */
    public static JSONObject toJSON(String str) {
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            AKLogUtil.e("toJSON error: " + str);
            return new JSONObject();
        }
    }
}
