package com.game.mix.sdk.utils.platform;

import android.app.Activity;

/**
 * The game activity the modules work on, set by GameMixSdk.onCreate.
 */
public class ActivityTool {
    private static Activity activity;

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity act) {
        activity = act;
    }
}
