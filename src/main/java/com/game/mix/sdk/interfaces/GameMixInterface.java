/*
 * The calls GameMixSdk implements and hands on to the loaded channel module: lifecycle hooks,
 * permission requests, login, logout, role reports, exit and pay.
 */
package com.game.mix.sdk.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.game.mix.sdk.define.bean.GameMixData;
import com.game.mix.sdk.define.bean.GameMixPayData;

/**
 * What the mix SDK and each of its channel modules offer.
 */
public interface GameMixInterface {
    void onStart();

    /**
     * GameMixSdk defines PORTRAIT 0 and LANDSCAPE 1 for screenOrientation.
     */
    void onCreate(Activity activity, int screenOrientation);

    void onStop();

    void onDestroy();

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onRestart();

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onSaveInstanceState(Bundle savedInstanceState);

    void onBackPressed();

    void requestPermission(String[] permissions, String[] explains);

    void login();

    void logout();

    void report(GameMixData data);

    void exit(GameMixExitListener listener);

    /**
     * In GameMixSdk, the module's pay only runs after a mix order id has been set on data.
     */
    void pay(GameMixPayData data);

    /**
     * Results of login, logout and pay come back through this listener.
     */
    void setGameMixListener(GameMixListener listener);
}
