/*
 * Connects the game's common SDK interface to the GameMixSdk singleton for the xianfeng channel.
 * init reports success at once; the real start-up happens in delayInit, which on the UI thread
 * creates the SDK in portrait mode, installs one listener that turns the SDK's login, logout and
 * pay callbacks into calls on the listeners stored by login, pay and the base class, then starts
 * and resumes the SDK and sets initialized. Each lifecycle forwarder checks initialized first, so
 * activity events that arrive before that runnable finishes never reach the SDK. Role events are
 * sent through report as GameMixData tagged with a type constant.
 */
package com.calralix.sdks.xianfeng;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.game.mix.sdk.define.bean.GameMixData;
import com.game.mix.sdk.define.bean.GameMixPayData;
import com.game.mix.sdk.define.bean.GameMixUserData;
import com.game.mix.sdk.interfaces.GameMixExitListener;
import com.game.mix.sdk.interfaces.GameMixListener;
import com.game.mix.sdk.sdk.GameMixSdk;
import com.calralix.game.sdkcommon.ISDKImpl;
import com.calralix.game.sdkcommon.SDKExitListener;
import com.calralix.game.sdkcommon.SDKImplBase;
import com.calralix.game.sdkcommon.SDKInitListener;
import com.calralix.game.sdkcommon.SDKLoginListener;
import com.calralix.game.sdkcommon.SDKPayListener;
import com.calralix.game.sdkcommon.SDKPayResult;
import com.calralix.game.sdkcommon.SDKUser;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKImpl extends SDKImplBase implements ISDKImpl {
    private final int AdultAge = 18;
    /**
     * Holds the listener from the latest login call; the SDK's onLogin result is dropped while
     * this is null.
     */
    private SDKLoginListener loginLsn = null;
    /**
     * Listener from the latest pay call, which the SDK's onPay callback reports to.
     */
    private SDKPayListener payLsn = null;
    /**
     * Product id of the latest pay request; the SDK's pay callback carries only a type and a
     * message, so this is what fills SDKPayResult.pid on success.
     */
    private String recentPid = null;
    private String TAG = "XianFengSDK";

    /**
     * Set only at the end of the UI-thread runnable in delayInit, after onCreate, listener setup,
     * onStart and onResume; it gates repeat delayInit calls and all lifecycle forwarding.
     */
    private boolean initialized = false;

    public SDKImpl() {
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void init(Activity activity, SDKInitListener lsn) {
        // Reports success without touching GameMixSdk; the SDK only starts once delayInit runs.
        lsn.onInitSuccess();
    }

    @Override
    public void delayInit(final Activity context) {
        // The flag is set only when the posted runnable finishes, so this check stops calls made
        // after that point.
        if (initialized) return;

        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.d(TAG, "========= onCreate xf sdk");
                // The SDK must be created before the listener is set and before onStart and
                // onResume are sent to it.
                GameMixSdk.getInstance().onCreate(context, GameMixSdk.PORTRAIT);
                Log.d(TAG, "========= onCreate xf sdk end");
                GameMixSdk.getInstance().setGameMixListener(new GameMixListener() {

                    @Override
                    public void onLogin(int type, GameMixUserData userData) {
                        if (loginLsn != null) {
                            Log.d(TAG, "===== onLogin " + userData);
                            if (type == GameMixSdk.Success) {
                                SDKUser user = new SDKUser();
                                user.token = userData.getToken();
                                user.channelUserID = userData.getAccount();
                                user.loginChannel = "xianfeng";

                                loginLsn.onLoginSuccess(user);
                            } else {
                                loginLsn.onLoginFail("登录失败");
                            }
                        }
                    }

                    @Override
                    public void onLogout() {
                        // Logouts started from the SDK side go to the base class's logout
                        // listener, the same one logout() notifies.
                        _logoutLsn.onLogoutDone();
                    }

                    @Override
                    public void onPay(int type, String msg) {
                        // On success the result carries only the pid saved by the most recent pay
                        // call; any other type reports a fixed failure message.
                        if (type == GameMixSdk.Success) {
                            SDKPayResult result = new SDKPayResult();
                            result.pid = recentPid;

                            payLsn.onPaySuccess(result);
                        } else {
                            payLsn.onPayFail("购买失败");
                        }
                    }
                });

                // Start and resume are replayed here because the onStart and onResume forwarders
                // skip the SDK until initialized is true, so the SDK would otherwise miss that the
                // activity is already running.
                GameMixSdk.getInstance().onStart();
                GameMixSdk.getInstance().onResume(context);

                initialized = true;
            }
        });


    }

    @Override
    public void login(Activity activity, Object loginParams, SDKLoginListener lsn) {
        // Stored before the request so the asynchronous onLogin callback can reach it.
        loginLsn = lsn;
        Log.d(TAG, "request login");
        GameMixSdk.getInstance().login();
    }

    @Override
    public void logout(Activity activity) {
        Log.d(TAG, "logout!!!");
        GameMixSdk.getInstance().logout();
        // Notifies the logout listener right after asking the SDK to log out, without waiting for
        // the SDK's own onLogout callback.
        _logoutLsn.onLogoutDone();
    }

    @Override
    public void pay(Activity activity, int amount, int count, String pid
            , JSONObject order, SDKPayListener lsn) {
        // recentPid and payLsn are set before the order is read, so the callback target is in
        // place before the SDK is called.
        try {
            Log.d(TAG, order.toString());
            recentPid = pid;
            payLsn = lsn;
            // getString throws JSONException when a key is missing, which sends control to the
            // catch and reports failure to lsn.
            String outTradeNo = order.getString("orderId");
            String productName = order.getString("productName");

            // Joins the order id and the base-class user id with an underscore, e.g. order "A100"
            // and user "42" give "A100_42".
            String extension = String.format("%s_%s", outTradeNo, _userId);

            GameMixPayData payData = new GameMixPayData();
            payData.setServerName("sgz");
            payData.setServerId("1");
            payData.setRoleName(_userName);
            payData.setRoleId(_userId);
            // Level and amount are passed as decimal text, e.g. level 7 and amount 600 give "7"
            // and "600".
            payData.setRoleLevel(String.format("%d", _level));
            payData.setMoney(String.format("%s", amount));
            // The app name comes from the app's string resources.
            payData.setAppName(activity.getResources().getString(R.string.app_name));
            payData.setExtension(extension);
            payData.setGoodsName(productName);

            GameMixSdk.getInstance().pay(payData);

        } catch (JSONException e) {
            e.printStackTrace();
            lsn.onPayFail("购买失败");
            // The pid is cleared because no SDK order was started for it.
            recentPid = null;
        }
    }

    @Override
    public void openChannelCenter(Activity activity) {

    }

    @Override
    public void onEnterGame(Activity activity, String userID, String userName, int level, int vip, String roleName) {
        super.onEnterGame(activity, userID, userName, level, vip, roleName);
        GameMixData data = new GameMixData();
        data.setType(GameMixSdk.ENTER_GAME);
        data.setServerName(roleName);
        data.setServerId(String.format("%d", vip));
        data.setRoleName(userName);
        data.setRoleId(userID);
        data.setRoleLevel(String.format("%d", level));
        // 报告给SDK该玩家的信息
        GameMixSdk.getInstance().report(data);
    }

    @Override
    public void onCreateRole(Activity activity, String userID, String userName, int level, int vip, String roleName) {
        super.onCreateRole(activity, userID, userName, level, vip, roleName);
        GameMixData data = new GameMixData();
        data.setType(GameMixSdk.CREATE_ROLE);
        data.setServerName(roleName);
        data.setServerId(String.format("%d", vip));
        data.setRoleName(userName);
        data.setRoleId(userID);
        data.setRoleLevel(String.format("%d", level));

        GameMixSdk.getInstance().report(data);
    }

    @Override
    public void onLevelUp(Activity activity, String userID, String userName, int level, int vip, String roleName) {
        super.onLevelUp(activity, userID, userName, level, vip, roleName);

        GameMixData data = new GameMixData();
        data.setType(GameMixSdk.LEVEL_UP);
        data.setServerName(roleName);
        data.setServerId(String.format("%d", vip));
        data.setRoleName(userName);
        data.setRoleId(userID);
        data.setRoleLevel(String.format("%d", level));

        GameMixSdk.getInstance().report(data);
    }

    @Override
    public void onAppCreate(Application application) {

    }

    @Override
    public void showExitDialog(Activity activity, final SDKExitListener lsn) {
        GameMixSdk.getInstance().exit(new GameMixExitListener() {
            @Override
            public void onSdkExit(boolean confirm) {
                if (confirm) {
                    lsn.onExitSuccess();
                }
                else {
                    lsn.onExitFail();
                }
            }
        });
    }

    @Override
    public void onStart(Activity activity) {
        // Like the forwarders below, this does nothing until delayInit's runnable has finished.
        if (!initialized) return;
        GameMixSdk.getInstance().onStart();
    }

    @Override
    public void onStop(Activity activity) {
        if (!initialized) return;
        GameMixSdk.getInstance().onStop();
    }

    @Override
    public void onDestroy(Activity activity) {
        // The base class's teardown runs before the guard, so it happens even if the SDK never
        // started.
        super.onDestroy(activity);

        if (!initialized) return;

        GameMixSdk.getInstance().onDestroy();
    }

    @Override
    public void onResume(Activity activity) {
        if (!initialized) return;
        GameMixSdk.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if (!initialized) return;
        GameMixSdk.getInstance().onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        if (!initialized) return;
        GameMixSdk.getInstance().onRestart();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (!initialized) return;
        GameMixSdk.getInstance().onNewIntent(intent);
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Before initialization this returns true without asking the base class; afterwards the
        // SDK sees the result first and the base class's answer is returned.
        if (!initialized) return true;
        GameMixSdk.getInstance().onActivityResult(requestCode, resultCode, data);
        return super.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (!initialized) return;
        GameMixSdk.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (!initialized) return;
        GameMixSdk.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (!initialized) return;
        GameMixSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowAttributesChanged(Activity activity,
                                          WindowManager.LayoutParams params) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onBackPressed(Activity activity) {
        if (!initialized) return;
        GameMixSdk.getInstance().onBackPressed();
    }
}
