/*
 * Builds a modal dialog from a layout, view ids and a style that are all looked up by name at
 * runtime, and sizes it to the default display. Each of the two icons first runs the caller's
 * listener and then dismisses the dialog, so both buttons close it.
 */
package com.game.sdk.view.gameFloat;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.game.sdk.utils.GameGetIDUtils;

/**
 * Full-screen dialog with hide and cancel icons. Call builder(), then the button setters, then
 * show(); the setters and show() use views created in builder().
 */
public class FloatDeleteDialog {

    private Context context;
    /**
     * Read once in the constructor. builder() uses its size at build time, so a later rotation
     * does not resize the dialog.
     */
    private Display display;
    private RelativeLayout xf_rl_float_delete;
    private ImageView xf_iv_float_hidden, xf_iv_float_cancel;
    private Dialog dialog;

    public FloatDeleteDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public FloatDeleteDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "xf_view_float_delete"), null);
        // If the inflated layout lacks this id, the result is null and the resize step below
        // throws.
        xf_rl_float_delete = (RelativeLayout) view.findViewById(GameGetIDUtils.getId(context, "xf_rl_float_delete"));
        //隐藏按钮
        xf_iv_float_hidden = (ImageView) view.findViewById(GameGetIDUtils.getId(context, "xf_iv_float_hidden"));
        //点击取消隐藏按钮
        xf_iv_float_cancel = (ImageView) view.findViewById(GameGetIDUtils.getId(context, "xf_iv_float_cancel"));
        // 定义Dialog布局和参数
        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "WarmPromptDialogStyle"));
        // The dialog is replaced on every builder() call, along with the icon fields, so earlier
        // listeners stay attached to the old views.
        dialog.setContentView(view);
        //点击外部dialog能否消失
        dialog.setCanceledOnTouchOutside(false);
        // Sized to the whole display, e.g. 1080 × 1920 fills 1080 × 1920.
        xf_rl_float_delete.setLayoutParams(new FrameLayout
                .LayoutParams(display.getWidth(), display.getHeight()));
        return this;
    }

    //    点击取消按钮
    public FloatDeleteDialog setCancelButton(final View.OnClickListener listener) {
        xf_iv_float_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss(). If it throws, or is null, the dialog stays
                // open.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    //    点击隐藏按钮
    public FloatDeleteDialog setDleteButton(final View.OnClickListener listener) {
        xf_iv_float_hidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                // Like the cancel icon, this dismisses the dialog after the caller's listener
                // returns.
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        // Throws NullPointerException if builder() was never called, because dialog is still null.
        dialog.show();
    }
}
