/*
 * Turns resource names into ids at run time instead of using compiled R fields; each public method
 * fixes one resource type and passes it with the name to getIdentifier.
 */
package com.game.sdk.utils;

import android.content.Context;

/**
 * 按名称查找资源 id（在宿主应用的包内查找），找不到时为 0
 */
public class GameGetIDUtils {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getRawId(Context context, String name) {
        return getIdentifier(context, name, "raw");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // A name under a different type, such as a drawable looked up through getLayoutId, also
        // gives 0, and using a 0 id in a call like getString throws Resources.NotFoundException,
        // so callers should check the result.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
