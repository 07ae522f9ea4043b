/*
 * Shows a dialog that lists common questions under four tabs and loads each tab's list from the
 * server. builder() inflates the layout, wires the listeners and creates the Dialog, and show()
 * then displays it, so builder() must run first. Picking a tab goes through btnClick, which
 * recolours the four tab buttons and calls initdata to POST that tab's type. The reply refills the
 * shared mList and notifies the adapter that draws it. Tapping a row opens
 * CommonQuestionDetaDialog with that row's id.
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
import com.xf.login.adapter.QuestionsAdapter;
import com.game.sdk.bean.info.GameGmInfo;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonQuestionDialog {

    private    Context context;
    private    Display display;

    private Button xf_btn_return,xf_btn_type1, xf_btn_type2, xf_btn_type3, xf_btn_type4;
    private LinearLayout xf_ll_return;
    private LinearLayout xf_ll_common_question;
    private TextView xf_tv_title;
    private Dialog dialog;
    private ListView xf_lv_my_question;
    private QuestionsAdapter adapter;
   /**
    * The adapter gets this list object in builder(), and after that the list is only cleared and
    * refilled. The adapter and the item click handler therefore read the same entries.
    */
   private List<GameGmInfo> mList;
    /**
     * The default display is looked up once here, and builder() uses it to size the dialog.
     */
    public CommonQuestionDialog(Context context) {
        this.context = context;
        display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * Views are found by resource name through XFGetIDUtlis at runtime rather than through R
     * constants. The method returns this so calls can chain, as in new
     * CommonQuestionDialog(ctx).builder().show().
     */
    public CommonQuestionDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                XFGetIDUtlis.getLayoutId(context, "xf_view_common_question"), null);
        xf_ll_common_question = (LinearLayout) view.findViewById(XFGetIDUtlis
                .getId(context, "xf_ll_common_question"));
        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis
                .getId(context, "xf_ll_return"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis
                .getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis
                .getId(context, "xf_tv_title"));
        xf_lv_my_question = (ListView) view.findViewById(XFGetIDUtlis
                .getId(context, "xf_lv_my_question"));
        xf_btn_type1 = (Button) view.findViewById(XFGetIDUtlis
                .getId(context, "xf_btn_type1"));
        xf_btn_type2 = (Button) view.findViewById(XFGetIDUtlis
                .getId(context, "xf_btn_type2"));
        xf_btn_type3 = (Button) view.findViewById(XFGetIDUtlis
                .getId(context, "xf_btn_type3"));
        xf_btn_type4 = (Button) view.findViewById(XFGetIDUtlis
                .getId(context, "xf_btn_type4"));

        xf_tv_title.setText("常见问题");
        /**
         * 事件
         */
        mList = new ArrayList<>();
        // mList is created just above because the reply to this first request fills it. Tab "1" is
        // selected and loaded as the default.
        btnClick("1");
        adapter = new QuestionsAdapter(context,mList);
        xf_lv_my_question.setAdapter(adapter);
        xf_lv_my_question.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The handler returns early when isFastClick() reports true, so a quick second tap
                // does not open a second detail dialog. Every click handler in this class has the
                // same guard.
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // position indexes mList, which is the list the adapter draws from, so the id
                // belongs to the row that was tapped.
                new CommonQuestionDetaDialog(context).builder().setQuestionId(mList.get(position).getId()).show();
            }
        });

        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // dialog is assigned near the end of builder(), but this listener can only fire
                // once the dialog is showing, so it is set by then.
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

        // Each of the four tab buttons passes its fixed type string, "1" to "4", to btnClick.
        xf_btn_type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                btnClick("1");
            }
        });
        xf_btn_type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                btnClick("2");

            }
        });
        xf_btn_type3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                btnClick("3");

            }
        });
        xf_btn_type4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                btnClick("4");

            }
        });

        // 定义Dialog布局和参数

        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        // Touching outside the dialog does not close it. The return row and the return button both
        // call dismiss.
        dialog.setCanceledOnTouchOutside(false);
        // The panel size is a fraction of the display, truncated by the int cast. On a 1920 x 1080
        // display it is 1152 x 810 when ORIENTATION is true and 1728 x 432 when it is false.
        if (Constant.ORIENTATION){
            xf_ll_common_question.setLayoutParams(new FrameLayout.LayoutParams( (int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        }else {
            xf_ll_common_question.setLayoutParams(new FrameLayout.LayoutParams( (int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }

        return this;
    }
    /**
     * The chosen tab gets the red drawable and the other three get the ash drawable. A string
     * other than "1" to "4" leaves all four backgrounds unchanged but still goes on to initdata.
     */
    public void btnClick(String s)
    {
        if (s.equals("1"))
        {
            xf_btn_type1.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_red")));
            xf_btn_type2.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_ash")));
            xf_btn_type3.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_ash")));
            xf_btn_type4.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_ash")));
        }else if (s.equals("2"))
        {
            xf_btn_type1.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_ash")));
            xf_btn_type2.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_red")));
            xf_btn_type3.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_ash")));
            xf_btn_type4.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_ash")));
        }else if (s.equals("3"))
        {
            xf_btn_type1.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_ash")));
            xf_btn_type2.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_ash")));
            xf_btn_type3.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_red")));
            xf_btn_type4.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_ash")));
        }else if (s.equals("4"))
        {
            xf_btn_type1.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_ash")));
            xf_btn_type2.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_ash")));
            xf_btn_type3.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_ash")));
            xf_btn_type4.setBackground(context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_btn_red")));
        }
        // A request is sent on every call, even when the same tab is tapped again. Replies arrive
        // asynchronously, so after quick tab switches the list shows whichever reply was handled
        // last.
        initdata(s);
    }

    /**
     * type is sent as the "type" parameter, with appId in the body and appKey as a header.
     * Each call builds a new RequestQueue, stopped once its request is answered. The error
     * listener does nothing else, so a failed request leaves the current list on screen.
     */
    public void initdata(String type)
    {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", Constant.APPID);
        params.put("type", type);
        RequestQueue mQueue = Volley.newRequestQueue(context);
        FastJsonVolleyPost<LoginBean> mFastJsonVolleyPost = new FastJsonVolleyPost<LoginBean>(
                Constant.LOGIN_FLIISSUE, LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(final LoginBean mLoginBean) {
                        mQueue.stop();
                        // Clear and refill in place rather than assigning a new list, because the
                        // adapter keeps a reference to this same mList object. A reply with no list,
                        // as on an error code, leaves the tab empty.
                        mList.clear();
                        if (mLoginBean.getFamiliarIssue() != null) {
                            mList.addAll(mLoginBean.getFamiliarIssue());
                        }

                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mQueue.stop();
            }
        }, params, headers);
        // The request waits 500000 ms and retries once. With a backoff multiplier of 1.0 the retry
        // waits the same 500000 ms.
        mFastJsonVolleyPost.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        mQueue.add(mFastJsonVolleyPost);


    }
    /**
     * dialog is created in builder(), so builder() must be called before show().
     */
    public void show() {
        dialog.show();
    }
}
