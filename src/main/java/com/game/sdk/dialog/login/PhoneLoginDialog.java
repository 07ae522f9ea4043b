/*
 * Shows a phone-number login dialog in which the user requests an SMS code, enters it and signs in
 * only after ticking the terms checkbox. builder() inflates the layout, wires every listener and
 * creates the Dialog, so it must run before show(). Logging in chains four server calls: verify
 * the code, check the account, then either run SMS login and save the returned openId and token to
 * preferences, or open SetLoginPasswordDialog. A CountDownTimer locks the code button for a minute
 * after each accepted request. A Handler toggles the clear buttons as the two fields change. The
 * Dialog is kept in a static field, so dismiss() closes the most recently built dialog from any
 * caller.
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
import android.text.Spanned;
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
 * 手机登录
 */
public class PhoneLoginDialog {

    /**
     * 上下文对象
     */
    private Context context;
    /**
     * 弹窗对象
     */
    private static Dialog dialog;
    /**
     * 弹窗设备
     */
    private Display display;
    /**
     * 主布局
     */
    private LinearLayout game_phone_login_main;
    /**
     * 标题返回按钮+文本
     */
    private RelativeLayout game_title_btn_return;
    /**
     * Title text, set in builder() from the "game_home_phone" string resource.
     */
    private TextView game_title_tv_name;
    /**
     * 《用户协议》+《隐私协议》
     */
    private ImageView game_view_terms_btn;
    /**
     * Terms line; builder() appends the spannable with the two clickable agreement links to it.
     */
    private TextView game_view_terms_text;
    /**
     * 手机
     */
    private EditText game_ext_input_account;
    /**
     * Clears the phone field; the Handler shows it only while that field holds at least one
     * character.
     */
    private Button game_delete_account;
    /**
     * 验证码
     */
    private EditText game_ext_input_verify;
    /**
     * Clears the code field; shown and hidden by the same Handler rule as the phone clear button.
     */
    private Button game_delete_verify;
    /**
     * Requests an SMS code; TimeCount makes it unclickable while counting down and clickable again
     * when the count ends.
     */
    private Button game_get_verification_code;
    /**
     * 手机登录(确定)
     */
    private Button game_phone_login_ok;

    /**
     * 是否同意用户协议
     */
    private boolean isTerms = false;

    /**
     * 构造
     */
    public PhoneLoginDialog(Context context) {
        // The context is used for every resource lookup, toast and child dialog, so an Activity
        // context is needed for the Dialog to show.
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Kept so builder() can size the main layout as a fraction of the screen.
        display = windowManager.getDefaultDisplay();
    }

    /**
     * 初始化
     */
    public PhoneLoginDialog builder() {

        // 获取 Dialog 布局
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_phone_login"), null);

        // All views are looked up by resource name through GameGetIDUtils rather than generated R
        // ids, so the layout must define each of these names.
        game_phone_login_main = (LinearLayout) view.findViewById(GameGetIDUtils.getId(context, "game_phone_login_main"));
        game_title_btn_return = (RelativeLayout) view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
        game_title_tv_name = (TextView) view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));

        game_view_terms_btn = (ImageView) view.findViewById(GameGetIDUtils.getId(context, "game_view_terms_btn"));
        game_view_terms_text = (TextView) view.findViewById(GameGetIDUtils.getId(context, "game_view_terms_text"));

        // The terms sentence is built from four string resources plus the 《》 brackets, so where
        // each agreement name falls in it depends on those resource values.
        String messageStr = context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_6"))
                + "《" + context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_user_agreement")) + "》"
                + context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_2")) + "《" + context.getResources()
                .getString(GameGetIDUtils.getStringId(context, "game_terms_privacy_agreement")) + "》。";
        // A SpannableString lets click, underline and color styles be attached to ranges of the
        // one TextView.
        SpannableString messageSpannable = new SpannableString(messageStr);
        // The clickable range for the user agreement is 7 to 13, the colored range set next.
        messageSpannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                new WebDialog(context).builder().setUrl(GameUrls.USER_AGREEMENT).show();
            }
        }, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // updateDrawState paints this range in the paint's link color and turns the underline off,
        // so despite the UnderlineSpan type the text is not underlined.
        messageSpannable.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 7, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Added after the underline span over the same range, this sets the text to the "game_red"
        // color read from resources and parsed with Color.parseColor.
        messageSpannable
                .setSpan(new ForegroundColorSpan(Color.parseColor(context.getResources().getString(GameGetIDUtils.getColorId(context, "game_red")))),
                        7,
                        13, 0);
        // The clickable range for the privacy agreement is 14 to 20, as are its underline and color
        // spans.
        messageSpannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                new WebDialog(context).builder().setUrl(GameUrls.PRIVACY_AGREEMENT).show();
            }
        }, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Same styling as the first range: link color with no underline.
        messageSpannable.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 14, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Same "game_red" foreground color as the user agreement range.
        messageSpannable
                .setSpan(new ForegroundColorSpan(Color.parseColor(context.getResources().getString(GameGetIDUtils.getColorId(context, "game_red")))),
                        14,
                        20, 0);
        // append keeps any text the layout already put in the view and adds the spannable after
        // it.
        game_view_terms_text.append(messageSpannable);
        // Without a movement method the ClickableSpan ranges would not react to taps.
        game_view_terms_text.setMovementMethod(GameLinkMovementMethod.getInstance());
        // Each tap flips isTerms and swaps the checkbox background; since isTerms starts false,
        // login stays blocked until the first tap.
        game_view_terms_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isTerms) {
                    isTerms = false;
                    game_view_terms_btn
                            .setBackground(context.getResources()
                                    .getDrawable(GameGetIDUtils.getDrawableId(context, "game_uncheck_cus")));
                } else {
                    isTerms = true;
                    game_view_terms_btn
                            .setBackground(context.getResources()
                                    .getDrawable(GameGetIDUtils.getDrawableId(context, "game_check_cus")));
                }
            }
        });

        // The phone and code fields are read again, trimmed, inside every request callback below.
        game_ext_input_account = (EditText) view.findViewById(GameGetIDUtils.getId(context, "game_ext_input_account"));
        game_ext_input_verify = (EditText) view.findViewById(GameGetIDUtils.getId(context, "game_ext_input_verify"));

        game_delete_account = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_delete_account"));
        game_delete_verify = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_delete_verify"));

        // Both buttons start server requests; their listeners use mTimeCount, which is created
        // next.
        game_get_verification_code = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_get_verification_code"));
        game_phone_login_ok = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_phone_login_ok"));

        // 获取验证码倒计时
        mTimeCount = new TimeCount(60 * 1000, 1000);

        game_get_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed phone text must pass GameEditTextUtils.isNumeric before any request
                // is sent; otherwise the "game_input_phone" prompt is shown.
                if (GameEditTextUtils.isNumeric(game_ext_input_account.getText().toString().trim())) {
                    GameVerificationCodeRequest.smsCode(context, game_ext_input_account.getText().toString().trim(), new GameRequestInterface() {
                        @Override
                        public void onReqSuccess(Object data) {
                            GameSmsCodeBean smsCodeBean = (GameSmsCodeBean) data;
                            // Errorcode "0" means the code was sent and starts the 60-second
                            // countdown; any other code shows the server message and the button
                            // stays usable.
                            if ("0".equals(smsCodeBean.getErrorcode())) {
                                mTimeCount.start();
                            } else {
                                GameToastUtils.ShortShow(context, smsCodeBean.getMsg());
                            }
                        }

                        @Override
                        public void onReqFailed(String failMsg) {
                        }
                    });
                } else {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_phone")));
                }
            }
        });
        // The login checks run in order: terms, then phone non-empty, then code non-empty. Only
        // the first one that fails shows its toast.
        game_phone_login_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isTerms) {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_select")));
                    return;
                }
                if (!TextUtils.isEmpty(game_ext_input_account.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(game_ext_input_verify.getText().toString().trim())) {
                        // The phone is only checked for being non-empty here, not for being
                        // numeric as on the code button.
                        GameVerificationCodeRequest
                                .verifyCode(context, game_ext_input_account.getText().toString().trim(), game_ext_input_verify.getText().toString().trim(),
                                        new GameRequestInterface() {
                                            @Override
                                            public void onReqSuccess(Object data) {
                                                GameSmsCodeBean smsCodeBean = (GameSmsCodeBean) data;
                                                // Errorcode "0" from verifyCode moves on to the
                                                // account check; otherwise the server message is
                                                // shown and nothing else happens.
                                                if ("0".equals(smsCodeBean.getErrorcode())) {
                                                    // The phone is read from the field again when this
                                                    // callback runs, so an edit made while a request is
                                                    // in flight changes the number sent on.
                                                    GameAccountStateRequest.verifyUsernameV1
                                                            (context, game_ext_input_account.getText().toString().trim(), new GameRequestInterface() {
                                                        @Override
                                                        public void onReqSuccess(Object data) {
                                                            GameAccountVerifyBean
                                                                    accountVerifyBean = (GameAccountVerifyBean) data;
                                                            // Errorcode "2" from verifyUsernameV1 leads to SMS
                                                            // login; any other value opens
                                                            // SetLoginPasswordDialog with the phone and code
                                                            // instead.
                                                            if ("2".equals(accountVerifyBean.getErrorcode())) {
                                                                GameLoginRequest
                                                                        .smsLogin
                                                                                (context, game_ext_input_account.getText().toString().trim(), game_ext_input_verify.getText().toString().trim(),
                                                                                        new GameRequestInterface() {
                                                                                            @Override
                                                                                            public void onReqSuccess(Object data) {
                                                                                                GameLoginBean loginBean = (GameLoginBean) data;
                                                                                                // Errorcode "0" means login succeeded and the openId
                                                                                                // and token in the bean are stored; otherwise only
                                                                                                // the server message is shown.
                                                                                                if ("0".equals(loginBean.getErrorcode())) {
                                                                                                    // Keyed by phone number under save_account, the
                                                                                                    // value is the openId, so logging in again with the
                                                                                                    // same number overwrites the entry.
                                                                                                    GameSpUtils.put(GamePlatformData.save_account, context, game_ext_input_account.getText().toString().trim(),
                                                                                                            loginBean.getOpenId());
                                                                                                    // Under save_account_token the openId is the key and
                                                                                                    // the token is the value, linking each saved account
                                                                                                    // to its token.
                                                                                                    GameSpUtils.put(
                                                                                                            GamePlatformData.save_account_token,
                                                                                                            context
                                                                                                            , loginBean.getOpenId(), loginBean.getToken());
                                                                                                    // save_account_fast holds a single name/openId/token
                                                                                                    // set under fixed keys, so each successful login
                                                                                                    // replaces the previous one.
                                                                                                    GameSpUtils.put(GamePlatformData.save_account_fast,
                                                                                                            context,
                                                                                                            "name",
                                                                                                            game_ext_input_account.getText().toString().trim());
                                                                                                    GameSpUtils.put(GamePlatformData.save_account_fast,
                                                                                                            context,
                                                                                                            "openId", loginBean.getOpenId());
                                                                                                    GameSpUtils.put(GamePlatformData.save_account_fast,
                                                                                                            context,
                                                                                                            "token", loginBean.getToken());
                                                                                                    // LoginDialog is built and shown before HomeDialog
                                                                                                    // and this dialog are closed.
                                                                                                    new LoginDialog(context).builder().show();
                                                                                                    HomeDialog.dismiss();
                                                                                                    // This goes through the static field, so it closes
                                                                                                    // the dialog most recently made by builder().
                                                                                                    dialog.dismiss();
                                                                                                } else {
                                                                                                    GameToastUtils
                                                                                                            .ShortShow(context, loginBean.getMsg());
                                                                                                }
                                                                                            }

                                                                                            @Override
                                                                                            public void onReqFailed(String failMsg) {
                                                                                            }
                                                                                        });
                                                            } else {
                                                                // The raw code text is trimmed before it is passed
                                                                // along; the password dialog opens on top and this
                                                                // dialog stays open.
                                                                new SetLoginPasswordDialog(context).builder(game_ext_input_account.getText().toString().trim(), game_ext_input_verify.getText().toString()
                                                                        .trim()).show();
                                                            }
                                                        }

                                                        @Override
                                                        public void onReqFailed(String failMsg) {
                                                        }
                                                    });

                                                } else {
                                                    GameToastUtils.ShortShow(context, smsCodeBean.getMsg());
                                                }
                                            }

                                            @Override
                                            public void onReqFailed(String failMsg) {
                                            }
                                        });
                    } else {
                        GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_verify")));
                    }
                } else {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_phone")));
                }
            }
        });

        // On every change the new length is posted to mHandler as what 1, and the Handler sets the
        // clear button's visibility.
        game_ext_input_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The Bundle key "charSequence" holds the length; handleMessage reads it back
                // under the same key.
                Bundle bundle = new Bundle();
                bundle.putInt("charSequence", s.length());
                Message msg = new Message();
                msg.what = 1;
                msg.setData(bundle);
                // sendMessage queues the update on the Handler's looper instead of touching the
                // button inside the watcher.
                mHandler.sendMessage(msg);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same as the phone watcher but posts what 2, which drives the code field's clear button.
        game_ext_input_verify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // setText("") fires the watcher with length 0, which hides this button again.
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

        // 标题栏
        game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_home_phone")));

        // Closes only this dialog; the dialog beneath it stays where it was.
        game_title_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 定义 Dialog 布局和参数
        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        // The Dialog is created only here, so calling show() or the return button before builder()
        // would find the field null.
        dialog.setContentView(view);
        // Touches outside do not close the dialog; only the return button or a dismiss call do.
        dialog.setCanceledOnTouchOutside(false);

        // 调整弹窗宽高
        if (GamePlatformData.direction) {
            // When GamePlatformData.direction is true the panel is 60% of the display width by 75%
            // of its height; for a 1920x1080 display that is 1152x810 pixels.
            game_phone_login_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            // Otherwise the panel is 90% wide by 40% tall; for a 1080x1920 display that is 972x768
            // pixels, with the (int) cast dropping any fraction.
            game_phone_login_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }

        // Returning this allows builder().show() to be chained.
        return this;
    }

    /**
     * 显示弹窗
     */
    public void show() {
        // Shows whichever Dialog the static field holds, which is the one from the last builder()
        // call on any instance.
        dialog.show();
    }

    /**
     * 关闭弹窗
     */
    public static void dismiss() {
        // The null check lets this static method be called before any dialog has been built.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 获取验证码倒计时
     */
    private TimeCount mTimeCount;

    /**
     * Counts down 60000 ms in 1000 ms steps, as set in builder(), and writes the seconds left onto
     * the code button.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button label and makes it clickable again, so a new code can be
            // requested.
            game_get_verification_code.setText("重新获取");
            game_get_verification_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is made unclickable on every tick, so taps do nothing until onFinish.
            game_get_verification_code.setClickable(false);
            // Integer division drops the fraction: 59400 ms left shows as 59 followed by the
            // seconds suffix.
            game_get_verification_code.setText((millisUntilFinished / 1000) + "秒");
        }
    }

    /**
     * Created by the field initializer with the no-argument Handler constructor, so it binds to
     * the looper of the thread that constructs PhoneLoginDialog, which must have one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reads the length the text watchers stored; getInt returns 0 when the key is absent,
            // which would hide the button.
            int length = msg.getData().getInt("charSequence");
            // A what of 1 handles the phone field and 2 the code field; any other value is
            // ignored.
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
