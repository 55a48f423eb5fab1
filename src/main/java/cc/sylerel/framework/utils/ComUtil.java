/*
 * Checks whether a package is installed by asking PackageManager for its info.
 */
package cc.sylerel.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ComUtil {

    public static boolean isAppInstalled(Context context, String packageName) {
        // A null context, a null name or an empty name counts as not installed, and no lookup is
        // made.
        if (context == null || packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
