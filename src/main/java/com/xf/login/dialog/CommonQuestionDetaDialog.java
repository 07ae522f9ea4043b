/*
 * Shows the detail of one common question. builder inflates and sizes the view and wires two
 * return controls. setQuestionId stores the id and at once posts it, with the app id and the
 * appKey header, to Constant.LOGIN_FLIISSUEPLS. The first entry of the reply fills the question
 * and answer text. Because the request starts inside setQuestionId, builder must run first so the
 * text views exist when the reply lands, while show can run before or after the reply. Request
 * failures are ignored.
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.xf.login.Constant;
import com.game.sdk.bean.info.GameGmInfo;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.HashMap;
import java.util.Map;

public class CommonQuestionDetaDialog {
    private Dialog dialog;
    private Context context;
    private LinearLayout xf_ll_common_question_deta;
    private LinearLayout xf_ll_return;
    private Button xf_btn_return;
    private TextView xf_tv_title;
    private TextView xf_text_questions;
    private TextView xf_text_adasd;

    private Display display;//获取手机屏幕的宽高
    /**
     * Sent as the "id" field; it is set only through setQuestionId.
     */
    private String mQuestionId;

    public CommonQuestionDetaDialog(Context ct) {
        this.context = ct;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public CommonQuestionDetaDialog builder() {
        View dialogView = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_common_question_deta"), null);
        xf_ll_common_question_deta = (LinearLayout) dialogView.findViewById(XFGetIDUtlis.getId(context, "xf_ll_common_question_deta"));
        xf_ll_return = (LinearLayout) dialogView.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = (Button) dialogView.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) dialogView.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_text_questions = (TextView) dialogView.findViewById(XFGetIDUtlis.getId(context, "xf_text_questions"));
        xf_text_adasd = (TextView) dialogView.findViewById(XFGetIDUtlis.getId(context, "xf_text_adasd"));
        xf_tv_title.setText("常见问题");

        // The return layout and the return button behave the same: after the fast-click guard,
        // each just closes the dialog.
        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止快速点击
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }

                dialog.dismiss();
            }
        });


        xf_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止快速点击
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }

                dialog.dismiss();
            }
        });


        //定义Dialog布局和参数
        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);

        //调整dialog背景大小
        if (Constant.ORIENTATION) {//横屏
            xf_ll_common_question_deta.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));

        } else {//竖屏
            xf_ll_common_question_deta.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.40)));
        }

        return this;
    }

    /**
     * 请求问题详情
     */
    public void initdata() {
        Map<String, String> map_head = new HashMap<>();
        map_head.put("appKey", Constant.APPKEY);
        Map<String, String> map = new HashMap<>();
        map.put("appId", Constant.APPID);
        map.put("id", mQuestionId);

        // A new queue is made for each request and stopped in both callbacks once the single
        // request finishes.
        RequestQueue mQueue = Volley.newRequestQueue(context);
        FastJsonVolleyPost<LoginBean> myReq = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_FLIISSUEPLS,

                LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(final LoginBean response) {
                        mQueue.stop();
                        // A reply with no list, as on an error code, or with an empty one leaves
                        // the views at their layout defaults.
                        if (response.getFamiliarIssueParticulars() == null || response.getFamiliarIssueParticulars().isEmpty()) {
                            return;
                        }
                        // Only the first entry of the list is shown, even if the reply holds more.
                        GameGmInfo info = response.getFamiliarIssueParticulars().get(0);
                        xf_text_questions.setText(info.getQuestions());
                        xf_text_adasd.setText(info.getAnswer());

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are dropped with no prompt, so the texts keep their layout defaults.
                mQueue.stop();
            }
        }, map, map_head
        );


        // The initial timeout is 500000 ms, with Volley's default retries and backoff.
        myReq.setRetryPolicy(new DefaultRetryPolicy(500000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));//避免超时

        mQueue.add(myReq);

    }

    /**
     * Setting the id fires the request immediately; calling this twice sends two requests, and
     * whichever reply arrives last fills the views.
     */
    public CommonQuestionDetaDialog setQuestionId(String QuestionId) {
        this.mQuestionId = QuestionId;
        initdata();
        return this;
    }

    public void show() {

        dialog.show();
    }
}
