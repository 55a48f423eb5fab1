/*
 * Replays the latest init data to plugins: a plugin added after the data arrived receives it at
 * once, and each init call stores the data and pushes it to every plugin added so far.
 */
package cc.sylerel.framework.plugin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 把SDK服务端的初始化数据交给登记的插件；数据到达后登记的插件立即拿到
 */
public class AkPublicPlugin {

    private static AkPublicPlugin instance = null;

    private final List<IPublicPlugin> mPlugins = new ArrayList<IPublicPlugin>();
    private JSONObject mInitData = null;

    public static AkPublicPlugin getInstance() {
        if (instance == null) {
            instance = new AkPublicPlugin();
        }
        return instance;
    }

    public void addPlugin(IPublicPlugin plugin) {
        // Adding the same plugin a second time is ignored, so it is neither listed nor notified
        // again.
        if (!mPlugins.contains(plugin)) {
            mPlugins.add(plugin);
            if (mInitData != null) {
                plugin.initSuccessData(mInitData);
            }
        }
    }

    public void initSuccessData(JSONObject jsObj) {
        // The data is stored before the loop so that later plugins still receive it.
        mInitData = jsObj;
        for (IPublicPlugin plugin : mPlugins) {
            plugin.initSuccessData(jsObj);
        }
    }
}
