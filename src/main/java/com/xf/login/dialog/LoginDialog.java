/*
 * Runs an automatic login popup. After builder() and the setters, show() sends one login request
 * chosen by typelogin (guest, SMS code, phone, email or token) and displays a small bar that the
 * user cannot close. A successful response caches the account in SPUtils, keeps it in fields and
 * starts a 3 s TimeCount. When that timer finishes, IdentityValidation queries the login status
 * and then either sends what=0 to XFLoginSdk.handler or opens an AuthenticationDialog. A rejected
 * response starts a 3 s FailureTimer, which sends what=2 and reopens a LoginImmediatelyDialog. All
 * of these delayed steps share the ischange flag, and builder() must run before the setters that
 * touch views and before show().
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LoginDialog {
    private Context context;
    private Dialog dialog;
    /**
     * Default display, cached for the size calculations in builder() and show().
     */
    private Display display;

    private String username; //用户名 邮箱 手机号
    private String password; //密码
    private String type; //页面类型
    private String verification; //验证码
    private String typelogin; //登录类型
    private String token; //标识值

    /**
     * Filled by a successful login callback and read by TimeCount to build the status-check
     * bundle; msg_user instead carries the server's error text, or 登录失效 from tokenlogin, to
     * FailureTimer.
     */
    private String openId_user; //登录成功后回传的值
    private String token_user;
    private String nickname_user;
    private String msg_user;

    /**
     * True while this dialog still owns the flow. The switch-account button sets it false, so
     * TimeCount, FailureTimer and tokenlogin's delayed FastGameDialog all do nothing when they
     * fire. The finishing paths set it back to true before dismissing.
     */
    private boolean ischange = true;

    private TextView xf_tv_login_account;
    private Button xf_btn_login_switch_account;
    private LinearLayout xf_ll_login;

    /**
     * Both timers are created in builder() with 3000 ms and a 1000 ms tick; time runs after a
     * successful login and failureTimer after a rejected one.
     */
    private TimeCount time;
    private FailureTimer failureTimer;

    /**
     * Only the display is taken from the context here; views, dialog and timers wait for
     * builder().
     */
    public LoginDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * 获取登录状态
     */
    public void IdentityValidation(final Bundle bundle, final Message message) {
        // Asks the server for the login status of openId_user, so the answer only has meaning
        // after a login callback has filled that field. appKey travels as a header and the rest as
        // post data, the same split every request here uses.
        Map<String, String> headMap = new HashMap<String, String>();
        headMap.put("appKey", Constant.APPKEY);
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appId", Constant.APPID);
        dataMap.put("packageId", Constant.PACKAGEID);
        dataMap.put("openId", openId_user);
        // Each request gets its own RequestQueue, and both callbacks stop it once the single
        // response or error has arrived.
        RequestQueue mQueue = Volley.newRequestQueue(context);
        final FastJsonVolleyPost<LoginBean> volleyPost =
                new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_STATUS, LoginBean.class,
                        new Response.Listener<LoginBean>() {
                            @Override
                            public void onResponse(LoginBean loginBean) {
                                mQueue.stop();
                                // On any errorcode other than "0", or on a network error,
                                // FailureTimer reports the failure and closes the dialog.
                                if (loginBean.getErrorcode().equals("0")) {
                                    // Authentication is demanded only when all three hold: status
                                    // is not 0, mode is 1 and exist is not 1. For example, status
                                    // 1, mode 1, exist 0 opens the AuthenticationDialog, while the
                                    // same values with exist 1 report success.
                                    if (!loginBean.getStatus().equals("0") && loginBean.getMode().equals("1")&&!loginBean.getExist().equals("1")) {
                                        dialog.dismiss();
                                        // The bundle built by TimeCount is handed on, so the
                                        // authentication dialog gets the same openId, token and
                                        // nickname.
                                        new AuthenticationDialog(context).builder(0).setBundle(bundle).setUserName(nickname_user).show();
                                    }else{
                                        // Success passes the openId|user, token|user and
                                        // nickname|user bundle to the SDK handler as what=0.
                                        message.setData(bundle);
                                        message.what = 0;
                                        XFLoginSdk.handler.sendMessage(message);
                                        ischange = true;
                                        dialog.dismiss();
                                    }
                                } else {
                                    msg_user = loginBean.getMsg();
                                    failureTimer.start();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mQueue.stop();
                        failureTimer.start();
                    }
                }, dataMap, headMap);
        // 设置超时时间
        DefaultRetryPolicy mPolicy = new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        // The timeout is 500000 ms, with Volley's default retry count and backoff multiplier;
        // every request in this class uses the same policy.
        volleyPost.setRetryPolicy(mPolicy);
        mQueue.add(volleyPost);
    }


    /**
     * Started after a successful login. Its ticks are ignored, so only onFinish acts, 3 s later.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Skipped if the user pressed switch account during the wait.
            if (ischange){
                Message message = XFLoginSdk.handler.obtainMessage();
                Bundle bundle = new Bundle();
                // These three keys form the bundle that IdentityValidation forwards on success or
                // gives to the authentication dialog.
                bundle.putString("openId|user",openId_user);
                bundle.putString("token|user",token_user);
                bundle.putString("nickname|user",nickname_user);
                // The message is obtained here but only sent by IdentityValidation's success
                // branch.
                IdentityValidation(bundle, message);
            }
        }
    }

    /**
     * Same 3 s shape as TimeCount. It is started by every rejected login and by a rejected status
     * check.
     */
    private class FailureTimer extends CountDownTimer {
        public FailureTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        /**
         * Runs 3 s after a failed login or login status check. It reports what=2 with the server
         * message under "msg|user", then reopens a login dialog.
         */
        @Override
        public void onFinish() {
            // Does nothing if the user switched account while the timer ran.
            if (ischange){
                Message message = XFLoginSdk.handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("msg|user",msg_user);
                message.setData(bundle);
                message.what = 2;
                XFLoginSdk.handler.sendMessage(message);
                // Phone and email logins reopen with the username and password filled in and page
                // type 4. Guest, SMS and token logins reopen with page type 3 and no credentials.
                if (typelogin.equals("2")||typelogin.equals("3")){
                  new LoginImmediatelyDialog(context).builder().setTitle("登录云岚互娱账号").setUserName(username).setPassword(password).setType("4").show();
                }else{
                    new LoginImmediatelyDialog(context).builder().setTitle("登录云岚互娱账号").setType("3").show();
                }

                ischange = true;
                dialog.dismiss();
            }
        }
    }


    /**
     * 快速游戏登陆
     */
    public void KGame() {
        // Guest login tied to the device: sends the device id together with a per-install
        // identifier in deviceUin.
        Map<String, String> headMap = new HashMap<String, String>();
        headMap.put("appKey", Constant.APPKEY);
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appId", Constant.APPID);
        dataMap.put("packageId", Constant.PACKAGEID);
        dataMap.put("deviceId", Constant.DEVICEID(context));
        // Sends the previously stored guest identifier, or, when none is cached, a new one made as
        // LoginHomeDialog makes it.
        final String deviceUin = "".equals("" + SPUtils.get(context, "md5|kgame", ""))
                ? MD5Utlis.MD5(Constant.DEVICEID(context) + String.valueOf(new Date().getTime()))
                : "" + SPUtils.get(context, "md5|kgame", "");
        // Example: with nothing cached, deviceUin is the MD5 of the device id followed by the
        // current epoch milliseconds, so two fresh attempts differ.
        dataMap.put("deviceUin", deviceUin);
        RequestQueue mQueue = Volley.newRequestQueue(context);
        final FastJsonVolleyPost<LoginBean> volleyPost =
                new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_VISITLOGIN, LoginBean.class,
                        new Response.Listener<LoginBean>() {
                            @Override
                            public void onResponse(LoginBean loginBean) {
                                mQueue.stop();
                                if (loginBean.getErrorcode().equals("0")) {
                                    // Storing deviceUin makes the next guest login reuse the same
                                    // identifier instead of making a new one.
                                    SPUtils.put(context, "md5|kgame", deviceUin);
                                    SPUtils.put(context, "nickname|kgame", loginBean.getNickname());
                                    SPUtils.put(context, "openid|kgame", loginBean.getOpenId());
                                    SPUtils.put(context, "token|kgame", loginBean.getToken());
                                    // Starting the timer before the fields are filled is harmless,
                                    // because onFinish can only run after this callback returns, 3
                                    // s later.
                                    time.start();
                                    openId_user = loginBean.getOpenId();
                                    token_user = loginBean.getToken();
                                    nickname_user = loginBean.getNickname();
                                } else {
                                    // The server message is kept for FailureTimer to report.
                                    msg_user=loginBean.getMsg();
                                    failureTimer.start();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mQueue.stop();
                        // A network error reports what=2 with an empty bundle, so msg|user is
                        // absent. It starts neither timer and leaves the bar showing.
                        Message message = XFLoginSdk.handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        message.setData(bundle);
                        message.what = 2;
                        XFLoginSdk.handler.sendMessage(message);
                    }
                }, dataMap, headMap);
        // 设置超时时间
        DefaultRetryPolicy mPolicy = new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        volleyPost.setRetryPolicy(mPolicy);
        mQueue.add(volleyPost);
    }

    /**
     * 邮箱登录
     */
    public void emaillogin() {
        // Email and password login. On success, the account's openId and token are cached under
        // keys prefixed with the username, and the username itself is used as the nickname.
        Map<String, String> headMap = new HashMap<String, String>();
        headMap.put("appKey", Constant.APPKEY);
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("email", username);
        dataMap.put("password", password);
        dataMap.put("deviceId", Constant.DEVICEID(context));
        dataMap.put("appId", Constant.APPID);
        dataMap.put("packageId", Constant.PACKAGEID);
        RequestQueue mQueue = Volley.newRequestQueue(context);
        final FastJsonVolleyPost<LoginBean> volleyPost =
                new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_EMAILLOGIN, LoginBean.class,
                        new Response.Listener<LoginBean>() {
                            @Override
                            public void onResponse(LoginBean loginBean) {
                                mQueue.stop();
                                if (loginBean.getErrorcode().equals("0")) {
                                    SPUtils.put(context, username + "|openId", loginBean.getOpenId());
                                    SPUtils.put(context, username + "|token", loginBean.getToken());
                                    SPUtils.put(context, username + "|nickname", username);
                                    time.start();
                                    openId_user = loginBean.getOpenId();
                                    token_user = loginBean.getToken();
                                    nickname_user = username;
                                } else {
                                    msg_user = loginBean.getMsg();
                                    failureTimer.start();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mQueue.stop();
                        Message message = XFLoginSdk.handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        message.setData(bundle);
                        message.what = 2;
                        XFLoginSdk.handler.sendMessage(message);
                    }
                }, dataMap, headMap);
        // 设置超时时间
        DefaultRetryPolicy mPolicy = new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        volleyPost.setRetryPolicy(mPolicy);
        mQueue.add(volleyPost);
    }

    /**
     * 创建登录Dialog
     */
    public LoginDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_login"), null);

        // 获取自定义Dialog布局中的控件
        xf_ll_login = view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_login"));
        xf_tv_login_account = view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_login_account"));
        xf_btn_login_switch_account = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_login_switch_account"));

        // 定义3000毫秒倒计时，每1000毫秒调用 onTick() 方法
        time = new TimeCount(3000, 1000);
        // Creating the timers here is why builder() must come before show(): every login callback
        // starts one of them.
        failureTimer = new FailureTimer(3000, 1000);

        // 切换账号
        xf_btn_login_switch_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing ischange first keeps every pending timer and delayed task from
                // reporting or opening a dialog after this one is gone.
                ischange = false;
                // username must already be set, since equals is called on it. An empty username or
                // a null token passes an empty token to the new dialog.
                if (!username.equals("")&&token!=null){
                    new LoginImmediatelyDialog(context).builder().setTitle("切换账号").setUserName(username).setToken(token).setType("2").show();
                }else{
                    new LoginImmediatelyDialog(context).builder().setTitle("切换账号").setUserName(username).setToken("").setType("2").show();
                }
                dialog.dismiss();
            }
        });
        // 定义Dialog布局和参数
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "XFLoginDialogStyle"));
        dialog.setContentView(view);
        // Together with the key listener below, this means the user cannot close the bar by
        // tapping outside it or pressing back.
        dialog.setCanceledOnTouchOutside(false);

        //  调整dialog背景大小
        xf_ll_login.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * (Constant.ORIENTATION ? 0.4 : 0.7)), (int) (display.getHeight() * (Constant.ORIENTATION ? 0.1 : 0.06))));

        //监听返回键，点击屏幕不消失
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the first back press (repeat count 0) keeps the back key from
                // cancelling the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });
        return this;
    }


    /**
     * 手机登录
     */
    public void mobilelogin() {
        // Phone and password login. It differs from emaillogin only in sending the username as
        // phone and in the endpoint; the caching and timers are the same.
        Map<String, String> headMap = new HashMap<String, String>();
        headMap.put("appKey", Constant.APPKEY);
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("phone", username);
        dataMap.put("password", password);
        dataMap.put("deviceId", Constant.DEVICEID(context));
        dataMap.put("appId", Constant.APPID);
        dataMap.put("packageId", Constant.PACKAGEID);
        RequestQueue mQueue = Volley.newRequestQueue(context);
        final FastJsonVolleyPost<LoginBean> volleyPost =
                new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_MOBILELOGIN, LoginBean.class,
                        new Response.Listener<LoginBean>() {
                            @Override
                            public void onResponse(LoginBean loginBean) {
                                mQueue.stop();
                                if (loginBean.getErrorcode().equals("0")) {
                                    SPUtils.put(context, username + "|openId", loginBean.getOpenId());
                                    SPUtils.put(context, username + "|token", loginBean.getToken());
                                    SPUtils.put(context, username + "|nickname", username);
                                    time.start();
                                    openId_user = loginBean.getOpenId();
                                    token_user = loginBean.getToken();
                                    nickname_user = username;
                                } else {
                                    msg_user = loginBean.getMsg();
                                    failureTimer.start();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mQueue.stop();
                        Message message = XFLoginSdk.handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        message.setData(bundle);
                        message.what = 2;
                        XFLoginSdk.handler.sendMessage(message);
                    }
                }, dataMap, headMap);
        // 设置超时时间
        DefaultRetryPolicy mPolicy = new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        volleyPost.setRetryPolicy(mPolicy);
        mQueue.add(volleyPost);
    }


    /**
     * 设置账号
     *
     * @param username 用户名、邮箱或手机号
     */
    public LoginDialog setUserName(String username) {
        this.username = username;
        // Also shows the account in the bar, so builder() must have created the view first.
        xf_tv_login_account.setText(username);
        return this;
    }

    /**
     * 标识值Token
     */
    public LoginDialog setToken(String token) {
        this.token = token;
        return this;
    }


    /**
     * 设置验证码
     */
    public LoginDialog setVerification(String verification) {
        // Read only by smslogin, which sends it in place of a password.
        this.verification = verification;
        return this;
    }

    /**
     * 设置密码
     *
     * @param password
     */
    public LoginDialog setPassword(String password) {
        this.password = password;
        return this;
    }

    /**
     * 设置登录类型
     *
     * @param typelogin
     */
    public LoginDialog setTypeLogin(String typelogin) {
        // Selects which request show() sends: 0 guest, 1 SMS code, 2 phone, 3 email, 4 token. It
        // also decides which dialog FailureTimer reopens.
        this.typelogin = typelogin;
        return this;
    }

    /**
     * 设置页面type
     * 为1或2时清除快速游戏账号缓存
     */

    public LoginDialog setType(String type) {
        this.type = type;
        // type must be non-null. Values 1 and 2 wipe all four cached guest entries, so a later
        // KGame call builds a new deviceUin.
        if (this.type.equals("1") || this.type.equals("2")) {
            SPUtils.remove(context, "nickname|kgame");
            SPUtils.remove(context, "openid|kgame");
            SPUtils.remove(context, "md5|kgame");
            SPUtils.remove(context, "token|kgame");
        }
        return this;
    }

    public void show() {
        // typelogin must be set, because switching on a null String throws. An unknown code starts
        // no request and only shows the bar.
        switch (typelogin) {
            case "0":
                KGame();
                break;
            case "1":
                smslogin();
                break;
            case "2":
                mobilelogin();
                break;
            case "3":
                emaillogin();
                break;
            case "4":
                tokenlogin();
                break;
            default:
                break;
        }
        // The request was only queued above and its callbacks run later, so the dialog is already
        // showing when they dismiss it.
        dialog.show();
        // 定义Dialog布局参数
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Example: with Constant.ORIENTATION false on a 1080 x 1920 display, the window is 756 x
        // 115 px (1080 x 0.7, and 1920 x 0.06 truncated). With it true, the window is 432 x 192
        // px.
        params.width = (int) (display.getWidth() * (Constant.ORIENTATION ? 0.4 : 0.7));
        params.height = (int) (display.getHeight() * (Constant.ORIENTATION ? 0.1 : 0.06));
        params.x = 0;
        // Moves the window upward by the full display height, so it shows toward the top of the
        // screen.
        params.y = -display.getHeight();
        dialog.getWindow().setAttributes(params);
        // Replaces the listener set in builder() with one that behaves the same way.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });
    }

    /**
     * 手机号注册登陆
     */
    public void smslogin() {
        // SMS code login: sends the username with the code from setVerification instead of a
        // password, and caches the results as the phone and email logins do.
        Map<String, String> headMap = new HashMap<String, String>();
        headMap.put("appKey", Constant.APPKEY);
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("username", username);
        dataMap.put("verification", verification);
        dataMap.put("deviceId", Constant.DEVICEID(context));
        dataMap.put("appId", Constant.APPID);
        dataMap.put("packageId", Constant.PACKAGEID);
        RequestQueue mQueue = Volley.newRequestQueue(context);
        final FastJsonVolleyPost<LoginBean> volleyPost =
                new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_SMSLOGIN, LoginBean.class,
                        new Response.Listener<LoginBean>() {
                            @Override
                            public void onResponse(LoginBean loginBean) {
                                mQueue.stop();
                                if (loginBean.getErrorcode().equals("0")) {
                                    SPUtils.put(context, username + "|openId", loginBean.getOpenId());
                                    SPUtils.put(context, username + "|token", loginBean.getToken());
                                    SPUtils.put(context, username + "|nickname", username);
                                    time.start();
                                    openId_user = loginBean.getOpenId();
                                    token_user = loginBean.getToken();
                                    nickname_user = username;
                                } else {
                                    msg_user = loginBean.getMsg();
                                    failureTimer.start();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mQueue.stop();
                        Message message = XFLoginSdk.handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        message.setData(bundle);
                        message.what = 2;
                        XFLoginSdk.handler.sendMessage(message);
                    }
                }, dataMap, headMap);
        // 设置超时时间
        DefaultRetryPolicy mPolicy = new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        volleyPost.setRetryPolicy(mPolicy);
        mQueue.add(volleyPost);
    }

    /**
     * token值登录
     */
    public void tokenlogin() {
        // Logs in with the token from setToken. The token must be non-null on the failure path,
        // where it is compared with the cached guest token.
        Map<String, String> headMap = new HashMap<String, String>();
        headMap.put("appKey", Constant.APPKEY);
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("token", token);
        dataMap.put("deviceId", Constant.DEVICEID(context));
        dataMap.put("appId", Constant.APPID);
        dataMap.put("packageId", Constant.PACKAGEID);
        RequestQueue mQueue = Volley.newRequestQueue(context);
        final FastJsonVolleyPost<LoginBean> volleyPost =
                new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_TOKENLOGIN, LoginBean.class,
                        new Response.Listener<LoginBean>() {
                            @Override
                            public void onResponse(LoginBean loginBean) {
                                mQueue.stop();
                                // mode is checked before errorcode, so a mode 0 response always
                                // leads to the fast game page after 3 s, whatever its errorcode,
                                // unless the user switches account first.
                                if (loginBean.getMode().equals("0")) {
                                    //3秒后显示快速游戏页面
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (ischange){
                                                // Shows the cached guest nickname, or an empty
                                                // string when none is stored.
                                                new FastGameDialog(context).builder().setTitle("快速游戏").setType("2").setFastGame(""+SPUtils.get(context, "nickname|kgame", "")).show();
                                                dialog.dismiss();
                                            }
                                        }
                                    },3000);

                                    return;
                                }
                                if (loginBean.getErrorcode().equals("0")) {
                                    time.start();
                                    openId_user = loginBean.getOpenId();
                                    // The token that was sent is kept as the session token and the
                                    // username as the nickname; the response's own token and
                                    // nickname are not read here.
                                    token_user = token;
                                    nickname_user = username;
                                } else {
                                    msg_user = "登录失效";
                                    // Picks which cache to clear: a token equal to the cached
                                    // guest token clears the four guest entries, and any other
                                    // token clears the three entries under username.
                                    if (token.equals(""+SPUtils.get(context, "token|kgame", ""))){
                                        SPUtils.remove(context,"nickname|kgame");
                                        SPUtils.remove(context, "openid|kgame");
                                        SPUtils.remove(context, "md5|kgame");
                                        SPUtils.remove(context, "token|kgame");
                                    }else{
                                        SPUtils.remove(context,username + "|openId");
                                        SPUtils.remove(context, username + "|token");
                                        SPUtils.remove(context, username + "|nickname");
                                    }
                                    failureTimer.start();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mQueue.stop();
                        Message message = XFLoginSdk.handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        message.setData(bundle);
                        message.what = 2;
                        XFLoginSdk.handler.sendMessage(message);
                    }
                }, dataMap, headMap);
        // 设置超时时间
        DefaultRetryPolicy mPolicy = new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        volleyPost.setRetryPolicy(mPolicy);
        mQueue.add(volleyPost);
    }

}
