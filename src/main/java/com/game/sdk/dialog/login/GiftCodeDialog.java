/*
 * Shows a dialog with a code and a message taken from a GameGmBean, and lets the player copy the
 * code. The copy button puts the shown code on the clipboard, toasts "复制成功", calls
 * FloatDialog.webUpDate() and closes the dialog. The close icon does the last two steps without
 * copying. The Dialog is held in a static field, so the static dismiss() closes the one built most
 * recently, and builder() must run before show().
 */
package com.game.sdk.dialog.login;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.bean.GameGmBean;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameToastUtils;
import com.game.sdk.view.gameFloat.FloatDialog;

/**
 * 礼品码
 */

public class GiftCodeDialog {
    /**
     * Shared by all instances; each builder() call overwrites it.
     */
    private static Dialog dialog;
    private Context context;
    private LinearLayout game_gift_code_main;
    private Button game_gift_code_btn;
    private ImageView game_gift_code_btn_delete;
    private TextView game_gift_code_tex;
    private TextView game_gift_code_tex_data;

    private Display display;

    public GiftCodeDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * The bean's type fills the code view that gets copied, and its msg fills the descriptive text
     * view.
     */
    public GiftCodeDialog builder(GameGmBean bean) {
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_gift_code"), null);
        game_gift_code_main = view.findViewById(GameGetIDUtils.getId(context, "game_gift_code_main"));
        game_gift_code_btn = view.findViewById(GameGetIDUtils.getId(context, "game_gift_code_btn"));
        game_gift_code_tex = view.findViewById(GameGetIDUtils.getId(context, "game_gift_code_tex"));
        game_gift_code_btn_delete = view.findViewById(GameGetIDUtils.getId(context, "game_gift_code_btn_delete"));
        game_gift_code_tex_data = view.findViewById(GameGetIDUtils.getId(context, "game_gift_code_tex_data"));
        game_gift_code_tex_data.setText(bean.getMsg());
        game_gift_code_tex.setText(bean.getType());
        game_gift_code_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the trimmed text of the code view, which is the bean's type as it was set
                // above.
                onClickCopy(game_gift_code_tex.getText().toString().trim());
                FloatDialog.webUpDate();
                dialog.dismiss();
            }
        });
        game_gift_code_btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatDialog.webUpDate();
                dialog.dismiss();
            }
        });
        game_gift_code_main = view.findViewById(GameGetIDUtils.getId(context, "game_gift_code_main"));
        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Uses the same sizing rule as the other dialogs: 60% × 75% of the display when direction
        // is true, otherwise 90% × 40%.
        if (GamePlatformData.direction) {
            game_gift_code_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.60), (int) (display.getHeight() * 0.75)));
        } else {
            game_gift_code_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.90), (int) (display.getHeight() * 0.40)));
        }
        return this;
    }

    /**
     * Displays the dialog held in the static field, so builder() must have been called first.
     */
    public void show() {
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Places str on the clipboard as plain text through ClipboardManager.setText, then confirms
     * with a toast. It is public, so any string can be passed in.
     */
    public void onClickCopy(String str) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(str);
        GameToastUtils.ShortShow(context, "复制成功");
    }
}
