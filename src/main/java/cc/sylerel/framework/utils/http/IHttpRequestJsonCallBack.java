package cc.sylerel.framework.utils.http;

import org.json.JSONObject;

/**
 * Receives the answer JSON; callers here read state, msg and data from it.
 */
public interface IHttpRequestJsonCallBack {
    void callBack(JSONObject jsObj);
}
