/*
 * Lazily loads key/value settings from a UTF-8 properties file in the app's assets and serves them
 * with caller-supplied defaults. The first getData call triggers load; after that, lookups read
 * the cached Properties.
 */
package cc.sylerel.framework.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import cc.sylerel.framework.utils.x;

/**
 * 读取assets中的平台配置文件
 */
public class PlatformConfig {

    private static final String CONFIG_FILE = "sylerel_platform.properties";

    private static PlatformConfig instance = null;

    private Properties mData;

    public static PlatformConfig getInstance() {
        if (instance == null) {
            instance = new PlatformConfig();
        }
        return instance;
    }

    public String getData(String key, String defValue) {
        // Loading happens only while mData is null. If the asset is missing or unreadable, load
        // still stores a Properties object, so later lookups fall back to their defaults instead
        // of failing.
        if (mData == null) {
            load();
        }
        return mData.getProperty(key, defValue);
    }

    private synchronized void load() {
        Properties data = new Properties();
        InputStream in = null;
        try {
            in = x.app().getAssets().open(CONFIG_FILE);
            data.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            AKLogUtil.e("PlatformConfig load error: " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Assigned last, after the stream is closed, so mData stays null until a load attempt has
        // ended.
        mData = data;
    }
}
