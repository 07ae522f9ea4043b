/*
 * Adapts the GameSdk singleton to the GameMix module interface. onCreate installs a HubAction
 * listener that maps the SDK's login, logout and pay result codes to GameMixListener calls, then
 * initialises the SDK in portrait or landscape. Lifecycle, permission, login, logout, report and
 * pay calls are forwarded to the SDK with the activity from ActivityTool, and results come back
 * only through that listener. setGameMixListener has to run before the SDK reports anything, since
 * every callback calls the listener directly.
 */
package com.game.mix.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.game.mix.sdk.define.bean.GameMixData;
import com.game.mix.sdk.define.bean.GameMixPayData;
import com.game.mix.sdk.define.bean.GameMixUserData;
import com.game.mix.sdk.interfaces.GameMixExitListener;
import com.game.mix.sdk.interfaces.GameMixListener;
import com.game.mix.sdk.interfaces.GameMixLoginInterface;
import com.game.mix.sdk.module.IModule;
import com.game.mix.sdk.sdk.GameMixSdk;
import com.game.mix.sdk.utils.platform.ActivityTool;
import com.game.sdk.external.GamePayData;
import com.game.sdk.external.GameRoleData;
import com.game.sdk.external.GameSdk;
import com.game.sdk.external.GameUserData;
import com.game.sdk.external.HubCode;
import com.game.sdk.external.HubAction;

public class XianFeng extends IModule {

    /**
     * Set by setGameMixListener; the HubAction callbacks installed in onCreate call it, so it must
     * be set before any SDK result.
     */
    private GameMixListener mGameMixListener;

    public XianFeng(String mName) {
        super(mName);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onCreate(Activity activity,int mScreenOrientation) {
        // Installed before init, so it is in place for whatever the SDK reports from init onward.
        GameSdk.getInstance().setSdkListener(new HubAction() {

            @Override
            public void onInit(int resultCode) {

            }

            @Override
            public void onLogin(int resultCode, GameUserData gameUserData) {
                // Success is first confirmed through GameMixLoginSuccess with the SDK's openId and
                // token; the listener gets the account and token from that request's callback, not
                // the SDK's own values.
                if (resultCode == HubCode.GAME_SDK_LOGIN_SUCCESS) {
                    GameMixLoginSuccess("{\"openId\":" + gameUserData.getOpenId() + ",\"token\":" + gameUserData.getToken() + "}", new GameMixLoginInterface() {
                        @Override
                        public void loginSuccess(String account, String token) {
                            GameMixUserData mGameMixUserData = new GameMixUserData();
                            mGameMixUserData.setAccount(account);
                            mGameMixUserData.setToken(token);
                            mGameMixListener.onLogin(GameMixSdk.Success, mGameMixUserData);
                        }
                    });
                } else if (resultCode == HubCode.GAME_SDK_LOGIN_FAILED) {
                    mGameMixListener.onLogin(GameMixSdk.Failed, null);
                }
            }

            @Override
            public void onLogout() {
                mGameMixListener.onLogout();
            }

            @Override
            public void onPay(int resultCode, String outTransNo) {
                // The SDK's outTransNo is passed on as the order id; codes other than success and
                // failure produce no callback.
                if (resultCode == HubCode.GAME_SDK_PAY_SUCCESS) {
                    mGameMixListener.onPay(GameMixSdk.Success, outTransNo);
                } else if (resultCode == HubCode.GAME_SDK_PAY_FAILED) {
                    mGameMixListener.onPay(GameMixSdk.Failed, outTransNo);
                }
            }
        });

        // 9001 竖屏，9000 横屏
        if (mScreenOrientation == GameMixSdk.PORTRAIT) {
            // An orientation other than PORTRAIT or LANDSCAPE skips init altogether.
            GameSdk.getInstance().init(activity, HubCode.GAME_SDK_PORTRAIT);
        } else if (mScreenOrientation == GameMixSdk.LANDSCAPE) {
            GameSdk.getInstance().init(activity, HubCode.GAME_SDK_LANDSCAPE);
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // onDestroy takes no parameter, so the activity comes from ActivityTool.
        GameSdk.getInstance().onDestroy(ActivityTool.getActivity());
    }

    @Override
    public void onResume(Activity activity) {
        GameSdk.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        GameSdk.getInstance().onPause(activity);
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onNewIntent(Intent mIntent) {

    }

    @Override
    public void onConfigurationChanged(Configuration mNewConfig) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request and result codes and the data are passed through unchanged.
        GameSdk.getInstance().onActivityResult(ActivityTool.getActivity(),requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onSaveInstanceState(Bundle mSavedInstanceState) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void requestPermission(String[] requestStrs, String[] requestStrs_explain) {
        // Both arrays are forwarded as given, so the explanations are expected to line up with the
        // permissions by index.
        GameSdk.getInstance().requestPermission(ActivityTool.getActivity(), requestStrs, requestStrs_explain);
    }

    @Override
    public void login() {
        GameSdk.getInstance().login(ActivityTool.getActivity());
    }

    @Override
    public void logout() {
        GameSdk.getInstance().logout(ActivityTool.getActivity());
    }

    @Override
    public void report(GameMixData mGameMixData) {
        GameRoleData data = new GameRoleData();
        // Only the three known report types are mapped; any other type leaves the GameRoleData
        // type unset, but the report is still sent.
        if (mGameMixData.getType() == GameMixSdk.CREATE_ROLE) {
            data.setType(HubCode.GAME_SDK_CREATE_ROLE);
        } else if (mGameMixData.getType() == GameMixSdk.ENTER_GAME) {
            data.setType(HubCode.GAME_SDK_ENTER_GAME);
        } else if (mGameMixData.getType() == GameMixSdk.LEVEL_UP) {
            data.setType(HubCode.GAME_SDK_LEVEL_UP);
        }
        data.setServerName(mGameMixData.getServerName());
        data.setServerId(mGameMixData.getServerId());
        data.setRoleName(mGameMixData.getRoleName());
        data.setRoleId(mGameMixData.getRoleId());
        data.setRoleLv(mGameMixData.getRoleLevel());
        GameSdk.getInstance().report(ActivityTool.getActivity(), data);
    }

    @Override
    public void exit(GameMixExitListener mGameMixExitListener) {
        // Exit is confirmed at once, without calling the SDK.
        mGameMixExitListener.onSdkExit(true);
    }

    @Override
    public void pay(GameMixPayData mGameMixPayData) {
        GameRoleData data = new GameRoleData();
        // Pay reuses GameRoleData tagged with the pay type to send the role details along with the
        // order.
        data.setType(HubCode.GAME_SDK_PAY);
        data.setServerName(mGameMixPayData.getServerName());
        data.setServerId(mGameMixPayData.getServerId());
        data.setRoleName(mGameMixPayData.getRoleName());
        data.setRoleId(mGameMixPayData.getRoleId());
        data.setRoleLv(mGameMixPayData.getRoleLevel());
        GamePayData payData = new GamePayData();
        // The money value is forwarded as given, with no unit conversion.
        payData.setMoney(mGameMixPayData.getMoney());
        payData.setAppName(mGameMixPayData.getAppName());
        // The game's order id travels in the extension field.
        payData.setExtension(mGameMixPayData.getGame_mix_orderId());
        payData.setGoodsName(mGameMixPayData.getGoodsName());
        // The result comes back through onPay of the listener installed in onCreate.
        GameSdk.getInstance().pay(ActivityTool.getActivity(), payData, data);
    }

    @Override
    public void setGameMixListener(GameMixListener mGameMixListener) {
        this.mGameMixListener = mGameMixListener;
    }
}
