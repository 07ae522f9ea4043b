/*
 * Builds the dialog for setting a new password after a verification step. The password is typed
 * twice, and both entries are checked before GamePasswordRequest.resetPassword is sent with the
 * account and verification code. On errorcode "0", the FindPasswordDialog and ChangePasswordDialog
 * screens close along with this one. The server message is toasted for every server reply. Each
 * input field has a text watcher that posts a message to mHandler, with what = 1 or 2 naming the
 * field, to show or hide that field's clear button. Call the constructor, then builder, then
 * show().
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

import com.game.sdk.bean.GamePasswordBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameToastUtils;
import com.game.sdk.utils.request.GamePasswordRequest;

/**
 * 设置密码
 */
public class SetPasswordDialog {
    private Context context;
    private Dialog dialog;
    /**
     * Read once in the constructor and used by builder to size the main panel against the screen.
     */
    private Display display;
    private LinearLayout game_set_password_main;
    private RelativeLayout game_title_btn_return;
    private TextView game_title_tv_name;
    /**
     * The first field holds the new password and the second its confirmation; both are trimmed
     * before every check.
     */
    private EditText game_ext_input_new_password, game_ext_input_new_password_again;
    private Button game_delete_new_password, game_delete_new_password_again, game_set_password_ok;

    public SetPasswordDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Finds the views, wires the listeners and creates the Dialog; show() fails until this has
     * run. account and verification are captured for the reset request.
     */
    public SetPasswordDialog builder(final String account,final String verification) {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                GameGetIDUtils.getLayoutId(context,"game_view_dialog_set_password"), null);
        game_set_password_main = view.findViewById(GameGetIDUtils.getId(context,"game_set_password_main"));
        game_title_btn_return = view.findViewById(GameGetIDUtils.getId(context,"game_title_btn_return"));
        game_title_tv_name = view.findViewById(GameGetIDUtils.getId(context,"game_title_tv_name"));
        game_ext_input_new_password = view.findViewById(GameGetIDUtils.getId(context,"game_ext_input_new_password"));
        game_ext_input_new_password_again = view.findViewById(GameGetIDUtils.getId(context,"game_ext_input_new_password_again"));
        game_delete_new_password = view.findViewById(GameGetIDUtils.getId(context,"game_delete_new_password"));
        game_delete_new_password_again = view.findViewById(GameGetIDUtils.getId(context,"game_delete_new_password_again"));
        game_set_password_ok = view.findViewById(GameGetIDUtils.getId(context,"game_set_password_ok"));
        game_set_password_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks are done in order: length 6 to 12, then confirmation not empty, then
                // equality. Each failure shows its own string resource. For example, "abc12" fails
                // on length before the confirmation is looked at.
                if (game_ext_input_new_password.getText().toString().trim().length() > 5 && game_ext_input_new_password.getText().toString().trim().length() < 13) {
                    // An empty confirmation gets the game_input_new_password_again prompt rather
                    // than the mismatch message.
                    if (game_ext_input_new_password_again.getText().toString().trim().length() > 0) {
                        // Both entries are compared after trimming, so "abc123 " and "abc123"
                        // count as equal.
                        if (game_ext_input_new_password.getText().toString().trim().equals(game_ext_input_new_password_again.getText().toString().trim())) {
                            // The confirmation value is sent; it equals the first field after
                            // trimming, so either would give the same password.
                            GamePasswordRequest.resetPassword(context, account, game_ext_input_new_password_again.getText().toString().trim(), verification, new GameRequestInterface() {
                                @Override
                                public void onReqSuccess(Object result) {
                                    GamePasswordBean bean = (GamePasswordBean) result;
                                    // Only errorcode "0" closes the two static password dialogs
                                    // and this one. Any other code leaves everything open.
                                    if ("0".equals(bean.getErrorcode())){
                                        FindPasswordDialog.dismiss();
                                        ChangePasswordDialog.dismiss();
                                        dialog.dismiss();
                                    }
                                    // Runs for both success and failure codes, so the user always
                                    // sees the server's message.
                                    GameToastUtils.ShortShow(context,bean.getMsg());
                                }
                                @Override
                                public void onReqFailed(String errorMsg) {
                                    // Shows the request's error text, and the dialog stays open
                                    // for another try.
                                    GameToastUtils.ShortShow(context, errorMsg);
                                }
                            });
                        } else {
                            GameToastUtils.ShortShow(context,context.getResources().getString(GameGetIDUtils.getStringId(context,"game_input_password_equals")));
                        }
                    } else {
                        GameToastUtils.ShortShow(context,context.getResources().getString(GameGetIDUtils.getStringId(context,"game_input_new_password_again")));
                    }
                } else {
                    GameToastUtils.ShortShow(context,context.getResources().getString(GameGetIDUtils.getStringId(context,"game_input_password_length")));
                }
            }
        });
        game_ext_input_new_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Bundle bundle = new Bundle();
                bundle.putInt("charSequence",s.length());
                Message message = new Message();
                // what = 1 tells mHandler to update the first field's clear button.
                message.what = 1;
                message.setData(bundle);
                mHandler.sendMessage(message);
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        game_ext_input_new_password_again.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Bundle bundle = new Bundle();
                bundle.putInt("charSequence",s.length());
                Message message = new Message();
                // what = 2 tells mHandler to update the confirmation field's clear button.
                message.what = 2;
                message.setData(bundle);
                mHandler.sendMessage(message);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        game_delete_new_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty text sends length 0 through the watcher, so the handler hides this
                // button.
                game_ext_input_new_password.setText("");
            }
        });
        game_delete_new_password_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                game_ext_input_new_password_again.setText("");
            }
        });

        // Same title resource as the login-password dialog.
        game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context,"game_set_password")));
        game_title_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this dialog, not the find or change password dialogs beneath it.
                dialog.dismiss();
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context,"GameDialogStyle"));
        dialog.setContentView(view);
        // A touch outside the panel does not close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        // When direction is true, the panel is 60% × 75% of the display, for example 1440×810 on
        // 2400×1080. Otherwise it is 90% × 40%, for example 972×960 on 1080×2400.
        if (GamePlatformData.direction){
            game_set_password_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
        } else {
            game_set_password_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
        }
        return this;
    }

    /**
     * Depends on builder having assigned dialog.
     */
    public void show() {
        dialog.show();
    }

    /**
     * Turns each length message from the two text watchers into a visibility change on the
     * matching clear button.
     */
    private Handler mHandler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The length defaults to 0 if the bundle has no "charSequence", which hides the
            // button.
            int length = msg.getData().getInt("charSequence");
            // Code 1 maps to the new-password field and code 2 to the confirmation field; any
            // other code is ignored.
            switch (msg.what){
                case 1:
                    if (length > 0) {
                        game_delete_new_password.setVisibility(View.VISIBLE);
                    } else {
                        game_delete_new_password.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (length > 0) {
                        game_delete_new_password_again.setVisibility(View.VISIBLE);
                    } else {
                        game_delete_new_password_again.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
}
