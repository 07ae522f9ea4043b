package com.game.sdk.view.gameFloat;

import android.app.Activity;

/**
 * Owns the one float ball that is shown. showFloatBtn creates it if none is shown;
 * destoryFloat removes it and may be called when nothing is shown.
 */
public class FloatPresentImpl {
    private static FloatPresentImpl instance;
    private FloatView mFloatView;

    public static FloatPresentImpl getInstance() {
        if (instance == null) {
            instance = new FloatPresentImpl();
        }
        return instance;
    }

    // 显示悬浮球
    public void showFloatBtn(Activity activity) {
        if (mFloatView == null) {
            mFloatView = new FloatView(activity);
        }
    }

    // 移除悬浮球
    public void destoryFloat() {
        if (mFloatView != null) {
            mFloatView.removeAllWindow();
            mFloatView = null;
        }
    }
}
