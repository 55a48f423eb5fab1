/*
 * Looks up resource ids by name in the context's own package, for layouts, view ids and drawables.
 */
package cc.sylerel.framework.util;

import android.content.Context;

/**
 * 按名称查找资源id
 */
public class ResourcesUtil {

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewID(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers must
        // be ready for 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
