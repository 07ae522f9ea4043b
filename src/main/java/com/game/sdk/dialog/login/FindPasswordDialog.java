/*
 * Builds a password-recovery dialog that asks for an account and an SMS verification code. Tapping
 * the get-code button first checks the account with verifyUsernameV1. Only an error code of "2"
 * from that check leads to an SMS request, and a "0" reply to the SMS request starts a 60-second
 * countdown on the button. Tapping confirm sends the account and code to verifyCode, and a "0"
 * reply opens SetPasswordDialog with both values. Text watchers post each field's length to a
 * Handler, which shows or hides that field's clear button; builder() must run before show().
 */
package com.game.sdk.dialog.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.bean.GameAccountVerifyBean;
import com.game.sdk.bean.GameSmsCodeBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameToastUtils;
import com.game.sdk.utils.request.GameAccountStateRequest;
import com.game.sdk.utils.request.GameVerificationCodeRequest;

/**
 * 密码找回
 */

public class FindPasswordDialog {
    /**
     * Static, so each builder() call replaces it. The static dismiss() and the title return button
     * both act on the dialog built most recently, not on this instance's own one.
     */
    private static Dialog dialog;
    private Context context;

    private LinearLayout game_find_password_main;
    private RelativeLayout game_title_btn_return;
    private TextView game_title_tv_name;
    private EditText game_ext_input_account;
    private EditText game_ext_input_verify;
    private Button game_delete_account;
    private Button game_delete_verify;
    private Button game_get_verification_code;
    private Button game_find_password_ok;

    /**
     * The default display is captured at construction, and its width and height set the size of
     * the main layout in builder().
     */
    private Display display;

    /**
     * Created in builder(); it is started only after an SMS request replies with error code "0".
     */
    private TimeCount mTimeCount;

    /**
     * Bound to the Looper of the thread that constructs this object. A what of 1 comes from the
     * account watcher and 2 from the verify watcher, and the data key "charSequence" carries that
     * field's current length.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Bundle.getInt returns 0 when the key is absent, which takes the hide branch below.
            int length = msg.getData().getInt("charSequence");
            switch (msg.what) {
                case 1:
                    // Typing "a" gives length 1 and shows the clear button; deleting back to empty
                    // gives 0 and sets it GONE, so it takes no layout space.
                    if (length > 0) {
                        game_delete_account.setVisibility(View.VISIBLE);
                    } else {
                        game_delete_account.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (length > 0) {
                        game_delete_verify.setVisibility(View.VISIBLE);
                    } else {
                        game_delete_verify.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only stores the context and display; no views exist until builder() runs.
     */
    public FindPasswordDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Finds the layout, views, strings and style by name through GameGetIDUtils, wires every
     * listener, creates the Dialog and sizes it. Returns this so callers can chain new
     * FindPasswordDialog(ctx).builder().show().
     */
    public FindPasswordDialog builder() {
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_find_password"), null);

        game_find_password_main = view.findViewById(GameGetIDUtils.getId(context, "game_find_password_main"));
        game_title_btn_return = view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
        game_title_tv_name = view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));

        game_ext_input_account = view.findViewById(GameGetIDUtils.getId(context, "game_ext_input_account"));
        game_ext_input_verify = view.findViewById(GameGetIDUtils.getId(context, "game_ext_input_verify"));
        game_delete_account = view.findViewById(GameGetIDUtils.getId(context, "game_delete_account"));
        game_delete_verify = view.findViewById(GameGetIDUtils.getId(context, "game_delete_verify"));
        game_get_verification_code = view.findViewById(GameGetIDUtils.getId(context, "game_get_verification_code"));
        game_find_password_ok = view.findViewById(GameGetIDUtils.getId(context, "game_find_password_ok"));

        // 60000 ms total with 1000 ms ticks. With 59500 ms left, integer division shows "59秒".
        mTimeCount = new TimeCount(60000, 1000);

        game_get_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or whitespace-only account shows the game_input_account toast and sends
                // no request.
                if (!TextUtils.isEmpty(game_ext_input_account.getText().toString().trim())) {
                    GameAccountStateRequest.verifyUsernameV1(context, game_ext_input_account.getText().toString().trim(), new GameRequestInterface() {
                        @Override
                        public void onReqSuccess(Object data) {
                            GameAccountVerifyBean bean = (GameAccountVerifyBean) data;
                            // Any error code other than "2" stops here and shows the server's
                            // message as a toast.
                            if ("2".equals(bean.getErrorcode())) {
                                // The account is read again from the field when the reply arrives,
                                // so an edit made while the check was running is what gets sent.
                                GameVerificationCodeRequest.smsCode(context, game_ext_input_account.getText().toString().trim(), new GameRequestInterface() {
                                    @Override
                                    public void onReqSuccess(Object data) {
                                        GameSmsCodeBean smsCodeBean = (GameSmsCodeBean) data;
                                        // "0" starts the countdown, which relabels the button and
                                        // turns off its clicks; any other code toasts the server
                                        // message and leaves the button usable.
                                        if ("0".equals(smsCodeBean.getErrorcode())) {
                                            mTimeCount.start();
                                        } else {
                                            GameToastUtils.ShortShow(context, smsCodeBean.getMsg());
                                        }
                                    }

                                    @Override
                                    public void onReqFailed(String msg) {

                                    }
                                });
                            } else {
                                GameToastUtils.ShortShow(context, bean.getMsg());
                            }
                        }

                        @Override
                        public void onReqFailed(String msg) {

                        }
                    });
                } else {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_account")));
                }
            }
        });
        game_find_password_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is checked before the code, so when both fields are empty only the
                // account toast appears.
                if (!TextUtils.isEmpty(game_ext_input_account.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(game_ext_input_verify.getText().toString().trim())) {
                        GameVerificationCodeRequest.verifyCode(context, game_ext_input_account.getText().toString().trim(), game_ext_input_verify.getText().toString().trim(), new GameRequestInterface() {
                            @Override
                            public void onReqSuccess(Object data) {
                                GameSmsCodeBean smsCodeBean = (GameSmsCodeBean) data;
                                if ("0".equals(smsCodeBean.getErrorcode())) {
                                    // Both values are re-read from the fields at reply time. This
                                    // dialog is not dismissed here, so it stays open beneath
                                    // SetPasswordDialog.
                                    new SetPasswordDialog(context)
                                            .builder(game_ext_input_account.getText().toString().trim(),
                                                    game_ext_input_verify.getText().toString().trim())
                                            .show();
                                } else {
                                    GameToastUtils.ShortShow(context, smsCodeBean.getMsg());
                                }
                            }

                            @Override
                            public void onReqFailed(String msg) {

                            }
                        });
                    } else {
                        GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_verify")));
                    }
                } else {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_account")));
                }
            }
        });
        game_ext_input_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length is handed to mHandler as a message, and the button visibility changes
                // when the Handler processes it on its Looper.
                Bundle bundle = new Bundle();
                bundle.putInt("charSequence", s.length());
                Message msg = new Message();
                msg.what = 1;
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        });
        game_ext_input_verify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Bundle bundle = new Bundle();
                bundle.putInt("charSequence", s.length());
                Message msg = new Message();
                msg.what = 2;
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        });
        // Clearing the text fires the account watcher with length 0, which hides this button
        // again.
        game_delete_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                game_ext_input_account.setText("");
            }
        });
        game_delete_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                game_ext_input_verify.setText("");
            }
        });

        game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_other_login_find_password")));
        game_title_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Touching outside the dialog does not close it.
        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // When GamePlatformData.direction is true the main layout takes 60% of the width and 75%
        // of the height, otherwise 90% × 40%. On a 1920×1080 display the true case gives 1152×810.
        if (GamePlatformData.direction) {
            game_find_password_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.60), (int) (display.getHeight() * 0.75)));
        } else {
            game_find_password_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.90), (int) (display.getHeight() * 0.40)));
        }
        return this;
    }

    /**
     * Shows whatever the static field holds, so builder() has to run first or there is nothing to
     * show.
     */
    public void show() {
        dialog.show();
    }

    /**
     * Does nothing when no dialog has been built yet.
     */
    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Drives the button label during the resend wait and re-enables the button when the time runs
     * out.
     */
    private class TimeCount extends CountDownTimer {
        /**
         * @param millisInFuture    总时长
         * @param countDownInterval 时间间隔
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores clickability, which the ticks turned off, and changes the label to "重新获取".
            game_get_verification_code.setText("重新获取");
            game_get_verification_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clickability is cleared again on every tick, so clicks stay blocked from the first
            // tick until onFinish.
            game_get_verification_code.setClickable(false);
            game_get_verification_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
