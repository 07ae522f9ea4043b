package com.game.sdk.view.gameFloat;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

/**
 * "New message" animation on the float ball: the ball pulses its alpha until StopAuimation.
 */
public class AuimationUtlis {
    private ImageView mImageView;
    private ObjectAnimator mAnimator;

    // The Activity is not needed for a property animation on the view.
    public AuimationUtlis(Activity activity, ImageView imageView) {
        mImageView = imageView;
    }

    public void StartAuimation() {
        // Called on every touch event while a message is pending, so a running pulse is kept.
        if (mAnimator != null) {
            return;
        }
        mAnimator = ObjectAnimator.ofFloat(mImageView, View.ALPHA, 1f, 0.3f);
        mAnimator.setDuration(500);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.start();
    }

    public void StopAuimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mImageView.setAlpha(1f);
    }
}
