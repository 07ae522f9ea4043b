/*
 * Shows the first dialog of the login flow, which offers login choices and opens the matching
 * dialog for each one. The visitor, phone and email rows are hidden when the IS_VISITORS, IS_PHONE
 * or IS_EMAIL flag in GamePlatformData equals "0". The return button is visible only when a saved
 * account exists, and it opens SwitchAccountDialog. Each choice builds and shows a new dialog
 * without closing this one. The Dialog lives in a static field, so the static dismiss() closes the
 * most recently built one.
 */
package com.game.sdk.dialog.login;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.external.GamePlatformData;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameSpUtils;

/**
 * SDK欢迎页
 */

public class HomeDialog {

    /**
     * Static and replaced on every builder() call, so dismiss() reaches only the latest one.
     */
    private static Dialog dialog;
    private Context context;

    private LinearLayout game_home_main;
    private RelativeLayout game_home_visitors_main;
    private RelativeLayout game_home_phone_main;
    private RelativeLayout game_home_email_main;
    private RelativeLayout game_title_btn_return;
    private LinearLayout game_home_visitors;
    private LinearLayout game_home_phone;
    private LinearLayout game_home_email;
    private TextView game_home_other;

    /**
     * Captured in the constructor and used in builder() to size the main layout.
     */
    private Display display;

    public HomeDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Finds its layout and views by name through GameGetIDUtils, then sets visibility from stored
     * and platform flags. Returns this so callers can chain builder().show().
     */
    public HomeDialog builder() {
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_home"), null);
        game_home_main = view.findViewById(GameGetIDUtils.getId(context, "game_home_main"));
        game_home_visitors_main = view.findViewById(GameGetIDUtils.getId(context, "game_home_visitors_main"));
        game_home_phone_main = view.findViewById(GameGetIDUtils.getId(context, "game_home_phone_main"));
        game_home_email_main = view.findViewById(GameGetIDUtils.getId(context, "game_home_email_main"));
        game_title_btn_return = view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
        game_home_visitors = view.findViewById(GameGetIDUtils.getId(context, "game_home_visitors"));
        game_home_phone = view.findViewById(GameGetIDUtils.getId(context, "game_home_phone"));
        game_home_email = view.findViewById(GameGetIDUtils.getId(context, "game_home_email"));
        game_home_other = view.findViewById(GameGetIDUtils.getId(context, "game_home_other"));

        // Shows the return button only when GameSpUtils.isEmpty reports the save_account entry as
        // non-empty.
        if (!GameSpUtils.isEmpty(GamePlatformData.save_account, context)) {
            game_title_btn_return.setVisibility(View.VISIBLE);
        } else {
            game_title_btn_return.setVisibility(View.GONE);
        }
        // Only an exact "0" hides a row, and any other value leaves it visible. The whole *_main
        // container is hidden, while the click listeners are attached to the inner views.
        if (GamePlatformData.IS_VISITORS.equals("0")) {
            game_home_visitors_main.setVisibility(View.GONE);
        }
        if (GamePlatformData.IS_PHONE.equals("0")) {
            game_home_phone_main.setVisibility(View.GONE);
        }
        if (GamePlatformData.IS_EMAIL.equals("0")) {
            game_home_email_main.setVisibility(View.GONE);
        }
        // The listener is attached even when the button is GONE, so it matters only when a saved
        // account made the button visible.
        game_title_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SwitchAccountDialog(context).builder().show();
            }
        });
        game_home_visitors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh dialog, so repeated taps stack several dialogs over this
                // one.
                new VisitorsLoginDialog(context).builder().show();
            }
        });
        game_home_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PhoneLoginDialog(context).builder().show();
            }
        });
        game_home_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EmailLoginDialog(context).builder().show();
            }
        });
        game_home_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new OtherLoginDialog(context).builder().show();
            }
        });

        // Touching outside the dialog does not close it.
        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // direction true gives 60% of the display width and 75% of its height, otherwise 90% ×
        // 40%. On a 1080×1920 display the false case yields 972×768.
        if (GamePlatformData.direction) {
            game_home_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.60), (int) (display.getHeight() * 0.75)));
        } else {
            game_home_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.90), (int) (display.getHeight() * 0.40)));
        }
        return this;
    }

    /**
     * Requires builder() to have run so that the static field holds a dialog.
     */
    public void show() {
        dialog.show();
    }

    /**
     * A null check makes this a no-op before any HomeDialog has been built.
     */
    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
