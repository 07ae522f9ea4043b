/*
 * Shows a terms-consent dialog whose message joins several string resources around the user
 * agreement and privacy agreement titles, with those titles made clickable to open a WebDialog.
 * builder must run before show or setOkOnClickListener, because it creates the Dialog and wires
 * the views. The exit button dismisses the dialog and finishes the hosting context, so that
 * context must be an Activity. Spans sit at fixed character offsets, so where they land depends on
 * the lengths of the resource strings before each title.
 */
package com.game.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.GameUrls;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameLinkMovementMethod;

public class TermsDialog {
    private Context context;
    private Dialog dialog;
    private Display display;


    private LinearLayout game_terms_main;
    private TextView game_terms_text_msg;
    private Button game_terms_btn_ok, game_terms_btn_exit;

    @SuppressWarnings("deprecation")
    public TermsDialog(Context context) {
        this.context = context;
        //获取WindowManager
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //获取屏幕宽高
        display = windowManager.getDefaultDisplay();
    }

    public TermsDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context)
                .inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_terms"), null);

        // 获取自定义Dialog布局中的控件
        game_terms_main = (LinearLayout) view.findViewById(GameGetIDUtils.getId(context, "game_terms_main"));
        game_terms_text_msg = (TextView) view.findViewById(GameGetIDUtils.getId(context, "game_terms_text_msg"));
        game_terms_btn_ok = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_terms_btn_ok"));
        game_terms_btn_exit = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_terms_btn_exit"));

        // 定义Dialog布局和参数
        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);


        game_terms_btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((Activity) context).finish();
            }
        });

        // Order: game_terms_1, the user agreement title in 《》, game_terms_2, the privacy title in
        // 《》, game_terms_3, then game_terms_4 and game_terms_5 each on a new line.
        SpannableString mSpannableString = new SpannableString(
                context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_1"))
                        + "《" + context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_user_agreement")) + "》"
                        + context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_2"))
                        + "《" + context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_privacy_agreement")) + "》"
                        + context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_3"))
                        + "\n"
                        + context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_4"))
                        + "\n"
                        + context.getResources().getString(GameGetIDUtils.getStringId(context, "game_terms_5")));
        // Tapping any character at offsets 5 through 9 opens the user agreement; the range is
        // fixed, not computed from the text.
        ClickableSpan mClickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Each click creates and shows a new WebDialog for the agreement URL.
                WebDialog webDialog = new WebDialog(context);
                webDialog.builder()
                        .setUrl(GameUrls.USER_AGREEMENT)//用户协议
                        .show();
            }
        };

        // 设置某段字符串的点击事件
        mSpannableString.setSpan(mClickableSpan1, 5, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Overridden to paint the link color and turn the underline off, so despite its type this
        // span draws no underline.
        UnderlineSpan mUnderlineSpan1 = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);//若要启用下划线就写true
            }
        };
        mSpannableString.setSpan(mUnderlineSpan1, 5, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//这里的包头不包尾指的是下划线范围
        //设置字体颜色
        ForegroundColorSpan mForegroundColorSpan1 = new ForegroundColorSpan(
                Color.parseColor(context.getResources().getString(GameGetIDUtils.getColorId(context, "game_red"))));
        // Color.parseColor needs the game_red value to be a color string such as "#RRGGBB", or it
        // throws IllegalArgumentException.
        mSpannableString.setSpan(mForegroundColorSpan1, 5, 11, 0);


        // 设置某段字符串的点击事件
        ClickableSpan mClickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebDialog webDialog = new WebDialog(context);
                webDialog.builder()
                        .setUrl(GameUrls.PRIVACY_AGREEMENT)//隐私协议
                        .show();
            }
        };
        // Second link: the click covers offsets 13 to 16 and the tint spans cover 12 to 17, one
        // character wider on each side; the first link's tint is one character wider only at its
        // end (5 to 10 against 5 to 9).
        mSpannableString.setSpan(mClickableSpan2, 13, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan mUnderlineSpan2 = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        mSpannableString.setSpan(mUnderlineSpan2, 12, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//这里的包头不包尾指的是下划线范围
        ForegroundColorSpan mForegroundColorSpan2 = new ForegroundColorSpan(
                Color.parseColor(context.getResources().getString(GameGetIDUtils.getColorId(context, "game_red"))));
        mSpannableString.setSpan(mForegroundColorSpan2, 12, 18, 0);

        // 把带有点击事件的字符串SpannableString赋值给TextView
        game_terms_text_msg.append(mSpannableString);
        //使TextView的点击事件生效，若去掉，将不能实现点击跳转
        game_terms_text_msg.setMovementMethod(GameLinkMovementMethod.getInstance());


        // Main view size is a fraction of the display, e.g. direction false on a 1080x1920 display
        // gives 972x768.
        if (GamePlatformData.direction) {
            game_terms_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.5)));
        } else {
            game_terms_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }

        //屏蔽返回键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // As in HintDialog, only a back event with repeat count 0 is consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });

        return this;
    }

    /**
     * Requires builder to have run, since the Dialog is created there.
     */
    public void show() {
        dialog.show();
    }

    /**
     * The caller's action runs and then the dialog dismisses; until this is called the OK button
     * has no action set by this class.
     */
    public TermsDialog setOkOnClickListener(final View.OnClickListener mOnClickListener) {
        game_terms_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }
}
