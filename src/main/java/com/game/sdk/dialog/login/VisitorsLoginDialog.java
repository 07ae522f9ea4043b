/*
 * Builds a guest-login dialog that starts a login request as soon as it is built, shows the
 * returned nickname, and offers two actions that both require the terms checkbox to be ticked
 * first. builder() inflates the layout, wires the two clickable agreement links, the checkbox and
 * the buttons, and only then creates the Dialog that show() displays. The request result is kept
 * in mGameLoginBean and shared by the Handler, which fills in the nickname, and by the fast-login
 * button, which reuses it or requests again. On a successful fast login the account data is saved,
 * LoginDialog opens, and both HomeDialog and this dialog close. The Dialog is held in a static
 * field, so the static dismiss() and every callback act on the most recently built instance.
 */
package com.game.sdk.dialog.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.bean.GameLoginBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.dialog.WebDialog;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.GameUrls;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameLinkMovementMethod;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.GameToastUtils;
import com.game.sdk.utils.request.GameLoginRequest;

public class VisitorsLoginDialog {
    private Context context;
    private Display display;
    /**
     * Static so that dismiss() can reach it without an instance; each builder() call overwrites
     * it, and show() on any instance shows whichever dialog was built last.
     */
    private static Dialog dialog;
    private LinearLayout game_visitors_login_main;
    private RelativeLayout game_title_btn_return;
    private TextView game_title_tv_name;
    private ImageView game_view_terms_btn;
    private TextView game_view_terms_text;
    private TextView game_visitors_login_name;
    private Button game_visitors_login_perfect;
    private Button game_visitors_login_fast;
    /**
     * Starts false, so both action buttons refuse to act until the checkbox has been tapped an odd
     * number of times.
     */
    private boolean isTerms = false;
    /**
     * Null until the login request started in builder() answers; read both by mHandler and by the
     * fast-login button.
     */
    private GameLoginBean mGameLoginBean;

    /**
     * Only keeps the default display here; its size is read at the end of builder() to size the
     * panel.
     */
    public VisitorsLoginDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must run before show(), because the Dialog itself is created near the end of this method.
     */
    public VisitorsLoginDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_visitors_login"), null);
        //main
        game_visitors_login_main = view.findViewById(GameGetIDUtils.getId(context, "game_visitors_login_main"));
        game_title_btn_return = view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
        game_title_tv_name = view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));
        game_view_terms_btn = view.findViewById(GameGetIDUtils.getId(context, "game_view_terms_btn"));
        game_view_terms_text = view.findViewById(GameGetIDUtils.getId(context, "game_view_terms_text"));
        // The text is prefix, 《user agreement》, connector, 《privacy agreement》 and a full stop.
        // The spans below are placed at fixed character offsets rather than found by searching, so
        // changing any of these strings shifts what they cover. SpannableString.setSpan throws
        // IndexOutOfBoundsException if the text is shorter than 20 characters.
        String game_visitors_terms_user = context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_6")) +
                "《" + context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_user_agreement")) + "》" +
                context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_2")) + "《" +
                context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_privacy_agreement")) + "》。";
        SpannableString spannableString = new SpannableString(game_visitors_terms_user);
        // Characters 7 to 12 (the end index 13 is exclusive) open the user agreement in a
        // WebDialog when tapped.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                new WebDialog(context).builder().setUrl(GameUrls.USER_AGREEMENT).show();
            }
        }, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This overrides the link styling of the same range: the text takes the link color and the
        // underline is switched off.
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 7, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The color comes from a string resource and is parsed at runtime; Color.parseColor throws
        // IllegalArgumentException if that string is not a valid color.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(context.getResources().getString(GameGetIDUtils.getColorId(context, "game_red")))), 7, 13, 0);
        // The second link covers characters 14 to 19 and opens the privacy agreement.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                new WebDialog(context).builder().setUrl(GameUrls.PRIVACY_AGREEMENT).show();
            }
        }, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 14, 20, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(context.getResources().getString(GameGetIDUtils.getColorId(context, "game_red")))), 14, 20, 0);
        // Appended rather than set, so any text the layout already has stays in front of it.
        game_view_terms_text.append(spannableString);
        // Without a movement method the ClickableSpan taps are never delivered.
        game_view_terms_text.setMovementMethod(GameLinkMovementMethod.getInstance());
        game_view_terms_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and swaps the checked or unchecked drawable so the picture always
                // matches isTerms.
                if (isTerms) {
                    isTerms = false;
                    game_view_terms_btn.setBackground(context.getResources().getDrawable(GameGetIDUtils.getDrawableId(context, "game_uncheck_cus")));
                } else {
                    isTerms = true;
                    game_view_terms_btn.setBackground(context.getResources().getDrawable(GameGetIDUtils.getDrawableId(context, "game_check_cus")));
                }
            }
        });
        game_visitors_login_name = view.findViewById(GameGetIDUtils.getId(context, "game_visitors_login_name"));
        game_visitors_login_perfect = view.findViewById(GameGetIDUtils.getId(context, "game_visitors_login_perfect"));
        game_visitors_login_fast = view.findViewById(GameGetIDUtils.getId(context, "game_visitors_login_fast"));
        // This request is sent while the layout is still being built. On errorcode "0" it posts
        // message 1 so the nickname is written through mHandler. On any other code, or on failure,
        // it shows a toast and dismisses the static dialog, which is only assigned further down in
        // this method.
        GameLoginRequest.visitLogin(context, new GameRequestInterface() {
            @Override
            public void onReqSuccess(Object object) {
                mGameLoginBean = (GameLoginBean) object;
                if ("0".equals(mGameLoginBean.getErrorcode())) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    GameToastUtils.ShortShow(context, mGameLoginBean.getMsg());
                    dialog.dismiss();
                }
            }

            @Override
            public void onReqFailed(String msg) {
                GameToastUtils.ShortShow(context, msg);
                dialog.dismiss();
            }
        });

        // Requires accepted terms, then opens PerfectAccountDialog on top; this dialog stays open.
        game_visitors_login_perfect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isTerms) {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_select")));
                    return;
                }
                new PerfectAccountDialog(context).builder().show();
            }
        });
        // There are three cases. If the cached result has errorcode "0", it is reused. If the
        // cached result has an error, or no result has arrived yet, a fresh request is sent. Every
        // case is blocked until the terms are accepted.
        game_visitors_login_fast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isTerms) {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_select")));
                    return;
                }
                if (mGameLoginBean != null) {
                    if ("0".equals(mGameLoginBean.getErrorcode())) {
                        // This writes three stores: nickname to openId, openId to token, and the
                        // fixed keys name, openId and token for the fast account. Then LoginDialog
                        // opens, HomeDialog closes, and this dialog closes.
                        GameSpUtils.put(GamePlatformData.save_account, context, mGameLoginBean.getNickname(), mGameLoginBean.getOpenId());
                        GameSpUtils.put(GamePlatformData.save_account_token, context, mGameLoginBean.getOpenId(), mGameLoginBean.getToken());
                        GameSpUtils.put(GamePlatformData.save_account_fast, context, "name", mGameLoginBean.getNickname());
                        GameSpUtils.put(GamePlatformData.save_account_fast, context, "openId", mGameLoginBean.getOpenId());
                        GameSpUtils.put(GamePlatformData.save_account_fast, context, "token", mGameLoginBean.getToken());
                        new LoginDialog(context).builder().show();
                        HomeDialog.dismiss();
                        dialog.dismiss();
                    } else {
                        // A retry after an error result. Unlike the first request, a failure here
                        // only shows a toast and leaves the dialog open so the user can tap again.
                        GameLoginRequest.visitLogin(context, new GameRequestInterface() {
                            @Override
                            public void onReqSuccess(Object object) {
                                GameLoginBean loginBean = (GameLoginBean) object;
                                if ("0".equals(loginBean.getErrorcode())) {
                                    GameSpUtils.put(GamePlatformData.save_account, context, loginBean.getNickname(), loginBean.getOpenId());
                                    GameSpUtils.put(GamePlatformData.save_account_token, context, loginBean.getOpenId(), loginBean.getToken());
                                    GameSpUtils.put(GamePlatformData.save_account_fast, context, "name", loginBean.getNickname());
                                    GameSpUtils.put(GamePlatformData.save_account_fast, context, "openId", loginBean.getOpenId());
                                    GameSpUtils.put(GamePlatformData.save_account_fast, context, "token", loginBean.getToken());
                                    new LoginDialog(context).builder().show();
                                    HomeDialog.dismiss();
                                    dialog.dismiss();
                                } else {
                                    GameToastUtils.ShortShow(context, loginBean.getMsg());
                                }
                            }

                            @Override
                            public void onReqFailed(String msg) {
                                GameToastUtils.ShortShow(context, msg);
                            }
                        });
                    }
                } else {
                    // Used when the first request has not answered yet. It saves and navigates
                    // exactly like the cached branch above.
                    GameLoginRequest.visitLogin(context, new GameRequestInterface() {
                        @Override
                        public void onReqSuccess(Object object) {
                            GameLoginBean loginBean = (GameLoginBean) object;
                            if ("0".equals(loginBean.getErrorcode())) {
                                GameSpUtils.put(GamePlatformData.save_account, context, loginBean.getNickname(), loginBean.getOpenId());
                                GameSpUtils.put(GamePlatformData.save_account_token, context, loginBean.getOpenId(), loginBean.getToken());
                                GameSpUtils.put(GamePlatformData.save_account_fast, context, "name", loginBean.getNickname());
                                GameSpUtils.put(GamePlatformData.save_account_fast, context, "openId", loginBean.getOpenId());
                                GameSpUtils.put(GamePlatformData.save_account_fast, context, "token", loginBean.getToken());
                                new LoginDialog(context).builder().show();
                                HomeDialog.dismiss();
                                dialog.dismiss();
                            } else {
                                GameToastUtils.ShortShow(context, loginBean.getMsg());
                            }
                        }

                        @Override
                        public void onReqFailed(String msg) {
                            GameToastUtils.ShortShow(context, msg);
                        }
                    });
                }
            }
        });
        // The title text comes from a string resource, looked up by name like every other id in
        // this class.
        game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_home_visitors")));
        game_title_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        // This only ignores taps outside the panel; it does not change whether the back key can
        // cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);
        // 调整dialog背景大小
        if (GamePlatformData.direction) {
            game_visitors_login_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6),
                    (int) (display.getHeight() * 0.75)));
        } else {
            game_visitors_login_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9),
                    (int) (display.getHeight() * 0.4)));
        }

        return this;
    }

    /**
     * Shows the static dialog. If builder() has never run on any instance, that field is null and
     * this call throws.
     */
    public void show() {
        dialog.show();
    }

    /**
     * Created as each instance is constructed and bound to that thread's Looper. Message 1 fills
     * the nickname label from mGameLoginBean, which the success callback has just set.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    game_visitors_login_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_visitors_name")) + mGameLoginBean.getNickname());
                    break;
            }
        }
    };

    /**
     * Closes the most recently built dialog from anywhere; it does nothing if no dialog has been
     * built.
     */
    public static void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }


}
