/*
 * Shows the login home dialog and starts each login path from it: visitor login via a network
 * post, plus phone, email, account login and account switch dialogs. builder() inflates the views,
 * picks or reuses deviceUin, runs initData() to decide whether the switch button shows, wires the
 * click handlers and creates the dialog; show() then displays it. A visitor click runs KGame(),
 * which posts the device data, stores the returned nickname, openid and token in SPUtils, and
 * either opens the fast game dialog or reports failure through XFLoginSdk.handler. The dialog
 * field is static, so dismiss() and the callbacks act on the instance built last.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.MD5Utlis;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Login home dialog. builder() must run before KGame(), initData() or show(), since it sets up the
 * views, the dialog and deviceUin.
 */
public class LoginHomeDialog {

    /**
     * Static and replaced by every builder() call, so the static dismiss() and KGame()'s success
     * path close whichever dialog was created last; it is null until the first builder().
     */
    private static Dialog dialog;
    private Context context;
    private Display display;

    private LinearLayout xf_ll_login_home;
    private LinearLayout kgame_first;
    private LinearLayout pgame_first;
    private LinearLayout zgame_first;
    private LinearLayout xf_ll_return;
    private Button xf_btn_return;
    private LinearLayout xf_view_login_first_home;
    private TextView xf_text_login_second_home;
    private View xf_view_btn_switch;

    /**
     * Set only in builder(): read back from "md5|kgame" when that key exists, otherwise freshly
     * hashed, and sent as the deviceUin parameter by KGame().
     */
    private String deviceUin;
    /**
     * True when initData() finds a stored visitor nickname, or an email or numeric account with a
     * non-empty token; builder() then shows xf_view_btn_switch.
     */
    private boolean isshow = false;

    /**
     * The default display is cached here because builder() sizes the dialog as fractions of its
     * width and height.
     */
    public LoginHomeDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Visitor login, sending deviceUin from builder(). The click handler disables
     * kgame_first, and every outcome below turns it back on.
     */
    public void KGame() {
        // appKey travels as a header while the app, package and device identifiers travel as form
        // parameters.
        Map<String, String> headers = new HashMap();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> params = new HashMap();
        params.put("appId", Constant.APPID);
        params.put("packageId", Constant.PACKAGEID);
        params.put("deviceId", Constant.DEVICEID(context));
        params.put("deviceUin", deviceUin);

        // Each call makes its own queue, and both callbacks stop it, so a finished login leaves no
        // queue running.
        RequestQueue mQueue = Volley.newRequestQueue(context);
        FastJsonVolleyPost<LoginBean> post = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_VISITLOGIN,
                LoginBean.class, new Response.Listener<LoginBean>() {
            @Override
            public void onResponse(LoginBean loginBean) {
                mQueue.stop();
                // Only errorcode "0" counts as success; any other code takes the failure path with
                // what = 2.
                if (loginBean.getErrorcode().equals("0")) {
                    // Saving deviceUin under "md5|kgame" makes later builder() calls reuse it, so
                    // the same deviceUin is sent every time after the first success.
                    SPUtils.put(context, "md5|kgame", deviceUin);
                    SPUtils.put(context, "nickname|kgame", loginBean.getNickname());
                    SPUtils.put(context, "openid|kgame", loginBean.getOpenId());
                    SPUtils.put(context, "token|kgame", loginBean.getToken());
                    new FastGameDialog(context).builder().setTitle("快速游戏")
                            .setType("1")
                            .setFastGame(loginBean.getNickname()).show();
                    // Runs after the fast game dialog is built and shown, so the home dialog
                    // closes only once its successor is on screen.
                    dialog.dismiss();
                    kgame_first.setEnabled(true);
                } else {
                    Message message = XFLoginSdk.handler.obtainMessage();
                    message.setData(new Bundle());
                    message.what = 2;
                    XFLoginSdk.handler.sendMessage(message);
                    kgame_first.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mQueue.stop();
                // A network error, like an error code above, sends what = 2. Cancelling the dialog
                // sends 1, so the handler can tell the two apart.
                Message message = XFLoginSdk.handler.obtainMessage();
                message.setData(new Bundle());
                message.what = 2;
                XFLoginSdk.handler.sendMessage(message);
                kgame_first.setEnabled(true);
            }
        }, params, headers);
        // Timeout of 500000 ms with one retry and a backoff multiplier of 1.0, so a slow server
        // holds kgame_first disabled for a long time before the error path re-enables it.
        post.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        mQueue.add(post);
    }

    public LoginHomeDialog builder() {
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context,
                "xf_view_login_home"), null);
        xf_ll_login_home = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_login_home"));
        kgame_first = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "kgame_first"));
        pgame_first = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "pgame_first"));
        zgame_first = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "zgame_first"));
        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_view_login_first_home = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_view_login_first_home"));
        xf_text_login_second_home = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_text_login_second_home"));
        xf_view_btn_switch = view.findViewById(XFGetIDUtlis.getId(context, "xf_view_btn_switch"));

        if (SPUtils.contains(context, "md5|kgame")) {
            deviceUin = "" + SPUtils.get(context, "md5|kgame", "");
        } else {
            // First run only: hashes the device id joined with the current epoch milliseconds, for
            // example id "abc" at time 123 hashes "abc123"; KGame() saves the result on success so
            // later builds reuse it.
            deviceUin = MD5Utlis.MD5(Constant.DEVICEID(context) + String.valueOf(new Date().getTime()));
        }

        // Reset before initData() because initData() only ever sets the flag to true.
        isshow = false;
        initData();


        kgame_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // Disabled before the request so a second tap cannot post again while it is in
                // flight; KGame()'s callbacks turn it back on.
                kgame_first.setEnabled(false);
                KGame();
            }
        });
        pgame_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                new InputDialog(context).builder(0)
                        .setTitle("手机登录")
                        .setButtonText("获取验证码")
                        .setType("3")
                        .show();
            }
        });
        zgame_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                new InputDialog(context).builder(0)
                        .setTitle("邮箱登录")
                        .setButtonText("获取验证码")
                        .setType("4")
                        .show();
            }
        });
        xf_text_login_second_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                new LoginImmediatelyDialog(context).builder()
                        .setTitle("登录账号")
                        .setType("1").show();
            }
        });
        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // Closes the home dialog before opening the switch account dialog; both return
                // controls behave the same way.
                dialog.dismiss();
                new LoginImmediatelyDialog(context).builder()
                        .setTitle("切换账号")
                        .setType("5").show();
            }
        });
        xf_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                dialog.dismiss();
                new LoginImmediatelyDialog(context).builder()
                        .setTitle("切换账号")
                        .setType("5").show();
            }
        });

        // Only ever made visible here; when isshow is false the layout's own default visibility
        // stays in place.
        if (isshow) {
            xf_view_btn_switch.setVisibility(View.VISIBLE);
        }

        int layoutStyle = XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle");
        dialog = new Dialog(context, layoutStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Sends what = 1 to the SDK handler when the dialog is cancelled, unlike the what = 2 of a
        // failed visitor login.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Message message = XFLoginSdk.handler.obtainMessage();
                message.setData(new Bundle());
                message.what = 1;
                XFLoginSdk.handler.sendMessage(message);
            }
        });
        // Landscape uses 60% by 75% of the display and portrait 90% by 40%; a 1920x1080 landscape
        // display gives 1152x810, and a 1080x1920 portrait one gives 972x768.
        if (Constant.ORIENTATION) {
            xf_ll_login_home.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            xf_ll_login_home.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        // Consumes back key events whose repeat count is 0, which covers a single press's down and
        // up, so a plain back press never reaches the dialog's cancel handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        return this;
    }

    /**
     * Scans every stored preference key, splitting it on "|", and sets isshow if any key matches
     * one of three patterns; it must run before the visibility check in builder().
     */
    public void initData() {
        Map<String, ?> allContent = SPUtils.getAll(context);
        for (Map.Entry<String, ?> entry : allContent.entrySet()) {
            // "nickname|kgame" gives ["nickname", "kgame"] and sets isshow; "123|nickname" sets it
            // only when Constant.isNumeric accepts "123" and "123|token" holds a non-empty value,
            // and email prefixes follow the same rule with isEmail.
            String[] split = entry.getKey().split("\\|");
            if (split[1].equals("kgame") && split[0].equals("nickname")) {
                isshow = true;
            }
            if (Constant.isEmail(split[0]) && split[1].equals("nickname") && (("" + SPUtils.get(context, split[0] + "|token", "")).length() != 0)) {
                isshow = true;
            }
            if (Constant.isNumeric(split[0]) && split[1].equals("nickname") && (("" + SPUtils.get(context, split[0] + "|token", "")).length() != 0)) {
                isshow = true;
            }
        }

    }


    /**
     * Needs builder() first, since dialog is created there.
     */
    public void show() {
        dialog.show();
    }
}
