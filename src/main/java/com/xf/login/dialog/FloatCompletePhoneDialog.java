/*
 * Builds and runs a modal dialog that binds a phone number to the current account through three
 * chained HTTP calls. builder() must run first: it inflates the layout, wires every listener,
 * creates the countdown timer and assigns the static dialog that show() and dismiss() use. The
 * get-code button checks consent and the number, then getVerificationCode() starts the timer and
 * requests an SMS code; its response records the number in iphone. The confirm button needs that
 * same number plus a six-character code, then calls VerificationCode(), which on errorcode "0"
 * calls Updateuserinfo() to save the number as the account's mobile.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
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

import org.json.JSONObject;

//绑定手机弹窗
public class FloatCompletePhoneDialog {

    private Context context;
    private Display display;
    private LinearLayout xf_ll_login_verify_phone;
    private LinearLayout xf_ll_hint;
    private Button xf_btn_return;
    private TextView xf_tv_title;
    private EditText xf_edt_phone, xf_edt_phone_code;
    private ImageView xf_btn_delete_phone, xf_btn_delete_phone_code;
    private Button xf_btn_get_verification_code;
    private ImageView xf_iv_isconsent;
    private TextView xf_tv_regulations;
    private LinearLayout xf_ll_regulations;
    private Button xf_btn_next;
    /**
     * Static, so every instance shares one Dialog: each builder() call replaces it, and the static
     * dismiss() and all listeners act on the most recently built dialog.
     */
    private static Dialog dialog;
    /**
     * Created in builder(), so calling getVerificationCode() before builder() fails on a null
     * timer.
     */
    private TimeCount time;
    /**
     * Number that an SMS-code request was answered for; set on any server response, including
     * errorcode "1". It stays null until then, so confirm rejects the number before any code
     * request returns.
     */
    private String iphone;
    //是否验证码够6位数
    private boolean isnumbersix = false;
    /**
     * Starts false, so consent counts as given until the agreement icon is tapped; true blocks
     * both the get-code and confirm actions.
     */
    private boolean consentNotGiven = false;
    private LinearLayout xf_ll_return;

    /**
     * Keeps the default display so builder() can size the dialog from the screen width and height.
     */
    public FloatCompletePhoneDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    //绑定手机
    private void Updateuserinfo(){
        // Sends appId, openId, uid and the recorded iphone as a JSON body to the user-info
        // endpoint; only VerificationCode() calls it, after the code check passes.
        Map<String, String> header = new HashMap<>();
        header.put("appKey", Constant.APPKEY);
        // Each call makes its own queue, and both listeners stop it after the single response, so
        // queues do not pile up across attempts.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        Map<String, String> map = new HashMap<>();
        map.put("appId", Constant.APPID);
        // Reads the openId stored under this key, or an empty string when none is stored.
        map.put("openId", (String) SPUtils.get(context, "openId|xfyx", ""));
        map.put("uid", Constant.UID);
        map.put("mobile", iphone);
        JSONObject jsonObject = new JSONObject(map);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Constant.LOGIN_UPDATEUSERINFO, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                requestQueue.stop();
                // The JSONObject is turned back into a string so fastjson can map it onto
                // LoginBean. Only errorcode "200" counts as success here, and any other code shows
                // the server's message.
                String jsonString = String.valueOf(response);
                LoginBean loginBean = JSON.parseObject(jsonString, LoginBean.class);
                if ("200".equals(loginBean.getErrorcode())) {
                    new WarmPromptDialog(context)
                            .builder()
                            .setMsg("绑定成功")
                            .setEnterButton(new View.OnClickListener() {
                                //绑定成功后提示
                                @Override
                                public void onClick(View view) {
                                    // Runs only after the user confirms the success prompt; it
                                    // refreshes the floating dialog before this dialog closes.
                                    FloatDialog.webUpDate();
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    new WarmPromptDialog(context)
                            .builder()
                            .setMsg(loginBean.getMsg())
                            .setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                // Any network or HTTP failure is reported to the SDK handler as message what = 2
                // with an empty bundle, and this dialog stays open.
                Message message = XFLoginSdk.handler.obtainMessage();//获得一个消息实例
                Bundle bundle = new Bundle();
                message.setData(bundle);
                message.what = 2;
                XFLoginSdk.handler.sendMessage(message);
            }
        }) {
            // Replaces Volley's headers so the server gets JSON content negotiation plus the
            // appKey on this request.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                headers.put("appKey", Constant.APPKEY);
                return headers;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Static entry point that closes the shared dialog; it does nothing if builder() has never
     * run.
     */
    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    //验证短信接口
    public void VerificationCode() {
        // Sends the trimmed phone text and code as username and verification to the code-check
        // endpoint; the phone field already matched iphone when confirm called this.
        Map<String, String> header = new HashMap<>();
        header.put("appKey", Constant.APPKEY);
        Map<String, String> params = new HashMap<>();
        params.put("appId", Constant.APPID);
        params.put("username", xf_edt_phone.getText().toString().trim());
        params.put("verification", xf_edt_phone_code.getText().toString().trim());
        RequestQueue mQueue = Volley.newRequestQueue(context);
        //发送校验验证码请求
        FastJsonVolleyPost request = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_VERIFYCODE, LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean loginBean) {
                        mQueue.stop();
                        // Code check counts as passed only on errorcode "0", while the later
                        // update call succeeds on "200"; any other value shows the server's msg
                        // and keeps the dialog open.
                        if (loginBean.getErrorcode().equals("0")) {
                            Updateuserinfo();
                        } else {
                            new WarmPromptDialog(context)
                                    .builder()
                                    .setMsg(loginBean.getMsg())
                                    .setEnterButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mQueue.stop();
                Message message = XFLoginSdk.handler.obtainMessage();//获得一个消息实例
                Bundle bundle = new Bundle();
                message.setData(bundle);
                message.what = 2;
                XFLoginSdk.handler.sendMessage(message);
            }
        }, params, header);
        //超时与重试策略
        request.setRetryPolicy(new DefaultRetryPolicy(
                5 * 100000, 1, 1.0f));
        // Queued with the same long timeout and single retry as the SMS-code request, so a stalled
        // server can hold the confirm step for minutes.
        mQueue.add(request);
    }

    /**
     * Finds each view by resource name through XFGetIDUtlis and attaches all handlers, then
     * creates the dialog; returns this so callers can chain builder().show().
     */
    public FloatCompletePhoneDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_login_verify_phone"), null);
        // Views are looked up by name string, so a renamed layout id yields null here and a crash
        // when its listener is attached.
        xf_ll_login_verify_phone = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_login_verify_phone"));
        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_ll_hint = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_hint"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_edt_phone = (EditText) view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_phone"));
        xf_edt_phone_code = (EditText) view.findViewById(XFGetIDUtlis.getId(context, "xf_edt_phone_code"));
        xf_btn_delete_phone = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_delete_phone"));
        xf_btn_delete_phone_code = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_delete_phone_code"));
        xf_btn_get_verification_code = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_get_verification_code"));
        xf_iv_isconsent = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_isconsent"));
        xf_tv_regulations = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_regulations"));
        xf_ll_regulations = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_regulations"));
        xf_btn_next = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_next"));
        //时间类
        time = new TimeCount(60000, 1000);
        //手机号输入提示
        xf_edt_phone.setHint("手机号码：点此输入");
        //限制手机号最多11个字符
        xf_edt_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        //显示注册条款
        xf_ll_regulations.setVisibility(View.VISIBLE);
        //确定按钮文字
        xf_btn_next.setText("确定");
        //改变标题显示绑定手机
        xf_tv_title.setText("绑定手机");

        //点击图标关闭弹窗
        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each handler first asks isFastClick() and ignores the tap when it returns true.
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // Closes the static dialog; the timer is not cancelled here, so a running
                // countdown keeps updating the button after close.
                dialog.dismiss();
            }
        });

        //点击返回关闭弹窗
        xf_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                dialog.dismiss();
            }
        });

        //删除手机号码
        xf_btn_delete_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                xf_edt_phone.setText("");
            }
        });

        //删除验证号码
        xf_btn_delete_phone_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                xf_edt_phone_code.setText("");
            }
        });

        //获取验证码
        xf_btn_get_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // Consent is checked before the number; without it, the prompt's confirm button
                // both restores the ticked icon and sets consent, so the next tap proceeds.
                if (consentNotGiven == false) {
                    // Only the isNumeric test runs here; the 11-character input filter is the only
                    // length limit on the number.
                    if (Constant.isNumeric(xf_edt_phone.getText().toString().trim())) {
                        //获取短信验证码
                        getVerificationCode();
                    } else {
                        new WarmPromptDialog(context)
                                .builder()
                                .setMsg("请输入正确的手机号码")
                                .setEnterButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .show();
                    }
                } else {
                    new WarmPromptDialog(context)
                            .builder()
                            .setMsg("请阅读并同意《示例平台注册条款》")
                            .setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_isyes"));
                                    consentNotGiven = false;
                                }
                            })
                            .show();
                }
            }
        });

        //点击确定按钮
        xf_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                if (consentNotGiven == false) {
                    // The typed number must still equal iphone, so editing the field after
                    // requesting a code forces a new request, for example requesting for one
                    // number then typing another is rejected here.
                    if (Constant.isNumeric(xf_edt_phone.getText().toString().trim()) && xf_edt_phone.getText().toString().trim().equals(iphone)) {
                        // isnumbersix is only a length flag set by the code field's watcher, so a
                        // six-character code is sent without checking that it is all digits.
                        if (isnumbersix == true) {
                            VerificationCode();
                        } else {
                            new WarmPromptDialog(context)
                                    .builder()
                                    .setMsg("请输入6位数字的验证码")
                                    .setEnterButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .show();
                        }
                    } else {
                        new WarmPromptDialog(context)
                                .builder()
                                .setMsg("请输入正确的手机号码")
                                .setEnterButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .show();
                    }
                } else {
                    new WarmPromptDialog(context)
                            .builder()
                            .setMsg("请阅读并同意《示例平台注册条款》")
                            .setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_isyes"));
                                    consentNotGiven = false;
                                }
                            })
                            .show();
                }
            }
        });

        //点击是是否同意
        xf_iv_isconsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // Toggles both the icon and the flag together, keeping the picture in step with
                // what the buttons check.
                if (consentNotGiven == true) {
                    xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_isyes"));
                    consentNotGiven = false;
                } else {
                    xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_isno"));
                    consentNotGiven = true;
                }
            }
        });

        //点击注册条款
        xf_tv_regulations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                new RegisterTermsDialog(context).builder().setTitle("示例平台会员注册条款").show();
            }
        });

        //显示删除按钮，并去掉最后输入的非可见ASCII字符
        xf_edt_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Delete icon appears only while the field has text, and hides again when it is
                // emptied.
                if (s.length() > 0) {
                    xf_btn_delete_phone.setVisibility(View.VISIBLE);
                } else {
                    xf_btn_delete_phone.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the last character is checked: if it is below 33 or above 126 (space,
                // control, or non-ASCII such as full-width digits) it is removed. On an empty
                // field the substring call throws and the catch ignores it.
                try {
                    String str = editable.toString();
                    String substring = str.substring(str.length() - 1, str.length());
                    char[] chars = substring.toCharArray();
                    char aChar = chars[0];
                    // The deletion triggers this watcher again, which then checks the new last
                    // character; a character inserted mid-text is never checked.
                    if ((aChar < 33 || aChar > 126)) {
                        editable.delete(str.length() - 1, str.length());
                    }
                } catch (Exception e) {

                }
            }
        });
        // Same trimming as the phone field, plus tracking whether the code has exactly six
        // characters.
        xf_edt_phone_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length of exactly 6 sets the flag; 5 or 7 characters both clear it, so confirm
                // shows the six-digit prompt.
                if (s.length() == 6) {
                    isnumbersix = true;
                } else {
                    isnumbersix = false;
                }
                if (s.length() > 0) {
                    xf_btn_delete_phone_code.setVisibility(View.VISIBLE);
                } else {
                    xf_btn_delete_phone_code.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    String str = editable.toString();
                    String substring = str.substring(str.length() - 1, str.length());
                    char[] chars = substring.toCharArray();
                    char aChar = chars[0];
                    if ((aChar < 33 || aChar > 126)) {
                        editable.delete(str.length() - 1, str.length());
                    }
                } catch (Exception e) {

                }
            }
        });


        // 定义Dialog布局和参数
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        // Outside taps do not close it; only the return controls, dismiss() or the success prompt
        // do.
        dialog.setContentView(view);
        //点击外部dialog能否消失
        dialog.setCanceledOnTouchOutside(false);
        //自适应屏幕
        if (Constant.ORIENTATION == true) {
            // When Constant.ORIENTATION is true the panel takes 60% of width and 75% of height,
            // e.g. 1920x1080 gives 1152x810; otherwise 90% by 40%, e.g. 1080x1920 gives 972x768.
            xf_ll_login_verify_phone.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                    .getWidth() * 0.6),(int) (display.getHeight() * 0.75)));
        } else {
            xf_ll_login_verify_phone.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                    .getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        // Returning this lets the caller chain show(), which needs the dialog created above.
        return this;
    }

    //倒计时类
    private class TimeCount extends CountDownTimer {
        /**
         * builder() creates this with 60000 ms and 1000 ms ticks. The get-code button stays locked
         * for about 60 s, or until a failed code request ends it early, then onFinish unlocks it
         * and shows the retry text.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Also called directly by the failure paths after cancel(), so the button unlocks at
            // once instead of waiting out the countdown.
            xf_btn_get_verification_code.setText("重新获取");
            xf_btn_get_verification_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Locks the button on every tick and shows whole seconds left by integer division,
            // e.g. 45500 ms shows "45秒".
            xf_btn_get_verification_code.setClickable(false);
            xf_btn_get_verification_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    //获取短信验证码接口
    public void getVerificationCode() {
        //开启倒计时
        time.start();
        // The countdown starts before the request, and a failed request cancels it and unlocks the
        // button again.
        Map<String, String> header = new HashMap<>();
        // Unlike the user-info call, this header map and the params are passed to
        // FastJsonVolleyPost, which sends them with the request.
        header.put("appKey", Constant.APPKEY);
        Map<String, String> params = new HashMap<>();
        params.put("appId", Constant.APPID);
        // Only the number is sent; it is re-read from the field when the response arrives and
        // stored as iphone.
        params.put("username", xf_edt_phone.getText().toString().trim());
        RequestQueue mQueue = Volley.newRequestQueue(context);
        //发送获取验证码请求
        FastJsonVolleyPost request = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_SMSCODE, LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean loginBean) {
                        mQueue.stop();
                        // The field is read again here, so if the user edited it while waiting,
                        // iphone holds the edited text rather than the number the code went to.
                        iphone = xf_edt_phone.getText().toString().trim();
                        // Errorcode "1" shows the server's msg and ends the countdown, and other
                        // codes show nothing.
                        if (loginBean.getErrorcode().equals("1")) {
                            // Cancel first so no later tick locks the button again, then
                            // onFinish() restores the retry text and clickability.
                            time.cancel();
                            time.onFinish();
                            new WarmPromptDialog(context)
                                    .builder()
                                    .setMsg(loginBean.getMsg())
                                    .setEnterButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mQueue.stop();
                // Same early unlock as the errorcode "1" path, so the user can retry right away
                // after a network failure.
                time.cancel();
                time.onFinish();
                Message message = XFLoginSdk.handler.obtainMessage();//获得一个消息实例
                Bundle bundle = new Bundle();
                message.setData(bundle);
                message.what = 2;
                XFLoginSdk.handler.sendMessage(message);
            }
        }, params, header);
        // Timeout is 5 * 100000 = 500000 ms (about 8.3 minutes) with one retry and no backoff
        // growth, far longer than the 60-second countdown.
        request.setRetryPolicy(new DefaultRetryPolicy(
                5 * 100000, 1, 1.0f));
        mQueue.add(request);
    }

    /**
     * Needs builder() first, since it shows the static dialog that builder() creates.
     */
    public void show() {
        dialog.show();
    }
}
