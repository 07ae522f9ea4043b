/*
 * Builds the account-centre dialog and fills its name-verification and account-binding rows from a
 * login-status request. The constructor stores the context and display. builder() inflates the
 * layout, looks up its views by resource name, wires the row click listeners, starts
 * IdentityValidation and creates the Dialog sized for the orientation. show(account) must come
 * after builder(), because the dialog only exists from then on. The context and the dialog are
 * static, so every instance and the static dismiss() work on whichever was set most recently.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.xf.login.Constant;
import com.xf.login.XFLoginSdk;
import com.xf.login.bean.LoginBean;
import com.xf.login.service.FloatPresentImpl;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.ToastUtlis;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.HashMap;
import java.util.Map;

public class AccountDialog {
    /**
     * Static and replaced by each constructor call, so all instances use the context of the newest
     * AccountDialog.
     */
    private static Context context;
    /**
     * Static and replaced by each builder() call. dismiss() and the close and switch handlers act
     * on the dialog from the latest build.
     */
    private static Dialog dialog;
    /**
     * Captured in the constructor and used only in builder() to size the panel.
     */
    private Display display;

    private LinearLayout xf_ll_gm, xf_ll_name_approve, xf_ll_return, xf_ll_change_password, xf_ll_account_binding, xf_ll_switch_account;
    private Button xf_btn_return;
    private TextView xf_tv_title, xf_tv_is_name_approve, xf_tv_is_account_binding;
    private ImageView xf_iv_account_binding, xf_iv_name_approve;

    /**
     * Static and written by show(). No method in this class reads it.
     */
    public static String MopenAccount;

    public AccountDialog(Context context) {
        this.context = context;
        //获取窗口管理器
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * The null check lets this run before any builder() call without failing.
     */
    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Posts appId, packageId and the stored openId to Constant.LOGIN_STATUS, with appKey in the
     * header. It then fills the rows from the LoginBean that comes back. The callbacks write into
     * view fields, so builder() must assign those views before calling this.
     */
    public void IdentityValidation() {
        Map<String, String> formHead = new HashMap<String, String>();
        formHead.put("appKey", Constant.APPKEY);

        Map<String, String> body = new HashMap<String, String>();
        body.put("appId", Constant.APPID);
        body.put("packageId", Constant.PACKAGEID);
        // If no openId is stored, SPUtils returns the "" default. The + "" turns any stored value
        // into a String.
        body.put("openId", SPUtils.get(context, "openId|xfyx", "") + "");
        // Each call creates its own queue. Both listeners stop it after the single response.
        RequestQueue mQueue = Volley.newRequestQueue(context);
        FastJsonVolleyPost<LoginBean> jsonVolleyPost = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_STATUS, LoginBean.class, new Response.Listener<LoginBean>() {
            @Override
            public void onResponse(final LoginBean loginBean) {
                mQueue.stop();
                // Only errorcode "0" changes the rows. Any other code leaves the layout defaults
                // and sets no change-password listener.
                if (loginBean.getErrorcode().equals("0")) {
                    // Disabling the row keeps its builder() click listener from firing once
                    // verification is done.
                    if (loginBean.getExist().equals("1")) {
                        xf_tv_is_name_approve.setText("已认证");
                        xf_iv_name_approve.setVisibility(View.GONE);
                        xf_ll_name_approve.setEnabled(false);
                    } else {
                        xf_tv_is_name_approve.setText("未认证");
                        xf_iv_name_approve.setVisibility(View.VISIBLE);
                        xf_ll_name_approve.setEnabled(true);
                    }
                    // A bound account shows the stored nickname and disables the binding row.
                    if(loginBean.getMode().equals("1")){
                        xf_tv_is_account_binding.setText(SPUtils.get(context, "nickname|xfyx", "") + "");
                        xf_iv_account_binding.setVisibility(View.GONE);
                        xf_ll_account_binding.setEnabled(false);
                    }else{
                        xf_tv_is_account_binding.setText("未绑定");
                        xf_iv_account_binding.setVisibility(View.VISIBLE);
                        xf_ll_account_binding.setEnabled(true);
                    }
                    // The listener is set here rather than in builder(), so it uses the mode from
                    // this response. Until the response arrives, a click does nothing.
                    xf_ll_change_password.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (XfUtlisApplication.isFastClick()) {
                                return;
                            }
                            // For a bound account, a nickname accepted by Constant.isNumeric opens
                            // type "5" and one accepted by Constant.isEmail opens type "6". Any
                            // other nickname does nothing.
                            if(loginBean.getMode().equals("1")) {
                                if (Constant.isNumeric(SPUtils.get(context, "nickname|xfyx", "") + "")) {
                                    new InputDialog(context).builder(1).setTitle("修改密码").setButtonText("获取验证码").setType("5").show();
                                } else if (Constant.isEmail(SPUtils.get(context, "nickname|xfyx", "") + "")) {
                                    new InputDialog(context).builder(1).setTitle("修改密码").setButtonText("获取验证码").setType("6").show();
                                } else {
                                    return;
                                }
                            }else{
                                ToastUtlis.showShort(context,"请绑定账号");
                            }
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            // A failure is shown as a toast. The rows then keep their layout defaults and the
            // change-password row gets no listener.
            @Override
            public void onErrorResponse(VolleyError error) {
                mQueue.stop();
                ToastUtlis.showShort(context, error.toString());
            }
        }, body, formHead);

        //设置超时以及重连
        jsonVolleyPost.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request runs asynchronously, so builder() returns and the dialog can show before the
        // rows update. The retry policy set above sets a 500000 ms timeout.
        mQueue.add(jsonVolleyPost);
    }

    /**
     * Returns this so that show() can be chained.
     */
    public AccountDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_account"), null);

        // 获取自定义Dialog布局中的控件
        xf_ll_gm = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_gm"));
        // Each view is found by its resource name at runtime, so the xf_view_account layout must
        // define every one of these names.
        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_tv_is_name_approve = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_is_name_approve"));
        xf_tv_is_account_binding = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_is_account_binding"));
        xf_ll_account_binding = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_account_binding"));
        xf_ll_name_approve = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_name_approve"));
        xf_ll_change_password = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_change_password"));
        xf_ll_switch_account = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_switch_account"));
        xf_iv_account_binding = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_account_binding"));
        xf_iv_name_approve = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_name_approve"));

        xf_tv_title.setText("账户中心");

        // The request starts before the Dialog is created. Its callbacks touch only views, not the
        // dialog field.
        IdentityValidation();

        //关闭窗口
        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                dialog.dismiss();
            }
        });

        //关闭窗口
        xf_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                dialog.dismiss();
            }
        });


        xf_ll_account_binding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // Opens FindAccountDialog with type "1" for binding.
                new FindAccountDialog(context).builder(1).setTitle("绑定账号").setType("1").show();
            }
        });

        xf_ll_name_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // Copies the stored openId, token and nickname under "|user" keys for
                // AuthenticationDialog.
                Bundle bundle = new Bundle();
                bundle.putString("openId|user", SPUtils.get(context, "openId|xfyx", "") + "");
                bundle.putString("token|user", SPUtils.get(context, "token|xfyx", "") + "");
                bundle.putString("nickname|user", SPUtils.get(context, "nickname|xfyx", "") + "");
                new AuthenticationDialog(context).builder(1).setBundle(bundle).setUserName(SPUtils.get(context, "nickname|xfyx", "") + "").show();
            }
        });

        xf_ll_switch_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // Closes the dialog, clears the login flag, removes the floating window, then
                // posts message 4 with an empty bundle to XFLoginSdk.handler.
                dialog.dismiss();
                //切换账号销毁悬浮窗
                SPUtils.put(context, "login|xfyx", false);
                FloatPresentImpl.getInstance().destoryFloat();
                Message message = XFLoginSdk.handler.obtainMessage();
                Bundle bundle = new Bundle();
                message.setData(bundle);
                message.what = 4;
                XFLoginSdk.handler.sendMessage(message);
            }
        });

        //定义Dialog布局和参数
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));

        dialog.setContentView(view);
        // A touch outside does not close the dialog. Only the two return controls and
        // switch-account close it.
        dialog.setCanceledOnTouchOutside(false);
        // On a 1920x1080 display, ORIENTATION true gives 1152x810 (60% by 75%) and false gives
        // 1728x432 (90% by 40%). The int cast truncates.
        if (Constant.ORIENTATION) {
            xf_ll_gm.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            xf_ll_gm.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        return this;
    }

    /**
     * Calling this before builder() finds no dialog. The account is stored only after the dialog
     * is shown.
     */
    public void show(String account) {
        dialog.show();
        this.MopenAccount = account;
    }
}
