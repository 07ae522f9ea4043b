/*
 * Adapts the UCGameSdk singleton to the GameMix module interface. onCreate loads settings from
 * assets through UCSdkConfig, initialises the SDK with the game id, orientation and launch data,
 * and registers an event receiver; onDestroy unregisters it. Login, logout, exit and pay outcomes
 * arrive later through that receiver, which turns them into GameMixListener calls. A login is
 * confirmed through the token-login request, and the returned account is kept for report and pay.
 * Pay first fetches a signature from a server, then calls the SDK, and the final result comes from
 * a server order-state query, so setGameMixListener has to run before login or pay.
 */
package com.game.mix.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.game.mix.sdk.define.bean.GameMixData;
import com.game.mix.sdk.define.bean.GameMixPayData;
import com.game.mix.sdk.define.bean.GameMixUserData;
import com.game.mix.sdk.interfaces.GameMixExitListener;
import com.game.mix.sdk.interfaces.GameMixListener;
import com.game.mix.sdk.interfaces.GameMixLoginInterface;
import com.game.mix.sdk.module.IModule;
import com.game.mix.sdk.sdk.GameMixSdk;
import com.game.mix.sdk.utils.http.RequestManager;
import com.game.mix.sdk.utils.platform.ActivityTool;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UC extends IModule {

    /**
     * Receives login, logout and pay results; both the pay request callbacks and the event
     * receiver call it.
     */
    private GameMixListener mGameMixListener;
    private GameMixExitListener mGameMixExitListener;
    /**
     * Order id of the latest pay call; the sign callbacks and the later order-state query both
     * report under it, so a second pay overwrites it for both.
     */
    private String mOrderId;
    /**
     * Account from the token login in onLoginSucc; report and pay send it as accountId, so it is
     * null until a login has succeeded.
     */
    private String mAccount;
    /**
     * Orientation saved in onCreate so onActivityResult can re-run the init with the same value.
     */
    private int mScreenOrientation;

    public UC(String mName) {
        super(mName);
    }

    /**
     * Builds the init parameters and starts the SDK; an orientation other than PORTRAIT or
     * LANDSCAPE leaves ParamInfo's orientation unset.
     */
    private void ucSdkInit(Activity activity, int screenOrientation) {
        // 创建初始化参数信息类
        ParamInfo gameParamInfo = new ParamInfo();
        // 创建SDK参数类
        SDKParams sdkParams = new SDKParams();

        // Integer.valueOf throws NumberFormatException if gameId is empty or not numeric, for
        // example when the config could not be read, and nothing here catches it.
        gameParamInfo.setGameId(Integer.valueOf(UCSdkConfig.gameId));
        if (screenOrientation == GameMixSdk.PORTRAIT) {
            gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
        } else if (screenOrientation == GameMixSdk.LANDSCAPE) {
            gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
        }
        // 将初始化参数放入SDK参数对象
        sdkParams.put("gameParams", gameParamInfo);
        // The launch data may be null when there is no intent or it carries neither a data URI nor
        // a "data" extra.
        sdkParams.put("pullup_info", getPullupInfo(activity.getIntent()));
        try {
            // 调用SDK初始化方法
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
        } catch (AliLackActivityException e) {
            // A missing activity is only logged; the method then returns normally.
            e.printStackTrace();
        }
    }

    /**
     * Prefers the intent's data URI string and falls back to the string extra "data" when that is
     * null or empty; a null intent gives null.
     */
    private String getPullupInfo(Intent intent) {
        if (null == intent) {
            return null;
        }
        // 判断是不是通过URISchme 进入游戏的
        String data = intent.getDataString();
        if (!TextUtils.isEmpty(data)) {
            return data;
        } else {
            return intent.getStringExtra("data");
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onCreate(Activity activity, int screenOrientation) {
        // Stored before init so onActivityResult can reuse it.
        this.mScreenOrientation = screenOrientation;
        // Must run first because ucSdkInit reads UCSdkConfig.gameId.
        UCSdkConfig.GetGameMixConfig(activity);
        ucSdkInit(activity, screenOrientation);
        // The receiver defined below turns SDK events into listener calls.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
        receiver = null;
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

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
        // Every activity result, whatever its codes, reloads the config and re-runs the init with
        // the orientation saved in onCreate.
        UCSdkConfig.GetGameMixConfig(ActivityTool.getActivity());
        ucSdkInit(ActivityTool.getActivity(), mScreenOrientation);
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

    }

    @Override
    public void login() {
        // 调用登录方法
        try {
            // The outcome is not returned here; it reaches the receiver's onLoginSucc or
            // onLoginFailed handler.
            UCGameSdk.defaultSdk().login(ActivityTool.getActivity(), null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout() {
        try {
            // Success is delivered to the receiver's onLogoutSucc, which calls the listener's
            // onLogout.
            UCGameSdk.defaultSdk().logout(ActivityTool.getActivity(), null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void report(GameMixData mGameMixData) {
        // The report type in GameMixData is not read; every call submits the same role and zone
        // fields.
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("roleId", mGameMixData.getRoleId());
        sdkParams.put("roleName", mGameMixData.getRoleName());
        sdkParams.put("roleLevel", Long.valueOf(mGameMixData.getRoleLevel()));
        sdkParams.put("roleCTime", Long.valueOf(mGameMixData.getRoleCTime()));
        sdkParams.put("zoneId", mGameMixData.getServerId());
        sdkParams.put("zoneName", mGameMixData.getServerName());
        sdkParams.put("accountId", mAccount);

        // All three SDK exceptions are caught and ignored, so the caller gets no result either
        // way.
        try {
            UCGameSdk.defaultSdk().submitRoleData(ActivityTool.getActivity(), sdkParams);
        } catch (IllegalArgumentException e) {

        } catch (AliNotInitException e) {

        } catch (AliLackActivityException e) {

        }
    }

    @Override
    public void exit(GameMixExitListener gameMixExitListener) {
        try {
            UCGameSdk.defaultSdk().exit(ActivityTool.getActivity(), null);
            // The listener is stored only if exit() did not throw, when the game hears at once
            // that no exit took place. onExit (event 15) uses it without a null check.
            this.mGameMixExitListener = gameMixExitListener;
        } catch (AliNotInitException e) {
            gameMixExitListener.onSdkExit(false);
        } catch (AliLackActivityException e) {
            gameMixExitListener.onSdkExit(false);
        }

    }

    @Override
    public void pay(GameMixPayData mGameMixPayData) {
        mOrderId = mGameMixPayData.getGame_mix_orderId();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("callbackInfo", mGameMixPayData.getGame_mix_orderId()); //cp的订单id
        paramMap.put("notifyUrl", UCSdkConfig.notifyUrl);   //回调地址
        // The money value is divided by 100 and sent as text: 600 gives "6.0" and 1 gives "0.01".
        paramMap.put("amount", Double.valueOf(mGameMixPayData.getMoney()) / 100 + "");  //金额（元）
        // The order id is sent twice, as callbackInfo and as cpOrderId.
        paramMap.put("cpOrderId", mGameMixPayData.getGame_mix_orderId());
        paramMap.put("accountId", mAccount);   //用户id
        paramMap.put("signType", "MD5");

        // paramMap goes unsigned to the sign server while sdkParams holds the same fields plus the
        // returned sign, so both must carry identical values.
        SDKParams sdkParams = new SDKParams();
        HashMap<String, Object> map = new HashMap<>();
        map.putAll(paramMap);
        sdkParams.putAll(map);

        // A failed request, a reply without "sign" or one that is not JSON, and a pay call the SDK
        // refuses end the order as failed.
        RequestManager.getInstance(ActivityTool.getActivity()).requestAsyn(UCSdkConfig.paySignReq, 2, paramMap, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String sign = jsonObject.getString("sign");
                    sdkParams.put("sign", sign);
                    // Logs the full pay parameters, sign included.
                    PrintLog(sdkParams.toString());

                    // Success is not reported here; only the order-state query in OnPayUserExit
                    // reports it.
                    UCGameSdk.defaultSdk().pay(ActivityTool.getActivity(), sdkParams);

                } catch (IllegalArgumentException e) {
                    mGameMixListener.onPay(GameMixSdk.Failed, mOrderId);
                } catch (AliNotInitException e) {
                    mGameMixListener.onPay(GameMixSdk.Failed, mOrderId);
                } catch (AliLackActivityException e) {
                    mGameMixListener.onPay(GameMixSdk.Failed, mOrderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mGameMixListener.onPay(GameMixSdk.Failed, mOrderId);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // 请求失败
                PrintLog(errorMsg);
                mGameMixListener.onPay(GameMixSdk.Failed, mOrderId);
            }
        });
    }

    @Override
    public void setGameMixListener(GameMixListener mGameMixListener) {
        this.mGameMixListener = mGameMixListener;
    }

    SDKEventReceiver receiver = new SDKEventReceiver() {

        @Subscribe(event = 1)
        private void onInitSucc() {
            PrintLog("初始化成功");
        }

        @Subscribe(event = 2)
        private void onInitFailed(String arg) {
            PrintLog("初始化失败-" + arg);
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String arg) {
            // Sends the SDK's session id with the configured game id through GameMixLoginSuccess;
            // the listener hears of success only after that request succeeds.
            GameMixLoginSuccess("{\"sid\":" + arg + ",\"gameId\":" + UCSdkConfig.gameId + "}", new GameMixLoginInterface() {
                @Override
                public void loginSuccess(String account, String token) {
                    // Saved for report and pay, which send it as accountId.
                    UC.this.mAccount = account;
                    GameMixUserData mGameMixUserData = new GameMixUserData();
                    mGameMixUserData.setAccount(account);
                    mGameMixUserData.setToken(token);
                    mGameMixListener.onLogin(GameMixSdk.Success, mGameMixUserData);
                }
            });
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String desc) {
            PrintLog("登录失败-" + desc);
            //登录失败
            mGameMixListener.onLogin(GameMixSdk.Failed, null);
        }

        @Subscribe(event = 7)
        private void OnCreateOrderSucc(OrderInfo arg) {
        }

        @Subscribe(event = 8)
        private void OnPayUserExit(OrderInfo arg) {
            // A null OrderInfo ends without any pay callback.
            if (arg != null) {
                HashMap<String, String> map = new HashMap<>();
                // The query uses mOrderId, the id of the latest pay call, not anything read from
                // arg.
                map.put("orderId", mOrderId);

                // 查询订单状态后回调支付结果
                RequestManager.getInstance(ActivityTool.getActivity()).requestAsyn(UCSdkConfig.orderStateReq, 2, map, new RequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // errorcode 0 or 1 reports Success; 2, 3 and any other value report
                            // Failed. A missing or non-numeric errorcode throws and the catch
                            // below reports Failed.
                            int errorCode = Integer.valueOf(jsonObject.getString("errorcode"));
                            if (errorCode == 0) {
                                mGameMixListener.onPay(GameMixSdk.Success, mOrderId);
                            } else if (errorCode == 1) {
                                mGameMixListener.onPay(GameMixSdk.Success, mOrderId);
                            } else if (errorCode == 2) {
                                mGameMixListener.onPay(GameMixSdk.Failed, mOrderId);
                            } else if (errorCode == 3) {
                                mGameMixListener.onPay(GameMixSdk.Failed, mOrderId);
                            } else {
                                mGameMixListener.onPay(GameMixSdk.Failed, mOrderId);
                            }
                            return;
                        } catch (Exception e) {
                            mGameMixListener.onPay(GameMixSdk.Failed, mOrderId);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        PrintLog(errorMsg);
                    }
                });
            }
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            //注销成功
            mGameMixListener.onLogout();
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {

        }

        @Subscribe(event = 15)
        private void onExit(String arg) {
            mGameMixExitListener.onSdkExit(true);
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String arg) {

        }
    };

    /**
     * All plugin logging goes to Log.i under the tag uc_log.
     */
    private void PrintLog(String msg) {
        Log.i("uc_log", msg);
    }
}
