/*
 * Shows a modal dialog where a player signs in with an email address and a code mailed to it,
 * after ticking a terms checkbox. The constructor captures the display and a handler, and
 * builder() must run before show(), because it inflates the layout, wires every listener and
 * creates the Dialog. The code button asks for a code and starts a 60-second countdown on success.
 * The login button chains three requests: code check, account-state check, then either a code
 * login or the set-password dialog. A successful login stores the account in GameSpUtils, opens
 * LoginDialog and closes HomeDialog and this dialog.
 */
package com.game.sdk.dialog.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.bean.GameAccountVerifyBean;
import com.game.sdk.bean.GameLoginBean;
import com.game.sdk.bean.GameSmsCodeBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.dialog.WebDialog;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.GameUrls;
import com.game.sdk.utils.GameEditTextUtils;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameLinkMovementMethod;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.GameToastUtils;
import com.game.sdk.utils.request.GameAccountStateRequest;
import com.game.sdk.utils.request.GameLoginRequest;
import com.game.sdk.utils.request.GameVerificationCodeRequest;

/**
 * Each instance keeps its own views and state, but all instances share the static dialog field, so
 * building a second instance replaces what show() and the static dismiss() act on.
 */
public class EmailLoginDialog {
    private Context context;
    private Display display;
    /**
     * Holds the Dialog created by the most recent builder() call; it stays null until then, which
     * the null check in dismiss() allows for.
     */
    private static Dialog dialog;
    /**
     * Starts false, is flipped only by the checkbox listener, and blocks the login button until
     * the player ticks the box.
     */
    private boolean isTerms = false;
    /**
     * Created in builder() and started only after the server accepts a code request; it drives the
     * label and clickability of the code button.
     */
    private TimeCount mTimeCount;
    /**
     * Relays text lengths from the two TextWatchers to the clear buttons' visibility.
     */
    private Handler mHandler;

    private LinearLayout game_email_login_main;
    private RelativeLayout game_title_btn_return;
    private TextView game_title_tv_name;
    private ImageView game_view_terms_btn;
    private TextView game_view_terms_text;
    private EditText game_ext_input_account;
    private EditText game_ext_input_verify;
    private Button game_delete_account;
    private Button game_delete_verify;
    private Button game_get_verification_code;
    private Button game_email_login_ok;


    /**
     * The display kept here is used only at the end of builder() to size the layout.
     */
    public EmailLoginDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        // The no-argument Handler binds to the looper of the thread running this constructor, so
        // messages posted from the watchers are handled on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The watchers put the field's new length under the key "charSequence". For
                // example, typing "a" into an empty field sends 1 and shows the button, while
                // clearing it sends 0 and hides it.
                Bundle data = msg.getData();
                int length = data.getInt("charSequence");
                // A what of 1 means the account field and 2 means the code field; any other value
                // is ignored.
                switch (msg.what) {
                    case 1:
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
                }
            }
        };
    }

    /**
     * Returns this, so callers chain new EmailLoginDialog(context).builder().show(); show() relies
     * on the dialog created near the end of this method.
     */
    public EmailLoginDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_email_login"), null);
        game_email_login_main = (LinearLayout) view.findViewById(GameGetIDUtils.getId(context, "game_email_login_main"));
        game_title_btn_return = (RelativeLayout) view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
        game_title_tv_name = (TextView) view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));
        game_view_terms_btn = (ImageView) view.findViewById(GameGetIDUtils.getId(context, "game_view_terms_btn"));
        game_view_terms_text = (TextView) view.findViewById(GameGetIDUtils.getId(context, "game_view_terms_text"));

        // The span offsets below are fixed character positions in this joined text, so they only
        // fall on the two bracketed titles while the four string resources keep their current
        // lengths; change the offsets whenever those strings change.
        SpannableString spanTitle = new SpannableString(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_6")) + "《" + context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_user_agreement")) + "》" + context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_2")) + "《" + context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_privacy_agreement")) + "》。");
        // Indices 7 to 13 open the user agreement, as far as the colour spans for this link cover.
        spanTitle.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                new WebDialog(context).builder().setUrl(GameUrls.USER_AGREEMENT).show();
            }
        }, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The override colours this range with the paint's link colour and turns the underline
        // off, so despite its class no underline is drawn.
        spanTitle.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setColor(tp.linkColor);
                tp.setUnderlineText(false);
            }
        }, 7, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The colour resource is read as a string and passed to Color.parseColor, so it must
        // resolve to a form such as "#RRGGBB"; otherwise parseColor throws
        // IllegalArgumentException.
        spanTitle.setSpan(new ForegroundColorSpan(Color.parseColor(context.getResources().getString(GameGetIDUtils.getColorId(context, "game_red")))), 7, 13, 0);

        // Indices 14 to 20 open the privacy agreement, as far as its colour spans cover.
        spanTitle.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                new WebDialog(context).builder().setUrl(GameUrls.PRIVACY_AGREEMENT).show();
            }
        }, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanTitle.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setColor(tp.linkColor);
                tp.setUnderlineText(false);
            }
        }, 14, 20, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanTitle.setSpan(new ForegroundColorSpan(Color.parseColor(context.getResources().getString(GameGetIDUtils.getColorId(context, "game_red")))), 14, 20, 0);

        // append adds the spans after any text the layout already gives this view rather than
        // replacing it.
        game_view_terms_text.append(spanTitle);
        //一定要加这个,里面的文字才可被点击
        game_view_terms_text.setMovementMethod(GameLinkMovementMethod.getInstance());

        // Each tap flips isTerms and swaps the background so the image always matches the flag.
        game_view_terms_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isTerms) {
                    isTerms = false;
                    game_view_terms_btn.setBackground(context.getResources().getDrawable(GameGetIDUtils.getDrawableId(context, "game_uncheck_cus")));
                } else {
                    isTerms = true;
                    game_view_terms_btn.setBackground(context.getResources().getDrawable(GameGetIDUtils.getDrawableId(context, "game_check_cus")));
                }
            }
        });

        game_ext_input_account = (EditText) view.findViewById(GameGetIDUtils.getId(context, "game_ext_input_account"));
        game_ext_input_verify = (EditText) view.findViewById(GameGetIDUtils.getId(context, "game_ext_input_verify"));

        game_delete_account = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_delete_account"));
        game_delete_verify = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_delete_verify"));
        game_get_verification_code = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_get_verification_code"));
        game_email_login_ok = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_email_login_ok"));

        // The timer runs for 60000 ms and ticks every 1000 ms, so the label counts down whole
        // seconds. For example, 42500 ms left shows 42.
        mTimeCount = new TimeCount(60000, 1000);
        game_get_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //验证邮箱
                if (GameEditTextUtils.isEmail(game_ext_input_account.getText().toString().trim())) {
                    GameVerificationCodeRequest.smsCode(context, game_ext_input_account.getText().toString().trim(), new GameRequestInterface() {
                        @Override
                        public void onReqSuccess(Object t) {
                            GameSmsCodeBean gameSmsCodeBean = (GameSmsCodeBean) t;
                            // An errorcode of "0" means the code was sent; any other value shows
                            // the server's message and leaves the button free for another try.
                            if ("0".equals(gameSmsCodeBean.getErrorcode())) {
                                mTimeCount.start();
                            } else {
                                GameToastUtils.ShortShow(context, gameSmsCodeBean.getMsg());
                            }
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                        }
                    });
                } else {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_email")));
                }
            }
        });
        game_email_login_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: terms ticked, email non-empty, code non-empty. Only
                // the first failure is toasted. Unlike the code button, this path does not run the
                // isEmail check.
                if (!isTerms) {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_select")));
                    return;
                }
                if (!TextUtils.isEmpty(game_ext_input_account.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(game_ext_input_verify.getText().toString().trim())) {
                        // Both fields are read once, at the click, so every later step sends
                        // the email and code that were checked, whatever is typed meanwhile.
                        final String email = game_ext_input_account.getText().toString().trim();
                        final String code = game_ext_input_verify.getText().toString().trim();
                        GameVerificationCodeRequest.verifyCode(context, email, code, new GameRequestInterface() {
                            @Override
                            public void onReqSuccess(Object t) {
                                GameSmsCodeBean gameVerifyBean = (GameSmsCodeBean) t;
                                if ("0".equals(gameVerifyBean.getErrorcode())) {
                                    // The code is accepted only on errorcode "0"; the account
                                    // state is then queried with the same email.
                                    GameAccountStateRequest.verifyUsernameV1(context, email, new GameRequestInterface() {
                                        @Override
                                        public void onReqSuccess(Object t) {
                                            GameAccountVerifyBean accountVerifyBean = (GameAccountVerifyBean) t;
                                            // An errorcode of "2" leads to a code login. Every
                                            // other errorcode, including unexpected ones, opens
                                            // the set-password dialog instead.
                                            if ("2".equals(accountVerifyBean.getErrorcode())) {
                                                GameLoginRequest.smsLogin(context, email, code, new GameRequestInterface() {
                                                    @Override
                                                    public void onReqSuccess(Object t) {
                                                        GameLoginBean gameLoginBean = (GameLoginBean) t;
                                                        if ("0".equals(gameLoginBean.getErrorcode())) {
                                                            // save_account maps the email to its openId, and
                                                            // save_account_token maps that openId to its token,
                                                            // so stored accounts build up one entry per email.
                                                            GameSpUtils.put(GamePlatformData.save_account, context, email, gameLoginBean.getOpenId());
                                                            GameSpUtils.put(GamePlatformData.save_account_token, context, gameLoginBean.getOpenId(), gameLoginBean.getToken());

                                                            // save_account_fast holds only the latest login
                                                            // under the fixed keys name, openId and token,
                                                            // overwriting whatever was stored before.
                                                            GameSpUtils.put(GamePlatformData.save_account_fast, context, "name", email);
                                                            GameSpUtils.put(GamePlatformData.save_account_fast, context, "openId", gameLoginBean.getOpenId());
                                                            GameSpUtils.put(GamePlatformData.save_account_fast, context, "token", gameLoginBean.getToken());
                                                            // LoginDialog is shown before HomeDialog and this
                                                            // dialog are dismissed.
                                                            new LoginDialog(context).builder().show();
                                                            HomeDialog.dismiss();
                                                            dialog.dismiss();
                                                        } else {
                                                            GameToastUtils.ShortShow(context, gameLoginBean.getMsg());
                                                        }
                                                    }

                                                    @Override
                                                    public void onReqFailed(String errorMsg) {
                                                        // Transport failures at each stage of the chain show
                                                        // the error text, and this dialog stays open for
                                                        // another attempt.
                                                        GameToastUtils.ShortShow(context, errorMsg);
                                                    }
                                                });
                                            } else {
                                                // The email and the verified code are handed on;
                                                // this dialog is not dismissed and stays beneath the
                                                // new one.
                                                new SetLoginPasswordDialog(context).builder(email, code).show();
                                            }
                                        }

                                        @Override
                                        public void onReqFailed(String errorMsg) {
                                            GameToastUtils.ShortShow(context, errorMsg);
                                        }
                                    });
                                } else {
                                    GameToastUtils.ShortShow(context, gameVerifyBean.getMsg());
                                }
                            }

                            @Override
                            public void onReqFailed(String errorMsg) {
                                GameToastUtils.ShortShow(context, errorMsg);
                            }
                        });
                    } else {
                        GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_verify")));
                    }
                } else {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_email")));
                }
            }
        });

        game_ext_input_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each change posts the new length as message 1 to mHandler rather than changing
                // the button here.
                Bundle bundle = new Bundle();
                bundle.putInt("charSequence", charSequence.length());
                Message message = new Message();
                message.what = 1;
                message.setData(bundle);
                mHandler.sendMessage(message);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        game_ext_input_verify.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Bundle bundle = new Bundle();
                bundle.putInt("charSequence", charSequence.length());
                Message message = new Message();
                // Same relay as the account field, but tagged 2 so the handler toggles the code
                // field's clear button.
                message.what = 2;
                message.setData(bundle);
                mHandler.sendMessage(message);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        game_delete_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher with length 0, which hides this button
                // again.
                game_ext_input_account.setText("");
            }
        });
        game_delete_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                game_ext_input_verify.setText("");
            }
        });

        game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_home_email")));

        game_title_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this dialog; the screen that opened it is left as it is.
                dialog.dismiss();
            }
        });
        // 定义Dialog布局和参数
        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // When direction is true the panel takes 60% of the width and 75% of the height; otherwise
        // it takes 90% and 40%. For example, a 1920×1080 display gives 1152×810 in the first case.
        if (GamePlatformData.direction) {
            game_email_login_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            game_email_login_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Lets other dialogs close the last built email dialog without holding an instance; it does
     * nothing before any builder() call.
     */
    public static void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * An inner class, so it can reach the code button of the EmailLoginDialog that created it.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Once the countdown ends, the button can be clicked again and shows its retry label.
            game_get_verification_code.setText("重新获取");
            game_get_verification_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is cleared on every tick, not just the first, so the button stays
            // disabled for the whole countdown.
            game_get_verification_code.setClickable(false);
            game_get_verification_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
