/*
 * Singleton entry point for the game. init keeps the game Activity and the result callback, copies
 * platform settings into AkSDKConfig, requests init data from the server and prepares the download
 * manager. Other SDK parts read the stored Activity and callback through the getters.
 */
package cc.sylerel.openapi;

import android.app.Activity;

import org.json.JSONObject;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.plugin.AkPublicPlugin;
import cc.sylerel.framework.util.AKHttpApi;
import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.framework.util.dkmHttp;
import cc.sylerel.framework.utils.http.IHttpRequestJsonCallBack;
import cc.sylerel.publicclass.download.DownloadManagerProxy;

/**
 * SDK对外入口：保存游戏的Activity与结果回调
 */
public class AkSDK {

    /**
     * 游戏接收SDK结果的回调：1 初始化成功，3 登录校验成功，4 登录失败，7 注销成功，8 注销失败
     */
    public interface ResultCallback {
        void onResult(int code, JSONObject data);
    }

    private static AkSDK instance = null;

    /**
     * Held until the next init call; FloatBallProxy attaches its views to this Activity.
     */
    private Activity mActivity;
    private ResultCallback mResultCallback;

    private AkSDK() {
    }

    public static AkSDK getInstance() {
        if (instance == null) {
            instance = new AkSDK();
        }
        return instance;
    }

    public void init(Activity activity, ResultCallback callback) {
        mActivity = activity;
        mResultCallback = callback;
        PlatformConfig config = PlatformConfig.getInstance();
        // Missing config keys become empty strings. Note that AK_CHANNEL_ID defaults to "" here
        // but to "0" in dkmHttp.commonParams.
        AkSDKConfig.AK_GAMEID = config.getData("AK_GAMEID", "");
        AkSDKConfig.AK_PARTNERID = config.getData("AK_PARTNERID", "");
        AkSDKConfig.AK_CHANNEL_ID = config.getData("AK_CHANNEL_ID", "");
        // This must be set before the request below, which builds its URL from AK_URL. Once it is
        // non-empty, dkmHttp also prefers this value over the config file.
        AkSDKConfig.AK_URL = config.getData("AK_URL", "");
        // SDK服务端的初始化数据交给各插件
        new AKHttpApi().send(AKHttpApi.ProxySdkHttpMethod.POST, AkSDKConfig.AK_URL + "?m=API_SdkInit",
                dkmHttp.commonParams(), new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONObject jsObj) {
                        // Only a state of 1 forwards the reply to the plugin; any other reply is
                        // ignored.
                        if (jsObj.optInt("state", 0) == 1) {
                            AkPublicPlugin.getInstance().initSuccessData(jsObj);
                        }
                    }
                });
        // 继续上次未完成的后台下载
        DownloadManagerProxy.prepare();
    }

    public Activity getActivity() {
        return mActivity;
    }

    public ResultCallback getResultCallback() {
        return mResultCallback;
    }
}
