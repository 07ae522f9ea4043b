/*
 * Shows a short toast from any thread by checking the current Looper and, off the main thread,
 * posting the same call to a Handler bound to the main Looper.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短提示。可在任意线程调用，提示总在主线程显示；消息为 null 时不显示。
 */
public class GameToastUtils {

    public static void ShortShow(final Context context, final String msg) {
        if (msg == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            // context and msg are final so the Runnable can capture them; the context stays
            // referenced until the posted call runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
