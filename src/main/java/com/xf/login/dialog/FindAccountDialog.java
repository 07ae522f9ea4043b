/*
 * Offers phone or email as the route for completing or binding an account (string type "1") or
 * recovering a password ("2"), and opens an InputDialog configured from the int passed to builder
 * together with the string type. builder must run before setTitle and setType, which write into
 * its views, and setType must run before any tap, since the listeners read the type field. As in
 * FastGameDialog, the Dialog is kept in a static field, so dismiss and show act on the latest one
 * built.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xf.login.Constant;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

public class FindAccountDialog {
    private static Dialog dialog;
    private Context context;
    private Display display;

    /**
     * The string mode, distinct from builder's int parameter; listeners reach it as
     * FindAccountDialog.this.type because the parameter shadows it.
     */
    private String type;
    private LinearLayout xf_ll_find_account;
    private LinearLayout xf_ll_return;
    private Button xf_btn_return;
    private TextView xf_tv_title;
    private Button xf_btn_gophone;
    private Button xf_btn_goemail;

    public FindAccountDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public static void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /* @param type  0 完善游客 1绑定账号  */
    @SuppressWarnings("deprecation")
    public FindAccountDialog builder(final int type) {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_find_account"), null);

        // 获取Dialog布局
        xf_ll_find_account = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_find_account"));
        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_btn_gophone = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_gophone"));
        xf_btn_goemail = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_goemail"));
        // Both return controls simply close this dialog, exposing whatever dialog opened it.
        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()){
                    return;
                }
                dialog.dismiss();
            }
        });
        xf_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()){
                    return;
                }
                dialog.dismiss();
            }
        });
        //手机号
        xf_btn_gophone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()){
                    return;
                }
                // int 0 with "1" opens completion and int 1 with "1" opens binding, both with
                // InputDialog type "1". "2" opens password recovery as type "5", with the int
                // passed through. Other combinations do nothing. For example, FastGameDialog's
                // builder(0).setType("1") reaches the completion branch.
                if (type == 0 && FindAccountDialog.this.type.equals("1")) {
                    new InputDialog(context).builder(0).setTitle("完善账号").setButtonText("获取验证码").setType("1").show();
                } else if (type == 1 && FindAccountDialog.this.type.equals("1")) {
                    new InputDialog(context).builder(1).setTitle("绑定账号").setButtonText("获取验证码").setType("1").show();
                } else if (FindAccountDialog.this.type.equals("2")) {
                    new InputDialog(context).builder(type).setTitle("找回密码").setButtonText("获取验证码").setType("5").show();
                }
            }
        });
        //邮箱
        xf_btn_goemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()){
                    return;
                }
                // Same mapping as the phone button, but with InputDialog type "2" for completion
                // and binding and "6" for recovery.
                if (type == 0 && FindAccountDialog.this.type.equals("1")) {
                    new InputDialog(context).builder(0).setTitle("完善账号").setButtonText("获取验证码").setType("2").show();
                } else if (type == 1 && FindAccountDialog.this.type.equals("1")) {
                    new InputDialog(context).builder(1).setTitle("绑定账号").setButtonText("获取验证码").setType("2").show();
                } else if (FindAccountDialog.this.type.equals("2")) {
                    new InputDialog(context).builder(type).setTitle("找回密码").setButtonText("获取验证码").setType("6").show();
                }
            }
        });
        // The style is resolved by name at runtime through XFGetIDUtlis.
        int styleId = XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle");
        dialog = new Dialog(context, styleId);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // 调整dialog背景大小
        if (Constant.ORIENTATION){
            // Uses the same sizing as FastGameDialog: 60% by 75% of the display in landscape,
            // otherwise 90% by 40%.
            xf_ll_find_account.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6),
                    (int) (display.getHeight() * 0.75)));
        }else {
            xf_ll_find_account.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9),
                    (int) (display.getHeight() * 0.4)));
        }

        return this;
    }

    public FindAccountDialog setTitle(final String title) {
        this.xf_tv_title.setText(title);
        return this;
    }

    public FindAccountDialog setType(final String type) {
        this.type = type;
        // Mode "1" hides the email button, so only the phone route is visible. Mode "2" keeps both
        // buttons and only relabels them.
        if (type.equals("1")) {
            xf_btn_gophone.setText("通过手机号码绑定账号");
            xf_btn_goemail.setText("通过邮箱绑定账号");
            xf_btn_goemail.setVisibility(View.GONE);
        } else if (type.equals("2")) {
            xf_btn_gophone.setText("通过手机号码找回登录密码");
            xf_btn_goemail.setText("通过邮箱找回登录密码");
        }
        return this;
    }

    /**
     * Shows the dialog held in the static field.
     */
    public void show() {
        dialog.show();
    }
}
