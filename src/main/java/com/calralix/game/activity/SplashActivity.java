/*
 * Entry activity that shows a splash and then hands off to AppActivity. A second launch, detected
 * when this activity is not the task root or a different instance is already recorded in the
 * static field, only forwards its intent to SDKProxy and finishes. Otherwise SDKProxy is
 * initialised and given the launch intent. If splashAnim returns false, the layout splash is shown
 * and a one-second main-looper timer starts AppActivity; on a true return, the hand-off waits for
 * the listener's onAnimDone.
 */
package com.calralix.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.calralix.game.sdk.SDKProxy;
import com.calralix.game.sdkcommon.SDKSplashAnimListener;
import com.calralix.game.utils.Logger;
import com.calralix.game.yxasg.R;

import org.cocos2dx.javascript.AppActivity;

public class SplashActivity extends Activity {
    /**
     * Set only on the layout-splash path and cleared by killMe; a different non-null instance
     * marks a later onCreate as an extra launch.
     */
    private static SplashActivity _instance;
    /**
     * Given to SDKProxy.splashAnim; when the SDK runs the animation, onAnimDone is the only route
     * to AppActivity.
     */
    private SDKSplashAnimListener _splashLsn = new SDKSplashAnimListener() {
        @Override
        public void onAnimDone() {
            SplashActivity.this.startMainActivity();
        }
    };

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reprevent twice in LAUNCHER mode!!
        boolean extraLaunch = isTaskRoot() == false;
        if (_instance != null && _instance.equals(this) == false) {
            extraLaunch = true;
        }

        if (extraLaunch) { // not in LAUNCHER mode but the only instance allowed
            Logger.error("SplashActivity", "restart me?");
            SDKProxy.getInstance().onLaunchActNewIntent(this, getIntent());
            finish();
            return;
        }

        Logger.debug("SplashActivity", "onCreate");

        SDKProxy.getInstance().launchActInit(this);
        SDKProxy.getInstance().onLaunchActNewIntent(this, getIntent());

        // show splash anim by SDK or static draw or both
        if (SDKProxy.getInstance().splashAnim(this, _splashLsn) == false) {
            // show splash from layout
            setContentView(R.layout.splash);
            _instance = this; // static record started instance

            // The handler on the main looper runs the delayed start on the UI thread; 1000 ms is
            // how long the layout splash stays up.
            Handler mainLpHandler = new Handler(getMainLooper());
            mainLpHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A splash closed meanwhile, as by Back, starts nothing.
                    if (!SplashActivity.this.isFinishing()) SplashActivity.this.startMainActivity();
                }
            }, 1000);
        }
    }

    /**
     * Finishing right after startActivity takes the splash off the back stack, so Back from
     * AppActivity does not return to it.
     */
    private void startMainActivity() {
        Intent intent = new Intent(this, AppActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Static so code without a reference can close the recorded splash; nulling the field makes a
     * second call, or a call after an SDK-driven splash, only log.
     */
    public static void killMe() {
        if (_instance != null) {
            Logger.debug("SplashActivity:", " be killed");
            _instance.finish();
            _instance = null;
        } else {
            Logger.debug("SplashActivity:", " has killed once!");
        }
    }

    @Override
    protected void onNewIntent (Intent intent) {
        super.onNewIntent(intent);
        SDKProxy.getInstance().onLaunchActNewIntent(this, intent);
    }

}
