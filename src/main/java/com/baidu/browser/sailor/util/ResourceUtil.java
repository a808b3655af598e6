/*
 * Maps resource names to ids at run time through Resources.getIdentifier in the context's own
 * package; each typed helper only fixes the resource type.
 */
package com.baidu.browser.sailor.util;

import android.content.Context;

/**
 * Looks the kernel's resources up by name in the host app's package.
 */
public final class ResourceUtil {
    private ResourceUtil() {
    }

    public static int getResourceId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type, so callers have to
        // check for 0 before using the id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return getResourceId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    public static int getDimenId(Context context, String name) {
        return getResourceId(context, name, "dimen");
    }

    public static int getViewId(Context context, String name) {
        return getResourceId(context, name, "id");
    }
}
