/*
 * Loads the channel module by reflection in onCreate, then forwards each lifecycle and game call
 * to it unchanged, so onCreate must run before any other method or mModule is null. Only pay does
 * more. It posts a form request to the mix server with the base ids, the stored login token and
 * the order fields. On a non-empty orderId it sets that id on the data and calls the module; any
 * failure goes to the game listener instead. ActivityTool carries the activity from onCreate to
 * pay.
 */
package com.game.mix.sdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.game.mix.sdk.define.GlobalDefine;
import com.game.mix.sdk.define.bean.GameMixData;
import com.game.mix.sdk.define.bean.GameMixPayData;
import com.game.mix.sdk.interfaces.GameMixExitListener;
import com.game.mix.sdk.interfaces.GameMixInterface;
import com.game.mix.sdk.interfaces.GameMixListener;
import com.game.mix.sdk.module.IModule;
import com.game.mix.sdk.utils.http.RequestManager;
import com.game.mix.sdk.utils.platform.ActivityTool;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The mix SDK: it creates the channel module named by the app's meta-data GAME_MIX_MODULE
 * (a class in com.game.mix.sdk.plugin) and hands every call on to it. Pay first creates the mix
 * order. The mix server's ids are the meta-data GAME_MIX_APP_ID, GAME_MIX_PACKAGE_ID and
 * GAME_MIX_SDK_ID.
 */
public class GameMixSdk implements GameMixInterface {
    private static final String TAG = "GameMixSdk";

    /**
     * Screen orientation values for onCreate's screenOrientation.
     */
    public static final int PORTRAIT = 0;
    public static final int LANDSCAPE = 1;

    /**
     * Result codes for GameMixListener callbacks; pay's failure path passes Failed.
     */
    public static final int Success = 0;
    public static final int Failed = 1;

    /**
     * Report kinds for GameMixData.type.
     */
    public static final int CREATE_ROLE = 1;
    public static final int ENTER_GAME = 2;
    public static final int LEVEL_UP = 3;

    private static GameMixSdk instance;
    private IModule mModule;
    private GameMixListener mGameMixListener;

    /**
     * Synchronized, so concurrent first calls still build only one instance.
     */
    public static synchronized GameMixSdk getInstance() {
        if (instance == null) {
            instance = new GameMixSdk();
        }
        return instance;
    }

    /**
     * Reads one application meta-data value as text. A missing package, bundle or key gives "",
     * and a non-string value is converted, e.g. an integer 123 becomes "123".
     */
    private static String getSetting(Context context, String key) {
        Object value = null;
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            value = meta == null ? null : meta.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString(), e);
        }
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * The ids every mix-server request carries.
     */
    public HashMap<String, String> baseParams(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", getSetting(context, "GAME_MIX_APP_ID"));
        params.put("packageId", getSetting(context, "GAME_MIX_PACKAGE_ID"));
        params.put("sdkId", getSetting(context, "GAME_MIX_SDK_ID"));
        // ANDROID_ID identifies the device in every request.
        params.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        return params;
    }

    @Override
    public void onCreate(Activity activity, int screenOrientation) {
        // Stored first, so the module and later pay calls find this activity through ActivityTool.
        ActivityTool.setActivity(activity);
        String name = getSetting(activity, "GAME_MIX_MODULE");
        try {
            // For the meta-data value Foo this loads com.game.mix.sdk.plugin.Foo and calls its
            // one-String constructor with "Foo". An empty value gives a class name ending in a
            // dot, which fails to load.
            mModule = (IModule) Class.forName("com.game.mix.sdk.plugin." + name)
                    .getConstructor(String.class).newInstance(name);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an unchecked exception, so a misconfigured build stops at
            // onCreate instead of failing later on a null module.
            throw new IllegalStateException("no mix module " + name, e);
        }
        mModule.onCreate(activity, screenOrientation);
    }

    @Override
    public void setGameMixListener(GameMixListener listener) {
        // Kept here too because pay's failure path calls it directly; mModule must already exist,
        // so call this after onCreate.
        mGameMixListener = listener;
        mModule.setGameMixListener(listener);
    }

    /**
     * Creates the mix order for the payment, then lets the module pay it.
     */
    @Override
    public void pay(final GameMixPayData data) {
        Activity activity = ActivityTool.getActivity();
        HashMap<String, String> params = baseParams(activity);
        // The token GameMixLoginRequest saves after a successful login; "" before any login.
        params.put("token", activity.getSharedPreferences("XF_MIX_SDK_TOKEN", Context.MODE_PRIVATE).getString("token", ""));
        params.put("money", data.getMoney());
        params.put("cpExt", data.getExtension());
        params.put("goodsName", data.getGoodsName());
        params.put("serverId", data.getServerId());
        params.put("serverName", data.getServerName());
        params.put("roleId", data.getRoleId());
        params.put("roleName", data.getRoleName());
        // Type 2 is a form POST; both callbacks run on the main thread.
        RequestManager.getInstance(activity).requestAsyn(GlobalDefine.jh_pay_url, 2, params, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                String orderId = "";
                try {
                    // optString gives "" for a missing key, and a reply that isn't JSON also
                    // leaves orderId as "", so both cases end in the failure branch.
                    orderId = new JSONObject(result).optString("orderId");
                } catch (Exception e) {
                    Log.e(TAG, "order reply: " + result);
                }
                if (orderId.isEmpty()) {
                    // The module is not called, so no channel payment starts without a mix order.
                    mGameMixListener.onPay(Failed, null);
                    return;
                }
                // Set before module.pay, which receives this same object.
                data.setGame_mix_orderId(orderId);
                mModule.pay(data);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Network errors and non-2xx replies end here, with the same Failed code and null
                // message.
                mGameMixListener.onPay(Failed, null);
            }
        });
    }

    @Override
    public void onStart() {
        // This method and the ones below forward to the module unchanged.
        mModule.onStart();
    }

    @Override
    public void onStop() {
        mModule.onStop();
    }

    @Override
    public void onDestroy() {
        mModule.onDestroy();
    }

    @Override
    public void onResume(Activity activity) {
        mModule.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        mModule.onPause(activity);
    }

    @Override
    public void onRestart() {
        mModule.onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        mModule.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mModule.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mModule.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mModule.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        mModule.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        mModule.onBackPressed();
    }

    @Override
    public void requestPermission(String[] permissions, String[] explains) {
        mModule.requestPermission(permissions, explains);
    }

    @Override
    public void login() {
        mModule.login();
    }

    @Override
    public void logout() {
        mModule.logout();
    }

    @Override
    public void report(GameMixData data) {
        mModule.report(data);
    }

    @Override
    public void exit(GameMixExitListener listener) {
        mModule.exit(listener);
    }
}
