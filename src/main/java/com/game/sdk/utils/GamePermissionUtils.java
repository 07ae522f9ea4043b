/*
 * Starts GamePermissionActivity with the permission names and their explanation messages as intent
 * extras, with the transition animation turned off. The context must be an Activity because of the
 * cast.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.game.sdk.activity.GamePermissionActivity;

/**
 * 动态权限申请
 */

public class GamePermissionUtils {
    public static void requestPermission(Context context, String[] permissions, String[] msgs) {
        Intent intent = new Intent(context, GamePermissionActivity.class);
        intent.putExtra("permissions", permissions);
        intent.putExtra("msgs", msgs);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    public static void requestPermission(Context context, String[] permissions) {
        Intent intent = new Intent(context, GamePermissionActivity.class);
        intent.putExtra("permissions", permissions);
        // Passes an empty message array rather than null, so the activity always receives the msgs
        // extra.
        intent.putExtra("msgs", new String[]{});
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }
}
