/*
 * Stand-in for the Cocos engine's game activity, org.cocos2dx.javascript.AppActivity. The engine
 * (its GL view and the game's script) is not part of this project. This plain activity does the
 * host's part for the SDK: it forwards its lifecycle, results and new intents to SDKProxy, closes
 * the splash once it is up, covers the screen with SplashFragment while the game loads and sets the
 * SDK going. The game script's calls are made through the public SDKProxy calls and the public
 * calls below (notification, battery, permission).
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.calralix.game.activity.SplashActivity;
import com.calralix.game.fragment.SplashFragment;
import com.calralix.game.permission.PermissionListener;
import com.calralix.game.permission.PermissionSession;
import com.calralix.game.receivers.BatteryChangeReceiver;
import com.calralix.game.receivers.NotificationService;
import com.calralix.game.sdk.SDKProxy;
import com.calralix.game.sdkcommon.SDKInitListener;
import com.calralix.game.utils.Consts;
import com.calralix.game.utils.Logger;
import com.calralix.game.yxasg.R;

import org.json.JSONObject;

public class AppActivity extends FragmentActivity {
    private static final String TAG = "AppActivity";
    private static final int REQUEST_PERMISSION_CODE = 1002;
    private final SplashFragment _splash = new SplashFragment();
    private PermissionSession _permissionSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKProxy.getInstance().onCreate(this);
        SplashActivity.killMe();
        BatteryChangeReceiver.getInstance().register(this);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, _splash).commit();

        // What the game's script does once the engine is up (after the window shows): init, then
        // the delayed SDK setup; the game has loaded and the splash goes.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                SDKProxy.getInstance().init(AppActivity.this, new SDKInitListener() {
                    @Override
                    public void onInitSuccess() {
                        Logger.debug(TAG, "SDK init success");
                        SDKProxy.getInstance().delayInit(AppActivity.this);
                        getSupportFragmentManager().beginTransaction().remove(_splash).commit();
                    }
                });
            }
        });
    }

    // ---- the game's script calls for the shell's own jobs ----

    public void showNotification(int id, String content) {
        startService(new Intent(this, NotificationService.class)
                .putExtra(Consts.NOTIFICATION_CONTENT, content).putExtra(Consts.NOTIFICATION_ID_KEY, id));
    }

    /** {"level", "charging"}, null until the first battery broadcast. */
    public JSONObject getBatteryInfo() {
        return BatteryChangeReceiver.getBatteryInfo();
    }

    public void askPermissions(String[] permissions, PermissionListener lsn) {
        _permissionSession = new PermissionSession(REQUEST_PERMISSION_CODE, this).setPermissions(permissions)
                .setRationaleText(R.string.permission_rationale).onPermission(lsn);
        _permissionSession.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKProxy.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKProxy.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BatteryChangeReceiver.getInstance().unregister(this);
        SDKProxy.getInstance().onDestroy(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKProxy.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKProxy.getInstance().onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKProxy.getInstance().onRestart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKProxy.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKProxy.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKProxy.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SDKProxy.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        SDKProxy.getInstance().onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (_permissionSession != null && requestCode == _permissionSession.getRequestCode()) {
            _permissionSession.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        SDKProxy.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        SDKProxy.getInstance().onWindowAttributesChanged(this, params);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SDKProxy.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onBackPressed() {
        SDKProxy.getInstance().onBackPressed(this);
        super.onBackPressed();
    }
}
