/*
 * Returns the current Application by calling the framework's ActivityThread.currentApplication
 * through reflection, so no Context has to be passed in.
 */
package cc.sylerel.framework.utils;

import android.app.Application;

import java.lang.reflect.Method;

/**
 * 取得当前运行的Application，广播接收器在任何Activity启动前也可使用
 */
public class x {

    public static Application app() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getDeclaredMethod("currentApplication");
            method.setAccessible(true);
            return (Application) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
