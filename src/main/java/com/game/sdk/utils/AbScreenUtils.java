/*
 * Looks up the framework's status_bar_height dimension by name at run time and converts it to
 * whole pixels for the current display.
 */
package com.game.sdk.utils;

import android.content.Context;

/**
 * 屏幕相关
 */
public class AbScreenUtils {

    /**
     * 状态栏高度（px），系统未定义时为 0
     */
    public static int getStatusHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
