/*
 * Returns the running app's package name, looked up through x.app().
 */
package cc.sylerel.framework.util;

import cc.sylerel.framework.utils.x;

public class AppInfo {

    public static String getAppPackage() {
        return x.app().getPackageName();
    }
}
