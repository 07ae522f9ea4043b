/*
 * Collects a real name and an ID card number and submits them through
 * GameAuthenticationRequest.certSave. The result decides whether the login continues and the
 * dialog closes. The call order is the constructor, then builder(mode), then optionally isFloat(),
 * then setStatus(status), then show(). Until setStatus() runs, the return and "later" buttons have
 * no listeners. Each text watcher posts the field's current length to mHandler, which shows or
 * hides that field's clear button. When isFloat is set, nothing is sent to
 * GameSdkInstance.mHandlerLogin and authenticationLogin is never called, so the dialog only
 * submits and closes.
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

import com.game.sdk.bean.GameAuthenticationBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.instance.GameSdkInstance;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameToastUtils;
import com.game.sdk.utils.authentication.GameAuthenticationLogin;
import com.game.sdk.utils.request.GameAuthenticationRequest;

public class AuthenticationDialog {
    private Display display;
    private RelativeLayout game_title_btn_return;           // 返回
    private TextView game_title_tv_name;                    // 标题
    private LinearLayout game_authentication_main;          // 主界面
    private EditText game_authentication_input_name;        // 输入姓名
    private EditText game_authentication_input_id_card;     // 输入身份证号码
    private Button game_authentication_delete_name;         // 删除姓名
    private Button game_authentication_delete_id_card;      // 删除身份证号码
    private Button game_authentication_cancel;              // 稍后在说
    private Button game_authentication_submit;              // 确定
    private Context context;
    /**
     * This field is static, so all instances share one dialog. Each builder() call replaces it,
     * and the listeners of every instance dismiss whichever dialog was built last.
     */
    private static Dialog dialog;
    /**
     * When true, the dialog does not take part in the login flow. It is set only by isFloat() and
     * read when a button is clicked or a request succeeds.
     */
    private boolean isFloat = false;

    /**
     * Updates the clear buttons from the messages the text watchers post. what 1 is for the name
     * field and what 2 for the ID card field, and "charSequence" holds the text length. For
     * example, typing "A" sends 1 and shows the button, and deleting it sends 0 and hides it
     * (GONE).
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            int length = data.getInt("charSequence");
            switch (msg.what) {
                case 1:
                    if (length > 0) {
                        game_authentication_delete_name.setVisibility(View.VISIBLE);
                    } else {
                        game_authentication_delete_name.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (length > 0) {
                        game_authentication_delete_id_card.setVisibility(View.VISIBLE);
                    } else {
                        game_authentication_delete_id_card.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    public AuthenticationDialog(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
    }

    /**
     * mode is passed to certSave unchanged. Every view lookup uses a resource name, so a layout
     * missing any of these ids leaves a null view, and calls on that view then fail.
     */
    public AuthenticationDialog builder(final String mode) {
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_authentication"), null);
        game_authentication_main = (LinearLayout) view.findViewById(GameGetIDUtils.getId(context, "game_authentication_main"));

        // 标题
        game_title_btn_return = (RelativeLayout) view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
        game_title_tv_name = (TextView) view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));

        game_authentication_input_name = (EditText) view.findViewById(GameGetIDUtils.getId(context, "game_authentication_input_name"));
        game_authentication_input_id_card = (EditText) view.findViewById(GameGetIDUtils.getId(context, "game_authentication_input_id_card"));
        game_authentication_delete_name = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_authentication_delete_name"));
        game_authentication_delete_id_card = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_authentication_delete_id_card"));
        game_authentication_cancel = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_authentication_cancel"));
        game_authentication_submit = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_authentication_submit"));

        game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_authentication")));
        game_authentication_delete_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                game_authentication_input_name.setText("");
            }
        });

        game_authentication_delete_id_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                game_authentication_input_id_card.setText("");
            }
        });

        game_authentication_input_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // charSequence is the field's whole new text, so its length is the full input
                // length, not the number of characters just changed.
                Bundle bundle = new Bundle();
                bundle.putInt("charSequence", charSequence.length());
                Message msg = new Message();
                msg.what = 1;
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        game_authentication_input_id_card.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Bundle bundle = new Bundle();
                bundle.putInt("charSequence", charSequence.length());
                Message msg = new Message();
                msg.what = 2;
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // 提交实名信息请求网络
        game_authentication_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so input made only of spaces counts as empty. The name
                // is checked first, so when both fields are empty only the name error toast
                // appears.
                if (!TextUtils.isEmpty(game_authentication_input_name.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(game_authentication_input_id_card.getText().toString().trim())) {
                        // The same trimmed values that passed the checks are sent, along with the
                        // mode given to builder().
                        GameAuthenticationRequest.certSave(context, mode,
                                game_authentication_input_name.getText().toString().trim(),
                                game_authentication_input_id_card.getText().toString().trim(), new GameRequestInterface() {
                                    @Override
                                    public void onReqSuccess(Object data) {
                                        GameAuthenticationBean gameAuthenticationBean = (GameAuthenticationBean) data;
                                        // Error codes "0" and "2" are treated alike: both continue
                                        // the login (unless isFloat) and close the dialog. Any
                                        // other code leaves the dialog open so the user can
                                        // correct the input. The server's message is shown as a
                                        // toast in every case.
                                        if ("0".equals(gameAuthenticationBean.getErrorcode())) {
                                            if (!isFloat) GameAuthenticationLogin.authenticationLogin(context);
                                            dialog.dismiss();
                                        } else if ("2".equals(gameAuthenticationBean.getErrorcode())) {
                                            if (!isFloat) GameAuthenticationLogin.authenticationLogin(context);
                                            dialog.dismiss();
                                        }
                                        GameToastUtils.ShortShow(context, gameAuthenticationBean.getMsg());
                                    }

                                    @Override
                                    public void onReqFailed(String errorMsg) {
                                        GameToastUtils.ShortShow(context, errorMsg);
                                    }
                                });
                    } else {
                        GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_authentication_id_card_error")));
                    }
                } else {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_authentication_name_error")));
                }

            }
        });

        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // When GamePlatformData.direction is true, the dialog takes 60% of the display width and
        // 75% of its height; otherwise it takes 90% and 40%. For example, on a 1920x1080 display
        // with direction true, (int)(1920*0.6)=1152 and (int)(1080*0.75)=810.
        if (GamePlatformData.direction) {
            game_authentication_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            game_authentication_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Attaches the return and "later" listeners, which both report to the login handler in the
     * same way. Status "1" sends what 1 with the cancel-authentication text, and status "2" sends
     * what 0 with the login-ok text. Any other status still sends a message, with no data and the
     * what value obtainMessage() gave it.
     */
    public AuthenticationDialog setStatus(final String status) {
        // 返回
        game_title_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so calling isFloat() before or after setStatus() has the
                // same effect.
                if (!isFloat) {
                    Message msg = GameSdkInstance.mHandlerLogin.obtainMessage();
                    Bundle data = new Bundle();
                    if ("1".equals(status)) {
                        data.putString("msg", context.getResources().getString(GameGetIDUtils.getStringId(context, "game_login_cancel_authentication")));
                        msg.setData(data);
                        msg.what = 1;
                    } else if ("2".equals(status)) {
                        data.putString("msg", context.getResources().getString(GameGetIDUtils.getStringId(context, "game_login_ok")));
                        msg.setData(data);
                        msg.what = 0;
                    }
                    GameSdkInstance.mHandlerLogin.sendMessage(msg);
                }
                // The dialog closes whether or not a message was sent.
                dialog.dismiss();
            }
        });

        // 稍后在说
        game_authentication_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFloat) {
                    Message msg = GameSdkInstance.mHandlerLogin.obtainMessage();
                    Bundle data = new Bundle();
                    if ("1".equals(status)) {
                        data.putString("msg", context.getResources().getString(GameGetIDUtils.getStringId(context, "game_login_cancel_authentication")));
                        msg.setData(data);
                        msg.what = 1;
                    } else if ("2".equals(status)) {
                        data.putString("msg", context.getResources().getString(GameGetIDUtils.getStringId(context, "game_login_ok")));
                        msg.setData(data);
                        msg.what = 0;
                    }
                    GameSdkInstance.mHandlerLogin.sendMessage(msg);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Sets the flag so the buttons and a successful submit stop driving the login flow. It returns
     * this so it can sit in a builder chain.
     */
    public AuthenticationDialog isFloat() {
        this.isFloat = true;
        return this;
    }
}
