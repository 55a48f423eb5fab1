/*
 * Sends form-encoded requests on the thread pool and returns the JSON reply on the main thread.
 * request encodes the parameters, appends them to the URL for GET or writes them as a UTF-8 body
 * for POST, and parses the whole reply as one JSON object. A non-200 code or any exception becomes
 * an error object with state 0 and a message instead of being thrown. So whenever a callback is
 * given, it receives a non-null object.
 */
package cc.sylerel.framework.util;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import cc.sylerel.framework.utils.http.IHttpRequestJsonCallBack;

/**
 * SDK服务端HTTP请求：表单参数，返回JSON，回调在主线程
 */
public class AKHttpApi {

    public enum ProxySdkHttpMethod {
        POST, GET
    }

    private static final int TIMEOUT = 15000;

    private static Handler sMainHandler = new Handler(Looper.getMainLooper());

    public void send(final ProxySdkHttpMethod method, final String url, final Map<String, String> params,
                     final IHttpRequestJsonCallBack callBack) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject result = request(method, url, params);
                // With a null callback the request still runs, but its result is dropped.
                if (callBack != null) {
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.callBack(result);
                        }
                    });
                }
            }
        });
    }

    private JSONObject request(ProxySdkHttpMethod method, String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            String body = encode(params);
            // GET joins the query with ? or &, depending on whether the URL already has a ?; for
            // example, a?x=1 plus b=2 gives a?x=1&b=2. An empty body leaves the URL unchanged.
            if (method == ProxySdkHttpMethod.GET && body.length() > 0) {
                url = url + (url.contains("?") ? "&" : "?") + body;
            }
            AKLogUtil.d("AKHttpApi", method + " " + url);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method.name());
            if (method == ProxySdkHttpMethod.POST) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // Only 200 counts as success. Any other code, including other 2xx codes, returns state
            // 0 with a message such as "http 500" and the body is not read.
            if (code != HttpURLConnection.HTTP_OK) {
                return error("http " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            in.close();
            return new JSONObject(bos.toString("UTF-8"));
        } catch (Exception e) {
            AKLogUtil.e("AKHttpApi", "request error: " + e);
            // valueOf turns a null message into the text "null", so the error object always has a
            // msg field.
            return error(String.valueOf(e.getMessage()));
        } finally {
            // disconnect runs on every path, including the early non-200 return.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Keys and values are URL-encoded as UTF-8, and a null value becomes empty, so a
                // key with a null value gives key=.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static JSONObject error(String msg) {
        JSONObject js = new JSONObject();
        try {
            js.put("state", 0);
            js.put("msg", msg);
        } catch (JSONException ignored) {
        }
        return js;
    }
}
