/*
 * Shows one message's details and lets the user copy its WeChat id to the clipboard. builder()
 * inflates the views, creates the image queue and the dialog, and stops that queue on dismiss.
 * setQuestionId() stores the id and immediately runs initdata(), which posts it and fills the
 * title, time, icon, content and WeChat fields from the first returned entry, then loads the
 * WeChat image through loadImgByVolley(). The order is therefore builder(), then setQuestionId(),
 * then show(), because the response writes into views and a queue that builder() creates.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.xf.login.Constant;
import com.game.sdk.bean.info.GameGmInfo;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.ToastUtlis;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.HashMap;
import java.util.Map;

public class MsgDetaOneAndTwoDialog {
    private Dialog dialog;
    private Context context;
    private Display display;

    /**
     * Created in builder(), used by loadImgByVolley() and stopped when the dialog is dismissed.
     * initdata() builds its own local queue for the post.
     */
    private RequestQueue mQueue;
    /**
     * The message id sent as the "id" parameter; set only through setQuestionId(), which starts
     * the request straight away.
     */
    private String mQuestionId;

    private LinearLayout xf_ll_msg_deta_one_two;
    private LinearLayout xf_ll_return;
    private Button xf_btn_return;
    private TextView xf_tv_title;

    private TextView xf_tv_msg_title;
    private TextView xf_text_contet;
    private TextView xf_tv_time;
    private ImageView xf_iv_icon;
    private TextView xf_tv_wechat;
    private ImageView xf_iv_wechat;
    private Button xf_btn_wechat;

    public MsgDetaOneAndTwoDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public MsgDetaOneAndTwoDialog builder() {
        View view = LayoutInflater.from(context).inflate(XFGetIDUtlis.getLayoutId(context,
                "xf_view_msg_deta_one_two"), null);
        xf_ll_msg_deta_one_two = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_msg_deta_one_two"));
        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(context, "xf_ll_return"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_title"));
        xf_tv_msg_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_msg_title"));
        xf_text_contet = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_text_contet"));
        xf_tv_time = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_time"));
        xf_iv_icon = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_icon"));

        xf_tv_wechat = (TextView) view.findViewById(XFGetIDUtlis.getId(context, "xf_tv_wechat"));
        xf_iv_wechat = (ImageView) view.findViewById(XFGetIDUtlis.getId(context, "xf_iv_wechat"));
        xf_btn_wechat = (Button) view.findViewById(XFGetIDUtlis.getId(context, "xf_btn_wechat"));

        xf_tv_title.setText("消息详情");
        mQueue = Volley.newRequestQueue(context);

        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                dialog.dismiss();
            }
        });
        xf_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                dialog.dismiss();
            }
        });
        xf_btn_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                onClickCopy();
            }
        });


        int layoutStyle = XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle");
        dialog = new Dialog(context, layoutStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Stopping the shared queue on dismiss means an image still loading after the dialog
        // closes is not delivered to its ImageView.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mQueue.stop();
            }
        });
        // The same sizing as the login home dialog: 60% by 75% of the display in landscape, 90% by
        // 40% in portrait.
        if (Constant.ORIENTATION) {
            xf_ll_msg_deta_one_two.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            xf_ll_msg_deta_one_two.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        return this;
    }

    /**
     * Sends appId and the stored message id; on success it fills the views, and on error it only
     * logs, leaving the layout defaults shown.
     */
    public void initdata() {
        Map<String, String> header = new HashMap();
        header.put("appKey", Constant.APPKEY);
        Map<String, String> params = new HashMap();
        params.put("appId", Constant.APPID);
        params.put("id", mQuestionId);
        // A separate queue for this one post, stopped in both callbacks, so the image queue's
        // lifetime stays tied to the dialog alone.
        RequestQueue queue = Volley.newRequestQueue(context);
        FastJsonVolleyPost<LoginBean> post = new FastJsonVolleyPost<LoginBean>(Constant.LOGIN_MESSAGEPLS,
                LoginBean.class, new Response.Listener<LoginBean>() {
            @Override
            public void onResponse(LoginBean loginBean) {
                queue.stop();
                // Only the first entry is used. An empty or missing list leaves the layout
                // defaults, as an error does.
                if (loginBean.getMessageHurdleParticulars() == null || loginBean.getMessageHurdleParticulars().isEmpty()) {
                    return;
                }
                GameGmInfo info = loginBean.getMessageHurdleParticulars().get(0);

                xf_tv_msg_title.setText(info.getTitle());
                xf_tv_time.setText(info.getCreateTime());
                // An appId of "0" shows the SDK's own float button drawable; any other value shows
                // the host app's icon from Constant.getAppIcon().
                xf_iv_icon.setBackground(info.getAppId().equals("0") ? context.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "float_btn_show_icon")) : Constant.getAppIcon(context));
                xf_text_contet.setText(info.getContent());

                xf_tv_wechat.setText(info.getWxNumber());
                // Runs only after the text fields are set, and uses the builder() queue, so the
                // image can still arrive after this post's queue has stopped.
                loadImgByVolley(info.getWxUrl(), xf_iv_wechat);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                Log.i("XJBO", error.toString());
            }
        }, params, header);
        post.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        queue.add(post);
    }


    /**
     * Volley's ImageRequest decodes the bitmap to fit within 300 by 200 pixels in ARGB_8888; on
     * failure the ImageView gets the float button drawable instead.
     */
    public void loadImgByVolley(String url, final ImageView iv) {
        final int width = 300;
        final int height = 200;
        ImageRequest imageRequest = new ImageRequest(url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        iv.setImageBitmap(response);
                    }
                }, width, height, Bitmap.Config.ARGB_8888,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        iv.setImageResource(XFGetIDUtlis.getDrawableId(context, "float_btn_show_icon"));
                    }
                });
        mQueue.add(imageRequest);
    }

    /**
     * Copies whatever xf_tv_wechat currently shows, which is the layout default until initdata()
     * has filled it, then shows a long toast.
     */
    public void onClickCopy() {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(xf_tv_wechat.getText());
        ToastUtlis.showLong(context, "复制成功，请打开微信添加关注！");
    }

    /**
     * Triggers the network request at once, so builder() must have run; calling it twice sends two
     * posts, and the later response overwrites the views.
     */
    public MsgDetaOneAndTwoDialog setQuestionId(String questionId) {
        this.mQuestionId = questionId;
        initdata();
        return this;
    }

    /**
     * Needs builder() first, since dialog is created there.
     */
    public void show() {
        dialog.show();
    }
}
