/*
 * Static lookups of resource ids by name and type, all going through one getIdentifier helper
 * scoped to the calling app's package. The get...Id methods return the raw id, and getString also
 * resolves the text.
 */
package com.gg.game.overseas;

import android.content.Context;

/**
 * Looks resources up by name in the app's package; a missing resource gives id 0, and a missing
 * string gives "".
 */
public final class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        // Searches only the package of the given context, so a resource defined under another
        // package name is not found.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getResourceId(Context context, String name) {
        // Resolves the name as a string resource, the same as getStringId.
        return getStringId(context, name);
    }

    public static String getString(Context context, String name) {
        int id = getStringId(context, name);
        // Checking the id first avoids calling getString with id 0, which Android answers with
        // Resources.NotFoundException.
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * The same lookup as getString.
     */
    public static String getStringResource(Context context, String name) {
        return getString(context, name);
    }

    public static int getRawId(Context context, String name) {
        return getIdentifier(context, name, "raw");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getViewId(Context context, String name) {
        // The same lookup as getId, under the id type.
        return getId(context, name);
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }
}
