/*
 * Collects a new password for an account and binds it through GameLoginRequest.bind, using the
 * account and verification values passed to builder. The caller constructs the dialog, calls
 * builder, optionally calls isFloat, then calls show; builder must run first because it creates
 * the Dialog. After a successful bind, float mode clears the quick-login store and closes the
 * dialogs. Otherwise the dialog logs in with the new password, saves the account data and reopens
 * LoginDialog. A TextWatcher posts each new text length to mHandler, which shows or hides the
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

public class SetPerfectAccountPasswordDialog {
    private Context context;
    private Display display;
    /**
     * Read only when OK is pressed, so isFloat may be called any time before then; it decides
     * whether a successful bind stops after clearing the quick-login store or goes on to log in.
     */
    private boolean isFloat = false;
    private LinearLayout game_set_perfect_account_password_main;
    private RelativeLayout game_title_btn_return;
    private TextView game_title_tv_name;
    private EditText game_ext_input_login_password;
    private Button game_delete_login_password;
    private Button game_set_perfect_account_password_ok;
    private Dialog dialog;

    public SetPerfectAccountPasswordDialog(Context context) {
        this.context = context;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = manager.getDefaultDisplay();
    }

    /**
     * Wires the OK, clear and return buttons and the text watcher, then creates the Dialog and
     * sizes its root; account and verification are captured by the click listener and sent with
     * every bind attempt.
     */
    public SetPerfectAccountPasswordDialog builder(String account, String verification) {
        View view;
        view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_set_perfect_account_password"), null);
        game_set_perfect_account_password_main = (LinearLayout) view.findViewById(GameGetIDUtils.getId(context, "game_set_perfect_account_password_main"));
        game_title_btn_return = (RelativeLayout) view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
        game_title_tv_name = (TextView) view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));
        game_ext_input_login_password = (EditText) view.findViewById(GameGetIDUtils.getId(context, "game_ext_input_login_password"));
        game_delete_login_password = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_delete_login_password"));
        game_set_perfect_account_password_ok = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_set_perfect_account_password_ok"));
        game_set_perfect_account_password_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text must be 6 to 12 characters: "abc123" (6) passes, while a 5- or
                // 13-character entry shows the length toast and sends nothing.
                if (game_ext_input_login_password.getText().toString().trim().length() > 5 && game_ext_input_login_password.getText().toString().trim().length() < 13) {
                    GameLoginRequest.bind(context, account, game_ext_input_login_password.getText().toString().trim(), verification, new GameRequestInterface() {
                        @Override
                        public void onReqSuccess(Object obj) {
                            final GameLoginBean bean = (GameLoginBean) obj;
                            // Only the error code "0" counts as success; any other code shows the
                            // server message and leaves the dialog open.
                            if ("0".equals(bean.getErrorcode())){
                                if (isFloat){
                                    GameSpUtils.clear(GamePlatformData.save_account_fast, context);
                                    GameToastUtils.ShortShow(context, bean.getMsg());
                                    PerfectAccountDialog.dismiss();
                                    dialog.dismiss();
                                }else {
                                    // The password is read from the field again here, so it
                                    // matches the bound one only if the field was not edited while
                                    // the bind request was pending.
                                    GameLoginRequest.GameOtherLogin(context, account, game_ext_input_login_password.getText().toString().trim(), new GameRequestInterface() {
                                        @Override
                                        public void onReqSuccess(Object object) {
                                            GameLoginBean bean = (GameLoginBean) object;
                                            if ("0".equals(bean.getErrorcode())){
                                                // save_account maps account name to openId and
                                                // save_account_token maps openId to token, so
                                                // SwitchAccountDialog can later find a token from a
                                                // displayed name; save_account_fast records this
                                                // account as the current one.
                                                GameSpUtils.put(GamePlatformData.save_account, context, account, bean.getOpenId());
                                                GameSpUtils.put(GamePlatformData.save_account_token, context, bean.getOpenId(), bean.getToken());
                                                GameSpUtils.put(GamePlatformData.save_account_fast, context, "name", account);
                                                GameSpUtils.put(GamePlatformData.save_account_fast, context, "openId", bean.getOpenId());
                                                GameSpUtils.put(GamePlatformData.save_account_fast, context, "token", bean.getToken());
                                                // LoginDialog is opened first, then the other login
                                                // dialogs are closed through their static dismiss
                                                // methods, and this dialog last.
                                                new LoginDialog(context).builder().show();
                                                HomeDialog.dismiss();
                                                VisitorsLoginDialog.dismiss();
                                                PerfectAccountDialog.dismiss();
                                                dialog.dismiss();
                                            }else {
                                                GameToastUtils.ShortShow(context, bean.getMsg());
                                            }
                                        }

                                        @Override
                                        public void onReqFailed(String error) {
                                            GameToastUtils.ShortShow(context, error);
                                        }
                                    });
                                }
                            }else {
                                GameToastUtils.ShortShow(context, bean.getMsg());
                            }
                        }

                        @Override
                        public void onReqFailed(String error) {
                            GameToastUtils.ShortShow(context, error);
                        }
                    });
                }else {
                    GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_password_length")));
                }
            }
        });
        game_ext_input_login_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length goes through a Message, so the visibility change runs in mHandler on
                // its Looper's thread.
                Bundle bundle = new Bundle();
                bundle.putInt("charSequence", s.length());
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
                game_ext_input_login_password.setText("");
            }
        });
        game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_set_password")));
        game_title_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
        dialog.setContentView(view);
        // Touches outside do not close the dialog; it closes through the return button or after a
        // successful bind.
        dialog.setCanceledOnTouchOutside(false);
        // With direction true the root is 60% by 75% of the display, e.g. 1152 x 810 on 1920 x
        // 1080; otherwise it is 90% by 40%, e.g. 972 x 768 on 1080 x 1920.
        if (GamePlatformData.direction) {
            game_set_perfect_account_password_main.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.60), (int) (display.getHeight() * 0.75)));
        } else {
            game_set_perfect_account_password_main.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.90), (int) (display.getHeight() * 0.40)));
        }
        return this;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * construction needs a thread that has a Looper, such as the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // The key matches the one written in onTextChanged; a message without it reads 0 and
            // would hide the button.
            int length = bundle.getInt("charSequence");
            if (msg.what == 1){
                // length is never negative, so the button is shown for any text and hidden only when
                // the field is empty.
                if(length > 0){
                    game_delete_login_password.setVisibility(View.VISIBLE);
                }else if(length == 0){
                    game_delete_login_password.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Needs builder to have run first, since dialog stays null until then.
     */
    public void show() {
        dialog.show();
    }

    public SetPerfectAccountPasswordDialog isFloat(){
        isFloat = true;
        return this;
    }
}
