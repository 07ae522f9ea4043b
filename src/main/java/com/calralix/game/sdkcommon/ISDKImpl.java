/*
 * Contract between SDKProxy and a channel adapter: the proxy forwards each game call, role report
 * and activity lifecycle event to the matching method here, passing the activity along.
 */
package com.calralix.game.sdkcommon;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import org.json.JSONObject;

/**
 * What a channel SDK adapter offers the game, through SDKProxy.
 */
public interface ISDKImpl {
    /**
     * SDKProxy calls this once, in its constructor, with its own forwarding listener; the game's
     * listener never reaches the adapter directly.
     */
    void setLogoutListener(SDKLogoutListener lsn);

    void onCreate(Activity activity);

    void init(Activity activity, SDKInitListener lsn);

    void delayInit(Activity activity);

    void login(Activity activity, Object loginParams, SDKLoginListener lsn);

    void logout(Activity activity);

    void pay(Activity activity, int amount, int count, String pid, JSONObject order, SDKPayListener lsn);

    void openChannelCenter(Activity activity);

    void onEnterGame(Activity activity, String userID, String userName, int level, int vip, String roleName);

    void onCreateRole(Activity activity, String userID, String userName, int level, int vip, String roleName);

    void onLevelUp(Activity activity, String userID, String userName, int level, int vip, String roleName);

    /**
     * Receives the launcher's Application from SDKProxy.launchActInit, the only SDKProxy call that
     * passes an Application.
     */
    void onAppCreate(Application application);

    /**
     * SDKProxy.exit maps to this; the listener reports whether the exit succeeded.
     */
    void showExitDialog(Activity activity, SDKExitListener lsn);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    /**
     * The boolean goes back to the activity through SDKProxy; SDKImplBase documents true as
     * meaning the adapter handled the result.
     */
    boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onWindowAttributesChanged(Activity activity, WindowManager.LayoutParams params);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onBackPressed(Activity activity);
}
