/*
 * Builds a hint dialog from a layout looked up by resource name, with two visual variants and
 * chainable setters. builder must be called before any setter or show, since it inflates the view
 * and creates the Dialog that the other methods use. The confirm, return and OK setters wrap the
 * caller's listener so the dialog dismisses after it runs. The back key press is consumed and
 * outside touches don't cancel, so the user closes it through its buttons.
 */
package com.game.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.external.GamePlatformData;
import com.game.sdk.utils.GameGetIDUtils;

public class HintDialog {

    private Context context;
    private Dialog dialog;
    /**
     * Display whose width and height size the main view in builder.
     */
    private Display display;

    private TextView game_hint_text_msg, game_hint_text_title;
    private Button game_hint_btn_return, game_hint_btn_confirm,game_hint_btn_ok,game_home_btn_close;
    private LinearLayout game_hint_main,game_hint_ll_two;
    private RelativeLayout game_hint_rl_one;

    @SuppressWarnings("deprecation")
    public HintDialog(Context context) {
        this.context = context;
        //获取WindowManager
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //获取屏幕宽高
        display = windowManager.getDefaultDisplay();
    }

    public HintDialog builder(int layout) {
        // 获取Dialog布局
        View view = LayoutInflater.from(context)
                .inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_hint"), null);

        // 获取自定义Dialog布局中的控件
        game_hint_main = (LinearLayout) view.findViewById(GameGetIDUtils.getId(context, "game_hint_main"));
        game_hint_text_title = (TextView) view.findViewById(GameGetIDUtils.getId(context, "game_hint_text_title"));
        game_hint_text_msg = (TextView) view.findViewById(GameGetIDUtils.getId(context, "game_hint_text_msg"));
        game_hint_btn_return = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_hint_btn_return"));
        game_hint_btn_confirm = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_hint_btn_confirm"));
        game_hint_btn_ok = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_hint_btn_ok"));
        game_hint_rl_one = (RelativeLayout) view.findViewById(GameGetIDUtils.getId(context, "game_hint_rl_one"));
        game_hint_ll_two = (LinearLayout) view.findViewById(GameGetIDUtils.getId(context, "game_hint_ll_two"));
        game_home_btn_close = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_home_btn_close"));

        // 定义Dialog布局和参数
        dialog = new Dialog(context,GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        // Default actions just dismiss; setReturnOnClickListener replaces the return button's one.
        game_hint_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        game_home_btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Sizes are fractions of the display, e.g. layout 1 with direction true on a 1920x1080
        // display gives 864x540. Any other value than 1 or 2 leaves both sections and the main
        // view's size as the layout defines them.
        if (layout == 1) {//样式1：显示关闭按钮，消息居中
            game_hint_rl_one.setVisibility(View.VISIBLE);
            game_home_btn_close.setVisibility(View.VISIBLE);
            game_hint_text_msg.setGravity(Gravity.CENTER);
            if (GamePlatformData.direction) {
                game_hint_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.45), (int) (display.getHeight() * 0.5)));
            } else {
                game_hint_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.7), (int) (display.getHeight() * 0.3)));
            }
        } else if (layout == 2) {//样式2：显示game_hint_ll_two
            game_hint_ll_two.setVisibility(View.VISIBLE);
            if (GamePlatformData.direction) {
                game_hint_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
            } else {
                game_hint_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
            }
        }

        //屏蔽返回键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Only a back event with repeat count 0 is consumed; other key events fall through
                // to the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });

        return this;
    }

    public HintDialog setMsg(String msg) {
        game_hint_text_msg.setText(msg);
        return this;
    }

    public HintDialog setTitle(String title) {
        game_hint_text_title.setText(title);
        return this;
    }

    public HintDialog setConfirmOnClickListener(final String text, final View.OnClickListener mOnClickListener) {
        game_hint_btn_confirm.setText(text);
        game_hint_btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's action runs before dismiss, so it can start another screen or
                // finish the activity first.
                mOnClickListener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public HintDialog setReturnOnClickListener(final String text, final View.OnClickListener mOnClickListener) {
        game_hint_btn_return.setText(text);
        game_hint_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * The OK button keeps its layout text; only its action is set.
     */
    public HintDialog setOkOnClickListener(final View.OnClickListener mOnClickListener) {
        game_hint_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onClick(v);
                dialog.dismiss();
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
}
