/*
 * Collects a support request and posts it to the server: a description, phone model, phone number,
 * QQ number and an optional picture. builder() wires the controls. The picture path reaches the
 * dialog through mHandler after choosePhoto(), Upload() sends the file and keeps the returned
 * path, and Submit() checks the form and posts it. picPath and urlpath work as a pair: a non-empty
 * picPath with an empty urlpath means a file was picked but not yet uploaded. dismiss() resets
 * both.
 */
package com.xf.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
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
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.UploadUtil;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Contact form for customer service. An optional image is picked with the system chooser, uploaded
 * on its own, and the returned value is sent with the form by Submit(). context, dialog,
 * xf_tv_path, picPath and urlpath are static so the static mHandler can reach the most recently
 * built instance.
 */
public class ContactGMDialog {

    /**
     * Each constructor call overwrites this static field, so mHandler and the upload callbacks use
     * the context of the most recent instance.
     */
    private static Context context;
    private Display display;

    private    ProgressDialog progressDialog;
    private Button xf_btn_return, xf_btn_submit, xf_btn_upload;
    private static TextView xf_tv_path;
    private EditText xf_etx_data, xf_etx_phone_model, xf_etx_phone, xf_etx_qq;
    private LinearLayout xf_ll_return, xf_ll_select;
    private LinearLayout xf_ll_gm;
    private TextView xf_tv_title;
    private static Dialog dialog;
    private static final String BOUNDARY = UUID.randomUUID().toString(); // 常量分隔符生成
    private static final String PREFIX = "--"; // 前缀
    private static final String LINE_END = "\r\n"; // 换行符
    private static final String CONTENT_TYPE = "multipart/form-data"; // 内容类型
    private static  final String CHARSET = "utf-8"; // 设置编码

    /**
     * An empty string here and in urlpath means no picture has been picked or uploaded.
     */
    private static String picPath = "";
    private static String urlpath = "";

    public ContactGMDialog(Context context) {
        this.context = context;
        display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    public ContactGMDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                XFGetIDUtlis.getLayoutId(context, "xf_view_contact_gm"), null);
        xf_ll_gm = (LinearLayout) view.findViewById(XFGetIDUtlis
                .getId(context, "xf_ll_gm"));
        xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis
                .getId(context, "xf_ll_return"));
        xf_btn_return = (Button) view.findViewById(XFGetIDUtlis
                .getId(context, "xf_btn_return"));
        xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis
                .getId(context, "xf_tv_title"));
        xf_etx_data = (EditText) view.findViewById(XFGetIDUtlis
                .getId(context, "xf_etx_data"));
        xf_etx_phone_model = (EditText) view.findViewById(XFGetIDUtlis
                .getId(context, "xf_etx_phone_model"));
        xf_etx_phone = (EditText) view.findViewById(XFGetIDUtlis
                .getId(context, "xf_etx_phone"));
        xf_etx_qq = (EditText) view.findViewById(XFGetIDUtlis
                .getId(context, "xf_etx_qq"));
        xf_ll_select = (LinearLayout) view.findViewById(XFGetIDUtlis
                .getId(context, "xf_ll_select"));
        xf_tv_path = (TextView) view.findViewById(XFGetIDUtlis
                .getId(context, "xf_tv_path"));
        xf_btn_upload = (Button) view.findViewById(XFGetIDUtlis
                .getId(context, "xf_btn_upload"));
        xf_btn_submit =(Button) view.findViewById(XFGetIDUtlis
                .getId(context, "xf_btn_submit"));
         // One ProgressDialog is made per builder() call, and every Upload() on this instance
         // reuses it.
         progressDialog = new ProgressDialog(context);
        xf_tv_title.setText("联系客服");
        /**
         * 事件
         */
        xf_ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                dismiss();
            }
        });

        xf_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                dismiss();

            }
        });

        xf_ll_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                // The picked path does not come back from this call. It arrives later through
                // mHandler.
                ContactGMDialog.this.choosePhoto();
            }
        });

        xf_btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                Upload();
            }
        });

        xf_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XfUtlisApplication.isFastClick()) {
                    return;
                }
                Submit();

            }
        });
        // 定义Dialog布局和参数

        dialog = new Dialog(context, XFGetIDUtlis.getStyleId(context, "WarmPromptDialogStyle"));
        dialog.setContentView(view);
        // Touching outside the dialog does not close it. As in the common-question dialog, the
        // panel is 60% x 75% of the display when ORIENTATION is true and 90% x 40% otherwise.
        dialog.setCanceledOnTouchOutside(false);
        if (Constant.ORIENTATION){
            xf_ll_gm.setLayoutParams(new FrameLayout.LayoutParams( (int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        }else {
            xf_ll_gm.setLayoutParams(new FrameLayout.LayoutParams( (int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }

        return this;
    }

    /**
     * The static picture state is cleared before closing, so a later instance does not start out
     * holding this one's picture.
     */
    private void dismiss() {
        picPath = "";
        urlpath = "";
        dialog.dismiss();
    }

    /**
     * Two checks run before anything is sent: the description must not be empty, and a picked
     * picture must already be uploaded. Each failed check shows a prompt and returns.
     */
    public void Submit() {
        if (TextUtils.isEmpty(xf_etx_data.getText().toString())) {
            new WarmPromptDialog(context).builder().setMsg("详情描述不能为空").
                    setEnterButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return;
        }

        // Cases: nothing picked (picPath "") passes with img sent as ""; picked and uploaded
        // passes with img set to the server path; picked but not uploaded stops here.
        if (!picPath.equals("")&&urlpath.equals("")) {
            new WarmPromptDialog(context).builder().setMsg("请先上传图片").
                    setEnterButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return;
        }

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("appKey", Constant.APPKEY);
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", Constant.APPID);
        // The openId comes from SPUtils with "" as the default, so when no value is stored an
        // empty openId is sent.
        params.put("openId", (String) SPUtils.get(context, "openId|xfyx", ""));
        params.put("packageId", Constant.PACKAGEID);
        params.put("img", urlpath);
        params.put("playerName", Constant.PAN);
        params.put("serverName", Constant.SAN);
        params.put("phone", xf_etx_phone.getText().toString());
        params.put("qq", xf_etx_qq.getText().toString());
        params.put("device", xf_etx_phone_model.getText().toString());
        params.put("describes", xf_etx_data.getText().toString());
        RequestQueue mQueue = Volley.newRequestQueue(context);
        FastJsonVolleyPost<LoginBean> mFastJsonVolleyPost = new FastJsonVolleyPost<LoginBean>(
                Constant.LOGIN_SAVE, LoginBean.class,
                new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean mLoginBean) {
                        mQueue.stop();
                        // The server's message is shown whatever its error code. Confirming it
                        // calls the enclosing ContactGMDialog.dismiss(), because
                        // View.OnClickListener has no dismiss of its own, so the form closes and
                        // the picture state is cleared.
                        new WarmPromptDialog(context).builder().setMsg(mLoginBean.getMsg()).
                                setEnterButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    dismiss();
                                    }
                                }).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the queue is only stopped: no prompt appears and the form
                // keeps its contents.
                mQueue.stop();
            }
        }, params, headers);
        // Same policy as the question list: a 500000 ms timeout, one retry and no backoff growth.
        mFastJsonVolleyPost.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        mQueue.add(mFastJsonVolleyPost);

    }

    public void Upload() {
        progressDialog.setMessage("正在上传文件...");
        progressDialog.show();
        UploadUtil uploadUtil = UploadUtil.getInstance();

        // The listener is set before uploadFile so that this upload's callbacks reach it.
        uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
            @Override
            public void onUploadDone(int code, final LoginBean msg) {

                progressDialog.dismiss();
                // On errorcode "0" the message returned by the server is the image path, kept as
                // urlpath, which Submit() later sends as img. Any other code leaves urlpath as it
                // was.
                if (msg.getErrorcode().equals("0"))
                    urlpath =  msg.getMsg();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new WarmPromptDialog(context).builder().setMsg(msg.getErrorcode().equals("0") ? "上传成功" : "上传失败").
                                setEnterButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                    }
                });



            }

            @Override
            public void onUploadDone(int responseCode, final String msg) {
                progressDialog.dismiss();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new WarmPromptDialog(context).builder().setMsg(msg

                                ).
                                setEnterButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                    }
                });
            }

            @Override
            public void onUploadProcess(int uploadSize) {

            }

            @Override
            public void initUpload(int fileSize) {
            }
        });

        Map<String, String> parm = new HashMap<String, String>();
        // The file goes in the multipart field "pic". appId and openId are added to the URL query
        // rather than to the form fields, and the extra-parameter map is empty.
        uploadUtil.uploadFile(picPath, "pic",Constant.LOGIN_IMAGE + "?appId=" + Constant.APPID + "&"
                + "openId="+ (String) SPUtils.get(context, "openId|xfyx", "") ,parm);
    }

    // 选择文件方法
    public void choosePhoto() {
        // The chooser accepts any MIME type, not only images. Its result goes to the hosting
        // Activity's onActivityResult under request code 51990.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);//设置类别为可打开的
        intent.setType("*/*");//设置类型
        ((Activity) context).startActivityForResult(Intent.createChooser(intent, "File Chooser"), 51990);
    }
    /**
     * A Handler made with the no-argument constructor is bound to the looper of the thread that
     * loads this class. It reacts only to what == 0 and reads the path from the "picturePath"
     * entry of the message's Bundle.
     */
    public static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            switch (msg.what) {
                case 0:
                    // dialog is still null until some instance has run builder(), and the message
                    // is dropped in that case.
                    if (dialog == null)
                        return;
                    String picturePath = b.getString("picturePath");
                    // An empty or missing path keeps the previously picked one. A new pick needs
                    // a new upload.
                    if (!TextUtils.isEmpty(picturePath)) {
                        picPath = b.getString("picturePath");
                        urlpath = "";
                        xf_tv_path.setText(picPath);
                    }

                    break;
            }
        }
    };

    /**
     * dialog is created in builder(), so builder() must run before show().
     */
    public void show() {
        dialog.show();

    }
}
