/*
 * Builds a modal Android dialog where a player describes a problem, optionally gives phone model,
 * phone number and QQ, and may attach a picture before sending everything to the server. The
 * picture is picked through the system file chooser that the host Activity opens. The chosen path
 * comes back through the static mHandler, Upload() posts that file and keeps the returned address
 * in urlPath, and submit passes it to GameGmRequest.saveIssue. The dialog, the picture state and
 * the path label are static, so only the most recently built dialog is served. builder() must run
 * before show().
 */
package com.game.sdk.dialog.login;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.game.sdk.bean.GameGmBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.HubCode;
import com.game.sdk.external.GameUrls;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameLogUtils;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.GameToastUtils;
import com.game.sdk.utils.GameUploadUtils;
import com.game.sdk.utils.request.GameGmRequest;

import java.util.HashMap;

public class ContactGMDialog {
    private Context context;
    /**
     * Static so the static dismiss() and mHandler can reach it without an instance; each builder()
     * call replaces it, so only the latest dialog is closed or updated.
     */
    private static Dialog dialog;
    private Display display;
    private ProgressDialog progressDialog;

    private LinearLayout game_contact_gm_main;//界面
    private RelativeLayout game_title_btn_return;//返回按钮
    private TextView game_title_tv_name;//标题栏

    private EditText game_contact_gm_etx_data;
    private EditText game_contact_gm_etx_phone_model;
    private EditText game_contact_gm_etx_phone_number;
    private EditText game_contact_gm_etx_qq;
    private LinearLayout game_contact_gm_iv;
    /**
     * Static so mHandler can display the chosen path; it points at the view of the latest
     * builder() call.
     */
    private static TextView game_contact_gm_tex_path;
    private Button game_contact_gm_btn_upload;
    private Button game_contact_gm_btn_submit;


    /**
     * Static so mHandler can set it; builder() empties it, so each new dialog starts with no
     * picture.
     */
    private static String picPath = "";//上传的图片路径
    /**
     * Set only when an upload returns errorcode "0"; submit uses it to tell whether the chosen
     * picture has been uploaded. Static so mHandler can empty it when another picture is chosen.
     */
    private static String urlPath = "";//上传所的图片地址
    /**
     * Read at submit time and sent with the issue; empty values are only logged and do not block
     * submission.
     */
    public static String roleName = "";
    public static String serverName = "";

    /**
     * The context must be an Activity, because the picture picker casts it to start the chooser;
     * the display is kept to size the panel in builder().
     */
    public ContactGMDialog(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
    }

    public ContactGMDialog builder() {
        // Layout and view ids are looked up by resource name at runtime, so the named resources
        // must exist in the host package.
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_contact_gm"), null);
        // Clearing both statics stops a picture chosen for an earlier dialog from being submitted
        // with this one.
        picPath = "";
        urlPath = "";
        progressDialog = new ProgressDialog(context);//进度对话框
        game_contact_gm_main = (LinearLayout) view.findViewById(GameGetIDUtils.getId(context, "game_contact_gm_main"));
        game_title_btn_return = (RelativeLayout) view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
        game_title_tv_name = (TextView) view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));
        game_contact_gm_etx_data = (EditText) view.findViewById(GameGetIDUtils.getId(context, "game_contact_gm_etx_data"));
        game_contact_gm_etx_phone_model = (EditText) view.findViewById(GameGetIDUtils.getId(context, "game_contact_gm_etx_phone_model"));
        game_contact_gm_etx_phone_number = (EditText) view.findViewById(GameGetIDUtils.getId(context, "game_contact_gm_etx_phone_number"));
        game_contact_gm_etx_qq = (EditText) view.findViewById(GameGetIDUtils.getId(context, "game_contact_gm_etx_qq"));
        game_contact_gm_iv = (LinearLayout) view.findViewById(GameGetIDUtils.getId(context, "game_contact_gm_iv"));
        game_contact_gm_tex_path = (TextView) view.findViewById(GameGetIDUtils.getId(context, "game_contact_gm_tex_path"));
        game_contact_gm_btn_upload = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_contact_gm_btn_upload"));
        game_contact_gm_btn_submit = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_contact_gm_btn_submit"));
        // The chooser accepts any MIME type, and its result goes to the host Activity's
        // onActivityResult under request code HubCode.GAME_SDK_GM; that code has to send the path
        // to mHandler as message 0.
        game_contact_gm_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                ((Activity) context).startActivityForResult(Intent.createChooser(intent, "File Chooser"), HubCode.GAME_SDK_GM);
            }
        });
        game_contact_gm_btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Upload();
            }
        });

        game_contact_gm_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //问题描述不能为空
                if (TextUtils.isEmpty(game_contact_gm_etx_data.getText().toString())) {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_contact_gm_msg1")));
                    return;
                }
                //选择了图片但是还未上传图片
                if (!picPath.equals("") && urlPath.equals("")) {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_contact_gm_msg2")));
                    return;
                }

                if (TextUtils.isEmpty(serverName)) {
                    GameLogUtils.Log_i("服务器名为空");
                }

                if (TextUtils.isEmpty(roleName)) {
                    GameLogUtils.Log_i("角色名为空");
                }

                // The text fields are trimmed before sending; urlPath is the address returned by
                // the last successful upload, or empty.
                GameGmRequest.saveIssue(context, urlPath, serverName, roleName,
                        game_contact_gm_etx_data.getText().toString().trim(),
                        game_contact_gm_etx_phone_model.getText().toString().trim(),
                        game_contact_gm_etx_phone_number.getText().toString().trim(),
                        game_contact_gm_etx_qq.getText().toString().trim(), new GameRequestInterface() {
                            @Override
                            public void onReqSuccess(Object data) {
                                GameGmBean gb = (GameGmBean) data;
                                // Only errorcode "0" closes the dialog, but the server's message
                                // is shown as a toast in every success callback, so errors reach
                                // the player too.
                                if ("0".equals(gb.getErrorcode())) {
                                    ContactGMDialog.dismiss();
                                }
                                GameToastUtils.ShortShow(context, gb.getMsg());
                            }

                            @Override
                            public void onReqFailed(String errorMsg) {

                            }
                        });
            }
        });
        // 定义标题名
        game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_contact_gm")));
        // 标题栏
        game_title_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context,
                GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        // Touches outside the panel do not close it; the return button or a successful submit
        // does.
        dialog.setCanceledOnTouchOutside(false);

        // For example, on a 1920x1080 display, direction true gives a 1152x810 panel and false
        // gives 1728x432; the int casts drop any fraction.
        if (GamePlatformData.direction) {
            game_contact_gm_main.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            game_contact_gm_main.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * The null check covers calls made before any builder(), such as from the submit callback or
     * other code.
     */
    public static void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first initialises this class,
     * so messages are handled on that thread.
     */
    public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            switch (msg.what) {

                // Ignored until a dialog has been built. An empty path keeps the previous
                // selection; a new one needs a new upload.
                case 0://图片路径
                    if (dialog == null) {
                        return;
                    }
                    // The previous upload address is cleared because it belongs to the old
                    // picture, so submit then asks for this one to be uploaded.
                    if (!TextUtils.isEmpty(data.getString("picturePath"))) {
                        picPath = data.getString("picturePath");
                        urlPath = "";
                        game_contact_gm_tex_path.setText(picPath);
                    }

                    break;
            }
        }
    };


    /**
     * 上传操作
     */
    public void Upload() {
        // The progress dialog stays up until onUploadDone dismisses it.
        progressDialog.setMessage(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_contact_gm_upload_loading")));
        progressDialog.show();//显示进度条
        // 初始化文件上传对象
        GameUploadUtils uploadUtils = GameUploadUtils.getInstance();
        uploadUtils.setOnUploadProcessListener(new GameUploadUtils.OnUploadProcessListener() {

            /** 上传的数据总数 */
            @Override
            public void initUpload(int fileSize) {

            }

            /** 上传的数据量，每一次上传都会被调用 */
            @Override
            public void onUploadProcess(int uploadSize) {

            }

            /** 上传完成 */
            @Override
            public void onUploadDone(int responseCode, String message) {
                progressDialog.dismiss();//关闭进度条
                // The response body is parsed as a GameGmBean; with errorcode "0" its msg field
                // carries the uploaded image's address, otherwise it holds the error text shown to
                // the player.
                GameGmBean gb = JSON.parseObject(message, GameGmBean.class);
                if ("0".equals(gb.getErrorcode())) {
                    urlPath = gb.getMsg();
                } else {
                    GameToastUtils.ShortShow(context, gb.getMsg());
                }
            }
        });
        // 设置其它POST请求参数（如果有用POST请求附带的参数直接附加到此方法）
        HashMap params = new HashMap<>();
        // Posts the file at picPath as form field "pic" to GameUrls.IMAGE, with appId from
        // platform data and openId read from stored preferences, defaulting to an empty string.
        uploadUtils.uploadFile(picPath, "pic", GameUrls.IMAGE + "?appId=" + GamePlatformData.APP_ID + "&openId=" +
                        (String) GameSpUtils.get(GamePlatformData.save_account_fast, context, "openId", ""), params);
    }

}
