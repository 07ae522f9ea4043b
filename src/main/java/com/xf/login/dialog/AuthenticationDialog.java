/*
 * Shows a real-name verification dialog that takes a name and an ID card number, checks both
 * locally with AuthenticationUtlis, then posts them to Constant.LOGIN_CERTSAVE through a one-off
 * Volley queue. The body holds the app id, the stored username and the trimmed inputs, and the
 * appKey goes in the headers. Callers chain the constructor, builder(isfloat), setBundle and
 * setUserName, then show; builder must come before show or dismiss because it creates the Dialog.
 * The Dialog sits in a static field, so the last instance built is the one every handler and
 * dismiss() closes. isfloat chooses how the flow ends: 0 hands mBundle to XFLoginSdk.handler, and
 * 1 closes AccountDialog and refreshes FloatDialog.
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
import android.widget.EditText;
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
import com.xf.login.utlis.AuthenticationUtlis;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfOperationNetwork;

import java.util.HashMap;
import java.util.Map;

/**
 * Description：实名制认证
 */
public class AuthenticationDialog {
    /**
     * Static and shared by all instances; each builder call replaces it, and the static dismiss()
     * lets other dialogs close it.
     */
    private static Dialog dialog;
    private Context context;
    private Bundle mBundle;
    private LinearLayout xf_ll_authentication;
    private Button xf_btn_return;
    private TextView xf_tv_title;
    private EditText xf_edt_name;
    private EditText xf_edt_id_card;
    private Button xf_btn_cancel;
    private Button xf_btn_confirm;
    private String username;
    private Display display;//获取手机屏幕的宽高
    /**
     * Only 0 and 1 are handled; any other value leaves the layout at its own size, and a
     * successful reply then only posts the operation record.
     */
    private int isfloat;//判断是从那里跳转过来的

    /**
     * The default display is cached here so builder can size the panel as a fraction of the
     * screen.
     */
    public AuthenticationDialog(Context ct) {
        this.context = ct;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /*实名认证*/
    private void Certification() {
        // The appKey goes in the request headers and the rest in the body; certType is always "1".
        Map<String, String> map_head = new HashMap<>();
        map_head.put("appKey", Constant.APPKEY);
        Map<String, String> map = new HashMap<>();
        map.put("appId", Constant.APPID);
        map.put("username", username);
        // These are read again at send time with the same trim the confirm handler validated, so
        // the sent values match the checked ones.
        map.put("cert", xf_edt_id_card.getText().toString().trim());
        map.put("name", xf_edt_name.getText().toString().trim());
        map.put("certType", "1");


        // A new queue is made for each submission and stopped in both callbacks, since it serves
        // only this one request.
        RequestQueue mQueue = Volley.newRequestQueue(context);
        FastJsonVolleyPost<LoginBean> myReq = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_CERTSAVE,

                LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(final LoginBean response) {
                        mQueue.stop();
                        final WarmPromptDialog dialogToast;
                        // An error code of "0" counts as success; any other code is shown as a
                        // failure using the server's message.
                        if (response.getErrorcode().equals("0")) {
                            XfOperationNetwork.XfOperationPost(context, "xfq_renzhengchenggong", "111");
                            // From the login flow, the server message is shown first, and only the
                            // prompt's enter button forwards mBundle as message 0 and closes this
                            // dialog.
                            if (isfloat == 0) {
                                dialogToast = new WarmPromptDialog(context).builder()
                                        .setMsg(response.getMsg());
                                dialogToast.setEnterButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Message msg = XFLoginSdk.handler.obtainMessage();
                                        msg.setData(mBundle);
                                        msg.what = 0;
                                        XFLoginSdk.handler.sendMessage(msg);
                                        dialog.dismiss();
                                    }
                                }).show();

                            } else if (isfloat == 1) {
                                // From the floating menu, no prompt is shown: the account dialog
                                // and this one close at once and FloatDialog.webUpDate refreshes
                                // its content.
                                AccountDialog.dismiss();
                                AuthenticationDialog.dialog.dismiss();
                                FloatDialog.webUpDate();
                            }
                        } else {
                            // On a failure code the verification dialog stays open, so the user
                            // can correct the fields and submit again.
                            dialogToast = new WarmPromptDialog(context).builder()
                                    .setMsg(response.getMsg());
                            dialogToast.setEnterButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mQueue.stop();
                // Network or parse failures show the VolleyError text; the dialog stays open.
                new WarmPromptDialog(context).builder()
                        .setMsg(error.toString())
                        .setEnterButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        }, map, map_head
        );


        // The initial timeout is 500000 ms (500 seconds), with Volley's default retry count and
        // backoff multiplier.
        myReq.setRetryPolicy(new DefaultRetryPolicy(500000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));//避免超时

        mQueue.add(myReq);
    }


    public static void dismiss() {
        // The null check covers a call made before any builder has run.
        if (AuthenticationDialog.dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * Views are found by resource name through XFGetIDUtlis, not by generated ids, so the layout
     * must define every name used here.
     */
    public AuthenticationDialog builder(int isfloat) {
        this.isfloat = isfloat;
        View dialogView = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_login_authentication"), null);

        xf_ll_authentication = (LinearLayout) dialogView.findViewById(XFGetIDUtlis.getId(context, "xf_ll_authentication"));
        xf_btn_return = (Button) dialogView.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) dialogView.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_edt_name = (EditText) dialogView.findViewById(XFGetIDUtlis.getId(context, "xf_edt_name"));
        xf_edt_id_card = (EditText) dialogView.findViewById(XFGetIDUtlis.getId(context, "xf_edt_id_card"));
        xf_btn_cancel = (Button) dialogView.findViewById(XFGetIDUtlis.getId(context, "xf_btn_cancel"));
        xf_btn_confirm = (Button) dialogView.findViewById(XFGetIDUtlis.getId(context, "xf_btn_confirm"));
        // INVISIBLE hides the return button but keeps its space in the header.
        xf_btn_return.setVisibility(View.INVISIBLE);
        xf_tv_title.setText("实名认证");


        xf_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancelling from the login flow still forwards mBundle as message 0, the same as
                // a success; from the floating menu it only closes.
                if (isfloat == 0) {
                    Message msg = XFLoginSdk.handler.obtainMessage();
                    msg.setData(mBundle);
                    msg.what = 0;
                    XFLoginSdk.handler.sendMessage(msg);
                }
                dialog.dismiss();

            }
        });
        xf_btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final WarmPromptDialog dialogToast;
                // The name is checked first, then the ID number; the request is sent only when
                // both pass, and each failure shows its own prompt.
                if (AuthenticationUtlis.MatchRegular(xf_edt_name.getText().toString().trim())) {
                    if (AuthenticationUtlis.isValidatedAllIdcard(xf_edt_id_card.getText().toString().trim())) {
                        Certification();
                    } else {
                        dialogToast = new WarmPromptDialog(context).builder()
                                .setMsg("身份证号码错误");
                        dialogToast.setEnterButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                } else {
                    dialogToast = new WarmPromptDialog(context).builder()
                            .setMsg("请输入正确的姓名");
                    dialogToast.setEnterButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }

            }
        });

        //定义Dialog布局和参数
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(dialogView);
        // Taps outside do not close it, so only the buttons end the flow.
        dialog.setCanceledOnTouchOutside(false);

        // Both branches use the same sizes: portrait is 90% width by 40% height, landscape 60% by
        // 75%. For example, a 1080x1920 portrait screen gives 972x768.
        if (isfloat == 0) {
            //调整dialog背景大小
            if (!Constant.ORIENTATION) {//竖屏
                xf_ll_authentication.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
            } else {//横屏
                xf_ll_authentication.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
            }
        } else if (isfloat == 1) {
            if (!Constant.ORIENTATION) {//竖屏
                xf_ll_authentication.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
            } else {//横屏
                xf_ll_authentication.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
            }
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back key events with a repeat count of 0 are consumed, so the back key never
                // cancels the dialog and the handler message is never skipped that way.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {//屏蔽返回键
                    return true;
                }
                return false;
            }
        });
        return this;

    }

    /**
     * This bundle is passed to XFLoginSdk.handler on cancel or success when isfloat is 0.
     */
    public AuthenticationDialog setBundle(Bundle mBundle) {
        this.mBundle = mBundle;
        return this;
    }


    /**
     * Sent as the "username" field; it stays null if this is never called.
     */
    public AuthenticationDialog setUserName(String username) {
        this.username = username;
        return this;
    }

    public void show() {
        // Each call posts the "xfq_shimingrenzheng" operation with code "110" before showing.
        XfOperationNetwork.XfOperationPost(context, "xfq_shimingrenzheng", "110");  //玩家进入用户实名制认证

        dialog.show();
    }
}
