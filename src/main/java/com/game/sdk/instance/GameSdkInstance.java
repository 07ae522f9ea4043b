/*
 * Implements the SDK entry points a game calls through HubApi: lifecycle hooks, init, login,
 * logout, payment, role reporting and avatar upload. Each flow chains asynchronous
 * GameRequestInterface callbacks and ends by calling the HubAction listener stored by
 * setSdkListener. Login and payment results come back as Handler messages on mHandlerLogin and
 * mHandlerPay, which login() and pay() replace on each call. The credentials of the current
 * account (name, openId, token) live in the save_account_fast preference group; normalLogin writes
 * them, while the login handler, token login and Upload read them and logout clears them.
 */
package com.game.sdk.instance;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.game.sdk.bean.GameFloatBean;
import com.game.sdk.bean.GameFloatUserBean;
import com.game.sdk.bean.GameGmBean;
import com.game.sdk.bean.GameLoginBean;
import com.game.sdk.bean.GamePayBean;
import com.game.sdk.bean.GameSyLoginBean;
import com.game.sdk.bean.info.GameSyLoginInfo;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.callback.SyInterface;
import com.game.sdk.dialog.TermsDialog;
import com.game.sdk.dialog.login.ContactGMDialog;
import com.game.sdk.dialog.login.HomeDialog;
import com.game.sdk.dialog.login.LoginDialog;
import com.game.sdk.dialog.login.SwitchAccountDialog;
import com.game.sdk.dialog.pay.PayDialog;
import com.game.sdk.external.GamePayData;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.GameRoleData;
import com.game.sdk.external.GameSdk;
import com.game.sdk.external.GameUrls;
import com.game.sdk.external.GameUserData;
import com.game.sdk.external.HubAction;
import com.game.sdk.external.HubCode;
import com.game.sdk.external.HubApi;
import com.game.sdk.utils.GameConfigManager;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameLogUtils;
import com.game.sdk.utils.GameMiPictureHelper;
import com.game.sdk.utils.GamePermissionUtils;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.GameToastUtils;
import com.game.sdk.utils.GameUploadUtils;
import com.game.sdk.utils.SyUtils;
import com.game.sdk.utils.authentication.GameAuthenticationLogin;
import com.game.sdk.utils.report.KuaiShouManager;
import com.game.sdk.utils.report.ReYunManager;
import com.game.sdk.utils.report.TouTiaoManager;
import com.game.sdk.utils.request.GameFloatRequest;
import com.game.sdk.utils.request.GameLoginRequest;
import com.game.sdk.utils.request.GamePayRequest;
import com.game.sdk.utils.request.GameTrackRequest;
import com.game.sdk.view.gameFloat.FloatDialog;
import com.game.sdk.view.gameFloat.FloatPresentImpl;

import java.util.HashMap;

public class GameSdkInstance implements HubApi {

    /**
     * Set only by the SyUtils.syInit callback inside init and read by normalLogin; it stays false
     * until that callback reports true, so early logins go to HomeDialog.
     */
    public static boolean syGetPhoneInfoState = false;

    /**
     * Replaced with a new Handler on every login() call and null before the first one; what 0 is
     * success, 1 is failure and 2 is logout.
     */
    public static Handler mHandlerLogin = null;

    /**
     * Replaced with a new Handler on every pay() call, so a message sent to it is handled with the
     * pay data of the latest pay() call; what 0 is success, 1 and 2 are failure.
     */
    public static Handler mHandlerPay = null;

    /**
     * Static and shared by Upload and its callbacks; each Upload call overwrites it, so dismiss
     * calls act on the dialog of the latest upload.
     */
    private static ProgressDialog progressDialog;

    /**
     * Must be set through setSdkListener before init, login, pay or logout messages arrive,
     * because the callbacks call it without a null check.
     */
    private HubAction mHubAction;

    @Override
    public void setSdkListener(HubAction mHubAction) {
        this.mHubAction = mHubAction;
    }

    @Override
    public void requestPermission(final Activity activity, String[] permissions, String[] refuse) {
        GamePermissionUtils.requestPermission(activity, permissions, refuse);
    }

    @Override
    public void requestPermission(final Activity activity, String[] permissions) {
        GamePermissionUtils.requestPermission(activity, permissions);
    }

    /**
     * Paired with onPause: resume restarts the login-time record for the session, and pause
     * records a logout time with false, unlike the true passed by logout, onDestroy and the
     * handler's logout case.
     */
    @Override
    public void onResume(final Activity activity) {
        TouTiaoManager.getInstance(activity).onResume();
        KuaiShouManager.getInstance(activity).onPageResume();
        GameAuthenticationLogin.loginTime(activity);
    }

    @Override
    public void onPause(final Activity activity) {
        TouTiaoManager.getInstance(activity).onPause();
        KuaiShouManager.getInstance(activity).onPagePause();
        GameAuthenticationLogin.logoutTime(activity, false);
    }

    /**
     * Both request codes share the same guard: a cancelled pick, a null Intent or a null data Uri
     * leaves uri null and the method returns with no effect.
     */
    @Override
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        Uri uri = null;
        if (requestCode == HubCode.GAME_SDK_GM) {
            // A cancelled pick or missing data leaves uri null and returns early.
            if (data != null && resultCode == Activity.RESULT_OK) {
                uri = data.getData();
            }
            if (uri == null) {
                return;
            }
            final String picturePath = GameMiPictureHelper.getPath(activity, uri);
            // The resolved path goes to ContactGMDialog's static handler as what 0 with key
            // "picturePath"; that handler must already exist when a result with this request code
            // arrives.
            Message msg = ContactGMDialog.mHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("picturePath", picturePath);
            msg.setData(bundle);
            msg.what = 0;
            ContactGMDialog.mHandler.sendMessage(msg);
        } else if (requestCode == HubCode.GAME_SDK_HEAD) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                uri = data.getData();
            }
            if (uri == null) {
                return;
            }
            final String picturePath = GameMiPictureHelper.getPath(activity, uri);
            // Upload creates and shows a ProgressDialog, so it is posted to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Upload(activity, picturePath);
                }
            });
        }
    }

    @Override
    public void onDestroy(final Activity activity) {
        ReYunManager.getInstance(activity).exitSdk();
        GameAuthenticationLogin.logoutTime(activity, true);
    }

    /**
     * Config must load before the tracking calls that follow, and the orientation flag is left
     * unchanged for any value other than the landscape and portrait codes.
     */
    @Override
    public void init(final Activity activity, int orientation) {
        // 读取Config配置
        GameConfigManager.getInstance().loadConfig(activity);
        //激活上报
        GameTrackRequest.activate(activity, 1);
        //启动上报
        GameTrackRequest.boot(activity);
        // 设置横竖屏
        if (orientation == HubCode.GAME_SDK_LANDSCAPE) {
            // true means landscape and false portrait; other orientation values keep whatever
            // value GamePlatformData.direction already had.
            GamePlatformData.direction = true;
        } else if (orientation == HubCode.GAME_SDK_PORTRAIT) {
            GamePlatformData.direction = false;
        }
        // 协议判定
        if ((boolean) GameSpUtils.get(GamePlatformData.save_phone_data, activity, "terms", false)) {
            // 申请权限
            GameSdk.getInstance().requestPermission(activity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new String[]{"申请手机权限，读取IMEI作为⽤户标识", "申请SD卡权限，保存帐号信息"});
            // Reached when the "terms" flag in save_phone_data is already true, so init success is
            // reported immediately and the reporting managers start without showing the terms
            // dialog.
            mHubAction.onInit(HubCode.GAME_SDK_Init_SUCCESS);
            // 热云
            ReYunManager.getInstance(activity).setDebugMode();
            ReYunManager.getInstance(activity).initWithKeyAndChannelId();
            //头条
            TouTiaoManager.getInstance(activity).init();
            //快手
            KuaiShouManager.getInstance(activity).init();
            //获取闪验能力
            SyUtils.syInit(activity, new SyUtils.syInterface() {
                @Override
                public void OnSyInitCallback(boolean callback) {
                    // This callback can arrive after init returns; until it does, normalLogin
                    // behaves as if the flag were false.
                    syGetPhoneInfoState = callback;
                }
            });
        } else {
            // First run: the same permission, onInit, manager and SyUtils sequence runs only from
            // the OK listener, so in this code onInit is not reached unless the user taps OK.
            new TermsDialog(activity).builder().setOkOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 申请权限
                    GameSdk.getInstance().requestPermission(activity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new String[]{"申请手机权限，读取IMEI作为⽤户标识", "申请SD卡权限，保存帐号信息"});
                    // Persisting "terms" as true here is what makes every later init take the
                    // branch above and skip the dialog.
                    GameSpUtils.put(GamePlatformData.save_phone_data, activity, "terms", true);
                    mHubAction.onInit(HubCode.GAME_SDK_Init_SUCCESS);
                    // 热云
                    ReYunManager.getInstance(activity).setDebugMode();
                    ReYunManager.getInstance(activity).initWithKeyAndChannelId();
                    //头条
                    TouTiaoManager.getInstance(activity).init();
                    //快手
                    KuaiShouManager.getInstance(activity).init();
                    //获取闪验能力
                    SyUtils.syInit(activity, new SyUtils.syInterface() {
                        @Override
                        public void OnSyInitCallback(boolean callback) {
                            syGetPhoneInfoState = callback;
                        }
                    });
                }
            }).show();
        }
    }

    // 单独抽出登录方法
    public static void normalLogin(final Activity activity) {
        // Static so the token-login callbacks in login() can fall back to it. If the SyUtils
        // capability flag is false, the account home dialog opens directly; otherwise
        // SyUtils.syOpenLoginAuth drives the choice through three callbacks.
        if (syGetPhoneInfoState) {
            SyUtils.syOpenLoginAuth(activity, new SyInterface() {
                @Override
                public void syOtherCallback() {
                    // "Other" choice falls back to the normal account home dialog.
                    new HomeDialog(activity).builder().show();
                }

                @Override
                public void sySelectAccountCallback() {
                    // Opens the account switch dialog instead of logging in directly.
                    new SwitchAccountDialog(activity).builder().show();
                }

                @Override
                public void syLoginCallback(String result) {
                    // 手机号登录接口
                    GameLoginRequest.shanyanLogin(activity, result, new GameRequestInterface() {
                        @Override
                        public void onReqSuccess(Object obj) {
                            // Only the first element of getData() is used, so the response must
                            // carry a non-empty list. The mobile becomes the account name:
                            // save_account maps mobile to openId, save_account_token maps openId
                            // to token, and save_account_fast holds the name, openId and token
                            // that the login handler, token login and Upload read later.
                            GameSyLoginBean gameSyLoginBean = (GameSyLoginBean) obj;
                            // 保存手机号
                            GameSpUtils.put(GamePlatformData.save_account, activity, gameSyLoginBean.getData().get(0).getMobile(), gameSyLoginBean.getData().get(0).getOpenId());
                            // 保存Token
                            GameSpUtils.put(GamePlatformData.save_account_token, activity, gameSyLoginBean.getData().get(0).getOpenId(), gameSyLoginBean.getData().get(0).getToken());
                            // 保存登录、充值所需信息
                            GameSpUtils.put(GamePlatformData.save_account_fast, activity, "name", gameSyLoginBean.getData().get(0).getMobile());
                            GameSpUtils.put(GamePlatformData.save_account_fast, activity, "openId", gameSyLoginBean.getData().get(0).getOpenId());
                            GameSpUtils.put(GamePlatformData.save_account_fast, activity, "token", gameSyLoginBean.getData().get(0).getToken());
                            // Shown only after the three save_account_fast keys are written,
                            // because the success path of the login handler builds GameUserData
                            // from them.
                            new LoginDialog(activity).builder().show();
                        }

                        @Override
                        public void onReqFailed(String errMsg) {
                            GameLogUtils.Log_i(errMsg);
                            // Any failure of the phone-number login request falls back to the home
                            // dialog after logging the message.
                            new HomeDialog(activity).builder().show();
                        }
                    });
                }
            });
        } else {
            new HomeDialog(activity).builder().show();
        }
    }

    @Override
    public void login(final Activity activity) {
        GameLogUtils.Log_i("登录");
        // 登录验证上报
        GameTrackRequest.activate(activity, 2);
        // Created with the no-argument constructor, so it binds to the Looper of the thread that
        // calls login(); messages are handled there, and a new handler replaces the old one on
        // each call.
        mHandlerLogin = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    // Success: copies the saved openId into save_now_openId, sends register, login
                    // and stage 3 and 4 reports, starts anti-addiction timing, then returns the
                    // credentials to the game.
                    case 0:
                        //保存账号
                        GameSpUtils.put(GamePlatformData.save_now_openId, activity, "openId", (String) GameSpUtils.get(GamePlatformData.save_account_fast, activity, "openId", ""));
                        //登录注册上报
                        GameTrackRequest.register(activity);
                        GameTrackRequest.login(activity);
                        GameTrackRequest.activate(activity, 3);
                        GameTrackRequest.activate(activity, 4);

                        //头条
                        TouTiaoManager.getInstance(activity).setRegister("GameSdk");
                        //快手
                        KuaiShouManager.getInstance(activity).onRegister();

                        //防沉迷上报
                        GameAuthenticationLogin.loginTime(activity);

                        // Every field is read from save_account_fast; a missing key yields ""
                        // rather than null, so the game may receive empty name, openId or token.
                        GameUserData userData = new GameUserData();
                        userData.setName((String) GameSpUtils.get(GamePlatformData.save_account_fast, activity, "name", ""));
                        userData.setOpenId((String) GameSpUtils.get(GamePlatformData.save_account_fast, activity, "openId", ""));
                        userData.setToken((String) GameSpUtils.get(GamePlatformData.save_account_fast, activity, "token", ""));
                        // The message text is whatever the sender put under "msg"; absent keys
                        // give null.
                        userData.setMsg(bundle.getString("msg"));
                        mHubAction.onLogin(HubCode.GAME_SDK_LOGIN_SUCCESS, userData);
                        GameLogUtils.Log_i("登录成功：" + userData.toString());

                        //获取悬浮球状态
                        GameLoginRequest.suspenSwitch(activity, new GameRequestInterface() {
                            @Override
                            public void onReqSuccess(Object obj) {
                                GameFloatBean gameFloatBean = (GameFloatBean) obj;
                                // The floating button is shown only when errorCode is "200" and
                                // result is "1"; any other reply or a failed request leaves it
                                // hidden.
                                if ("200".equals(gameFloatBean.getErrorCode()) && "1".equals(gameFloatBean.getResult())) {
                                    GameLogUtils.Log_i("悬浮球-打开");
                                    // open float ball
                                    FloatPresentImpl.getInstance().showFloatBtn(activity);
                                } else {
                                    GameLogUtils.Log_i("悬浮球-关闭");
                                }
                            }

                            @Override
                            public void onReqFailed(String errMsg) {

                            }
                        });
                        break;
                    // Failure carries only the "msg" text; name, openId and token stay unset in
                    // the GameUserData.
                    case 1:
                        GameUserData failedUserData = new GameUserData();
                        failedUserData.setMsg(bundle.getString("msg"));
                        mHubAction.onLogin(HubCode.GAME_SDK_LOGIN_FAILED, failedUserData);
                        GameLogUtils.Log_i("登录失败：" + bundle.getString("msg"));
                        break;
                    // Logout requested through the handler: notifies the game and records logout
                    // time with true, like logout() and onDestroy.
                    case 2:
                        mHubAction.onLogout();
                        GameLogUtils.Log_i("SDK登出");
                        //防沉迷上报
                        GameAuthenticationLogin.logoutTime(activity, true);
                        break;
                }
            }
        };
        // 判定是否有token保存
        if (!GameSpUtils.isEmpty(GamePlatformData.save_account_fast, activity)) {
            // Token login is tried only when save_account_fast has entries. An errorcode of "0"
            // shows LoginDialog with the stored credentials; any other code or a failed request
            // falls back to normalLogin. Concatenating with "" turns the stored value into a
            // String.
            GameLoginRequest.tokenLogin(activity, "" + GameSpUtils.get(GamePlatformData.save_account_fast, activity, "token", ""), new GameRequestInterface() {
                @Override
                public void onReqSuccess(Object obj) {
                    GameLoginBean gameLoginBean = (GameLoginBean) obj;
                    if ("0".equals(gameLoginBean.getErrorcode())) {
                        new LoginDialog(activity).builder().show();
                    } else {
                        // token登录失败，按普通登录流程走
                        GameSdkInstance.normalLogin(activity);
                    }
                }

                @Override
                public void onReqFailed(String errMsg) {
                    GameSdkInstance.normalLogin(activity);
                }
            });
        } else {
            // No saved credentials, for example after logout cleared them, so the normal login
            // flow runs.
            normalLogin(activity);
        }
    }

    /**
     * Unlike the handler's logout case, this does not call mHubAction.onLogout; it records the
     * logout time, removes the floating button and its dialog, and clears the saved credentials.
     */
    @Override
    public void logout(final Activity activity) {
        //防沉迷上报
        GameAuthenticationLogin.logoutTime(activity, true);
        GameLogUtils.Log_i("游戏登出");
        // close float ball
        FloatPresentImpl.getInstance().destoryFloat();
        FloatDialog.dismiss();
        // Clearing save_account_fast makes the next login() skip token login and go straight to
        // normalLogin.
        GameSpUtils.clear(GamePlatformData.save_account_fast, activity);
    }

    /**
     * Order of steps: anti-addiction check, then order creation, then payment channel fetch, then
     * PayDialog; each step starts only from the previous step's success callback, and reporting
     * happens just before the dialog opens.
     */
    @Override
    public void pay(final Activity activity, final GamePayData mGamePayData, final GameRoleData mGameRoleData) {
        GameLogUtils.Log_i("支付");
        // Bound to the Looper of the thread calling pay(); it captures mGamePayData, so amounts
        // reported on success come from the latest pay() call.
        mHandlerPay = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    // The money string is parsed as an int and divided by 100 with integer
                    // division before reporting, for example "600" gives 6 and "650" gives 6; a
                    // non-numeric string throws NumberFormatException.
                    case 0:
                        //支付上报
                        GameLogUtils.Log_i("支付成功：" + bundle.getString("orderId"));
                        //热云
                        ReYunManager.getInstance(activity).setPayment(bundle.getString("orderId"), (Integer.valueOf(mGamePayData.getMoney()).intValue()) / 100);
                        //头条
                        TouTiaoManager.getInstance(activity).setPurchase(null, null, null, 1, "h5pay", null, (Integer.valueOf(mGamePayData.getMoney()).intValue()) / 100);
                        //快手
                        KuaiShouManager.getInstance(activity).onOrderPayed(Double.valueOf((Integer.valueOf(mGamePayData.getMoney()).intValue()) / 100));
                        mHubAction.onPay(HubCode.GAME_SDK_PAY_SUCCESS, bundle.getString("orderId"));
                        break;
                    // Both codes report failure with whatever order id the sender put in the
                    // bundle.
                    case 1:
                    case 2:
                        GameLogUtils.Log_i("支付失败：" + bundle.getString("orderId"));
                        mHubAction.onPay(HubCode.GAME_SDK_PAY_FAILED, bundle.getString("orderId"));
                        break;
                }
            }
        };
        //防沉迷查询
        GameAuthenticationLogin.authenticationPay(activity, mGamePayData.getMoney(), new GameRequestInterface() {
            @Override
            public void onReqSuccess(Object obj) {
                // Runs only after the anti-addiction check succeeds; the same money string is sent
                // to create the order.
                GamePayRequest.requestOrderId(activity, mGamePayData.getMoney(), new GameRequestInterface() {
                    @Override
                    public void onReqSuccess(Object obj) {
                        // Final because the nested payment-channel callbacks need its order id.
                        final GamePayBean mGamePayBean = (GamePayBean) obj;
                        // 拉去支付渠道
                        GamePayRequest.payUrls(activity, GameUrls.PAY_URLS, new GameRequestInterface() {
                            @Override
                            public void onReqSuccess(Object obj) {
                                // Only getWeixin() of the channel reply is passed on. Role payment
                                // and order reports use the order id from the previous step and
                                // the amount divided by 100 as in the handler, and the
                                // order-submit and pay events both receive the same value.
                                GamePayBean payBean = (GamePayBean) obj;
                                //角色支付上报
                                GameTrackRequest.rolePay(activity, mGamePayBean.getOrderId(), mGamePayData.getMoney(), mGameRoleData);
                                //热云
                                ReYunManager.getInstance(activity).setOrder(mGamePayBean.getOrderId(), (Integer.valueOf(mGamePayData.getMoney()).intValue()) / 100);
                                //快手
                                KuaiShouManager.getInstance(activity).onPay(Double.valueOf((Integer.valueOf(mGamePayData.getMoney()).intValue()) / 100));
                                KuaiShouManager.getInstance(activity).onOrderSubmit(Double.valueOf((Integer.valueOf(mGamePayData.getMoney()).intValue()) / 100));
                                // 拉起支付弹框
                                new PayDialog(activity).builder(mGamePayData, mGamePayBean.getOrderId(), payBean.getWeixin()).show();
                            }

                            @Override
                            public void onReqFailed(String errMsg) {
                                // The order already exists at this point, so the failure carries
                                // its id.
                                mHubAction.onPay(HubCode.GAME_SDK_PAY_FAILED, mGamePayBean.getOrderId());
                            }
                        });
                    }

                    @Override
                    public void onReqFailed(String errMsg) {
                        // No order was created, so the failure is reported with a null order id.
                        mHubAction.onPay(HubCode.GAME_SDK_PAY_FAILED, null);
                    }
                });
            }

            @Override
            public void onReqFailed(String errMsg) {
                // When the anti-addiction check fails only a log line is written; the game
                // receives no onPay call from this path.
                GameLogUtils.Log_i("防沉迷系统_支付上限");
            }
        });
    }

    /**
     * Role and server name are copied to ContactGMDialog's static fields before checking the type,
     * so every report updates them, even types that match none of the branches.
     */
    @Override
    public void report(final Activity activity, GameRoleData mGameRoleData) {
        // 账号切换所需保持更新
        ContactGMDialog.roleName = mGameRoleData.getRoleName();
        ContactGMDialog.serverName = mGameRoleData.getServerName();
        // Create role sends stage 5 tracking plus role creation to the reporting managers; the
        // event arrays pair each key with the role value in the same position.
        if (mGameRoleData.getType() == HubCode.GAME_SDK_CREATE_ROLE) {
            GameLogUtils.Log_i("创建角色：" + mGameRoleData.toString());
            //创角上报
            GameTrackRequest.activate(activity, 5);
            GameTrackRequest.roleCreate(activity, mGameRoleData);

            //热云
            ReYunManager.getInstance(activity).setRegisterWithAccountID(mGameRoleData.getRoleId());
            //头条
            TouTiaoManager.getInstance(activity).onEventV3("create_role", new String[]{"serverName", "serverId", "roleName", "roleId", "roleLv"}, new String[]{mGameRoleData.getServerName(), mGameRoleData.getServerId(), mGameRoleData.getRoleName(), mGameRoleData.getRoleId(), mGameRoleData.getRoleLv()});
            //快手
            KuaiShouManager.getInstance(activity).onGameCreateRole(mGameRoleData.getRoleName());
        } else if (mGameRoleData.getType() == HubCode.GAME_SDK_ENTER_GAME) {
            // Enter game sends stage 6 tracking and the role login, with the same five key/value
            // pairs as create role.
            GameLogUtils.Log_i("进入游戏：" + mGameRoleData.toString());
            //进入游戏上报
            GameTrackRequest.activate(activity, 6);
            GameTrackRequest.roleLogin(activity, mGameRoleData);

            //热云
            ReYunManager.getInstance(activity).setLoginSuccessBusiness(mGameRoleData.getRoleId());
            //头条
            TouTiaoManager.getInstance(activity).onEventV3("enter_game", new String[]{"serverName", "serverId", "roleName", "roleId", "roleLv"}, new String[]{mGameRoleData.getServerName(), mGameRoleData.getServerId(), mGameRoleData.getRoleName(), mGameRoleData.getRoleId(), mGameRoleData.getRoleLv()});
        } else if (mGameRoleData.getType() == HubCode.GAME_SDK_LEVEL_UP) {
            // Level up has no own tracking request; the role level string is parsed with
            // Integer.valueOf, so a non-numeric level throws NumberFormatException.
            GameLogUtils.Log_i("角色升级：" + mGameRoleData.toString());
            //角色升级上报
            //头条
            TouTiaoManager.getInstance(activity).onEventV3("level_up", new String[]{"serverName", "serverId", "roleName", "roleId", "roleLv"}, new String[]{mGameRoleData.getServerName(), mGameRoleData.getServerId(), mGameRoleData.getRoleName(), mGameRoleData.getRoleId(), mGameRoleData.getRoleLv()});
            //快手
            KuaiShouManager.getInstance(activity).onGameUpgradeRole(Integer.valueOf(mGameRoleData.getRoleLv()));
        }
    }

    /**
     * Shows a progress dialog, uploads the file under form field "pic" to the head-image URL, then
     * on a successful reply stores the returned text as the user's new value and refreshes the
     * floating dialog.
     */
    public void Upload(final Activity activity, String file) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getResources().getString(GameGetIDUtils.getStringId(activity, "game_contact_gm_upload_loading")));
        progressDialog.show();
        //上传类
        GameUploadUtils mGameUploadUtils = GameUploadUtils.getInstance();
        mGameUploadUtils.setOnUploadProcessListener(new GameUploadUtils.OnUploadProcessListener() {
            @Override
            public void initUpload(int fileSize) {
            }

            @Override
            public void onUploadProcess(int uploadSize) {
            }

            @Override
            public void onUploadDone(int responseCode, String message) {
                // The upload reply is parsed with fastjson into GameGmBean; errorcode "0" means
                // the upload was accepted and getMsg() carries the value passed to updateUserInfo.
                final GameGmBean mGameGmBean = JSON.parseObject(message, GameGmBean.class);
                if ("0".equals(mGameGmBean.getErrorcode())) {
                    // The uid is fetched first because updateUserInfo needs it; the second
                    // argument is passed as "" and the third is the message from the upload reply.
                    GameFloatRequest.getUserInfo(activity, new GameRequestInterface() {
                        @Override
                        public void onReqSuccess(Object obj) {
                            GameFloatUserBean mGameFloatUserBean = (GameFloatUserBean) obj;
                            GameFloatRequest.updateUserInfo(activity, mGameFloatUserBean.getUid(), "", mGameGmBean.getMsg(), new GameRequestInterface() {
                                @Override
                                public void onReqSuccess(Object obj) {
                                    // 刷新
                                    FloatDialog.webUpDate();
                                    // The dialog is dismissed only after the user info update
                                    // succeeds and the floating web view is refreshed.
                                    progressDialog.dismiss();
                                }

                                @Override
                                public void onReqFailed(String errMsg) {

                                }
                            });
                        }

                        @Override
                        public void onReqFailed(String errMsg) {

                        }
                    });
                } else {
                    // A non-"0" errorcode shows the server message as a toast and closes the
                    // progress dialog.
                    GameToastUtils.ShortShow(activity, mGameGmBean.getMsg());
                    progressDialog.dismiss();
                }
            }
        });
        // No extra form fields are sent; appId and the saved openId are appended to the URL as
        // query parameters, and a missing openId yields an empty value.
        HashMap<String, String> params = new HashMap<String, String>();
        mGameUploadUtils.uploadFile(file, "pic", GameUrls.SAVE_HEAD_IMAGE + "?appId=" + GamePlatformData.APP_ID + "&openId=" + (String) GameSpUtils.get(GamePlatformData.save_account_fast, activity, "openId", ""), params);
    }

}
