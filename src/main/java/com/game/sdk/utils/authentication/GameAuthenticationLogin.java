/*
 * Runs the SDK's anti-addiction checks around login, payment and play time, and each entry point
 * first asks the server through GameAuthenticationRequest.certOpen whether the checks are on
 * ("1"). Login and payment then fetch the user's age and ask the server for a verdict. Login
 * reports its result as a Message to GameSdkInstance.mHandlerLogin: what 0 means allowed and what
 * 1 means refused. Payment reports to the caller's GameRequestInterface instead. loginTime starts
 * server-side play-time tracking and, for ages 1 to 17, a static Timer that polls the remaining
 * time every 10 seconds and ends in a logout message (what 2); logoutTime stops that Timer.
 */
package com.game.sdk.utils.authentication;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.game.sdk.bean.GameAgeBean;
import com.game.sdk.bean.GameAuthenticationStatusDbBean;
import com.game.sdk.bean.GameAuthenticationTimeBean;
import com.game.sdk.bean.GameCertOpenBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.dialog.HintDialog;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.instance.GameSdkInstance;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameLogUtils;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.request.GameAuthenticationRequest;
import com.game.sdk.view.gameFloat.FloatDialog;
import com.game.sdk.view.gameFloat.FloatPresentImpl;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 防沉迷
 */
public class GameAuthenticationLogin {
    /**
     * Shared by startTimer and stopTimer; null means no polling is active. It is created lazily,
     * and stopTimer cancels it and sets it back to null, so the next startTimer builds a fresh
     * one.
     */
    private static Timer mTimer;
    /**
     * The single polling task. Because it is built only when null, it keeps the context and age
     * from the startTimer call that created it until stopTimer clears it.
     */
    private static TimerTask mTimerTask;

    /**
     * 登录 防沉迷入口
     */
    public static void authenticationLogin(Context context) {
        /**
         * 1.
         * 查实名认证
         * 检测是否开启防沉迷
         */
        GameAuthenticationRequest.certOpen(context, new GameRequestInterface() {
            // certOpen answered. Its data decides whether the age and status checks run at all.
            @Override
            public void onReqSuccess(Object data) {
                // The request layer hands back an Object, which is cast to the bean type expected
                // for certOpen.
                GameCertOpenBean bean = (GameCertOpenBean) data;
                // When the bean or its data is null, none of the branches below run, so
                // mHandlerLogin gets no message and no dialog appears.
                if (bean != null) {
                    if (bean.getData() != null) {
                        // Only the exact string "1" turns the checks on. Any other non-null value
                        // falls through to the else branch, which reports a plain login success.
                        if ("1".equals(bean.getData())) {
                            /**
                             * 1.1
                             * 查周岁
                             * */
                            GameAuthenticationRequest.getAge(context, new GameRequestInterface() {
                                // Age lookup answered. Its age string becomes the input for the
                                // login status check.
                                @Override
                                public void onReqSuccess(Object data) {
                                    // Cast to the age bean, the same way certOpen's result is cast
                                    // above.
                                    GameAgeBean bean = (GameAgeBean) data;
                                    if (bean != null) {
                                        if (bean.getData() != null) {
                                            // An empty or null age stops the flow here, so no
                                            // status request is sent and the login handler gets no
                                            // message.
                                            if (!TextUtils.isEmpty(bean.getData().getAge())) {
                                                /**
                                                 * 1.2
                                                 * 查登录防沉迷状态
                                                 * */
                                                GameAuthenticationRequest.loginStatusDb(context, bean.getData().getAge(), new GameRequestInterface() {
                                                    // Server verdict on whether this age may enter the
                                                    // game right now.
                                                    @Override
                                                    public void onReqSuccess(Object data) {
                                                        // Cast to the shared status bean, which carries both
                                                        // a code and a human-readable message.
                                                        GameAuthenticationStatusDbBean mGameAuthenticationStatusDbBean = (GameAuthenticationStatusDbBean) data;
                                                        if (mGameAuthenticationStatusDbBean != null) {
                                                            /**
                                                             * code == 1：可以进入游戏
                                                             * 其他：不可以进入游戏，并弹出提示
                                                             * */
                                                            if (mGameAuthenticationStatusDbBean.getCode() != null) {
                                                                // The code is compared as a string, so "1" allows
                                                                // the login, and a null code sends nothing at all.
                                                                if ("1".equals(mGameAuthenticationStatusDbBean.getCode())) {
                                                                    // obtainMessage takes a Message from the handler's
                                                                    // pool and targets it at mHandlerLogin, so
                                                                    // sendMessage below delivers it there.
                                                                    Message message = GameSdkInstance.mHandlerLogin.obtainMessage();
                                                                    Bundle bundle = new Bundle();
                                                                    // The success text comes from the game_login_ok
                                                                    // string resource, looked up by name through
                                                                    // GameGetIDUtils, not from the server reply.
                                                                    bundle.putString("msg", context.getResources().getString(GameGetIDUtils.getStringId(context, "game_login_ok")));
                                                                    message.setData(bundle);
                                                                    // what 0 is the same value sent when anti-addiction
                                                                    // is off, so the handler cannot tell the two allowed
                                                                    // paths apart.
                                                                    message.what = 0;
                                                                    GameSdkInstance.mHandlerLogin.sendMessage(message);
                                                                } else {
                                                                    // A refusal first shows the server's message in a
                                                                    // dialog. The account is cleared and the what 1
                                                                    // message is sent only after the user taps OK, so
                                                                    // until then the handler hears nothing.
                                                                    new HintDialog(context).builder(1).setTitle(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_authentication_title"))).setMsg(mGameAuthenticationStatusDbBean.getMessage())
                                                                            .setOkOnClickListener(new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    /**
                                                                                     * 清除账户
                                                                                     * */
                                                                                    GameSpUtils.clear(GamePlatformData.save_account_fast, context);
                                                                                    // Carries the server's refusal text, so the handler
                                                                                    // can show or log the same reason the dialog gave.
                                                                                    Message message = GameSdkInstance.mHandlerLogin.obtainMessage();
                                                                                    Bundle bundle = new Bundle();
                                                                                    bundle.putString("msg", mGameAuthenticationStatusDbBean.getMessage());
                                                                                    message.setData(bundle);
                                                                                    message.what = 1;
                                                                                    GameSdkInstance.mHandlerLogin.sendMessage(message);
                                                                                }
                                                                            }).show();
                                                                }
                                                            }
                                                        }
                                                    }

                                                    // A failed status request is handled like a refusal:
                                                    // same dialog, account clearing and what 1 message,
                                                    // but with the failure text in place of a server
                                                    // message.
                                                    @Override
                                                    public void onReqFailed(String msg) {
                                                        new HintDialog(context).builder(1).setTitle(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_authentication_title")))
                                                                .setMsg(msg)
                                                                .setOkOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        /**
                                                                         * 清除账户
                                                                         * */
                                                                        GameSpUtils.clear(GamePlatformData.save_account_fast, context);
                                                                        Message message = GameSdkInstance.mHandlerLogin.obtainMessage();
                                                                        Bundle bundle = new Bundle();
                                                                        bundle.putString("msg", msg);
                                                                        message.setData(bundle);
                                                                        message.what = 1;
                                                                        GameSdkInstance.mHandlerLogin.sendMessage(message);
                                                                    }
                                                                }).show();
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }

                                // A failed age lookup also blocks the login. The user sees the
                                // failure text, and on OK the saved account is cleared and what 1
                                // is sent.
                                @Override
                                public void onReqFailed(String msg) {
                                    new HintDialog(context).builder(1).setTitle(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_authentication_title")))
                                            .setMsg(msg)
                                            .setOkOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    /**
                                                     * 清除账户
                                                     * */
                                                    GameSpUtils.clear(GamePlatformData.save_account_fast, context);
                                                    Message message = GameSdkInstance.mHandlerLogin.obtainMessage();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("msg", msg);
                                                    message.setData(bundle);
                                                    message.what = 1;
                                                    GameSdkInstance.mHandlerLogin.sendMessage(message);
                                                }
                                            }).show();
                                }
                            });
                        } else {
                            // Anti-addiction is off, so the login is accepted at once with the
                            // same what 0 and game_login_ok text as the allowed verdict.
                            Message message = GameSdkInstance.mHandlerLogin.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", context.getResources().getString(GameGetIDUtils.getStringId(context, "game_login_ok")));
                            message.setData(bundle);
                            message.what = 0;
                            GameSdkInstance.mHandlerLogin.sendMessage(message);
                        }
                    }
                }
            }

            // If certOpen itself fails, the login is still blocked rather than allowed: the dialog
            // shows the failure and OK clears the account and sends what 1.
            @Override
            public void onReqFailed(String msg) {
                new HintDialog(context).builder(1).setTitle(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_authentication_title")))
                        .setMsg(msg)
                        .setOkOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                /**
                                 * 清除账户
                                 * */
                                GameSpUtils.clear(GamePlatformData.save_account_fast, context);
                                Message message = GameSdkInstance.mHandlerLogin.obtainMessage();
                                Bundle bundle = new Bundle();
                                bundle.putString("msg", msg);
                                message.setData(bundle);
                                message.what = 1;
                                GameSdkInstance.mHandlerLogin.sendMessage(message);
                            }
                        }).show();
            }
        });
    }

    /**
     * @param money                 支付金额
     */
    public static void authenticationPay(Context context, final String money, GameRequestInterface mGameRequestInterface) {
        /**
         *
         * 1.
         * 查实名认证
         * 检测是否开启防沉迷
         */
        GameAuthenticationRequest.certOpen(context, new GameRequestInterface() {
            // Same certOpen gate as the login flow. Here the outcome goes to the caller's
            // mGameRequestInterface, not to mHandlerLogin.
            @Override
            public void onReqSuccess(Object data) {
                // When this bean or its data is null, neither callback of mGameRequestInterface is
                // called, so the caller gets no answer.
                GameCertOpenBean bean = (GameCertOpenBean) data;
                if (bean != null) {
                    if (bean.getData() != null) {
                        // "1" runs the age and spending check. Any other value lets the payment go
                        // ahead through the else branch.
                        if ("1".equals(bean.getData())) {
                            /**
                             * 1.1
                             * 查周岁
                             * */
                            GameAuthenticationRequest.getAge(context, new GameRequestInterface() {
                                // Age lookup for payment. Unlike login, the age string is not
                                // tested for emptiness before it is sent on.
                                @Override
                                public void onReqSuccess(Object data) {
                                    // Cast to the age bean; a null bean or null data ends the flow
                                    // without calling the caller back.
                                    GameAgeBean bean = (GameAgeBean) data;
                                    if (bean != null) {
                                        if (bean.getData() != null) {
                                            /**
                                             * 1.2
                                             * 查支付防沉迷状态
                                             * */
                                            GameAuthenticationRequest.payStatusDb(context, bean.getData().getAge(), money, new GameRequestInterface() {
                                                // The server decides, from the age and the amount,
                                                // whether this payment is allowed.
                                                @Override
                                                public void onReqSuccess(Object data) {
                                                    // Same status bean as the login check: a string code
                                                    // plus a message to show when the payment is
                                                    // refused.
                                                    GameAuthenticationStatusDbBean mGameAuthenticationStatusDbBean = (GameAuthenticationStatusDbBean) data;
                                                    if (mGameAuthenticationStatusDbBean != null) {
                                                        /**
                                                         * code == 1：可以支付
                                                         * 其他：不可以支付，并弹出提示
                                                         * */
                                                        if (mGameAuthenticationStatusDbBean.getCode() != null) {
                                                            // Only code "1" approves. A null code skips both
                                                            // branches, so the caller is not called back.
                                                            if ("1".equals(mGameAuthenticationStatusDbBean.getCode())) {
                                                                // Approval passes null data; callers can only tell
                                                                // that the payment may proceed, not read any detail
                                                                // from it.
                                                                mGameRequestInterface.onReqSuccess(null);
                                                            } else {
                                                                // A refusal shows the server message first, and the
                                                                // caller's onReqFailed runs only once the user taps
                                                                // OK. Unlike login, no saved account is cleared.
                                                                new HintDialog(context).builder(1).setTitle(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_authentication_title"))).setMsg(mGameAuthenticationStatusDbBean.getMessage())
                                                                        .setOkOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                // Gives the caller the same text that the dialog
                                                                                // showed.
                                                                                mGameRequestInterface.onReqFailed(mGameAuthenticationStatusDbBean.getMessage());
                                                                            }
                                                                        }).show();
                                                            }
                                                        }
                                                    }
                                                }

                                                // A failed status request counts as a refused
                                                // payment and is reported to the caller after the
                                                // dialog is confirmed.
                                                @Override
                                                public void onReqFailed(String msg) {
                                                    new HintDialog(context).builder(1).setTitle(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_authentication_title")))
                                                            .setMsg(msg)
                                                            .setOkOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    // Passes the failure text through unchanged.
                                                                    mGameRequestInterface.onReqFailed(msg);
                                                                }
                                                            }).show();
                                                }
                                            });


                                        }
                                    }
                                }

                                // A failed age lookup also refuses the payment, again only after
                                // the user taps OK.
                                @Override
                                public void onReqFailed(String msg) {
                                    // Uses the same dialog title resource as every other refusal
                                    // in this class.
                                    new HintDialog(context).builder(1).setTitle(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_authentication_title")))
                                            .setMsg(msg)
                                            .setOkOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Reports the age lookup failure text to the caller.
                                                    mGameRequestInterface.onReqFailed(msg);
                                                }
                                            }).show();
                                }
                            });
                        } else {
                            // Anti-addiction is off, so the payment is approved at once with null
                            // data.
                            mGameRequestInterface.onReqSuccess(null);
                        }
                    }
                }
            }

            // A failed certOpen refuses the payment instead of approving it.
            @Override
            public void onReqFailed(String msg) {
                // The caller learns of the refusal only after this dialog is dismissed with OK.
                new HintDialog(context).builder(1).setTitle(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_authentication_title")))
                        .setMsg(msg)
                        .setOkOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes the certOpen failure text to the caller.
                                mGameRequestInterface.onReqFailed(msg);
                            }
                        }).show();
            }
        });
    }

    /**
     * 开始倒记时
     */
    public static void loginTime(Context context) {
        /**
         * 1.
         * 查实名认证
         * 检测是否开启防沉迷
         */
        GameAuthenticationRequest.certOpen(context, new GameRequestInterface() {
            // Play-time tracking starts only when anti-addiction is on. Failures at either step
            // are dropped with no dialog or callback.
            @Override
            public void onReqSuccess(Object data) {
                // Cast to the certOpen bean; a null bean or data skips the tracking.
                GameCertOpenBean bean = (GameCertOpenBean) data;
                if (bean != null) {
                    // Tracking needs certOpen data that is present and exactly "1"; otherwise no
                    // request is made.
                    if (bean.getData() != null) {
                        // Same "1" check as login and payment.
                        if ("1".equals(bean.getData())) {
                            // Tells the server a play session has started. Only on success is the
                            // local countdown set up.
                            GameAuthenticationRequest.loginTime(context, new GameRequestInterface() {
                                // onKickOff runs certOpen again and then fetches the age, so
                                // starting the countdown takes three more requests after this one.
                                @Override
                                public void onReqSuccess(Object data) {
                                    onKickOff(context);
                                }

                                // Nothing is retried here, so no Timer is started when the session
                                // start fails.
                                @Override
                                public void onReqFailed(String msg) {

                                }
                            });
                        }
                    }
                }
            }

            // A failed certOpen leaves tracking off with no feedback to the user.
            @Override
            public void onReqFailed(String msg) {

            }
        });
    }

    /**
     * 停止倒记时
     *
     * @param is_clear 是否清除账户
     */
    public static void logoutTime(Context context, final boolean is_clear) {
        /**
         * 1.
         * 查实名认证
         * 检测是否开启防沉迷
         */
        GameAuthenticationRequest.certOpen(context, new GameRequestInterface() {
            // Mirrors loginTime: it reports the session end to the server and stops the local
            // Timer.
            @Override
            public void onReqSuccess(Object data) {
                // A null bean or null data skips both the server call and stopTimer.
                GameCertOpenBean bean = (GameCertOpenBean) data;
                if (bean != null) {
                    // Needs non-null certOpen data before the "1" check below.
                    if (bean.getData() != null) {
                        // When anti-addiction is off the Timer is left alone, which matches
                        // loginTime never having started one in that state.
                        if ("1".equals(bean.getData())) {
                            // is_clear goes to the server with the logout; whether the account is
                            // cleared there is decided by that request.
                            GameAuthenticationRequest.logoutTime(context, is_clear, new GameRequestInterface() {
                                // stopTimer runs only after the server confirms the logout, so a
                                // failed request leaves polling running.
                                @Override
                                public void onReqSuccess(Object data) {
                                    stopTimer();
                                }

                                // Failure is ignored, so the Timer keeps polling the remaining
                                // time.
                                @Override
                                public void onReqFailed(String msg) {

                                }
                            });
                        }
                    }
                }
            }

            // A failed certOpen likewise leaves any running Timer untouched.
            @Override
            public void onReqFailed(String msg) {

            }
        });
    }


    /**
     * 未成年用户开始计时
     */
    private static void onKickOff(Context context) {
        /**
         * 1.
         * 查实名认证
         * 检测是否开启防沉迷
         */
        GameAuthenticationRequest.certOpen(context, new GameRequestInterface() {
            // Checks certOpen again before starting the countdown, because this runs only after
            // loginTime's own request succeeded.
            @Override
            public void onReqSuccess(Object data) {
                // A null bean or data means no countdown.
                GameCertOpenBean bean = (GameCertOpenBean) data;
                if (bean != null) {
                    if (bean.getData() != null) {
                        // Only "1" moves on to the age lookup.
                        if ("1".equals(bean.getData())) {
                            /**
                             * 1.1
                             * 查周岁
                             * */
                            GameAuthenticationRequest.getAge(context, new GameRequestInterface() {
                                // The age reply decides whether this user gets a countdown at all.
                                @Override
                                public void onReqSuccess(Object data) {
                                    // Cast to the age bean; a null bean or null data ends the
                                    // flow.
                                    GameAgeBean bean = (GameAgeBean) data;
                                    if (bean != null) {
                                        if (bean.getData() != null) {
                                            // An empty age starts no countdown.
                                            if (!TextUtils.isEmpty(bean.getData().getAge())) {
                                                // The age string is parsed and unboxed to an int, so
                                                // "16" becomes 16.
                                                int mAge = Integer.valueOf(bean.getData().getAge());
                                                // Only ages 1 to 17 are polled: 16 starts the Timer,
                                                // while 18 or 0 (for example an unknown age) do not.
                                                if (mAge < 18 && mAge > 0) {
                                                    startTimer(context, mAge);
                                                }
                                            }
                                        }
                                    }
                                }

                                // A failed age lookup means no countdown, and nothing is shown to
                                // the user.
                                @Override
                                public void onReqFailed(String msg) {

                                }
                            });
                        }
                    }
                }
            }

            // A failed certOpen here also leaves the countdown off.
            @Override
            public void onReqFailed(String msg) {

            }
        });
    }

    /**
     * 定时查询剩余游戏时间
     *
     * @param mAge    用户年龄
     */
    public static void startTimer(Context context, int mAge) {
        // The Timer is made only when absent. After stopTimer a new one is created, since a
        // cancelled java.util.Timer cannot schedule again.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // The task is built only once per start/stop cycle, so a later call with another age keeps
        // polling with the first age.
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // run executes on the Timer's background thread; the age goes to the server as
                    // a string, for example 16 becomes "16".
                    GameAuthenticationRequest.timeLeft(context, mAge + "", new GameRequestInterface() {
                        // Handles each poll result. Only code 1 with non-null data is acted on.
                        @Override
                        public void onReqSuccess(Object data) {
                            // Cast to the time bean, which carries an int code and the remaining
                            // time.
                            GameAuthenticationTimeBean bean = (GameAuthenticationTimeBean) data;
                            /**
                             * 仅处理 code == 1 的结果
                             * */
                            if (bean != null) {
                                // Without data there is no remaining time to compare, so the poll
                                // is ignored.
                                if (bean.getData() != null) {
                                    // Unlike the other checks, this code is an int and is compared
                                    // with ==.
                                    if (bean.getCode() == 1) {
                                        if (bean != null) {
                                            if (bean.getData() != null) {
                                                /**
                                                 * 剩余时间 == 0：弹出提示，确认后退出游戏（登出账号）
                                                 * 剩余时间 == 5：弹出即将退出的提示
                                                 */
                                                if (bean.getData().getTimeLeft() == 0) {
                                                    // The Timer is stopped before the dialog is posted,
                                                    // so no further poll can show the logout dialog a
                                                    // second time.
                                                    stopTimer();
                                                    ((Activity) context).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The logout dialog text comes from the
                                                            // game_authentication_logout resource rather than
                                                            // from the server.
                                                            new HintDialog(context).builder(1).setTitle(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_authentication_title")))
                                                                    .setMsg(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_authentication_logout")))
                                                                    .setOkOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            // Logs the forced exit before the floating UI is
                                                                            // removed.
                                                                            GameLogUtils.Log_i("防沉迷系统_退出游戏");
                                                                            // The floating window and its dialog are torn down
                                                                            // before the account is cleared, so no floating
                                                                            // control stays on screen for a logged-out user.
                                                                            FloatPresentImpl.getInstance().destoryFloat();
                                                                            FloatDialog.dismiss();
                                                                            /**
                                                                             * 清除账户
                                                                             * */
                                                                            GameSpUtils.clear(GamePlatformData.save_account_fast, context);
                                                                            // Same handler as login, but with a new what value
                                                                            // for forced logout.
                                                                            Message message = GameSdkInstance.mHandlerLogin.obtainMessage();
                                                                            Bundle bundle = new Bundle();
                                                                            message.setData(bundle);
                                                                            // what 2 marks a forced logout and is sent with an
                                                                            // empty bundle, unlike the login messages, which
                                                                            // carry a "msg" text.
                                                                            message.what = 2;
                                                                            GameSdkInstance.mHandlerLogin.sendMessage(message);
                                                                        }
                                                                    }).show();
                                                        }
                                                    });

                                                }
                                                // This is a separate if, not else-if, and the Timer
                                                // keeps running. Every poll that returns exactly 5
                                                // posts another warning dialog.
                                                if (bean.getData().getTimeLeft() == 5) {
                                                    ((Activity) context).runOnUiThread(new Runnable() {
                                                        // Posted to the UI thread for the same reason as the
                                                        // logout dialog.
                                                        @Override
                                                        public void run() {
                                                            // The warning text comes from the
                                                            // game_authentication_logout5 resource.
                                                            new HintDialog(context).builder(1).setTitle(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_authentication_title")))
                                                                    .setMsg(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_authentication_logout5")))
                                                                    .setOkOnClickListener(new View.OnClickListener() {
                                                                        // OK only closes the warning; the game goes on until
                                                                        // a later poll reports 0.
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                        }
                                                                    }).show();
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // A failed poll is ignored; the next tick 10 seconds later tries again.
                        @Override
                        public void onReqFailed(String msg) {

                        }
                    });
                }
            };
        }

        // Both fields are non-null at this point, because the branches above fill any that were
        // missing.
        if (mTimer != null && mTimerTask != null) {
            // Timer.schedule throws IllegalStateException when the task is already scheduled or
            // the Timer was cancelled, for example on a second startTimer before stopTimer. It is
            // caught, so an existing schedule keeps running unchanged.
            try {
                /**
                 * 每10秒执行一次
                 * */
                mTimer.schedule(mTimerTask, 0, 10 * 1000);
            } catch (IllegalStateException e) {
            }
        }
    }

    /**
     * Ends polling and clears both fields, so the next startTimer creates a fresh Timer and task
     * with the new context and age.
     */
    private static void stopTimer() {
        // cancel ends the Timer thread once any running task finishes; a task already in progress
        // still completes that poll.
        if (mTimer != null) {
            mTimer.cancel();
            // Setting it to null lets startTimer create a new Timer instead of reusing the
            // cancelled one.
            mTimer = null;
        }
        // The task is cancelled as well, so it cannot run again even if some other Timer still
        // held it.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            // Cleared so startTimer's null check builds a new task with the current context and
            // age.
            mTimerTask = null;
        }
    }
}
