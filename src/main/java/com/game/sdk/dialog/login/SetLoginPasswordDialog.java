/*
 * Builds the dialog where a user sets a login password and then registers and signs in with it. On
 * confirm, the trimmed input must be 6 to 12 characters long. If so, GameLoginRequest.register
 * runs first, and only after it succeeds does GameLoginRequest.GameOtherLogin run. The openId and
 * token from that login go into shared preferences, LoginDialog opens and the other login dialogs
 * close. Call the constructor, then builder(account, verification), then show(), because the
 * Dialog is created only in builder. Typing posts messages to mHandler, which shows or hides the
 * clear button.
 */
package com.game.sdk.dialog.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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

/**
 * 设置密码
 */
public class SetLoginPasswordDialog {
    /**
     * Used for resource lookups, the window service, both requests and every toast.
     */
    private Context context;
    private Dialog dialog;
    /**
     * Read once in the constructor; builder sizes the main panel as a fraction of this display's
     * width and height.
     */
    private Display display;
    private LinearLayout game_set_login_password_main;
    private RelativeLayout game_title_btn_return;
    private TextView game_title_tv_name;
    private EditText game_ext_input_login_password;
    private Button game_delete_login_password, game_set_login_password_ok;

    public SetLoginPasswordDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Inflates the layout, wires every listener and creates the Dialog, then returns this so calls
     * chain as new SetLoginPasswordDialog(ctx).builder(account, code).show(). The listeners keep
     * account and verification and pass them on to register and the later login.
     */
    public SetLoginPasswordDialog builder(final String account,final String verification) {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                GameGetIDUtils.getLayoutId(context,"game_view_dialog_set_login_password"), null);
        // Views are found by resource name through GameGetIDUtils, so these names must match the
        // ids in the layout.
        game_set_login_password_main = view.findViewById(GameGetIDUtils.getId(context,"game_set_login_password_main"));
        game_title_btn_return = view.findViewById(GameGetIDUtils.getId(context,"game_title_btn_return"));
        game_title_tv_name = view.findViewById(GameGetIDUtils.getId(context,"game_title_tv_name"));
        game_ext_input_login_password = view.findViewById(GameGetIDUtils.getId(context,"game_ext_input_login_password"));
        game_delete_login_password = view.findViewById(GameGetIDUtils.getId(context,"game_delete_login_password"));
        game_set_login_password_ok = view.findViewById(GameGetIDUtils.getId(context,"game_set_login_password_ok"));
        game_set_login_password_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check passes for 6 to 12 characters after trimming. For example, "  abc123
                // " trims to 6 and passes, while 13 characters fail and show the
                // game_input_password_length toast.
                if (game_ext_input_login_password.getText().toString().trim().length() > 5 && game_ext_input_login_password.getText().toString().trim().length() < 13) {
                    // The password is read again from the field and trimmed, so surrounding spaces
                    // are never sent.
                    GameLoginRequest.register(context, account, game_ext_input_login_password.getText().toString().trim(), verification,new GameRequestInterface() {
                        @Override
                        public void onReqSuccess(Object result) {
                            GameLoginBean gameLoginBean = (GameLoginBean) result;
                            // Only errorcode "0" goes on to the login step. Any other code shows
                            // the server message and leaves this dialog open.
                            if ("0".equals(gameLoginBean.getErrorcode())){
                                // The password is read from the field again when register answers,
                                // so this login uses whatever the field holds at that moment.
                                GameLoginRequest.GameOtherLogin(context, account, game_ext_input_login_password.getText().toString().trim(), new GameRequestInterface() {
                                    @Override
                                    public void onReqSuccess(Object result) {
                                        GameLoginBean extGameLoginBean_Two = (GameLoginBean) result;
                                        if ("0".equals(extGameLoginBean_Two.getErrorcode())){
                                            // SP存储登录信息
                                            GameSpUtils.put(GamePlatformData.save_account,context, account,extGameLoginBean_Two.getOpenId());
                                            GameSpUtils.put(GamePlatformData.save_account_token,context,extGameLoginBean_Two.getOpenId(),extGameLoginBean_Two.getToken());
                                            GameSpUtils.put(GamePlatformData.save_account_fast,context,"name",account);
                                            GameSpUtils.put(GamePlatformData.save_account_fast,context,"openId",extGameLoginBean_Two.getOpenId());
                                            GameSpUtils.put(GamePlatformData.save_account_fast,context,"token",extGameLoginBean_Two.getToken());

                                            // A fresh LoginDialog opens, then the static Home,
                                            // Email and Phone dialogs close along with this one.
                                            new LoginDialog(context).builder().show();
                                            HomeDialog.dismiss();
                                            EmailLoginDialog.dismiss();
                                            PhoneLoginDialog.dismiss();
                                            dialog.dismiss();
                                        } else {
                                            // The login was refused; the server message is shown
                                            // and this dialog stays open.
                                            GameToastUtils.ShortShow(context,extGameLoginBean_Two.getMsg());
                                        }
                                    }

                                    @Override
                                    public void onReqFailed(String errorMsg) {
                                        // Shows the request's error text; the dialog stays open.
                                        GameToastUtils.ShortShow(context,errorMsg);
                                    }
                                });
                            } else {
                                GameToastUtils.ShortShow(context,gameLoginBean.getMsg());
                            }
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            // Shows the error from the register request; no login is tried.
                            GameToastUtils.ShortShow(context,errorMsg);
                        }
                    });
                } else {
                    GameToastUtils.ShortShow(context,context.getResources()
                            .getString(GameGetIDUtils.getStringId(context,"game_input_password_length")));
                }
            }
        });
        game_ext_input_login_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Passes the new length under the key "charSequence"; what = 1 marks it as this
                // field's message for mHandler.
                Bundle bundle = new Bundle();
                bundle.putInt("charSequence",s.length());
                Message message = new Message();
                message.what = 1;
                message.setData(bundle);
                mHandler.sendMessage(message);
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        game_delete_login_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged with length 0, so the handler hides this
                // button.
                game_ext_input_login_password.setText("");
            }
        });
        // The title uses the game_set_password string resource.
        game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context,"game_set_password")));
        game_title_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this dialog; the dialogs below it stay open.
                dialog.dismiss();
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context,"GameDialogStyle"));
        dialog.setContentView(view);
        // A touch outside does not close the dialog, so it closes through the return button or a
        // successful login.
        dialog.setCanceledOnTouchOutside(false);
        // When direction is true, the panel takes 60% of the width and 75% of the height. For
        // example, a 2400×1080 display gives 1440×810. Otherwise it takes 90% × 40%, so 1080×2400
        // gives 972×960.
        if (GamePlatformData.direction){
            game_set_login_password_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            game_set_login_password_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        return this;
    }

    /**
     * Needs builder to have run first, since dialog is null until then.
     */
    public void show() {
        dialog.show();
    }

    /**
     * Gets each length sent by the text watcher and shows the clear button while the field has
     * text, or hides it when the field is empty.
     */
    private Handler mHandler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the bundle has no "charSequence", getInt returns 0, which hides the button.
            int length = msg.getData().getInt("charSequence");
            // Only what = 1 is handled; other message codes do nothing.
            if (msg.what == 1){
                if (length > 0) {
                    game_delete_login_password.setVisibility(View.VISIBLE);
                } else {
                    game_delete_login_password.setVisibility(View.GONE);
                }
            }
        }
    };
}
