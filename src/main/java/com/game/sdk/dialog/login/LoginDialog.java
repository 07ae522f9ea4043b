/*
 * Shows a small auto-login bar with the last fast-login account name, then after a three-second
 * countdown checks that account's state with the server and routes the result. builder() inflates
 * the layout, reads the saved name, creates the dialog and the TimeCount, and must run before
 * show(), which displays the dialog and starts the countdown. The switch button sets
 * isSwitchAccount, clears the fast-login store and opens normal login. When the countdown ends,
 * TimeCount.onFinish skips all work if that flag is set; otherwise it reports success or failure
 * through GameSdkInstance.mHandlerLogin, or hands off to an authentication step.
 */
package com.game.sdk.dialog.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.bean.GameAccountIdentificationBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.instance.GameSdkInstance;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.authentication.GameAuthenticationLogin;
import com.game.sdk.utils.request.GameAccountStateRequest;

public class LoginDialog {
    private Context context;
    private Display display;
    /**
     * Static, so it is shared by every LoginDialog: each builder() call replaces it, and every
     * dismiss() here acts on the dialog built most recently.
     */
    private static Dialog dialog;
    private TextView game_login_account;
    private Button game_login_switch_account;
    private boolean isSwitchAccount = false;//已切换账号，倒计时结束后不再自动登录
    private TimeCount mTimeCount;

    public LoginDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Builds the whole dialog and returns this, so callers chain builder().show(); the fields it
     * sets are all null until it runs.
     */
    public LoginDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                GameGetIDUtils.getLayoutId(context, "game_view_dialog_login"), null);

        // 获取自定义Dialog布局中的控件
        game_login_account = (TextView) view
                .findViewById(GameGetIDUtils.getId(context, "game_login_account"));
        game_login_switch_account = (Button) view
                .findViewById(GameGetIDUtils.getId(context, "game_login_switch_account"));

        game_login_switch_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is not cancelled here, so this flag is what stops onFinish from
                // logging in once the timer runs out.
                isSwitchAccount = true;
                GameSpUtils.clear(GamePlatformData.save_account_fast, context);//清除快速登录信息，重新登录
                // The cast needs the Context passed to the constructor to be an Activity; any
                // other Context throws ClassCastException on this click.
                GameSdkInstance.normalLogin((Activity) context);
                dialog.dismiss();
            }
        });

        // The dialog is shown for 3000 ms before onFinish runs; the 1000 ms ticks reach the empty
        // onTick and do nothing.
        mTimeCount = new TimeCount(3000, 1000);

        // Reads the name stored under "name" in the fast-login store, which OtherLoginDialog
        // writes after a successful login; with no entry, the label shows an empty string.
        game_login_account.setText((String) GameSpUtils.get(GamePlatformData.save_account_fast, context, "name", ""));

        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        // 调整dialog背景大小
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Size is a share of the screen chosen by the direction flag: on a 1920 x 1080 display
        // with direction true, this gives 0.4 x 1920 = 768 px wide and 0.1 x 1080 = 108 px high.
        params.width = (int) (display.getWidth() * (GamePlatformData.direction ? 0.4 : 0.7));
        params.height = (int) (display.getHeight() * (GamePlatformData.direction ? 0.1 : 0.06));
        params.x = 0;
        // Offsets the window upward by the full screen height.
        params.y = -display.getHeight();
        dialog.getWindow().setAttributes(params);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes only the first back-key event (repeat count 0), so a single back press
                // cannot cancel the dialog; repeat events return false and are left to default
                // handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        return this;
    }

    /**
     * 显示登录框
     */
    public void show() {
        // The countdown starts only once the dialog is showing, so the 3 s window always matches
        // the time the bar is visible.
        dialog.show();
        mTimeCount.start();
    }

    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Reads the openId saved alongside the name; an empty string is sent if none is
            // stored.
            if (isSwitchAccount)
                return;
            //查询账号状态
            GameAccountStateRequest.getAccountIdentification(context, (String) GameSpUtils.get(GamePlatformData.save_account_fast, context, "openId", ""), new GameRequestInterface() {
                @Override
                public void onReqSuccess(Object obj) {
                    GameAccountIdentificationBean accountIdentificationBean = (GameAccountIdentificationBean) obj;
                    // Branches are tried in order: status "0" means a normal account and success
                    // is posted with what = 0. Otherwise exist "0" opens the authentication dialog
                    // with the server's mode and status, and exist "1" runs the authenticated
                    // login. If exist is neither value, nothing is posted and the bar stays open.
                    if ("0".equals(accountIdentificationBean.getErrorcode())) {
                        if ("0".equals(accountIdentificationBean.getStatus())) {//正常状态
                            Message message = GameSdkInstance.mHandlerLogin.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", context.getResources().
                                    getString(GameGetIDUtils.getStringId(context, "game_login_ok")));
                            message.setData(bundle);
                            message.what = 0;//登陆成功
                            GameSdkInstance.mHandlerLogin.sendMessage(message);
                            dialog.dismiss();
                        } else if ("0".equals(accountIdentificationBean.getExist())) {//若存在是否认证(0：没认证 )
                            new AuthenticationDialog(context).builder(accountIdentificationBean.getMode()).
                                    setStatus(accountIdentificationBean.getStatus()).show();
                            dialog.dismiss();
                        } else if ("1".equals(accountIdentificationBean.getExist())) {//若存在是否认证(1：已经认证 )
                            GameAuthenticationLogin.authenticationLogin(context);
                            dialog.dismiss();
                        }
                    } else {
                        // A non-zero errorcode is reported the same way as a request failure: what
                        // = 1 with the login-error string, then the bar closes.
                        Message message = GameSdkInstance.mHandlerLogin.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", context.getResources().
                                getString(GameGetIDUtils.getStringId(context, "game_login_error")));
                        message.setData(bundle);
                        message.what = 1;
                        GameSdkInstance.mHandlerLogin.sendMessage(message);
                        dialog.dismiss();
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    // As a refused state: the game hears that login failed.
                    Message message = GameSdkInstance.mHandlerLogin.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", context.getResources().
                            getString(GameGetIDUtils.getStringId(context, "game_login_error")));
                    message.setData(bundle);
                    message.what = 1;
                    GameSdkInstance.mHandlerLogin.sendMessage(message);
                    dialog.dismiss();
                }
            });
        }
    }

}
