/*
 * Shows the guest-account notice and, in one mode, performs the guest login request itself. Call
 * builder first to inflate the layout and create the Dialog, which is held in a static field
 * shared by every instance. Call setType before setFastGame, because setFastGame and the
 * enter-game listener both read type; show then displays the dialog. For type "1", entering the
 * game passes the username to a LoginDialog. For type "2" it calls KGame, which posts device
 * identifiers, stores the returned credentials under "|kgame" keys and reports to
 * XFLoginSdk.handler with what 0 on success or 2 otherwise.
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

public class FastGameDialog {
    /**
     * Holds the most recently built dialog; the static dismiss() and every listener act on it, so
     * building another FastGameDialog replaces the one earlier instances close.
     */
    private static Dialog dialog;
    private Context context;
    private Display display;
    /**
     * type picks the mode ("1" or "2") and is read by setFastGame and the enter-game button;
     * username is kept by setFastGame for the LoginDialog handoff in mode "1".
     */
    private String type, username;

    private LinearLayout xf_ll_fast_game;
    private LinearLayout xf_ll_return;
    private Button xf_btn_return;
    private TextView xf_tv_title;
    private TextView xf_txt_fast_game;
    private Button xf_btn_fast_game_perfect;
    private Button xf_btn_fast_game;

    public FastGameDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Read by builder to size the panel as fractions of the screen.
        display = windowManager.getDefaultDisplay();
    }

    /**
     * The null check lets callers close the dialog even if builder has never run.
     */
    public static void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * Posts to Constant.LOGIN_VISITLOGIN with the appKey header and the app, package and device
     * ids, parsing the reply into a LoginBean; the result reaches the SDK only through handler
     * messages.
     */
    public void KGame() {
        Map<String, String> headers = new HashMap<>();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> params = new HashMap<>();
        params.put("appId", Constant.APPID);//分配的
        params.put("packageId", Constant.PACKAGEID);//包名
        params.put("deviceId", Constant.DEVICEID(context));
        // Sends the value saved under "md5|kgame"; when nothing is stored yet, a new one made as
        // LoginHomeDialog makes it.
        final String deviceUin = "".equals(SPUtils.get(context, "md5|kgame", "") + "")
                ? MD5Utlis.MD5(Constant.DEVICEID(context) + String.valueOf(new Date().getTime()))
                : SPUtils.get(context, "md5|kgame", "") + "";
        // deviceUin is final so the success listener can persist exactly the value that was sent.
        // It is saved only on success, so after a failed first attempt the next call hashes a new
        // timestamp and sends a different value.
        params.put("deviceUin", deviceUin);
        // A new queue is made per call, and both listeners stop it after the single response, so
        // its worker threads do not outlive the request.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        FastJsonVolleyPost<LoginBean> volleyPost = new FastJsonVolleyPost<LoginBean>(
                Constant.LOGIN_VISITLOGIN, LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean bean) {
                        requestQueue.stop();
                        //获取数据成功
                        if (bean.getErrorcode().equals("0")) {
                            // Error code "0" is success: the credentials are stored for the next
                            // guest login, sent to the SDK as what 0 under "|user" keys, and only
                            // then is the dialog closed.
                            SPUtils.put(context, "md5|kgame", deviceUin);
                            SPUtils.put(context, "nickname|kgame", bean.getNickname());
                            SPUtils.put(context, "openid|kgame", bean.getOpenId());
                            SPUtils.put(context, "token|kgame", bean.getToken());
                            Message message = XFLoginSdk.handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("openId|user", bean.getOpenId());
                            bundle.putString("token|user", bean.getToken());
                            bundle.putString("nickname|user", bean.getNickname());
                            message.setData(bundle);
                            message.what = 0;
                            XFLoginSdk.handler.sendMessage(message);
                            dialog.dismiss();
                        } else {
                            // Any other error code forwards the server's msg with what 2 and
                            // leaves the dialog open, so the user can tap again.
                            Message message = XFLoginSdk.handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("msg|user", bean.getMsg());
                            message.setData(bundle);
                            message.what = 2;
                            XFLoginSdk.handler.sendMessage(message);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                requestQueue.stop();
                // Network or parse failures also send what 2, but with an empty bundle, so the
                // receiver finds no "msg|user" key.
                Message message = XFLoginSdk.handler.obtainMessage();
                Bundle bundle = new Bundle();
                message.setData(bundle);
                message.what = 2;
                XFLoginSdk.handler.sendMessage(message);
            }
        }, params, headers);
        // Timeout 500000 ms with one retry; with backoff multiplier 1.0, Volley doubles the
        // timeout for the retry, so the second attempt may wait up to 1000000 ms.
        volleyPost.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        requestQueue.add(volleyPost);
    }
    /**
     * Must run before setTitle, setType or setFastGame, because they write into the views found
     * here.
     */
    @SuppressWarnings("deprecation")
    public FastGameDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_fast_game"), null);

        // 获取Dialog布局
        xf_ll_fast_game = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_fast_game"));
        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_txt_fast_game = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_txt_fast_game"));
        xf_btn_fast_game_perfect = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_fast_game_perfect"));
        xf_btn_fast_game = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_fast_game"));

        //返回
        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops rapid repeat taps, so a double tap cannot open two home
                // dialogs.
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // The home dialog is opened before this one is dismissed.
                new LoginHomeDialog(context).builder().show();
                FastGameDialog.dialog.dismiss();
            }
        });
        xf_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                new LoginHomeDialog(context).builder().show();
                FastGameDialog.dialog.dismiss();
            }
        });
        //完善账号
        xf_btn_fast_game_perfect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // Opens the phone and email choice in completion mode (builder 0, type "1"); this
                // dialog stays open beneath it.
                new FindAccountDialog(context).builder(0).setTitle("完善账号").setType("1").show();
            }
        });
        //进入游戏
        xf_btn_fast_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // Any type other than "1" or "2" makes this button do nothing.
                if (type.equals("1")) {
                    // Mode "1" closes both the home dialog and this one, then opens the login form
                    // pre-filled with the username from setFastGame.
                    LoginHomeDialog.dismiss();
                    FastGameDialog.dialog.dismiss();
                    new LoginDialog(context)
                            .builder()
                            .setUserName(username).setType("0").setTypeLogin("0")
                            .show();
                } else if (type.equals("2")) {
                    // Mode "2" logs in directly; this dialog closes only when KGame succeeds.
                    KGame();
                }
            }
        });
        int styleId = XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle");
        dialog = new Dialog(context, styleId);
        dialog.setContentView(view);
        // This blocks only outside taps; the back key is blocked by the key listener below.
        dialog.setCanceledOnTouchOutside(false);
        // 调整dialog背景大小
        if (Constant.ORIENTATION){
            // Landscape gives 60% by 75% of the display, for example 1920x1080 gives 1152x810;
            // portrait gives 90% by 40%, so 1080x1920 gives 972x768. The casts truncate.
            xf_ll_fast_game.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6),
                    (int) (display.getHeight() * 0.75)));
        }else {
            xf_ll_fast_game.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9),
                    (int) (display.getHeight() * 0.4)));
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for a back key event with repeat count 0 consumes it, so back
                // never cancels the dialog; other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        return this;
    }

    /**
     * Needs setType first. Mode "2" also hides both return controls, so a guest who is already
     * logged in cannot go back to the home dialog.
     */
    public FastGameDialog setFastGame(String username) {
        this.username = username;
        if (type.equals("1")) {
            xf_txt_fast_game.setText("已为您创建了游客账号：" + username);
        } else if (type.equals("2")) {
            xf_txt_fast_game.setText("登录账号为游客账号：" + username);
            xf_ll_return.setVisibility(View.GONE);
            xf_btn_return.setVisibility(View.GONE);
        }

        return this;
    }

    public FastGameDialog setTitle(final String title) {
        this.xf_tv_title.setText(title);
        return this;
    }

    public FastGameDialog setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * Shows the dialog held in the static field, that is, the latest one built.
     */
    public void show() {
        dialog.show();
    }
}
