/*
 * Shows a dialog listing the current user's submitted questions and opens a detail dialog for the
 * entry that is tapped. builder() inflates the layout and finds each view by resource name through
 * XFGetIDUtlis. It then starts the network load in initdata(), binds the list to a GmAdapter and
 * creates the Dialog, sized as a fraction of the screen. The question list arrives asynchronously
 * after builder() returns, keyed by the openId saved under "openId|xfyx". show() only works after
 * builder(), because the Dialog is created there.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.xf.login.Constant;
import com.xf.login.adapter.GmAdapter;
import com.game.sdk.bean.info.GameGmInfo;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.ToastUtlis;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyQuestionDialog {
    private Context context;
    private Display display;
    private Dialog dialog;

    private ListView xf_lv_my_question;
    private Button xf_btn_return; //返回
    private TextView xf_tv_title; //标题
    private LinearLayout xf_ll_return;
    private LinearLayout xf_ll_cotact_gm;
    private List<GameGmInfo> mList;
    private GmAdapter adapter;

    /**
     * Keeps the default display so builder() can size the dialog relative to the screen.
     */
    public MyQuestionDialog(Context context) {
        this.context = context;
        //measure screen size
        WindowManager windowManager;
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public MyQuestionDialog builder() {
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context, "xf_view_my_question"), null);

        xf_ll_cotact_gm = view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_cotact_gm"));

        //返回
        xf_ll_return = view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_lv_my_question = view.findViewById(XFGetIDUtlis.getId(context, "xf_lv_my_question"));

        xf_tv_title.setText("我的问题");

        mList = new ArrayList<GameGmInfo>();
        // The request is started before the adapter exists. This works because Volley delivers the
        // response on the main thread after builder() has returned, and by then adapter is
        // assigned.
        initdata();
        adapter = new GmAdapter(context, mList);
        xf_lv_my_question.setAdapter(adapter);
        xf_lv_my_question.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Drops taps that come too soon after the last one, so a double tap does not open
                // two detail dialogs.
                if (XfUtlisApplication.isFastClick()){
                    return;
                }
                // position indexes mList directly, since it is the same list object the adapter
                // displays.
                GameGmInfo history = mList.get(position);

                new MyQuestionDetaDialog(context).builder()
                        .setQuestionId(history.getId())
                        .show();
            }
        });

        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()){
                    return;
                }
                // dialog is read when the click happens, not when the listener is made, so it is
                // already assigned below by the time a user can tap.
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

        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        FrameLayout.LayoutParams layoutParams = null;

        // Constant.ORIENTATION true gives 60% width by 75% height, e.g. 1920x1080 gives 1152x810.
        // Otherwise it is 90% by 40%, e.g. 1080x1920 gives 972x768. The int casts truncate any
        // fraction.
        if (Constant.ORIENTATION) {
            layoutParams = new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75));
            xf_ll_cotact_gm.setLayoutParams(layoutParams);
        } else {
            layoutParams = new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4));
            xf_ll_cotact_gm.setLayoutParams(layoutParams);
        }
        return this;
    }

    public void initdata(){
        Map<String,String> head = new HashMap<>();
        head.put("appKey",Constant.APPKEY);
        Map<String,String> body = new HashMap<>();
        body.put("appId",Constant.APPID);
        body.put("openId", (String) SPUtils.get(context,"openId|xfyx",""));

        // A new queue is made for each call and stopped in whichever callback runs, so no queue
        // outlives its request.
        RequestQueue mQueue = Volley.newRequestQueue(context);
        FastJsonVolleyPost<LoginBean> mPost = new FastJsonVolleyPost<>(Constant.LOGIN_ISSUE, LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean response) {
                        mQueue.stop();
                        // The list is refilled in place rather than reassigned, so the object
                        // passed to GmAdapter stays the one holding the data. On a network error
                        // the list is left as it was, which is empty on first load, and the error
                        // is shown as a toast.
                        mList.clear();
                        mList.addAll(response.getIssueList());
                        adapter.notifyDataSetChanged();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mQueue.stop();
                ToastUtlis.showShort(context, error.toString());
            }
        }, body, head);

        // 500000 ms timeout with one retry; the 1.0 multiplier keeps the retry's timeout the same
        // as the first attempt.
        mPost.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        mQueue.add(mPost);
    }

    /**
     * Must follow builder(); before it, dialog is still null.
     */
    public void show() {
        dialog.show();
    }

}
