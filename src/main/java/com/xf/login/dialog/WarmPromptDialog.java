/*
 * Shows a one-message prompt dialog with an enter button and a close icon. Callers chain builder,
 * then setMsg and setEnterButton, and finally show. builder must come first because it creates the
 * views and the Dialog that the other calls use.
 */
package com.xf.login.dialog;

import android.app.Dialog;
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

import com.xf.login.Constant;
import com.xf.login.utlis.XFGetIDUtlis;

public class WarmPromptDialog {
    private Context context;
    private Dialog dialog;
    private Display display;
    private LinearLayout xf_ll_dialog_warm_prompt;
    private TextView xf_tv_dialog_msg;
    private Button xf_btn_dialog_enter;
    private ImageView xf_iv_warm_delete;

    public WarmPromptDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Inflates the layout, finds its views, creates a Dialog that does not close on outside taps,
     * wires the close icon and sizes the panel.
     */
    public WarmPromptDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_dialog_warm_prompt"), null);

        // 获取自定义Dialog布局中的控件
        xf_ll_dialog_warm_prompt = view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_dialog_warm_prompt"));
        xf_tv_dialog_msg = view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_dialog_msg"));
        xf_btn_dialog_enter = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_dialog_enter"));
        xf_iv_warm_delete = view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_warm_delete"));
        // 定义Dialog布局和参数
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);

        // 控制点击外部时不消失
        dialog.setCanceledOnTouchOutside(false);

        xf_iv_warm_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon dismisses without running the listener passed to setEnterButton.
                dialog.dismiss();
            }
        });

        // 调整dialog背景大小
        if (Constant.ORIENTATION) {
            // With Constant.ORIENTATION true the panel is 45% of the display width by 50% of the
            // height, otherwise 70% by 30%.
            xf_ll_dialog_warm_prompt.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.45), (int) (display.getHeight() * 0.5)));
        } else {
            xf_ll_dialog_warm_prompt.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.7), (int) (display.getHeight() * 0.3)));
        }
        return this;
    }

    /**
     * Wraps the caller's listener so that every tap on the enter button also closes the prompt.
     */
    public WarmPromptDialog setEnterButton(final View.OnClickListener listener) {
        xf_btn_dialog_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's action runs first and the prompt is dismissed afterwards, so the
                // action can open new dialogs while this prompt is still showing.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public WarmPromptDialog setMsg(String msg) {
        xf_tv_dialog_msg.setText(msg);
        return this;
    }


    public void show() {
        dialog.show();
    }
}
