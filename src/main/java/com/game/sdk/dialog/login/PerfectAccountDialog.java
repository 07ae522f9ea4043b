/*
 * Builds a modal dialog where the user enters a numeric phone number and an SMS code, and opens
 * SetPerfectAccountPasswordDialog once the server accepts that code. builder() inflates the
 * layout, wires the buttons and text watchers, creates the Dialog and sizes it, so it has to run
 * before show() or the return button can work. The code button first checks the number with
 * GameAccountStateRequest, only then requests an SMS, and on success starts a 60-second TimeCount
 * that locks the button. The text watchers post each field's length to mHandler, which shows or
 * hides that field's clear button. The Dialog sits in a static field, so show(), the return button
 * and the static dismiss() all act on the dialog from the most recent builder() call.
 */
package com.game.sdk.dialog.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import com.game.sdk.bean.GameAccountVerifyBean;
import com.game.sdk.bean.GameSmsCodeBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.utils.GameEditTextUtils;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameToastUtils;
import com.game.sdk.utils.request.GameAccountStateRequest;
import com.game.sdk.utils.request.GameVerificationCodeRequest;

/**
 * Game Account Binding Phone Number Dialog
 */
public class PerfectAccountDialog {

    private LinearLayout game_perfect_account_main;
    /**
     * Static and shared by every instance: each builder() call replaces it, and the static
     * dismiss() closes it without needing an instance.
     */
    private static Dialog dialog;
    private Context context;
    /**
     * Read only in builder() to size the root layout as a fraction of the screen.
     */
    private Display display;

    // Content View control
    private RelativeLayout game_title_btn_return;
    private TextView game_title_tv_name;
    private EditText game_ext_input_account;
    private EditText game_ext_input_verify;
    private Button game_delete_account;
    private Button game_delete_verify;
    private Button game_get_verification_code;
    private Button game_perfect_account_ok;
    private TimeCount mTimeCount;

    /**
     * Stays false unless isFloat() is called, and is read only when the OK click succeeds, where
     * it is passed on to the password dialog.
     */
    private boolean isFloat = false;

    // Function：Constructor
    public PerfectAccountDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

    }

    // Function：Set Dialog Layout
    public PerfectAccountDialog builder() {

        View view = LayoutInflater.from(context).inflate(
                GameGetIDUtils.getLayoutId(context, "game_view_dialog_perfect_account"), null);

        game_perfect_account_main=(LinearLayout)view.findViewById(GameGetIDUtils.getId(context,"game_perfect_account_main"));

        game_title_btn_return=(RelativeLayout)view.findViewById(GameGetIDUtils.getId(context,"game_title_btn_return"));
        game_title_tv_name=(TextView)view.findViewById(GameGetIDUtils.getId(context,"game_title_tv_name"));
        game_ext_input_account=(EditText)view.findViewById(GameGetIDUtils.getId(context,"game_ext_input_account"));
        game_ext_input_verify=(EditText)view.findViewById(GameGetIDUtils.getId(context,"game_ext_input_verify"));
        game_delete_account=(Button) view.findViewById(GameGetIDUtils.getId(context,"game_delete_account"));
        game_delete_verify=(Button)view.findViewById(GameGetIDUtils.getId(context,"game_delete_verify"));
        game_get_verification_code=(Button)view.findViewById(GameGetIDUtils.getId(context,"game_get_verification_code"));
        game_perfect_account_ok=(Button)view.findViewById(GameGetIDUtils.getId(context,"game_perfect_account_ok"));

        // 60000 ms total with 1000 ms ticks, so onTick shows whole seconds left, for example 59000
        // / 1000 = 59. It starts only after the SMS request returns errorcode "0".
        mTimeCount = new TimeCount(60000, 1000);

        game_get_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the trimmed input fails the numeric check, no request is sent and only the
                // game_input_phone toast is shown.
                if (GameEditTextUtils.isNumeric(game_ext_input_account.getText().toString().trim())){
                    //Game Account Check
                    GameAccountStateRequest.verifyUsernameV1(context, game_ext_input_account.getText().toString().trim(), new GameRequestInterface() {
                        @Override
                        public void onReqSuccess(Object o) {
                            // The callback result is cast straight to GameAccountVerifyBean, so
                            // verifyUsernameV1 must deliver that type here.
                            GameAccountVerifyBean accountVerifyBean = (GameAccountVerifyBean) o;
                            // Only errorcode "0" goes on to the SMS request, and any other code
                            // shows the server's message. The number is read from the field again
                            // at this point, so it is whatever the field holds when the response
                            // arrives.
                            if ("0".equals(accountVerifyBean.getErrorcode())) {
                                //Game Verification Code Get
                                GameVerificationCodeRequest.smsCode(context, game_ext_input_account.getText().toString().trim(), new GameRequestInterface() {
                                    @Override
                                    public void onReqSuccess(Object o) {
                                        GameSmsCodeBean gameSmsCodeBean = (GameSmsCodeBean) o;
                                        // On any non-"0" code the timer is not started, so the
                                        // button stays clickable for another try.
                                        if ("0".equals(gameSmsCodeBean.getErrorcode())) {
                                            //Game Start Timer
                                            mTimeCount.start();
                                        } else {
                                            GameToastUtils.ShortShow(context, gameSmsCodeBean.getMsg());
                                        }
                                    }

                                    @Override
                                    public void onReqFailed(String errorMsg) {
                                        GameToastUtils.ShortShow(context, errorMsg);
                                    }
                                });
                            } else {
                                GameToastUtils.ShortShow(context, accountVerifyBean.getMsg());
                            }
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            GameToastUtils.ShortShow(context, errorMsg);
                        }
                    });
                }else {
                    GameToastUtils.ShortShow(context,context.getResources().getString(GameGetIDUtils.getStringId(context,"game_input_phone")));
                }
            }
        });

        //Game Account Binding Phone Number OK Button
        game_perfect_account_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is checked first and then the code, so a bad number with an
                // empty code shows only the phone toast.
                if (GameEditTextUtils.isNumeric(game_ext_input_account.getText().toString().trim())){
                    if (!TextUtils.isEmpty(game_ext_input_verify.getText().toString().trim())){
                        GameVerificationCodeRequest.verifyCode(context, game_ext_input_account.getText().toString().trim(), game_ext_input_verify.getText().toString().trim(), new GameRequestInterface() {
                            @Override
                            public void onReqSuccess(Object o) {
                                // errorcode "0" from verifyCode opens the password dialog with the
                                // phone and the code read from the fields. This dialog is left
                                // open behind it.
                                GameSmsCodeBean gameSmsCodeBean=(GameSmsCodeBean)o;
                                if ("0".equals(gameSmsCodeBean.getErrorcode())){
                                    // The isFloat flag is carried into the next dialog by chaining
                                    // its own isFloat() before show().
                                    if (isFloat){
                                        new SetPerfectAccountPasswordDialog(context).builder(game_ext_input_account.getText().toString().trim(),game_ext_input_verify.getText().toString().trim()).isFloat().show();
                                    }else {
                                        new SetPerfectAccountPasswordDialog(context).builder(game_ext_input_account.getText().toString().trim(),game_ext_input_verify.getText().toString().trim()).show();

                                    }
                                }else {
                                    GameToastUtils.ShortShow(context,gameSmsCodeBean.getMsg());
                                }
                            }

                            @Override
                            public void onReqFailed(String errorMsg) {
                                GameToastUtils.ShortShow(context, errorMsg);
                            }
                        });
                    }else {
                        GameToastUtils.ShortShow(context,context.getResources().getString(GameGetIDUtils.getStringId(context,"game_input_verify")));
                    }
                }else {
                    GameToastUtils.ShortShow(context,context.getResources().getString(GameGetIDUtils.getStringId(context,"game_input_phone")));
                }

            }
        });

        //Game Account ET text monitor
        game_ext_input_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length goes into a Bundle under "charSequence". what=1 marks the account
                // field, and mHandler uses it to pick the clear button.
                Bundle countBundle = new Bundle();
                countBundle.putInt("charSequence",s.length());
                Message message = new Message();
                message.what=1;
                message.setData(countBundle);
                mHandler.sendMessage(message);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //Game Verification Code ET Monitor
        game_ext_input_verify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Bundle countBundle = new Bundle();
                countBundle.putInt("charSequence",s.length());
                Message message = new Message();
                // what=2 marks the verify field, so the same handler toggles game_delete_verify.
                message.what=2;
                message.setData(countBundle);
                mHandler.sendMessage(message);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        game_delete_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with length 0, so the handler also hides
                // this clear button.
                game_ext_input_account.setText("");
            }
        });

        game_delete_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                game_ext_input_verify.setText("");
            }
        });


        game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context,"game_home_perfect")));
        //Back Key
        game_title_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the static dialog, which is the one from the most recent builder()
                // call.
                dialog.dismiss();
            }
        });

        // The theme is looked up by name at runtime through GameGetIDUtils, like the layout, view
        // and string ids.
        dialog=new Dialog(context,GameGetIDUtils.getStyleId(context,"GameDialogStyle"));
        dialog.setContentView(view);
        // Touches outside do not close the dialog, so it is closed only by code such as the return
        // button or the static dismiss().
        dialog.setCanceledOnTouchOutside(false);


        //Set Dialog Size
        if (GamePlatformData.direction){
            // When direction is true the size is 60% of the width by 75% of the height, for
            // example 1920x1080 gives 1152x810. Otherwise it is 90% by 40%, so 1080x1920 gives
            // 972x768.
            game_perfect_account_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6),
                    (int) (display.getHeight() * 0.75)));
        }else {
            game_perfect_account_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9),
                    (int) (display.getHeight() * 0.4)));
        }

        return this;
    }

    /**
     * Shows the static dialog, so builder() must have run on some instance first or dialog is
     * still null.
     */
    public void show() {
        dialog.show();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates this instance. The
     * watchers' length updates are therefore handled later on that thread, not inside
     * onTextChanged.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // getInt returns 0 when the key is missing, so such a message would hide the clear
            // button.
            int length=msg.getData().getInt("charSequence");
            switch (msg.what){
                case 1:
                    if (length > 0){
                        game_delete_account.setVisibility(View.VISIBLE);
                    }else {
                        game_delete_account.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (length > 0){
                        game_delete_verify.setVisibility(View.VISIBLE);
                    }else {
                        game_delete_verify.setVisibility(View.GONE);
                    }
                    break;

                // Any other what value is ignored.
                default:
                    break;
            }
        }
    };


    //Verification code countdown
    private class TimeCount extends CountDownTimer {

        /**
         * Both values are in milliseconds. builder() passes 60000 and 1000.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {//millisInFuture total time，countDownInterval Interval time
            super(millisInFuture, countDownInterval);
        }

        //Timing finish, call this method
        @Override
        public void onFinish() {
            // Sets the button back to clickable with the retry label, so the user can request a
            // new code.
            game_get_verification_code.setText("重新获取");
            game_get_verification_code.setClickable(true);
        }

        //Calculation process
        @Override
        public void onTick(long millisUntilFinished) {
            // Runs on every tick, so the button stays unclickable from the first tick until
            // onFinish.
            game_get_verification_code.setClickable(false);//Prevent duplicate clicks
            game_get_verification_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Only sets the flag and returns this for chaining. It can be called before or after
     * builder(), as long as that happens before the OK click succeeds.
     */
    public PerfectAccountDialog isFloat(){
        isFloat=true;
        return this;
    }

    /**
     * Static, so other code can close the most recently built dialog. The null check covers the
     * case where builder() has never run.
     */
    public static void dismiss(){
        if (dialog!=null){
            dialog.dismiss();
        }
    }
}
