/*
 * Runs the password step of an account flow in a dialog, then sends the password either to a bind
 * request or to a registration request. Callers construct it, call builder first to inflate the
 * layout, wire the listeners and create the Dialog, then use the setters and finally show. The
 * next button checks the password length and uses the stored type to choose perfectaccount or
 * setpassword. Each request builds its own Volley queue and stops it in both callbacks. Results
 * appear in WarmPromptDialog prompts whose confirm actions close other dialogs and can open a
 * LoginDialog or start a mobile or email login.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.HashMap;
import java.util.Map;

public class SetPasswordDialog {
    private Context context;
    private Dialog dialog;
    private Display display;
    private LinearLayout xf_ll_login_set_password, xf_ll_return, xf_ll_show_password;
    private Button xf_btn_return, xf_btn_next_password;
    private TextView xf_tv_title, xf_tv_account;
    private EditText xf_edt_login_password;
    private ImageView xf_iv_show_password, xf_btn_delete_login_password;
    /**
     * Tracks whether the password field masks its text; the show-password toggle flips it and
     * swaps the input type and the eye icon together, so the flag and the icon stay in step.
     */
    private boolean isPasswordHidden = true;
    /**
     * account is the phone number or email. setType must be called before the next button is tapped,
     * because the click handler calls type.equals directly. Types "1" and "2" bind the address to
     * the account; any other type registers a new account.
     */
    private String account, type, verification, typelogin;
    /**
     * Set by builder: 0 labels the next button "登录" and, after a successful bind, reopens a
     * LoginDialog; 1 labels it "确认" and, after a bind, logs in again directly. Other values leave
     * the label and the layout size as the layout defines them.
     */
    private int isfloat;
    /**
     * Keeps the default display so builder can size the dialog as a fraction of the screen.
     */
    public SetPasswordDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must run before setPhone, setTitle or show, since those use views and the Dialog that only
     * exist once this method has run.
     */
    public SetPasswordDialog builder(int isfloat) {
        this.isfloat = isfloat;
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_login_set_password"), null);

        // 获取自定义Dialog布局中的控件
        xf_ll_login_set_password = view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_login_set_password"));
        xf_ll_return = view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_tv_account = view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_account"));
        xf_edt_login_password = view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_login_password"));
        xf_ll_show_password = view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_show_password"));
        xf_iv_show_password = view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_show_password"));
        xf_btn_next_password = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_next_password"));
        xf_btn_delete_login_password = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_delete_login_password"));
        // 监听
        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isFastClick reports true the tap is dropped, so a rapid double tap cannot
                // run the action twice.
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }

                // Closes only this dialog; any dialogs opened earlier in the flow stay open.
                dialog.dismiss();
            }
        });

        xf_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }

                dialog.dismiss();
            }
        });

        xf_ll_show_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }

                // The flag is read before it is flipped: a hidden field becomes visible text with
                // the "xf_isyes" icon, and a visible one returns to masked input with "xf_isno".
                if (isPasswordHidden) {
                    isPasswordHidden = false;
                    xf_edt_login_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    xf_iv_show_password.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_isyes"));
                } else {
                    isPasswordHidden = true;
                    xf_edt_login_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    xf_iv_show_password.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_isno"));
                }
            }
        });

        xf_btn_next_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }

                // Accepts a trimmed length of 6 to 12. For example "abc12" (5) is rejected and
                // "abc123" (6) is accepted. The trim means leading or trailing spaces do not
                // count.
                if (xf_edt_login_password.getText().toString().trim().length() > 5 && xf_edt_login_password.getText().toString().trim().length() < 13) {
                    if (type.equals("1") || type.equals("2")) {
                        perfectaccount();
                    } else {
                        setpassword();
                    }
                } else {
                    // The enter listener is empty, so confirming only closes the prompt; the typed
                    // password and this dialog stay as they were.
                    new WarmPromptDialog(context).builder()
                            .setMsg("密码长度为6~12位")
                            .setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                }
            }
        });

        xf_btn_delete_login_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }

                // Clearing the text triggers the watcher below, which hides this delete button
                // again.
                xf_edt_login_password.setText("");
            }
        });

        xf_edt_login_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete button is shown only while the field holds at least one character.
                if (s.length() > 0) {
                    xf_btn_delete_login_password.setVisibility(View.VISIBLE);
                } else {
                    xf_btn_delete_login_password.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks only the character just at the end: outside printable ASCII 33..126 (for
                // example a space, 32, or a Chinese character) it is deleted again. When the field
                // becomes empty, substring(-1, 0) throws and the catch leaves the text unchanged.
                try {
                    String editable = s.toString();
                    String str = editable.substring(editable.length() - 1, editable.length());
                    char[] charArray = str.toCharArray();
                    char lastChar = charArray[0];
                    if ((lastChar < 33 || lastChar > 126)) {
                        s.delete(editable.length() - 1, editable.length());
                    }
                } catch (Exception ex) {
                }
            }
        });
        // Caps input at 12 characters, the same upper bound the next button checks, so the user
        // cannot type past it.
        xf_edt_login_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});

        // 定义Dialog布局和参数
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        // Taps outside the dialog do not close it; only the return controls or the result prompts
        // do.
        dialog.setCanceledOnTouchOutside(false);

        // 调整dialog背景大小
        if (isfloat == 0) {
            // With Constant.ORIENTATION true the panel is 60% of the display width by 75% of the
            // height, otherwise 90% by 40%. For example a 1920x1080 display gives 1152x810 in the
            // first case.
            xf_btn_next_password.setText("登录");
            if (Constant.ORIENTATION) {
                xf_ll_login_set_password.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
            } else {
                xf_ll_login_set_password.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
            }
        } else if (isfloat == 1) {
            xf_btn_next_password.setText("确认");
            if (Constant.ORIENTATION) {
                xf_ll_login_set_password.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
            } else {
                xf_ll_login_set_password.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
            }
        }

        return this;
    }

    /**
     * Logs in with an email and password. On error code "0" it stores openId, token and nickname
     * under keys prefixed with the account, and also under the shared "|xfyx" keys, and sets
     * "login|xfyx" to true. Any other code stores nothing and shows nothing.
     */
    public void emaillogin(final String account, final String password) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", account);
        params.put("password", password);
        params.put("deviceId", Constant.DEVICEID(context));
        params.put("appId", Constant.APPID);
        params.put("packageId", Constant.PACKAGEID);

        // 邮箱登录
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        FastJsonVolleyPost<LoginBean> jsonRequest = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_EMAILLOGIN, LoginBean.class, new Response.Listener<LoginBean>() {
            @Override
            public void onResponse(final LoginBean response) {
                // The queue is created for this single request, so it is stopped as soon as either
                // callback runs.
                requestQueue.stop();
                if (response.getErrorcode().equals("0")) {
                    SPUtils.put(context, account + "|openId", response.getOpenId());
                    SPUtils.put(context, account + "|token", response.getToken());
                    SPUtils.put(context, account + "|nickname", account);

                    SPUtils.put(context, "login|xfyx", true);
                    SPUtils.put(context, "token|xfyx", response.getToken());
                    SPUtils.put(context, "openId|xfyx", response.getOpenId());
                    SPUtils.put(context, "nickname|xfyx", account);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                // Any Volley failure becomes a what=2 message with an empty Bundle, sent to
                // XFLoginSdk.handler. No prompt is shown here.
                Message message = XFLoginSdk.handler.obtainMessage();
                Bundle data = new Bundle();
                message.setData(data);
                message.what = 2;
                XFLoginSdk.handler.sendMessage(message);
            }
        }, params, headers);
        // Volley's DefaultRetryPolicy arguments: a 500,000 ms timeout, one retry and a backoff
        // multiplier of 1.0, so the second attempt keeps the same timeout.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(500 * 1000, 1, 1.0f));
        requestQueue.add(jsonRequest);
    }


    /**
     * Same flow and storage as emaillogin, but sends the account as "phone" to LOGIN_MOBILELOGIN.
     */
    public void mobilelogin(final String account, final String password) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", account);
        params.put("password", password);
        params.put("deviceId", Constant.DEVICEID(context));
        params.put("appId", Constant.APPID);
        params.put("packageId", Constant.PACKAGEID);

        // 手机号登录
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        FastJsonVolleyPost<LoginBean> jsonRequest = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_MOBILELOGIN, LoginBean.class, new Response.Listener<LoginBean>() {
            @Override
            public void onResponse(final LoginBean response) {
                requestQueue.stop();
                if (response.getErrorcode().equals("0")) {
                    SPUtils.put(context, account + "|openId", response.getOpenId());
                    SPUtils.put(context, account + "|token", response.getToken());
                    SPUtils.put(context, account + "|nickname", account);

                    SPUtils.put(context, "login|xfyx", true);
                    SPUtils.put(context, "token|xfyx", response.getToken());
                    SPUtils.put(context, "openId|xfyx", response.getOpenId());
                    SPUtils.put(context, "nickname|xfyx", account);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                Message message = XFLoginSdk.handler.obtainMessage();
                Bundle data = new Bundle();
                message.setData(data);
                message.what = 2;
                XFLoginSdk.handler.sendMessage(message);
            }
        }, params, headers);
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(500 * 1000, 1, 1.0f));
        requestQueue.add(jsonRequest);
    }


    /**
     * Binds account, the phone or email, to the current user. Types "1"/"3" send "phone" and
     * "2"/"4" send "email"; any other type sends neither. deviceUin comes from "md5|kgame" and is
     * sent as "" when that key is absent.
     */
    public void perfectaccount() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", Constant.APPID);
        if (type.equals("1") || type.equals("3")) {
            params.put("phone", account);
        } else if (type.equals("2") || type.equals("4")) {
            params.put("email", account);
        }
        params.put("password", xf_edt_login_password.getText().toString().trim());
        params.put("verification", verification);
        params.put("packageId", Constant.PACKAGEID);
        params.put("deviceId", Constant.DEVICEID(context));
        params.put("deviceUin", SPUtils.get(context, "md5|kgame", "") + "");

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        // Posts to LOGIN_BIND. The server's msg is shown whether the bind succeeds or fails, and
        // the follow-up action runs only when the user confirms the prompt.
        FastJsonVolleyPost<LoginBean> jsonRequest = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_BIND, LoginBean.class, new Response.Listener<LoginBean>() {
            @Override
            public void onResponse(final LoginBean response) {
                requestQueue.stop();
                if (response.getErrorcode().equals("0")) {
                    new WarmPromptDialog(context).builder()
                            .setMsg(response.getMsg())
                            .setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Closes the static login-flow dialogs and this one, then
                                    // opens a LoginDialog prefilled with the account, login type,
                                    // password and type.
                                    if (isfloat == 0) {
                                        LoginHomeDialog.dismiss();
                                        FastGameDialog.dismiss();
                                        FindAccountDialog.dismiss();
                                        InputDialog.dismiss();
                                        dialog.dismiss();
                                        new LoginDialog(context)
                                                .builder()
                                                .setUserName(account)
                                                .setTypeLogin(typelogin)
                                                .setPassword(xf_edt_login_password.getText().toString().trim())
                                                .setType(type)
                                                .show();
                                    } else if (isfloat == 1) {
                                        // Clears the stored "|kgame" session keys, then logs in
                                        // again with the new credentials. Type "1" uses
                                        // mobilelogin and type "2" uses emaillogin; other types
                                        // start no login.
                                        SPUtils.remove(context, "nickname|kgame");
                                        SPUtils.remove(context, "openid|kgame");
                                        SPUtils.remove(context, "md5|kgame");
                                        SPUtils.remove(context, "token|kgame");
                                        if (type.equals("1")) {
                                            mobilelogin(account, xf_edt_login_password.getText().toString().trim());
                                        } else if (type.equals("2")) {
                                            emaillogin(account, xf_edt_login_password.getText().toString().trim());
                                        }
                                        // Those login calls are asynchronous Volley requests, so
                                        // the dialogs are closed and FloatDialog.webUpDate runs
                                        // before their responses arrive.
                                        AccountDialog.dismiss();
                                        FindAccountDialog.dismiss();
                                        InputDialog.dismiss();
                                        dialog.dismiss();
                                        FloatDialog.webUpDate();
                                    }
                                }
                            })
                            .show();
                } else {
                    // On a non-zero error code, confirming closes InputDialog and this dialog,
                    // which ends the flow.
                    new WarmPromptDialog(context).builder()
                            .setMsg(response.getMsg())
                            .setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    InputDialog.dismiss();
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                Message message = XFLoginSdk.handler.obtainMessage();
                Bundle data = new Bundle();
                message.setData(data);
                message.what = 2;
                XFLoginSdk.handler.sendMessage(message);
            }
        }, params, headers);
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(500 * 1000, 1, 1.0f));
        requestQueue.add(jsonRequest);
    }

    /**
     * Stores the phone or email used by both requests and shows it as "账号：" plus the value. Call
     * it after builder, because the account label is set there.
     */
    public SetPasswordDialog setPhone(String account) {
        this.account = account;
        xf_tv_account.setText("账号：" + account);
        return this;
    }

    /**
     * Needs builder first, like setPhone.
     */
    public SetPasswordDialog setTitle(String title) {
        xf_tv_title.setText(title);
        return this;
    }

    /**
     * Stores the value that selects the request and the "phone" or "email" parameter; it is passed
     * on to LoginDialog after success.
     */
    public SetPasswordDialog setType(String type) {
        this.type = type;
        return this;
    }

    public SetPasswordDialog setTypeLogin(String typelogin) {
        this.typelogin = typelogin;
        return this;
    }


    /**
     * Stores the code that is sent as "verification" in both the bind and the register request.
     */
    public SetPasswordDialog setVerification(String verification) {
        this.verification = verification;
        return this;
    }

    /**
     * Registers through LOGIN_REGISTER with the same phone/email choice as perfectaccount. It
     * sends only appId, the account, password, verification and deviceId, with no packageId or
     * deviceUin.
     */
    public void setpassword() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", Constant.APPID);
        if (type.equals("1") || type.equals("3")) {
            params.put("phone", account);
        } else if (type.equals("2") || type.equals("4")) {
            params.put("email", account);
        }
        params.put("password", xf_edt_login_password.getText().toString().trim());
        params.put("verification", verification);
        params.put("deviceId", Constant.DEVICEID(context));

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        FastJsonVolleyPost<LoginBean> jsonRequest = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_REGISTER, LoginBean.class, new Response.Listener<LoginBean>() {
            @Override
            public void onResponse(final LoginBean response) {
                requestQueue.stop();
                if (response.getErrorcode().equals("0")) {
                    new WarmPromptDialog(context).builder()
                            .setMsg(response.getMsg())
                            .setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // After a successful registration, closes LoginHomeDialog,
                                    // InputDialog and this dialog, then opens a LoginDialog
                                    // prefilled so the user can log in with the new password.
                                    LoginHomeDialog.dismiss();
                                    InputDialog.dismiss();
                                    dialog.dismiss();
                                    new LoginDialog(context)
                                            .builder()
                                            .setUserName(account)
                                            .setTypeLogin(typelogin)
                                            .setPassword(xf_edt_login_password.getText().toString().trim())
                                            .setType(type)
                                            .show();
                                }
                            })
                            .show();
                } else {
                    // On failure the server message is shown, and confirming closes InputDialog
                    // and this dialog.
                    new WarmPromptDialog(context).builder()
                            .setMsg(response.getMsg())
                            .setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    InputDialog.dismiss();
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                Message message = XFLoginSdk.handler.obtainMessage();
                Bundle data = new Bundle();
                message.setData(data);
                message.what = 2;
                XFLoginSdk.handler.sendMessage(message);
            }
        }, params, headers);
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(500 * 1000, 1, 1.0f));
        requestQueue.add(jsonRequest);
    }


    /**
     * Needs builder first, since the Dialog is created there.
     */
    public void show() {
        dialog.show();
    }
}
