/*
 * Writes info-level log lines under the fixed tag Game_Sdk.
 */
package com.game.sdk.utils;

import android.util.Log;

/**
 * 打印日志
 */

public class GameLogUtils {
    public static void Log_i(String content) {
        Log.i("Game_Sdk",content);
    }
}
