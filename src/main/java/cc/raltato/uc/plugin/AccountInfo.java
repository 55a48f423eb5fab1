/*
 * Holds one lazily created record of the current login sid, which stays an empty string until
 * setSid replaces it.
 */
package cc.raltato.uc.plugin;

/**
 * UC账号信息：当前登录的sid
 */
public class AccountInfo {

    private static AccountInfo instance = null;

    private String mSid = "";

    public static AccountInfo instance() {
        if (instance == null) {
            instance = new AccountInfo();
        }
        return instance;
    }

    public void setSid(String sid) {
        mSid = sid;
    }
}
