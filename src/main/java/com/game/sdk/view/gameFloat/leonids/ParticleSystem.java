/*
 * oneShot creates a number of particles equal to the smaller of the requested and maximum counts.
 * Each starts at the emitter's centre with a random direction, speed, scale, start angle and spin,
 * drawn from the configured ranges, and stored in the arrays of an Overlay view. A linear
 * ValueAnimator feeds elapsed milliseconds into the overlay each frame and redraws it. onDraw then
 * places each particle at its start point plus velocity times time. The setters must be called
 * before oneShot, because the ranges are read only when particles are created.
 */
package com.game.sdk.view.gameFloat.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.Random;

/**
 * A one-shot burst of copies of a drawable flying out from the centre of a view. The particles
 * are drawn by an overlay added to the activity's content view, which removes itself when the
 * burst ends. Speeds are in dp per millisecond, rotation speeds in degrees per second.
 */
public class ParticleSystem {
    private Activity mActivity;
    private int mMaxParticles;
    private Drawable mDrawable;
    private long mTimeToLive;

    /**
     * A scale of 1 means natural size. Speeds and spins default to 0, so without setSpeedRange the
     * particles stay at the centre.
     */
    private float mMinScale = 1f, mMaxScale = 1f;
    private float mMinSpeed, mMaxSpeed;
    private float mMinRotationSpeed, mMaxRotationSpeed;
    /**
     * Zero means no fade; onDraw checks for a positive value.
     */
    private long mFadeOutDuration;
    private Interpolator mFadeOutInterpolator = new LinearInterpolator();

    private Random mRandom = new Random();

    public ParticleSystem(Activity activity, int maxParticles, Drawable drawable, long timeToLive) {
        mActivity = activity;
        mMaxParticles = maxParticles;
        mDrawable = drawable;
        mTimeToLive = timeToLive;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        mMinScale = minScale;
        mMaxScale = maxScale;
        return this;
    }

    public ParticleSystem setSpeedRange(float minSpeed, float maxSpeed) {
        mMinSpeed = minSpeed;
        mMaxSpeed = maxSpeed;
        return this;
    }

    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        mMinRotationSpeed = minRotationSpeed;
        mMaxRotationSpeed = maxRotationSpeed;
        return this;
    }

    // The particles fade to nothing over the last fadeOutDuration ms of their life.
    public ParticleSystem setFadeOut(long fadeOutDuration, Interpolator interpolator) {
        mFadeOutDuration = fadeOutDuration;
        mFadeOutInterpolator = interpolator;
        return this;
    }

    public void oneShot(View emitter, int numParticles) {
        final ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        // The count sizes the Overlay arrays, so it must not be negative.
        int count = Math.min(numParticles, mMaxParticles);
        // Density turns dp per millisecond into pixels per millisecond.
        float density = mActivity.getResources().getDisplayMetrics().density;

        // The emitter may sit in another window, so its centre is taken on screen and made
        // relative to the content view.
        int[] emitterPos = new int[2];
        int[] contentPos = new int[2];
        emitter.getLocationOnScreen(emitterPos);
        content.getLocationOnScreen(contentPos);
        // For example, an emitter at screen position (300, 500) and size 100x80, with the content
        // at (0, 63), gives cx = 350 and cy = 477.
        float cx = emitterPos[0] - contentPos[0] + emitter.getWidth() / 2f;
        float cy = emitterPos[1] - contentPos[1] + emitter.getHeight() / 2f;

        final Overlay overlay = new Overlay(mActivity, count);
        for (int i = 0; i < count; i++) {
            // The direction is uniform over the full circle, from 0 up to 2π.
            double angle = mRandom.nextDouble() * 2 * Math.PI;
            float speed = between(mMinSpeed, mMaxSpeed) * density;
            overlay.x[i] = cx;
            overlay.y[i] = cy;
            overlay.vx[i] = (float) (Math.cos(angle) * speed);
            overlay.vy[i] = (float) (Math.sin(angle) * speed);
            overlay.scale[i] = between(mMinScale, mMaxScale);
            overlay.rotation[i] = mRandom.nextFloat() * 360f;
            // Degrees per second become degrees per millisecond, since time is in ms: 360 becomes
            // 0.36.
            overlay.rotationSpeed[i] = between(mMinRotationSpeed, mMaxRotationSpeed) / 1000f;
        }
        // Added as the last child, so it is drawn above the content's other children.
        content.addView(overlay, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The range equals the duration and the interpolator is linear, so the animated value is
        // the elapsed time in ms. For example, at 500 ms of a 1000 ms burst the value is 500.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, mTimeToLive);
        animator.setDuration(mTimeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                overlay.time = (Float) animation.getAnimatedValue();
                overlay.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                content.removeView(overlay);
            }
        });
        animator.start();
    }

    private float between(float min, float max) {
        // Uniform from min up to max; equal bounds always give min.
        return min + mRandom.nextFloat() * (max - min);
    }

    private class Overlay extends View {
        /**
         * Parallel arrays, one slot per particle.
         */
        float[] x, y, vx, vy, scale, rotation, rotationSpeed;
        float time;

        Overlay(Context context, int count) {
            super(context);
            x = new float[count];
            y = new float[count];
            vx = new float[count];
            vy = new float[count];
            scale = new float[count];
            rotation = new float[count];
            rotationSpeed = new float[count];
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int alpha = 255;
            // For example, a life of 1000 ms and a fade of 300 ms start the fade at 700. At 850 a
            // linear fade gives 0.5, so alpha is 127.
            long fadeStart = mTimeToLive - mFadeOutDuration;
            if (mFadeOutDuration > 0 && time > fadeStart) {
                float fade = mFadeOutInterpolator.getInterpolation((time - fadeStart) / mFadeOutDuration);
                alpha = (int) (255 * (1f - fade));
            }
            // The drawable is centred on the origin, so rotating and scaling turn it around its
            // own centre.
            int halfW = mDrawable.getIntrinsicWidth() / 2;
            int halfH = mDrawable.getIntrinsicHeight() / 2;
            mDrawable.setBounds(-halfW, -halfH, halfW, halfH);
            // One alpha serves all particles. The clamp covers interpolators that overshoot
            // outside 0 to 1.
            mDrawable.setAlpha(Math.max(0, Math.min(255, alpha)));
            for (int i = 0; i < x.length; i++) {
                canvas.save();
                // The position grows linearly: 0.2 dp/ms at density 3 is 0.6 px/ms, or 600 px
                // after 1000 ms.
                canvas.translate(x[i] + vx[i] * time, y[i] + vy[i] * time);
                canvas.rotate(rotation[i] + rotationSpeed[i] * time);
                canvas.scale(scale[i], scale[i]);
                mDrawable.draw(canvas);
                // Restoring drops this particle's transform before the next particle is drawn.
                canvas.restore();
            }
        }
    }
}
