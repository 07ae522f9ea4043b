/*
 * Lets a user enter a new password twice, checks it, and submits it to the reset-password endpoint
 * with the account and verification code set earlier. Call the constructor, then builder(isfloat),
 * then the setters, then show(); setTitle needs builder() first because it writes to a view built
 * there. When the reset succeeds and the prompt is confirmed, isfloat 0 closes several other
 * dialogs and opens LoginDialog prefilled with the account and new password. isfloat 1 instead
 * clears the login flag, tears down the float and sends message what 4 to XFLoginSdk.handler.
 * emaillogin and mobilelogin post credentials and, on errorcode "0", store openId, token and
 * nickname in SPUtils under account-prefixed keys and under the "|xfyx" keys.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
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
import com.xf.login.service.FloatPresentImpl;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.HashMap;
import java.util.Map;

//找回密码及忘记密码设置新密码dialog
public class SetNewPasswordDialog {
    private Context context;
    /**
     * Sent as "username" in the reset request and passed to LoginDialog; set through setPhone.
     */
    private String account;
    private Display display;
    private Dialog dialog;
    /**
     * Code obtained in an earlier step, sent unchanged as "verification".
     */
    private String verification;
    /**
     * typelogin and type are only carried through to LoginDialog after a successful reset from the
     * isfloat 0 path.
     */
    private String typelogin;
    private String type;
    /**
     * Chooses the route after a successful reset; 0 and 1 are handled. With any other value,
     * builder() sets no size and confirming success closes nothing.
     */
    private int isfloat;
    private LinearLayout xf_ll_login_set_new_password;
    private LinearLayout xf_ll_return;
    private Button xf_btn_return; //返回
    private TextView xf_tv_title; //标题
    private ImageView xf_btn_delete_new_password;
    private ImageView xf_btn_delete_new_password_again;
    private EditText xf_edt_new_password;
    private EditText xf_edt_new_password_again;
    private Button xf_btn_next_new_password;

    public SetNewPasswordDialog(Context context) {
        this.context = context;
        //measure screen size
        WindowManager windowManager;
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Inflates and wires the view, installs the input checks and builds the Dialog; the setters
     * below may be chained after it.
     */
    public SetNewPasswordDialog builder(final int isfloat) {
        this.isfloat = isfloat;
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_login_set_new_password"), null);

        xf_ll_login_set_new_password = view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_login_set_new_password"));

        //返回
        xf_ll_return = view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_btn_delete_new_password = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_delete_new_password"));
        xf_btn_delete_new_password_again = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_delete_new_password_again"));
        xf_btn_next_new_password = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_next_new_password"));
        xf_edt_new_password = view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_new_password"));
        xf_edt_new_password_again = view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_new_password_again"));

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

        xf_btn_next_new_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()){
                    return;
                }

                // The trimmed length must be 6 to 12 inclusive, e.g. "abc12" (5) is rejected. Next
                // the second field must be non-empty, then both trimmed values must match, so
                // "abc123 " and "abc123" count as equal.
                if (xf_edt_new_password.getText().toString().trim().length()>5&&xf_edt_new_password.getText().toString().trim().length()<13){
                    if (xf_edt_new_password_again.getText().toString().trim().length()>0){
                        if (xf_edt_new_password.getText().toString().trim().equals(xf_edt_new_password_again.getText().toString().trim())){
                            // resetpassword() reads the second field, which at this point equals
                            // the first after trimming.
                            resetpassword();
                        }else {
                            // Each failed check shows a prompt whose confirm button does nothing
                            // more than close it; the fields keep their text.
                            new WarmPromptDialog(context).builder()
                                    .setMsg("输入的新密码不一致")
                                    .setEnterButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .show();
                        }
                    }else {
                        new WarmPromptDialog(context).builder()
                                .setMsg("请再次输入新密码")
                                .setEnterButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .show();
                    }

                }else {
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

        xf_btn_delete_new_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()){
                    return;
                }
                // Clearing the text fires onTextChanged below, which hides this button again.
                xf_edt_new_password.setText("");
            }
        });


        xf_btn_delete_new_password_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()){
                    return;
                }
                xf_edt_new_password_again.setText("");
            }
        });

        xf_edt_new_password.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Only the last character is checked: if it falls outside 0x21 to 0x7e (printable
                // ASCII without space), it is removed. Typing a space (0x20) is undone at once,
                // but text pasted with a space in the middle keeps it.
                try {
                    String editable = s.toString();
                    // When the field becomes empty, substring(-1, 0) throws, and the empty catch
                    // below absorbs it, so clearing the field is allowed.
                    String str = editable.substring(editable.length()-1,editable.length());
                    char[] ch = str.toCharArray();
                    if (ch[0]<0x21||ch[0]>0x7e){
                        // s.delete triggers this watcher again, which then checks the new last
                        // character.
                        s.delete(editable.length()-1, editable.length());
                    }
                }catch (Exception e){

                }

            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the field has text.
                if (s.length() > 0) {
                    xf_btn_delete_new_password.setVisibility(View.VISIBLE);
                } else {
                    xf_btn_delete_new_password.setVisibility(View.GONE);
                }
            }
        });

        xf_edt_new_password_again.addTextChangedListener(new TextWatcher() {
            // Same last-character filter as the first field, with the same behaviour on empty
            // text.
            public void afterTextChanged(Editable s) {
                try {
                    String editable = s.toString();
                    String str = editable.substring(editable.length()-1,editable.length());
                    char[] ch = str.toCharArray();
                    if (ch[0]<0x21||ch[0]>0x7e){
                        s.delete(editable.length()-1, editable.length());
                    }
                }catch (Exception e){

                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    xf_btn_delete_new_password_again.setVisibility(View.VISIBLE);
                } else {
                    xf_btn_delete_new_password_again.setVisibility(View.GONE);
                }
            }
        });

        // Caps typed input at 12 characters, matching the upper bound checked on submit.
        // setFilters replaces any filters set in the layout.
        xf_edt_new_password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
        xf_edt_new_password_again.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });

        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        FrameLayout.LayoutParams layoutParams = null;
        // Both isfloat branches use the same sizes: 60% by 75% of the screen when
        // Constant.ORIENTATION is true, otherwise 90% by 40%.
        if (isfloat == 0) {
            if (Constant.ORIENTATION) {
                layoutParams = new FrameLayout.LayoutParams(
                        (int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75));
                xf_ll_login_set_new_password.setLayoutParams(layoutParams);
            } else {
                layoutParams = new FrameLayout.LayoutParams(
                        (int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4));
                xf_ll_login_set_new_password.setLayoutParams(layoutParams);
            }
        }else if (isfloat == 1){
            if (Constant.ORIENTATION) {
                layoutParams = new FrameLayout.LayoutParams(
                        (int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75));
                xf_ll_login_set_new_password.setLayoutParams(layoutParams);
            } else {
                layoutParams = new FrameLayout.LayoutParams(
                        (int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4));
                xf_ll_login_set_new_password.setLayoutParams(layoutParams);
            }
        }
        return this;
    }

    public SetNewPasswordDialog setType(String type){
        this.type=type;
        return this;
    }

    public SetNewPasswordDialog setTypeLogin(String typelogin){
        this.typelogin=typelogin;
        return this;
    }

    public SetNewPasswordDialog setPhone(String account){
        this.account=account;
        return this;
    }

    /**
     * Needs builder() to have run first, because xf_tv_title is null before that.
     */
    public SetNewPasswordDialog setTitle(String title){
        xf_tv_title.setText(title);
        return this;
    }

    public SetNewPasswordDialog setVerification(String verification){
        this.verification=verification;
        return this;
    }

    /**
     * Posts email, password, device id, app id and package id. On errorcode "0" it saves the
     * session twice: under keys prefixed with the account, and under the shared "|xfyx" keys that
     * other code reads as the current user. Any other errorcode changes nothing.
     */
    public void emaillogin(final String account,final String password){
        Map<String,String> head = new HashMap<>();
        head.put("appKey",Constant.APPKEY);

        Map<String,String> body = new HashMap<>();
        body.put("email",account);
        body.put("password",password);
        body.put("deviceId",Constant.DEVICEID(context));
        body.put("appId",Constant.APPID);
        body.put("packageId",Constant.PACKAGEID);

        RequestQueue mQueue = Volley.newRequestQueue(context);
        FastJsonVolleyPost<LoginBean> mPost = new FastJsonVolleyPost<>(Constant.LOGIN_EMAILLOGIN, LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean response) {
                        mQueue.stop();
                        // getErrorcode() is compared as a string.
                        if (response.getErrorcode().equals("0")){
                            SPUtils.put(context, account+"|"+"openId", response.getOpenId());
                            SPUtils.put(context, account+"|"+"token", response.getToken());
                            SPUtils.put(context, account+"|"+"nickname", account);
                            SPUtils.put(context, "login|xfyx", true);
                            SPUtils.put(context, "token|xfyx", response.getToken());
                            SPUtils.put(context, "openId|xfyx", response.getOpenId());
                            SPUtils.put(context, "nickname|xfyx", account);

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mQueue.stop();
                // A network failure is reported only as message what 2 to XFLoginSdk.handler, with
                // an empty Bundle.
                android.os.Message messageget = XFLoginSdk.handler.obtainMessage();
                messageget.setData(new Bundle());
                messageget.what = 2;
                XFLoginSdk.handler.sendMessage(messageget);
            }
        }, body, head);

        // 500000 ms timeout, one retry, and the same timeout on the retry.
        mPost.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        mQueue.add(mPost);
    }

    /**
     * Same as emaillogin, but sends "phone" instead of "email" and posts to LOGIN_MOBILELOGIN.
     */
    public void mobilelogin(final String account,final String password){
        Map<String,String> head = new HashMap<>();
        head.put("appKey",Constant.APPKEY);

        Map<String,String> body = new HashMap<>();
        body.put("phone",account);
        body.put("password",password);
        body.put("deviceId",Constant.DEVICEID(context));
        body.put("appId",Constant.APPID);
        body.put("packageId",Constant.PACKAGEID);

        RequestQueue mQueue = Volley.newRequestQueue(context);
        FastJsonVolleyPost<LoginBean> mPost = new FastJsonVolleyPost<>(Constant.LOGIN_MOBILELOGIN, LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean response) {
                        mQueue.stop();
                        if (response.getErrorcode().equals("0")){
                            SPUtils.put(context, account+"|"+"openId", response.getOpenId());
                            SPUtils.put(context, account+"|"+"token", response.getToken());
                            SPUtils.put(context, account+"|"+"nickname", account);
                            SPUtils.put(context, "login|xfyx", true);
                            SPUtils.put(context, "token|xfyx", response.getToken());
                            SPUtils.put(context, "openId|xfyx", response.getOpenId());
                            SPUtils.put(context, "nickname|xfyx", account);

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mQueue.stop();
                android.os.Message messageget = XFLoginSdk.handler.obtainMessage();
                messageget.setData(new Bundle());
                messageget.what = 2;
                XFLoginSdk.handler.sendMessage(messageget);
            }
        }, body, head);

        mPost.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        mQueue.add(mPost);
    }

    /**
     * Sends the account as "username", the trimmed second password field and the stored
     * verification code. Both outcomes show the server's msg in a prompt.
     */
    public void resetpassword(){
        Map<String,String> head = new HashMap<>();
        head.put("appKey", Constant.APPKEY);

        Map<String,String> body = new HashMap<>();
        body.put("appId", Constant.APPID);
        body.put("username",account);
        body.put("password",xf_edt_new_password_again.getText().toString().trim());
        body.put("verification",verification);

        RequestQueue mQueue = Volley.newRequestQueue(context);
        FastJsonVolleyPost<LoginBean> mPost = new FastJsonVolleyPost<>(Constant.LOGIN_RESETPASSWORD, LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean response) {
                        mQueue.stop();
                        // Success: the next step waits until the user confirms the prompt.
                        if (response.getErrorcode().equals("0")){
                            new WarmPromptDialog(context).builder()
                                    .setMsg(response.getMsg())
                                    .setEnterButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Closes the dialogs that led here through their
                                            // static dismiss methods, then this one. It reopens
                                            // login with the new password, which is read again
                                            // from the field and still holds it at this point.
                                            if (isfloat == 0) {
                                                LoginHomeDialog.dismiss();
                                                LoginImmediatelyDialog.dismiss();
                                                FindAccountDialog.dismiss();
                                                InputDialog.dismiss();
                                                dialog.dismiss();

                                                new LoginDialog(context).builder()
                                                .setUserName(account)
                                                .setTypeLogin(typelogin)
                                                .setPassword(xf_edt_new_password_again.getText().toString().trim())
                                                .setType(type)
                                                .show();
                                            }else if (isfloat == 1) {
                                                AccountDialog.dismiss();
                                                InputDialog.dismiss();
                                                dialog.dismiss();
                                                // Marks the user logged out before removing the
                                                // float and its dialog, so later checks of
                                                // "login|xfyx" see false.
                                                SPUtils.put(context, "login|xfyx", false);
                                                FloatPresentImpl.getInstance().destoryFloat();
                                                FloatDialog.dismiss();

                                                Message messageget = XFLoginSdk.handler.obtainMessage();
                                                messageget.setData(new Bundle());
                                                messageget.what = 4;
                                                XFLoginSdk.handler.sendMessage(messageget);
                                            }
                                        }
                                    })
                                    .show();
                        }else {
                            // The server refused the reset: after confirming, the user is sent
                            // back out of the find-account flow, not left on this screen to try
                            // again.
                            new WarmPromptDialog(context).builder()
                                    .setMsg(response.getMsg())
                                    .setEnterButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            FindAccountDialog.dismiss();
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
                mQueue.stop();
                // As in the login calls, a network error becomes message what 2 to the SDK
                // handler, and the dialog stays open.
                android.os.Message messageget = XFLoginSdk.handler.obtainMessage();
                messageget.setData(new Bundle());
                messageget.what = 2;
                XFLoginSdk.handler.sendMessage(messageget);
            }
        }, body, head);

        mPost.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        mQueue.add(mPost);
    }

    /**
     * Must follow builder(), which creates dialog.
     */
    public void show() {
        dialog.show();
    }

}
