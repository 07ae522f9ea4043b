/*
 * Thin wrapper over android.util.Log: debug goes to Log.d, error to Log.e, with no filtering.
 */
package com.calralix.game.utils;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
