/*
 * Keeps SDK-wide state in static fields: game, partner, channel and server settings, the logged-in
 * user's identifiers, and the role data last reported at enter, create and level-up. The init and
 * login flags live on a lazily created singleton instead, so callers read them through
 * getInstance(). The string fields start empty and the role fields start null, so readers must
 * handle both cases until the SDK fills them.
 */
package cc.sylerel.framework;

import cc.sylerel.framework.bean.AkRoleParam;

/**
 * SDK运行时的配置与登录状态
 */
public class AkSDKConfig {

    public static String AK_GAMEID = "";
    public static String AK_PARTNERID = "";
    public static String AK_CHANNEL_ID = "";
    public static String AK_URL = "";
    public static String AK_SEXISTUSER = "";

    public static String sUid = "";
    public static String sToken = "";
    public static String sAccount = "";
    public static String sNewUid = "";
    public static String sUserName = "";

    public static AkRoleParam onEnterRoleInfo = null;
    public static AkRoleParam onCreateRoleInfo = null;
    public static AkRoleParam onLevelUpRoleInfo = null;

    private static AkSDKConfig instance = null;

    private boolean mIsInit = false;
    private boolean mIsLogin = false;

    public static AkSDKConfig getInstance() {
        if (instance == null) {
            instance = new AkSDKConfig();
        }
        return instance;
    }

    public void setIsInit(boolean isInit) {
        mIsInit = isInit;
    }

    public boolean isInit() {
        return mIsInit;
    }

    public void setIsLogin(boolean isLogin) {
        mIsLogin = isLogin;
    }

    public boolean isLogin() {
        return mIsLogin;
    }
}
