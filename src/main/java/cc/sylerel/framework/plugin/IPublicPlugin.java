/*
 * Base type for a plugin that receives the init JSON through one callback.
 */
package cc.sylerel.framework.plugin;

import org.json.JSONObject;

/**
 * 需要SDK初始化数据的插件
 */
public abstract class IPublicPlugin {

    public abstract void initSuccessData(JSONObject jsObj);
}
