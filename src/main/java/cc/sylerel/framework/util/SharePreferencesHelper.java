/*
 * Lazy singleton that reads one string value from a named SharedPreferences file.
 */
package cc.sylerel.framework.util;

import android.content.Context;

public class SharePreferencesHelper {

    private static SharePreferencesHelper instance = null;

    public static SharePreferencesHelper getInstance() {
        if (instance == null) {
            instance = new SharePreferencesHelper();
        }
        return instance;
    }

    public String getCommonPreferences(Context context, int mode, String fileName, String key, String defValue) {
        // The caller picks both the file and the mode; defValue is returned when the key is
        // absent.
        return context.getSharedPreferences(fileName, mode).getString(key, defValue);
    }
}
