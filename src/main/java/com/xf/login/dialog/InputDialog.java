/*
 * Runs a verification step where the user enters a phone number or email address and a code, in
 * six flows picked by a type string. builder inflates the layout, attaches all listeners, creates
 * the Dialog and sizes it. setType then sets the hint, length limit and labels, and show displays
 * the Dialog, so builder comes first and setType before any tap. The code button calls
 * isverifymobile, which may call getVerificationCode to request a code and start a 60 second
 * countdown. The next button runs isVerificationCode, which passes the registration result to
 * VerificationCode; an errorcode of "0" from that check opens a password or login dialog, and the
 * fields type, iphone, isnumbersix and consentNotGiven are shared by the listeners and the network
 * callbacks.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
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

/**
 * Holds the views found in builder plus the flow state that the click handlers and the Volley
 * callbacks read and write.
 */
public class InputDialog {
    /**
     * Static, so all instances share one Dialog: each builder call replaces it, and the return
     * listeners, show and the static dismiss act on whichever Dialog was built last.
     */
    private static Dialog dialog = null;
    private Context context;
    private Display display;
    private LinearLayout xf_ll_return, xf_ll_regulations, xf_ll_login_verify_phone, xf_ll_hint;
    private TextView xf_tv_title, xf_tv_regulations;
    private EditText xf_edt_phone, xf_edt_phone_code;
    private Button xf_btn_next, xf_btn_return, xf_btn_get_verification_code;
    private ImageView xf_btn_delete_phone, xf_btn_delete_phone_code, xf_iv_isconsent;
    /**
     * Counts down on the code button; created in builder and started only by getVerificationCode.
     */
    private TimeCount time;
    /**
     * Flow selector "1" to "6": the odd values take a phone number and the even values an email
     * address. Every button handler and response callback reads it with equals, so it must be set
     * through setType before the user taps anything.
     */
    private String type;
    /**
     * Username the last code request got an answer for, empty until then. Once set, the next
     * button requires the field to still hold exactly this value.
     */
    private String iphone;
    /**
     * True only while the code field holds exactly 6 characters; the code field's watcher keeps it
     * current.
     */
    private boolean isnumbersix = false;
    /**
     * Starts false, so the terms box counts as accepted until the user taps it. While it is true,
     * both request buttons show a terms prompt instead of acting.
     */
    private boolean consentNotGiven = false;
    /**
     * Mode passed to builder. 0 and 1 both size the panel, and 1 also pre-fills the username. The
     * value is passed on to the next dialog, where it also picks that dialog's title.
     */
    private int isfloat;

    /**
     * Keeps the default display so builder can size the panel as a fraction of the screen.
     */
    public InputDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        this.display = display;
    }

    /**
     * Closes the Dialog in the static field if one has been built; it needs no instance.
     */
    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Finds each view by resource name, attaches every listener, then creates the Dialog and
     * applies the size rules for isfloat. It returns this so setTitle, setType and setButtonText
     * can be chained before show.
     */
    public InputDialog builder(int isfloat) {
        this.isfloat = isfloat;
        // The layout, view ids, drawables and style are all looked up by name at run time through
        // XFGetIDUtlis, so each string here must match a resource name exactly.
        View view = LayoutInflater.from(context)
                .inflate(XFGetIDUtlis.getLayoutId(context,
                        "xf_view_login_verify_phone"),
                        null);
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
        // 60000 ms in total with a tick every 1000 ms. Each builder call makes a new timer, so
        // each dialog counts down on its own.
        time = new TimeCount(60000, 1000);
        //取消
        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click handler in this class starts with this guard and does nothing when
                // XfUtlisApplication.isFastClick returns true.
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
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
        // Clearing the field also fires the phone watcher, which hides this delete icon again once
        // the length is 0.
        xf_btn_delete_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                xf_edt_phone.setText("");
            }
        });
        xf_btn_delete_phone_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                xf_edt_phone_code.setText("");
            }
        });
        // Requests a code only after the terms check and a format check of the trimmed username.
        // isverifymobile then uses the account's registration state to decide whether the code is
        // sent.
        xf_btn_get_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // While terms are unchecked, the prompt's confirm button ticks the box and clears
                // the flag, but it sends nothing, so the user must tap the code button again.
                if (consentNotGiven) {
                    new WarmPromptDialog(context).builder()
                            .setMsg("请阅读并同意《云岚互娱注册条款》")
                            .setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_isyes"));
                                    consentNotGiven = false;
                                }
                            }).show();
                } else {
                    // Phone flows check the trimmed text with Constant.isNumeric and email flows
                    // with Constant.isEmail. A type outside "1" to "6" matches neither branch, and
                    // the tap does nothing.
                    if (type.equals("1") || type.equals("3") || type.equals("5")) {
                        if (Constant.isNumeric(xf_edt_phone.getText().toString().trim())) {
                            isverifymobile();
                        } else {
                            new WarmPromptDialog(context).builder()
                                    .setMsg("请输入正确的手机号码")
                                    .setEnterButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        }
                    } else if (type.equals("2") || type.equals("4") || type.equals("6")) {
                        if (Constant.isEmail(xf_edt_phone.getText().toString().trim())) {
                            isverifymobile();
                        } else {
                            new WarmPromptDialog(context).builder()
                                    .setMsg("请输入正确的邮箱地址")
                                    .setEnterButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        }
                    }
                }
            }
        });

        // Checks run in this order: terms, then the username format (plus, once a code was
        // requested, that the username is unchanged), then the code length. Only the first failing
        // check shows its prompt, and isVerificationCode runs only when all of them pass.
        xf_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                if (consentNotGiven) {
                    new WarmPromptDialog(context).builder()
                            .setMsg("请阅读并同意《云岚互娱注册条款》")
                            .setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_isyes"));
                                    consentNotGiven = false;
                                }
                            }).show();
                } else {
                    if (type.equals("1") || type.equals("3") || type.equals("5")) {
                        // With no answered code request, iphone is empty, so only the format and
                        // the 6 character length are checked.
                        if (TextUtils.isEmpty(iphone)) {
                            if (Constant.isNumeric(xf_edt_phone.getText().toString().trim())) {
                                if (isnumbersix) {
                                    isVerificationCode();
                                } else {
                                    new WarmPromptDialog(context).builder()
                                            .setMsg("请输入6位数字的验证码")
                                            .setEnterButton(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            }).show();
                                }
                            } else {
                                new WarmPromptDialog(context).builder()
                                        .setMsg("请输入正确的手机号码")
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                            }
                        } else {
                            // After a code request was answered, the number must also equal
                            // iphone. Requesting for 13800000000 and then editing the field to
                            // 13900000000 gives the wrong-number prompt, so the code check uses
                            // the number the code was requested for.
                            if (Constant.isNumeric(xf_edt_phone.getText().toString().trim()) &&
                                    xf_edt_phone.getText().toString().trim().equals(iphone)) {
                                if (isnumbersix) {
                                    isVerificationCode();
                                } else {
                                    new WarmPromptDialog(context).builder()
                                            .setMsg("请输入6位数字的验证码")
                                            .setEnterButton(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            }).show();
                                }
                            } else {
                                new WarmPromptDialog(context).builder()
                                        .setMsg("请输入正确的手机号码")
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                            }
                        }
                    } else if (type.equals("2") || type.equals("4") || type.equals("6")) {
                        if (TextUtils.isEmpty(iphone)) {
                            if (Constant.isEmail(xf_edt_phone.getText().toString().trim())) {
                                if (isnumbersix) {
                                    isVerificationCode();
                                } else {
                                    new WarmPromptDialog(context).builder()
                                            .setMsg("请输入6位数字的验证码")
                                            .setEnterButton(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            }).show();
                                }
                            } else {
                                new WarmPromptDialog(context).builder()
                                        .setMsg("请输入正确的邮箱地址")
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                            }

                        } else {
                            // Same rule as the phone branch, with Constant.isEmail as the format
                            // check and the email prompt on failure.
                            if (Constant.isEmail(xf_edt_phone.getText().toString().trim()) &&
                                    xf_edt_phone.getText().toString().trim().equals(iphone)) {
                                if (isnumbersix) {
                                    isVerificationCode();
                                } else {
                                    new WarmPromptDialog(context).builder()
                                            .setMsg("请输入6位数字的验证码")
                                            .setEnterButton(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            }).show();
                                }
                            } else {
                                new WarmPromptDialog(context).builder()
                                        .setMsg("请输入正确的邮箱地址")
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                            }
                        }
                    }
                }
            }
        });

        // Toggles the flag and swaps the drawable between xf_isyes and xf_isno, so the image and
        // the flag stay in step.
        xf_iv_isconsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                if (consentNotGiven) {
                    xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_isyes"));
                    consentNotGiven = false;
                } else {
                    xf_iv_isconsent.setImageResource(XFGetIDUtlis.getDrawableId(context, "xf_isno"));
                    consentNotGiven = true;
                }
            }
        });

        // Only opens the terms text; acceptance is set separately, through the check box or the
        // terms prompt.
        xf_tv_regulations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                new RegisterTermsDialog(context).builder()
                        .setTitle("云岚互娱会员注册条款")
                        .show();
            }
        });

        // 只保留可见的ASCII字符，删除刚输入的其他字符
        xf_edt_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The delete icon tracks the field: it is shown for any text and hidden when the
                // field is empty.
                if (s.length() > 0) {
                    xf_btn_delete_phone.setVisibility(View.VISIBLE);
                } else {
                    xf_btn_delete_phone.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // On empty text, temp.length() - 1 is -1 and substring throws; the catch then
                // leaves the text as it is, so clearing the field passes through.
                try {
                    String temp = s.toString();
                    // Only the last character is examined, which is the one just typed when input
                    // is added at the end.
                    String tem = temp.substring(temp.length() - 1, temp.length());
                    char[] temChar = tem.toCharArray();
                    int mid = temChar[0];
                    // 33 to 126 are the printable ASCII characters other than space. Anything
                    // else, such as a space (32) or a Chinese character, fails the test.
                    if (mid >= 33 && mid <= 126) {
                    } else {
                        // Deleting changes the text, which calls this watcher again on the shorter
                        // text, so disallowed trailing characters are removed one at a time: "ab
                        // " loses both spaces and ends as "ab".
                        s.delete(temp.length() - 1, temp.length());
                    }
                } catch (Exception e) {
                }
            }
        });

        // Same end-character filter as the phone field, plus tracking of the 6 character rule used
        // by the next button.
        xf_edt_phone_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only the length is tested: "12345" and "1234567" give false and "123456" gives
                // true; the characters themselves are not checked here.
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
            public void afterTextChanged(Editable s) {
                try {
                    String temp = s.toString();
                    String tem = temp.substring(temp.length() - 1, temp.length());
                    char[] temChar = tem.toCharArray();
                    int mid = temChar[0];
                    if (mid >= 33 && mid <= 126) {
                    } else {
                        s.delete(temp.length() - 1, temp.length());
                    }
                } catch (Exception e) {
                }
            }
        });

        // Created after all listeners are attached; its style is looked up by name like the views.
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context,
                "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        // Touches outside the panel do not close it; the two return controls call dismiss.
        dialog.setCanceledOnTouchOutside(false);
        // Only isfloat 0 and 1 set a size; other values keep the layout's own parameters and skip
        // the pre-fill. When Constant.ORIENTATION is true the panel takes 60% of the width and 75%
        // of the height, otherwise 90% and 40%. On a 1920 by 1080 display that gives 1152 by 810
        // or 1728 by 432, and the int cast truncates fractions, so a width of 1081 at 60% gives
        // 648.
        if (isfloat == 0) {
            if (Constant.ORIENTATION) {
                xf_ll_login_verify_phone.setLayoutParams(new FrameLayout.LayoutParams(
                        (int) ((display.getWidth()) * 0.6),
                        (int) ((display.getHeight()) * 0.75)));
            } else {
                xf_ll_login_verify_phone.setLayoutParams(new FrameLayout.LayoutParams(
                        (int) ((display.getWidth()) * 0.9),
                        (int) ((display.getHeight()) * 0.4)));
            }

        } else if (isfloat == 1) {
            // Pre-fills the username from the "nickname|xfyx" preference when it passes the phone
            // or email check, turning the SPUtils result into a string with + "". Focus then moves
            // to the code field; any other stored value leaves the field empty.
            if (Constant.isNumeric((SPUtils.get(context, "nickname|xfyx", "") + ""))) {
                xf_edt_phone.setText(SPUtils.get(context, "nickname|xfyx", "") + "");
                xf_edt_phone_code.setFocusable(true);
                xf_edt_phone_code.setFocusableInTouchMode(true);
                xf_edt_phone_code.requestFocus();
            } else if (Constant.isEmail((SPUtils.get(context, "nickname|xfyx", "") + ""))) {
                xf_edt_phone.setText(SPUtils.get(context, "nickname|xfyx", "") + "");
                xf_edt_phone_code.setFocusable(true);
                xf_edt_phone_code.setFocusableInTouchMode(true);
                xf_edt_phone_code.requestFocus();
            }
            if (Constant.ORIENTATION) {
                xf_ll_login_verify_phone.setLayoutParams(new FrameLayout.LayoutParams(
                        (int) ((display.getWidth()) * 0.6),
                        (int) ((display.getHeight()) * 0.75)));
            } else {
                xf_ll_login_verify_phone.setLayoutParams(new FrameLayout.LayoutParams(
                        (int) ((display.getWidth()) * 0.9),
                        (int) ((display.getHeight()) * 0.4)));
            }
        }
        return this;
    }

    public InputDialog setTitle(String title) {
        xf_tv_title.setText(title);
        return this;
    }

    /**
     * Sets up the phone binding layout whatever type is passed: an 11 character limit, the terms
     * row, the bind-phone label and the hint row. This is the only method that shows xf_ll_hint.
     */
    public InputDialog setType(String type, String errorMsg) {
        this.type = type;
        xf_edt_phone.setHint("手机号码：点此输入");
        // LengthFilter(11) caps the field at 11 characters, so a longer paste is cut to its first
        // 11.
        xf_edt_phone.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(11)
        });
        xf_ll_regulations.setVisibility(View.VISIBLE);
        xf_btn_next.setText("绑定手机号");
        xf_ll_hint.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Sets the hint, length limit, terms row and next label by type: 1 and 2 bind a phone or
     * email, 3 and 4 log in, and 5 and 6 lead on to a next step. An unknown value only stores the
     * type.
     */
    public InputDialog setType(String type) {
        this.type = type;
        if (this.type.equals("1")) {
            xf_edt_phone.setHint("手机号码：点此输入");
            xf_edt_phone.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(11)
            });
            xf_ll_regulations.setVisibility(View.VISIBLE);
            xf_btn_next.setText("绑定手机号");
        } else if (this.type.equals("2")) {
            // Email types leave the field's filters untouched, so an 11 character cap set by an
            // earlier phone type stays in place.
            xf_edt_phone.setHint("邮箱：点击输入");
            xf_ll_regulations.setVisibility(View.VISIBLE);
            xf_btn_next.setText("绑定邮箱");
        } else if (this.type.equals("3")) {
            xf_edt_phone.setHint("手机号码：点此输入");
            xf_edt_phone.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(11)
            });
            xf_ll_regulations.setVisibility(View.VISIBLE);
            xf_btn_next.setText("登录");
        } else if (this.type.equals("4")) {
            xf_edt_phone.setHint("邮箱：点击输入");
            xf_ll_regulations.setVisibility(View.VISIBLE);
            xf_btn_next.setText("登录");
        } else if (this.type.equals("5")) {
            // Types 5 and 6 do not touch the terms row, so its visibility comes from the layout.
            xf_edt_phone.setHint("手机号码：点此输入");
            xf_edt_phone.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(11)
            });
            xf_btn_next.setText("下一步");
        } else if (this.type.equals("6")) {
            xf_edt_phone.setHint("邮箱：点击输入");
            xf_btn_next.setText("下一步");
        }
        return this;
    }

    /**
     * Sets only the starting label; the countdown replaces it on each tick, and again with the
     * retry label when it ends.
     */
    public InputDialog setButtonText(String buttonText) {
        xf_btn_get_verification_code.setText(buttonText);
        return this;
    }

    /**
     * Shows the Dialog in the static field, which is the one from the most recent builder call.
     */
    public void show() {
        dialog.show();
    }

    /**
     * 利用CountDownTimer实现倒计时，倒计时到0后，可点击的提示与设置
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * The request callbacks also call this directly after cancel, because cancel alone does
         * not call onFinish and would leave the button disabled with a seconds label.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            xf_btn_get_verification_code.setText("重新获取");
            xf_btn_get_verification_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            xf_btn_get_verification_code.setClickable(false);
            // Integer division drops the fraction, so 42750 ms left shows "42秒". Calling
            // setClickable(false) on every tick keeps the button disabled until onFinish.
            xf_btn_get_verification_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * 获取验证码
     */
    public void getVerificationCode() {
        // The countdown starts before the request is sent and is cancelled if the request fails.
        time.start();
        // appKey travels as a header, and appId plus the trimmed username go as form parameters of
        // the code request.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", Constant.APPID);
        params.put("username", xf_edt_phone.getText().toString().trim());
        // Volley.newRequestQueue starts a new queue with its own worker threads on every call, so
        // each one is stopped once its request is answered.
        RequestQueue mqueue = Volley.newRequestQueue(context);
        // FastJsonVolleyPost posts to Constant.LOGIN_SMSCODE and parses the reply into a
        // LoginBean. Volley delivers both callbacks on the main thread, so they can update the
        // views directly.
        FastJsonVolleyPost<LoginBean> mFastJsonVolleyPost = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_SMSCODE, LoginBean.class,
                new com.android.volley.Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean loginBean) {
                        mqueue.stop();
                        // Records the username on any parsed response, including errorcode "1".
                        // This turns on the unchanged-number rule of the next button.
                        iphone = xf_edt_phone.getText().toString().trim();
                        // Errorcode "1" shows the server message and ends the countdown. Any
                        // other code shows nothing, and the countdown keeps running.
                        if (loginBean.getErrorcode().equals("1")) {
                            // cancel stops further ticks, and onFinish then restores the retry
                            // label and clickability at once.
                            time.cancel();
                            time.onFinish();
                            new WarmPromptDialog(context).builder()
                                    .setMsg(loginBean.getMsg())
                                    .setEnterButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                mqueue.stop();
                time.cancel();
                time.onFinish();
                // After stopping the countdown the same way, the error path shows no local prompt.
                // Instead it posts a message with what set to 2 and an empty Bundle to
                // XFLoginSdk.handler, as every error listener in this class does.
                Message message = XFLoginSdk.handler.obtainMessage();
                Bundle bundle = new Bundle();
                message.setData(bundle);
                message.what = 2;
                XFLoginSdk.handler.sendMessage(message);
            }

        }, params, headers);
        // 500000 ms starting timeout, 1 retry and a backoff multiplier of 1.0. DefaultRetryPolicy
        // adds the timeout times the multiplier before retrying, so the first attempt may wait 500
        // s and the single retry 1000 s, while the countdown may already have finished.
        mFastJsonVolleyPost.setRetryPolicy(new DefaultRetryPolicy(
                500000, 1, 1.0f));
        mqueue.add(mFastJsonVolleyPost);
    }

    /**
     * 校验验证码
     *
     * @param unregistered 账号是否尚未注册
     */
    public void VerificationCode(boolean unregistered) {
        // Checks the code with Constant.LOGIN_VERIFYCODE and, on errorcode "0", opens the next
        // dialog for the flow. The username and code are read again from the fields when the
        // response arrives, and both are passed on.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", Constant.APPID);
        params.put("username", xf_edt_phone.getText().toString().trim());
        params.put("verification", xf_edt_phone_code.getText().toString().trim());
        RequestQueue mqueue = Volley.newRequestQueue(context);
        FastJsonVolleyPost<LoginBean> mFastJsonVolleyPost = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_VERIFYCODE, LoginBean.class,
                new com.android.volley.Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean loginBean) {
                        mqueue.stop();
                        if (loginBean.getErrorcode().equals("0")) {
                            // Bind flows open a SetPasswordDialog whether or not the account
                            // exists. isfloat picks the title, and setTypeLogin gets "2" for phone
                            // and "3" for email.
                            if (type.equals("1")) {
                                if (unregistered) {
                                    new SetPasswordDialog(context).builder(isfloat)
                                            .setTitle(isfloat == 0 ? "完善账号" : "绑定帐号")
                                            .setPhone(xf_edt_phone.getText().toString().trim())
                                            .setVerification(xf_edt_phone_code.getText().toString().trim())
                                            .setType(type)
                                            .setTypeLogin("2")
                                            .show();
                                } else {
                                    new SetPasswordDialog(context).builder(isfloat)
                                            .setTitle(isfloat == 0 ? "完善账号" : "绑定帐号")
                                            .setPhone(xf_edt_phone.getText().toString().trim())
                                            .setVerification(xf_edt_phone_code.getText().toString().trim())
                                            .setType(type)
                                            .setTypeLogin("2")
                                            .show();
                                }
                            } else if (type.equals("2")) {
                                if (unregistered) {
                                    new SetPasswordDialog(context).builder(isfloat)
                                            .setTitle(isfloat == 0 ? "完善账号" : "绑定帐号")
                                            .setPhone(xf_edt_phone.getText().toString().trim())
                                            .setVerification(xf_edt_phone_code.getText().toString().trim())
                                            .setType(type)
                                            .setTypeLogin("3")
                                            .show();
                                } else {
                                    new SetPasswordDialog(context).builder(isfloat)
                                            .setTitle(isfloat == 0 ? "完善账号" : "绑定帐号")
                                            .setPhone(xf_edt_phone.getText().toString().trim())
                                            .setVerification(xf_edt_phone_code.getText().toString().trim())
                                            .setType(type)
                                            .setTypeLogin("3")
                                            .show();
                                }
                            } else if (type.equals("3")) {
                                // Login flows send a new account to SetPasswordDialog to register.
                                // An existing account closes the open dialogs and opens
                                // LoginDialog with the username, the code and setTypeLogin "1".
                                if (unregistered) {
                                    new SetPasswordDialog(context).builder(isfloat)
                                            .setTitle("注册账号")
                                            .setPhone(xf_edt_phone.getText().toString().trim())
                                            .setVerification(xf_edt_phone_code.getText().toString().trim())
                                            .setType(type)
                                            .setTypeLogin("2")
                                            .show();
                                } else {
                                    // LoginHomeDialog is closed through its static dismiss;
                                    // InputDialog.dismiss() and dialog.dismiss() both act on the
                                    // same static field.
                                    LoginHomeDialog.dismiss();
                                    InputDialog.dismiss();
                                    dialog.dismiss();
                                    new LoginDialog(context).builder()
                                            .setUserName(xf_edt_phone.getText().toString().trim())
                                            .setVerification(xf_edt_phone_code.getText().toString().trim())
                                            .setType(type)
                                            .setTypeLogin("1")
                                            .show();
                                }
                            } else if (type.equals("4")) {
                                if (unregistered) {
                                    new SetPasswordDialog(context).builder(isfloat)
                                            .setTitle("注册账号")
                                            .setPhone(xf_edt_phone.getText().toString().trim())
                                            .setVerification(xf_edt_phone_code.getText().toString().trim())
                                            .setType(type)
                                            .setTypeLogin("3")
                                            .show();
                                } else {
                                    LoginHomeDialog.dismiss();
                                    InputDialog.dismiss();
                                    dialog.dismiss();
                                    new LoginDialog(context).builder()
                                            .setUserName(xf_edt_phone.getText().toString().trim())
                                            .setVerification(xf_edt_phone_code.getText().toString().trim())
                                            .setType(type)
                                            .setTypeLogin("1")
                                            .show();
                                }
                            } else if (type.equals("5")) {
                                // Password flows open SetNewPasswordDialog without looking at
                                // unregistered. In these flows isverifymobile only sends a code
                                // for a registered account.
                                new SetNewPasswordDialog(context).builder(isfloat)
                                        .setTitle(isfloat == 0 ? "找回密码" : "修改密码")
                                        .setPhone(xf_edt_phone.getText().toString().trim())
                                        .setVerification(xf_edt_phone_code.getText().toString().trim())
                                        .setType(type)
                                        .setTypeLogin("2")
                                        .show();
                            } else if (type.equals("6")) {
                                new SetNewPasswordDialog(context).builder(isfloat)
                                        .setTitle(isfloat == 0 ? "找回密码" : "修改密码")
                                        .setPhone(xf_edt_phone.getText().toString().trim())
                                        .setVerification(xf_edt_phone_code.getText().toString().trim())
                                        .setType(type)
                                        .setTypeLogin("3")
                                        .show();
                            }
                        } else {
                            // Any other errorcode shows the server's msg and leaves this dialog
                            // open for another try.
                            new WarmPromptDialog(context).builder()
                                    .setMsg(loginBean.getMsg())
                                    .setEnterButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Unlike getVerificationCode, no countdown is touched here; the error is reported
                // only through the handler message.
                mqueue.stop();
                Message message = XFLoginSdk.handler.obtainMessage();
                Bundle bundle = new Bundle();
                message.setData(bundle);
                message.what = 2;
                XFLoginSdk.handler.sendMessage(message);
            }

        }, params, headers);
        // Same timeouts as the code request: up to 500 s for the first attempt and 1000 s for the
        // retry.
        mFastJsonVolleyPost.setRetryPolicy(new DefaultRetryPolicy(
                500000, 1, 1.0f));
        mqueue.add(mFastJsonVolleyPost);
    }

    /**
     * 判断该用户是否存在
     */
    public void isverifymobile() {
        // Asks Constant.LOGIN_VERIFYUSERNAME whether the username exists. Errorcode "0" means not
        // registered, as the "账号未注册" prompt of flows 5 and 6 shows. Unlike the other requests, it
        // sends no appId.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", xf_edt_phone.getText().toString().trim());
        RequestQueue mqueue = Volley.newRequestQueue(context);
        FastJsonVolleyPost<LoginBean> mFastJsonVolleyPost = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_VERIFYUSERNAME, LoginBean.class,
                new com.android.volley.Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean loginBean) {
                        mqueue.stop();
                        // A free name: binding (1, 2) and login (3, 4) go on to request a code,
                        // while password recovery (5, 6) stops with the not-registered prompt.
                        if (loginBean.getErrorcode().equals("0")) {
                            if (type.equals("1") || type.equals("2") || type.equals("3") || type.equals("4")) {
                                getVerificationCode();
                            } else if (type.equals("5")) {
                                new WarmPromptDialog(context).builder()
                                        .setMsg("账号未注册")
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                            } else if (type.equals("6")) {
                                new WarmPromptDialog(context).builder()
                                        .setMsg("账号未注册")
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                            }
                        } else {
                            // A taken name: binding stops with an already-registered prompt worded
                            // for phone or email, while the login and password flows request the
                            // code. Overall, flows 3 and 4 get a code either way, 1 and 2 only for
                            // a free name, and 5 and 6 only for a registered one.
                            if (type.equals("1") || type.equals("2")) {
                                new WarmPromptDialog(context).builder()
                                        .setMsg(type.equals("1") ? "手机号已被注册" : "邮箱号已被注册")
                                        .setEnterButton(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                            } else if (type.equals("3") || type.equals("4") || type.equals("5") || type.equals("6")) {
                                getVerificationCode();
                            }
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Stops the queue and reports through the handler; no code is requested and the
                // button stays enabled.
                mqueue.stop();
                Message message = XFLoginSdk.handler.obtainMessage();
                Bundle bundle = new Bundle();
                message.setData(bundle);
                message.what = 2;
                XFLoginSdk.handler.sendMessage(message);
            }

        }, params, headers);
        mFastJsonVolleyPost.setRetryPolicy(new DefaultRetryPolicy(
                500000, 1, 1.0f));
        mqueue.add(mFastJsonVolleyPost);
    }


    /**
     * 判断账号是否已注册，再校验验证码
     */
    public void isVerificationCode() {
        // Runs the same username lookup as isverifymobile, from the next button. Instead of
        // deciding here, it passes errorcode "0" on as unregistered, so any parsed lookup response
        // leads to the code check.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", xf_edt_phone.getText().toString().trim());
        RequestQueue mqueue = Volley.newRequestQueue(context);
        FastJsonVolleyPost<LoginBean> mFastJsonVolleyPost = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_VERIFYUSERNAME, LoginBean.class,
                new com.android.volley.Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean loginBean) {
                        mqueue.stop();
                        // Starts the second request from the first one's callback, so the code is
                        // checked only after the lookup answer has arrived.
                        VerificationCode(loginBean.getErrorcode().equals("0"));
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A failed lookup skips the code check entirely and only sends the handler
                // message.
                mqueue.stop();
                Message message = XFLoginSdk.handler.obtainMessage();
                Bundle bundle = new Bundle();
                message.setData(bundle);
                message.what = 2;
                XFLoginSdk.handler.sendMessage(message);
            }

        }, params, headers);
        mFastJsonVolleyPost.setRetryPolicy(new DefaultRetryPolicy(
                500000, 1, 1.0f));
        mqueue.add(mFastJsonVolleyPost);
    }
}
