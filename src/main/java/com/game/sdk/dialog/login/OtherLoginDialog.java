/*
 * Collects an account name and password in a dialog, sends them to the login request and, on
 * success, saves the session and hands off to the auto-login bar. builder() inflates the layout,
 * wires the listeners, creates the Dialog and sizes the root layout; it must run before show().
 * Both text fields send their current length through mHandler, which shows each field's clear
 * button only while that field has text. After each edit, a field drops its last character if it
 * is not printable ASCII. A successful login writes the account into three preference stores,
 * opens LoginDialog, closes HomeDialog and then closes this dialog.
 */
package com.game.sdk.dialog.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.game.sdk.bean.GameLoginBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.GameToastUtils;
import com.game.sdk.utils.request.GameLoginRequest;

public class OtherLoginDialog {
    private Context context;
    private Display display;
    private Dialog dialog;
    private LinearLayout game_other_login_main;
    private TextView game_title_tv_name;
    private RelativeLayout game_title_btn_return;
    private EditText game_other_login_etx_input_account;
    private Button game_other_login_delete_account;
    private EditText game_other_login_etx_input_password;
    private Button game_other_login_delete_password;
    private Button game_other_login;
    private TextView game_other_login_find_password;


    public OtherLoginDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Builds the dialog and returns this for builder().show() chaining; mHandler already exists at
     * this point because field initializers run before the constructor body.
     */
    public OtherLoginDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                GameGetIDUtils.getLayoutId(context, "game_view_dialog_other_login"), null);

        // 获取自定义Dialog布局中的控件
        game_other_login_main = (LinearLayout) view.findViewById(GameGetIDUtils.getId(context, "game_other_login_main"));
        game_title_btn_return = (RelativeLayout) view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
        game_title_tv_name = (TextView) view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));
        game_other_login_etx_input_account = (EditText) view.findViewById(GameGetIDUtils.getId(context, "game_other_login_etx_input_account"));
        game_other_login_etx_input_password = (EditText) view.findViewById(GameGetIDUtils.getId(context, "game_other_login_etx_input_password"));
        game_other_login_delete_account = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_other_login_delete_account"));
        game_other_login_delete_password = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_other_login_delete_password"));
        game_other_login = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_other_login"));
        game_other_login_find_password = (TextView) view.findViewById(GameGetIDUtils.getId(context, "game_other_login_find_password"));

        game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_other_login_account")));

        game_title_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes this dialog; the dialog that opened it is left as it is.
                dialog.dismiss();
            }
        });

        game_other_login_etx_input_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Bundle bundle = new Bundle();
                // Posts the new length instead of changing visibility here; mHandler.handleMessage
                // applies it, with what = 1 selecting the account clear button.
                bundle.putInt("charSequence", s.length());
                Message msg = new Message();
                msg.what = 1;
                msg.setData(bundle);
                mHandler.sendMessage(msg);

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String editable = s.toString();
                    // Only the final character is checked. For "ab " the trailing space (below
                    // '!') is deleted, giving "ab". With an empty field, substring(-1, 0) throws
                    // and the empty catch swallows it, so nothing is deleted. The delete is itself
                    // an edit, so the watchers run again with the shorter text, and onTextChanged
                    // posts the new length.
                    char c = editable.substring(editable.length() - 1, editable.length()).toCharArray()[0];
                    // 只保留可见ASCII字符
                    if (c >= '!' && c <= '~') {
                        return;
                    }
                    s.delete(editable.length() - 1, editable.length());
                } catch (Exception e) {

                }
            }
        });


        game_other_login_etx_input_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Bundle bundle = new Bundle();
                bundle.putInt("charSequence", s.length());
                Message msg = new Message();
                // Same scheme as the account field, with what = 2 selecting the password clear
                // button in mHandler.
                msg.what = 2;
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String editable = s.toString();
                    char c = editable.substring(editable.length() - 1, editable.length()).toCharArray()[0];
                    // 只保留可见ASCII字符
                    if (c >= '!' && c <= '~') {
                        return;
                    }
                    s.delete(editable.length() - 1, editable.length());
                } catch (Exception e) {

                }
            }
        });

        game_other_login_delete_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged with length 0, which makes mHandler hide
                // this clear button again.
                game_other_login_etx_input_account.setText("");
            }
        });
        game_other_login_delete_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                game_other_login_etx_input_password.setText("");
            }
        });
        //立即登录
        game_other_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are checked after trim(), account first, so a blank or
                // whitespace-only account shows the account prompt even when the password is also
                // blank; the same trimmed values are what get sent.
                if (!TextUtils.isEmpty(game_other_login_etx_input_account.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(game_other_login_etx_input_password.getText().toString().trim())) {
                        GameLoginRequest.GameOtherLogin(context,
                                game_other_login_etx_input_account.getText().toString().trim(),
                                game_other_login_etx_input_password.getText().toString().trim(), new GameRequestInterface() {
                                    @Override
                                    public void onReqSuccess(Object obj) {
                                        GameLoginBean loginBean = (GameLoginBean) obj;
                                        if ("0".equals(loginBean.getErrorcode())) {
                                            // Saves the account name mapped to openId, then openId
                                            // mapped to token. The fast-login store then gets
                                            // "name", "openId" and "token", the keys LoginDialog
                                            // reads to show the name and query account state.
                                            GameSpUtils.put(GamePlatformData.save_account, context, game_other_login_etx_input_account.getText().toString().trim(), loginBean.getOpenId());
                                            GameSpUtils.put(GamePlatformData.save_account_token, context, loginBean.getOpenId(), loginBean.getToken());
                                            GameSpUtils.put(GamePlatformData.save_account_fast, context, "name", game_other_login_etx_input_account.getText().toString().trim());
                                            GameSpUtils.put(GamePlatformData.save_account_fast, context, "openId", loginBean.getOpenId());
                                            GameSpUtils.put(GamePlatformData.save_account_fast, context, "token", loginBean.getToken());
                                            //弹出登录框
                                            new LoginDialog(context).builder().show();
                                            HomeDialog.dismiss();//首页登录框消失
                                            dialog.dismiss();//账号登录框消失
                                        } else {
                                            // A reply that arrives with a non-zero errorcode
                                            // leaves the dialog open and shows the server's
                                            // message; a failed request shows errorMsg instead.
                                            GameToastUtils.ShortShow(context, loginBean.getMsg());
                                        }
                                    }

                                    @Override
                                    public void onReqFailed(String errorMsg) {
                                        GameToastUtils.ShortShow(context, errorMsg);
                                    }
                                });
                    } else {
                        GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_password")));
                    }
                } else {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_account")));
                }
            }
        });
        //找回密码
        game_other_login_find_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the password dialog on top; this dialog stays open underneath.
                new FindPasswordDialog(context).builder().show();
            }
        });

        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        //调整dialog背景大小
        if (GamePlatformData.direction) {
            // The root layout is sized as a share of the screen: with direction true on 1920 x
            // 1080 it is 0.6 x 1920 = 1152 by 0.75 x 1080 = 810 px; otherwise on 1080 x 1920 it is
            // 0.9 x 1080 = 972 by 0.4 x 1920 = 768 px.
            game_other_login_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            game_other_login_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        return this;
    }


    /**
     * 显示登录提示框
     */
    public void show() {
        dialog.show();
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs this dialog, and messages from the watchers are handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // Bundle.getInt returns 0 when the key is missing, so a message without a length hides
            // the button.
            int length = bundle.getInt("charSequence");
            switch (msg.what) {
                case 1:
                    // Example: typing "a" posts length 1 and shows the account clear button;
                    // clearing the field posts 0 and sets it to GONE.
                    if (length > 0) {
                        game_other_login_delete_account.setVisibility(View.VISIBLE);
                    } else {
                        game_other_login_delete_account.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (length > 0) {
                        game_other_login_delete_password.setVisibility(View.VISIBLE);
                    } else {
                        game_other_login_delete_password.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

}
