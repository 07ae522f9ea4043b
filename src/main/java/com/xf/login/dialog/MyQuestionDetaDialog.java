/*
 * Shows a dialog with the details of one support question, loads them from the server, and lets
 * the user rate a finished answer or add a follow-up description. builder() inflates the layout,
 * binds every view and click handler, and sizes the dialog. setQuestionId() stores the id and
 * calls initdata() at once, so builder() must run first because the response callback writes into
 * the views that builder() binds. initdata() fills the views by the question's status, star taps
 * go through StarSwitch into RatingCount, Submit_evaluation() posts that rating, and
 * Submit_replenish() posts the text box as JSON. The shared isSubmit flag freezes the stars once a
 * rating is stored, and each request runs on its own Volley queue, which is stopped in either
 * callback.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.game.sdk.bean.info.GameGmCcInfo;
import com.game.sdk.bean.info.GameGmInfo;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyQuestionDetaDialog {
    private Context context;
    private Dialog dialog;
    /**
     * Default display of the window service, read in the constructor; builder() scales the dialog
     * from its width and height.
     */
    private Display display;
    private TextView xf_tv_title,//顶部
            xf_tv_name,//游戏名字
            xf_tv_id,//用户昵称
            xf_tv_service,//游戏服务器
            xf_tv_pname,//游戏角色名
            xf_tv_time,//提交时间
            xf_tv_answer,//客服回复
            xf_tv_data,
            xf_tv_tishi,//提示文字
            xf_tv_replenish_data,
            xf_tv_replenish_answer;
    private Button xf_btn_return,//返回
            xf_btn_tijiao;//提交评级
    private EditText xf_etx_replenish;
    private ImageView xf_iv_star1,//星1
            xf_iv_star2,//星2
            xf_iv_star3,//星3
            xf_iv_star4,//星4
            xf_iv_star5;//星5
    private LinearLayout xf_view_my_question_deta,//页面
            xf_ll_return,//返回
            xf_ll_good,//好评
            xf_ll_replenish,//补充描述
            xf_ll_replenish_data,
            xf_ll_replenish_answer;
    private Button xf_btn_replenish_tijiao;
    /**
     * The rating is kept as a string because it goes straight into the "elvl" request parameter.
     * It starts at "5", so submitting without tapping a star sends a five-star rating. mQuestionId
     * is set only by setQuestionId.
     */
    private String RatingCount = "5",//星级数
            mQuestionId;//问题id
    /**
     * True once a rating has been accepted by the server or loaded as already given. While true,
     * StarSwitch returns at once, so the stars can no longer change.
     */
    private boolean isSubmit = false;
    public MyQuestionDetaDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Stores the chosen rating and redraws stars 2 to 5 as full or empty by comparing each
     * position with number. For example, number 3 makes RatingCount "3", draws stars 2 and 3 full
     * and draws stars 4 and 5 empty. Star 1 is not touched here, so it keeps the drawable the
     * layout gives it.
     */
    private void StarSwitch(int number) {
        if (isSubmit) {
            return;
        }
        RatingCount = number + "";
        xf_iv_star2.setBackgroundResource(XFGetIDUtlis.getDrawableId(context, number >= 2 ? "xf_star" : "xf_star_empty"));
        xf_iv_star3.setBackgroundResource(XFGetIDUtlis.getDrawableId(context, number >= 3 ? "xf_star" : "xf_star_empty"));
        xf_iv_star4.setBackgroundResource(XFGetIDUtlis.getDrawableId(context, number >= 4 ? "xf_star" : "xf_star_empty"));
        xf_iv_star5.setBackgroundResource(XFGetIDUtlis.getDrawableId(context, number == 5 ? "xf_star" : "xf_star_empty"));
    }

    /**
     * Posts the current rating for mQuestionId through FastJsonVolleyPost. The appKey goes in the
     * header map and appId, issueId and elvl go in the parameter map.
     */
    private void Submit_evaluation() {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("appKey", Constant.APPKEY);
        Map<String, String> para = new HashMap<>();
        para.put("appId", Constant.APPID);
        para.put("issueId", mQuestionId);
        para.put("elvl", RatingCount);
        // A new queue is made for this single request and stopped in both callbacks, which ends
        // its dispatcher threads once the call finishes.
        RequestQueue mQueue = Volley.newRequestQueue(context);
        FastJsonVolleyPost request = new FastJsonVolleyPost<>(Constant.LOGIN_ISSUEEVALUATE,//地址
                LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean bean) {
                        mQueue.stop();
                        // On errorcode "200" the prompt text changes, the rating button is hidden
                        // and isSubmit locks the stars. Any other code leaves the dialog
                        // unchanged, so the user can tap submit again.
                        if (bean.getErrorcode().equals("200")) {
                            xf_tv_tishi.setText("感谢您对我们的支持！");
                            xf_btn_tijiao.setVisibility(View.GONE);
                            isSubmit = true;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mQueue.stop();
                    }
                }, para, headerMap);
        // Volley's policy here gives a 500000 ms first timeout and one retry, and the 1.0
        // multiplier raises the retry's timeout to 500000 + 500000 × 1.0 = 1000000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        mQueue.add(request);
    }

    /**
     * Sends the trimmed text of the follow-up box for mQuestionId. Empty or whitespace-only text
     * shows a prompt dialog and sends nothing.
     */
    private void Submit_replenish() {
        Map<String, String> body = new HashMap<>();
        // This map is the JSON body: issueId and msgContext. appKey goes in the HTTP headers
        // through getHeaders, and appId goes in the query string.
        body.put("issueId", mQuestionId);
        if (TextUtils.isEmpty(xf_etx_replenish.getText().toString().trim())) {
            new WarmPromptDialog(context).builder()
                    .setMsg("补充描述不能为空")
                    .setEnterButton(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
            return;
        } else {
            body.put("msgContext", xf_etx_replenish.getText().toString().trim());
        }
        RequestQueue queue = Volley.newRequestQueue(context);
        JSONObject jsonObject = new JSONObject(body);
        // appId is appended to the URL by hand, so the POST body holds only the two JSON fields.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constant.LOGIN_GMCCSUBMIT + "?" + "appId=" + Constant.APPID, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        queue.stop();
                        // Volley delivers a JSONObject, which is turned back into a string and
                        // parsed with fastjson so the same LoginBean type as the other requests
                        // can be used.
                        LoginBean bean = JSON.parseObject(String.valueOf(response), LoginBean.class);
                        // On success the input area is swapped for a read-only copy of what was
                        // sent, and its reply line is marked as not yet handled in the same colour
                        // initdata uses for that state.
                        if ("200".equals(bean.getErrorcode())) {
                            if (bean.getErrorcode().equals("200")) {
                                xf_ll_replenish.setVisibility(View.GONE);
                                xf_ll_replenish_data.setVisibility(View.VISIBLE);
                                // This must run before the box is cleared two lines down, because
                                // the shown copy is read from the box itself.
                                xf_tv_replenish_data.setText(xf_etx_replenish.getText().toString().trim());
                                xf_ll_replenish_answer.setVisibility(View.VISIBLE);
                                xf_tv_replenish_answer.setText("未处理");
                                xf_tv_replenish_answer.setTextColor(Color.parseColor("#ffee908a"));
                                xf_etx_replenish.setText("");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                headers.put("appKey", Constant.APPKEY);
                return headers;
            }
        };
        queue.add(jsonObjectRequest);
    }

    /**
     * Inflates the layout by name through XFGetIDUtlis, binds every view, attaches all click
     * handlers and creates the Dialog, then returns this for chaining. The fields bound here are
     * null until this runs, so initdata, the submit methods and show() all depend on it.
     */
    public MyQuestionDetaDialog builder() {
        //获取dialog布局
        View view = LayoutInflater.from(context).inflate(
                XFGetIDUtlis.getLayoutId(context, "xf_view_my_question_deta"), null);
        // 页面
        xf_view_my_question_deta = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_cotact_gm"));
        //返回
        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        //标题
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        //游戏名
        xf_tv_name = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_name"));
        //昵称
        xf_tv_id = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_id"));
        //服务器
        xf_tv_service = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_service"));
        //角色名
        xf_tv_pname = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_pname"));
        //提交时间
        xf_tv_time = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_time"));
        //客服回答
        xf_tv_answer = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_answer"));
        //问题描述
        xf_tv_data = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_data"));
        //提示文字及评级
        xf_tv_tishi = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_tishi"));
        xf_btn_tijiao = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_tijiao"));
        xf_ll_good = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_good"));
        xf_iv_star1 = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_star1"));
        xf_iv_star2 = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_star2"));
        xf_iv_star3 = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_star3"));
        xf_iv_star4 = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_star4"));
        xf_iv_star5 = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_star5"));
        xf_ll_replenish = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_replenish"));
        xf_etx_replenish = (EditText) view.findViewById(XFGetIDUtlis.getId(context, "xf_etx_replenish"));
        xf_btn_replenish_tijiao = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_replenish_tijiao"));
        xf_ll_replenish_data = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_replenish_data"));
        xf_tv_replenish_data = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_replenish_data"));
        xf_ll_replenish_answer = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_replenish_answer"));
        xf_tv_replenish_answer = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_replenish_answer"));
        //标题
        xf_tv_title.setText("我的问题");
        //事件
        //提交评级
        xf_btn_tijiao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Submit_evaluation();
            }
        });
        //提交补充描述
        xf_btn_replenish_tijiao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Submit_replenish();
            }
        });
        //星级
        xf_iv_star1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StarSwitch(1);
            }
        });
        xf_iv_star2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StarSwitch(2);
            }
        });
        xf_iv_star3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StarSwitch(3);
            }
        });
        xf_iv_star4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StarSwitch(4);
            }
        });
        xf_iv_star5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StarSwitch(5);
            }
        });
        //返回
        xf_ll_return.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When XfUtlisApplication.isFastClick() reports true the click is dropped, so a
                // rapid repeat tap does not call dismiss again.
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                dialog.dismiss();
            }
        });
        // The button repeats the handling of the return row, so both close the dialog in the same
        // way.
        xf_btn_return.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                dialog.dismiss();
            }
        });
        //定义Dialog布局和参数
        int style = XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle");
        // The style is looked up by name at runtime, like the layout and view ids.
        dialog = new Dialog(context, style);
        dialog.setContentView(view);
        // Touching outside does not close the dialog, so the two return controls are the way out.
        dialog.setCanceledOnTouchOutside(false);
        // With Constant.ORIENTATION true the page is 60% of the display width and 75% of its
        // height, for example 1152 × 810 on a 1920 × 1080 display. Otherwise it is 90% × 40%, for
        // example 972 × 768 on a 1080 × 1920 display.
        if (Constant.ORIENTATION) {
            xf_view_my_question_deta.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.6),
                    (int) (display.getHeight() * 0.75)));
        } else {
            xf_view_my_question_deta.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.9),
                    (int) (display.getHeight() * 0.4)));
        }
        return this;
    }

    /**
     * Fetches the details of mQuestionId and fills the views from the first entry of
     * issueParticulars. Status "0" shows the creation time and an unhandled reply. Statuses "1" to
     * "3" show the finish time and the result, and differ in which follow-up, rating and input
     * parts they show. It is called by setQuestionId, so builder() must have bound the views
     * before then.
     */
    public void initdata() {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("appKey", Constant.APPKEY);
        Map<String, String> para = new HashMap<>();
        para.put("appId", Constant.APPID);
        para.put("id", mQuestionId);
        RequestQueue mQueue = Volley.newRequestQueue(context);
        FastJsonVolleyPost request = new FastJsonVolleyPost<>(Constant.LOGIN_ISSUEPLS,//地址
                LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean bean) {
                        mQueue.stop();
                        // Only the first entry of issueParticulars is shown. Any errorcode other
                        // than "200", or an empty or missing list, leaves the views as they are.
                        if (!"200".equals(bean.getErrorcode()) || bean.getIssueParticulars() == null || bean.getIssueParticulars().isEmpty()) {
                            return;
                        }
                        GameGmInfo info = bean.getIssueParticulars().get(0);
                        xf_tv_name.setText(info.getAppName());
                        // The nickname comes from local SharedPreferences through SPUtils, not
                        // from the response, and it falls back to an empty string.
                        xf_tv_id.setText((String) SPUtils.get(context, "nickname|xfyx", ""));
                        xf_tv_service.setText(info.getServerName());
                        xf_tv_pname.setText(info.getPlayerName());
                        //0待处理   1已处理   2追加问题   3处理完成
                        if (info.getStatus().equals("0")) {
                            xf_ll_good.setVisibility(View.GONE);
                            //时间
                            xf_tv_time.setText(info.getCreateTime());
                            //回复结果
                            xf_tv_answer.setText("未处理");
                            xf_tv_answer.setTextColor(Color.parseColor("#ffee908a"));
                        } else if (info.getStatus().equals("1")) {
                            //时间
                            xf_tv_time.setText(info.getFinishTime());
                            //回复结果
                            if ("null".equals(info.getResult()) || TextUtils.isEmpty(info.getResult())) {
                                xf_tv_answer.setText("谢谢支持！");
                            } else {
                                xf_tv_answer.setText(info.getResult());
                            }
                            xf_tv_answer.setTextColor(Color.parseColor("#ff555555"));
                            xf_ll_good.setVisibility(View.GONE);
                            // Only a handled question reveals the follow-up input, so a
                            // description can be added here.
                            xf_ll_replenish.setVisibility(View.VISIBLE);
                        } else if (info.getStatus().equals("2")) {
                            //时间
                            xf_tv_time.setText(info.getFinishTime());
                            //回复结果
                            if ("null".equals(info.getResult()) || TextUtils.isEmpty(info.getResult())) {
                                xf_tv_answer.setText("谢谢支持！");
                            } else {
                                xf_tv_answer.setText(info.getResult());
                            }
                            xf_tv_answer.setTextColor(Color.parseColor("#ff555555"));
                            xf_ll_good.setVisibility(View.GONE);
                            // Only type "0" entries, the user's own follow-ups, are shown, with an
                            // unhandled reply. Every match writes the same views, so with several
                            // entries the last one in the list is the one left on screen.
                            List<GameGmCcInfo> gmccInfoList = info.getGmccMsg();
                            for (GameGmCcInfo gmccInfo : gmccInfoList) {
                                if (gmccInfo.getType().equals("0")) {
                                    xf_ll_replenish_data.setVisibility(View.VISIBLE);
                                    xf_tv_replenish_data.setText(gmccInfo.getMsgContext());
                                    xf_ll_replenish_answer.setVisibility(View.VISIBLE);
                                    xf_tv_replenish_answer.setText("未处理");
                                    xf_tv_replenish_answer.setTextColor(Color.parseColor("#ffee908a"));
                                }
                            }
                        } else if (info.getStatus().equals("3")) {
                            //时间
                            xf_tv_time.setText(info.getFinishTime());
                            //回复结果
                            if ("null".equals(info.getResult()) || (TextUtils.isEmpty(info.getResult()))) {
                                xf_tv_answer.setText("谢谢支持！");
                            } else {
                                xf_tv_answer.setText(info.getResult());
                            }
                            xf_tv_answer.setTextColor(Color.parseColor("#ff555555"));
                            xf_ll_good.setVisibility(View.VISIBLE);
                            // Level "0" means no rating yet: the button is shown and isSubmit is
                            // cleared so the stars accept taps. Any other level is drawn and then
                            // locked.
                            if (info.getEvaluateLevel().equals("0")) {
                                xf_tv_tishi.setText("您好，如果对本次服务满意的话，请您给客服妹妹一个支持哦！");
                                xf_btn_tijiao.setVisibility(View.VISIBLE);
                                isSubmit = false;
                            } else {
                                xf_tv_tishi.setText("感谢您对我们的支持！");
                                xf_btn_tijiao.setVisibility(View.GONE);
                                // StarSwitch runs before isSubmit is set to true. Reversed, its
                                // early return would skip the redraw and the stored rating would
                                // not appear. For example, level "4" becomes StarSwitch(4), which
                                // draws stars 2 to 4 full and star 5 empty.
                                StarSwitch(Integer.valueOf(info.getEvaluateLevel()));
                                isSubmit = true;
                            }
                            List<GameGmCcInfo> gmccInfoList = info.getGmccMsg();
                            // Type "0" entries fill the follow-up text and type "1" entries fill
                            // the reply to it. A "null" or empty reply falls back to the thank-you
                            // text.
                            for (GameGmCcInfo gmccInfo : gmccInfoList) {
                                if (gmccInfo.getType().equals("0")) {
                                    xf_ll_replenish_data.setVisibility(View.VISIBLE);
                                    xf_tv_replenish_data.setText(gmccInfo.getMsgContext());
                                } else if (gmccInfo.getType().equals("1")) {
                                    xf_ll_replenish_answer.setVisibility(View.VISIBLE);
                                    if ("null".equals(gmccInfo.getMsgContext()) || TextUtils.isEmpty(gmccInfo.getMsgContext())) {
                                        xf_tv_replenish_answer.setText("谢谢支持！");
                                    } else {
                                        xf_tv_replenish_answer.setText(gmccInfo.getMsgContext());
                                    }
                                    xf_tv_replenish_answer.setTextColor(Color.parseColor("#ff555555"));
                                }
                            }
                        }
                        // The description is set for every status, including any value that
                        // matches none of the branches above.
                        xf_tv_data.setText(info.getDescribes());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mQueue.stop();
                    }
                }, para, headerMap);
        // Same timeout and retry settings as Submit_evaluation.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        mQueue.add(request);
    }

    /**
     * Setting the id also starts the detail request at once, so call this after builder(). Calling
     * it again reloads the details for the new id.
     */
    public MyQuestionDetaDialog setQuestionId(String questionId) {
        mQuestionId = questionId;
        initdata();
        return this;
    }

    /**
     * Requires builder() to have run, since the dialog is created there.
     */
    public void show() {
        dialog.show();
    }
}
