/*
 * Routes every game call and activity lifecycle event to one fixed channel adapter, SDKImpl, which
 * the private constructor of a lazily built singleton creates once. The launcher activity calls
 * launchActInit and onLaunchActNewIntent. The game then calls init, login, pay and the role
 * reports, and the game activity forwards each lifecycle callback. Logout completion goes from the
 * adapter to a listener installed in the constructor, which logs it and then passes it to whatever
 * game listener is set at that moment.
 */
package com.calralix.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.calralix.game.sdkcommon.ISDKImpl;
import com.calralix.game.sdkcommon.SDKExitListener;
import com.calralix.game.sdkcommon.SDKInitListener;
import com.calralix.game.sdkcommon.SDKLoginListener;
import com.calralix.game.sdkcommon.SDKLogoutListener;
import com.calralix.game.sdkcommon.SDKPayListener;
import com.calralix.game.sdkcommon.SDKSplashAnimListener;
import com.calralix.game.utils.Logger;
import com.calralix.sdks.xianfeng.SDKImpl;

import org.json.JSONObject;

/**
 * The game's one door to its channel SDK: it owns this flavour's adapter and hands it the game's
 * calls and the game activity's lifecycle.
 */
public class SDKProxy {
    private static final String TAG = "SDKProxy";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SDKProxy _instance;

    private final ISDKImpl _impl;
    /**
     * Read only when a logout completes, so setting or replacing it at any time takes effect for
     * the next logout; null means the logout is only logged.
     */
    private SDKLogoutListener _gameLogoutLsn;

    private SDKProxy() {
        _impl = new SDKImpl();
        // The adapter always has a logout listener; the game's own one is optional.
        _impl.setLogoutListener(new SDKLogoutListener() {
            @Override
            public void onLogoutDone() {
                Logger.debug(TAG, "logout done");
                if (_gameLogoutLsn != null) {
                    _gameLogoutLsn.onLogoutDone();
                }
            }
        });
    }

    public static SDKProxy getInstance() {
        if (_instance == null) {
            _instance = new SDKProxy();
        }
        return _instance;
    }

    // ---- the launcher ----

    public void launchActInit(Activity activity) {
        // Only the launcher's Application reaches the adapter here; the game activity's own calls
        // arrive later through onCreate and the lifecycle methods below.
        _impl.onAppCreate(activity.getApplication());
    }

    public void onLaunchActNewIntent(Activity activity, Intent intent) {
        // Uses the same adapter call as the game activity's onNewIntent, so the adapter sees
        // intents from both activities without being told which one sent them.
        _impl.onNewIntent(activity, intent);
    }

    /**
     * @return false: this channel has no splash animation of its own, the layout splash is shown
     */
    public boolean splashAnim(Activity activity, SDKSplashAnimListener lsn) {
        // The listener is never called here, so a caller must act on the false return rather than
        // wait for onAnimDone.
        return false;
    }

    // ---- the game's calls ----

    public void setLogoutListener(SDKLogoutListener lsn) {
        _gameLogoutLsn = lsn;
    }

    public void init(Activity activity, SDKInitListener lsn) {
        _impl.init(activity, lsn);
    }

    public void delayInit(Activity activity) {
        _impl.delayInit(activity);
    }

    public void login(Activity activity, Object loginParams, SDKLoginListener lsn) {
        _impl.login(activity, loginParams, lsn);
    }

    public void logout(Activity activity) {
        _impl.logout(activity);
    }

    public void pay(Activity activity, int amount, int count, String pid, JSONObject order, SDKPayListener lsn) {
        _impl.pay(activity, amount, count, pid, order, lsn);
    }

    public void openChannelCenter(Activity activity) {
        _impl.openChannelCenter(activity);
    }

    public void onEnterGame(Activity activity, String userID, String userName, int level, int vip, String roleName) {
        // These three role reports go to the adapter; if it extends SDKImplBase, it keeps the
        // latest user id, name and level there for later payments.
        _impl.onEnterGame(activity, userID, userName, level, vip, roleName);
    }

    public void onCreateRole(Activity activity, String userID, String userName, int level, int vip, String roleName) {
        _impl.onCreateRole(activity, userID, userName, level, vip, roleName);
    }

    public void onLevelUp(Activity activity, String userID, String userName, int level, int vip, String roleName) {
        _impl.onLevelUp(activity, userID, userName, level, vip, roleName);
    }

    public void exit(Activity activity, SDKExitListener lsn) {
        // On the adapter side, exit is a dialog; the game learns the outcome only through lsn.
        _impl.showExitDialog(activity, lsn);
    }

    // ---- the game activity's lifecycle ----

    public void onCreate(Activity activity) {
        _impl.onCreate(activity);
    }

    public void onStart(Activity activity) {
        _impl.onStart(activity);
    }

    public void onStop(Activity activity) {
        _impl.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        _impl.onDestroy(activity);
    }

    public void onResume(Activity activity) {
        _impl.onResume(activity);
    }

    public void onPause(Activity activity) {
        _impl.onPause(activity);
    }

    public void onRestart(Activity activity) {
        _impl.onRestart(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        _impl.onNewIntent(activity, intent);
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Returns the adapter's answer unchanged; SDKImplBase's default is false, meaning the
        // adapter did not handle the result.
        return _impl.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        _impl.onConfigurationChanged(activity, newConfig);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        _impl.onSaveInstanceState(activity, outState);
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        _impl.onRestoreInstanceState(activity, savedInstanceState);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        _impl.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onWindowAttributesChanged(Activity activity, WindowManager.LayoutParams params) {
        _impl.onWindowAttributesChanged(activity, params);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        _impl.onWindowFocusChanged(activity, hasFocus);
    }

    public void onBackPressed(Activity activity) {
        _impl.onBackPressed(activity);
    }
}
