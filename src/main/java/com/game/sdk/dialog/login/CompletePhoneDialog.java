/*
 * Builds a dialog where the user enters a numeric phone number, requests an SMS code for it and
 * submits the code to attach the phone to the current user. builder() finds the views, wires the
 * listeners, creates the Dialog and sizes the panel, and must run before show(). A passing code
 * check leads to two more requests: getUserInfo supplies the uid, and updateUserInfo sends that
 * uid with the phone captured at click time. Text watchers feed field lengths to mHandler to show
 * or hide the clear buttons, and TimeCount locks the get-code button for 60 seconds after a code
 * is sent.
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
import com.game.sdk.bean.GameFloatUserBean;
import com.game.sdk.bean.GameSmsCodeBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.utils.GameEditTextUtils;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameToastUtils;
import com.game.sdk.utils.request.GameAccountStateRequest;
import com.game.sdk.utils.request.GameFloatRequest;
import com.game.sdk.utils.request.GameVerificationCodeRequest;

public class CompletePhoneDialog {

	private Context context;
	private Display display;
	/**
	 * Static, so each builder() call overwrites it, and the static dismiss() and return button
	 * close the most recently built one.
	 */
	private static Dialog dialog;
	/**
	 * Bound to the layout id game_complete_phone_main; builder() sets this panel's size from the
	 * display.
	 */
	private LinearLayout game_find_password_main;
	private RelativeLayout game_title_btn_return;
	private TextView game_title_tv_name;
	private EditText game_ext_input_account;
	private EditText game_ext_input_verify;
	private Button game_delete_account;
	private Button game_delete_verify;
	private Button game_get_verification_code;
	private Button game_complete_phone_ok;
	private boolean isFloat = false;
	private TimeCount mTimeCount;

	public CompletePhoneDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public CompletePhoneDialog builder() {
		View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_complete_phone"), null);

		game_find_password_main = (LinearLayout) view
				.findViewById(GameGetIDUtils.getId(context, "game_complete_phone_main"));
		game_title_btn_return = (RelativeLayout) view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
		game_title_tv_name =  (TextView) view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));
		game_ext_input_account = (EditText) view.findViewById(GameGetIDUtils.getId(context, "game_ext_input_account"));
		game_ext_input_verify = (EditText) view.findViewById(GameGetIDUtils.getId(context, "game_ext_input_verify"));
		game_delete_account = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_delete_account"));
		game_delete_verify = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_delete_verify"));
		game_get_verification_code = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_get_verification_code"));
		game_complete_phone_ok = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_complete_phone_ok"));
		// A 60,000 ms total with a 1,000 ms tick, giving roughly a minute with the button locked
		// once a code is sent.
		mTimeCount = new TimeCount(60000, 1000);
		game_get_verification_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isNumeric on the trimmed text gates the request; a value it rejects gets the
				// enter-phone toast and nothing is sent.
				if (GameEditTextUtils.isNumeric(game_ext_input_account.getText().toString().trim())) {
					GameAccountStateRequest.verifyUsernameV1(context, game_ext_input_account.getText().toString().trim(), new GameRequestInterface() {
						@Override
						public void onReqSuccess(Object result) {
							GameAccountVerifyBean userInfoBean = (GameAccountVerifyBean) result;
							// In this flow error code "0" from the username check is what lets the
							// SMS go out, unlike the "2" that ChangePasswordDialog requires; any
							// other code shows the server's message.
							if ("0".equals(userInfoBean.getErrorcode())) {
								GameVerificationCodeRequest.smsCode(context, game_ext_input_account.getText().toString().trim(), new GameRequestInterface() {
									@Override
									public void onReqSuccess(Object result) {
										GameSmsCodeBean smsCodeBean = (GameSmsCodeBean) result;
										if ("0".equals(smsCodeBean.getErrorcode())) {
											// The countdown starts only when the SMS request also
											// returns "0"; otherwise its message is shown and the
											// button stays clickable.
											mTimeCount.start();
										} else {
											GameToastUtils.ShortShow(context, smsCodeBean.getMsg());
										}
									}

									@Override
									public void onReqFailed(String string) {
									}
								});
							} else {
								GameToastUtils.ShortShow(context, userInfoBean.getMsg());
							}
						}

						@Override
						public void onReqFailed(String string) {
						}
					});
				} else {
					GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_phone")));
				}
			}
		});
		game_complete_phone_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same numeric check gates submission, so a code cannot be verified for a
				// non-numeric entry. The phone is read here, so the one whose code is checked is bound.
				final String phone = game_ext_input_account.getText().toString().trim();
				if (GameEditTextUtils.isNumeric(game_ext_input_account.getText().toString().trim())) {
					// A code that is empty after trimming stops here with the enter-code toast,
					// before any request is made.
					if (!TextUtils.isEmpty(game_ext_input_verify.getText().toString().trim())) {
						GameVerificationCodeRequest.verifyCode(context, game_ext_input_account.getText().toString().trim(), game_ext_input_verify.getText().toString().trim(), new GameRequestInterface() {
							@Override
							public void onReqSuccess(Object result) {
								GameSmsCodeBean smsCodeBean = (GameSmsCodeBean) result;
								if ("0".equals(smsCodeBean.getErrorcode())) {
									// The user record is fetched only for its uid. updateUserInfo
									// then receives that uid, the captured phone string and an
									// empty string as its third argument.
									GameFloatRequest.getUserInfo(context, new GameRequestInterface() {
										@Override
										public void onReqSuccess(Object result) {
											GameFloatUserBean userBean = (GameFloatUserBean) result;
											// Both update callbacks are empty, so the dialog stays
											// open with no message on either outcome.
											GameFloatRequest.updateUserInfo(context, userBean.getUid(), phone, "", new GameRequestInterface() {
												@Override
												public void onReqSuccess(Object result) {
												}
												@Override
												public void onReqFailed(String string) {
												}
											});
										}

										@Override
										public void onReqFailed(String string) {
										}
									});
								} else {
									// A non-"0" verify result shows the server's message and makes
									// no user request.
									GameToastUtils.ShortShow(context, smsCodeBean.getMsg());
								}
							}

							@Override
							public void onReqFailed(String string) {
							}
						});
					} else {
						GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_verify")));
					}
				} else {
					GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_phone")));
				}
			}
		});

		game_ext_input_account.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Bundle bundle = new Bundle();
				// Only the new length is sent; what 1 selects the phone field's clear button in
				// mHandler.
				bundle.putInt("charSequence", s.length());
				Message msg = new Message();
				msg.what = 1;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		game_ext_input_verify.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Bundle bundle = new Bundle();
				// what 2 selects the code field's clear button.
				bundle.putInt("charSequence", s.length());
				Message msg = new Message();
				msg.what = 2;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		game_delete_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				game_ext_input_account.setText("");
			}
		});
		game_delete_verify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				game_ext_input_verify.setText("");
			}
		});
		game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_home_perfect")));
		game_title_btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Created after all listeners are wired, with the GameDialogStyle theme;
		// setCanceledOnTouchOutside(false) below means a tap outside the panel leaves it open.
		dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);


		// 横竖屏切换
		if (GamePlatformData.direction) {
			// With direction true the panel is 60% wide by 75% high, e.g. 1920x1080 gives
			// 1152x810; otherwise 90% by 40%, e.g. 1080x1920 gives 972x768, with fractions
			// truncated by the casts.
			game_find_password_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
		} else {
			game_find_password_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
		}
		return this;
	}

	/**
	 * Binds to the Looper of the constructing thread; it shows a clear button when its field's
	 * length is above zero and hides it with GONE at zero. Unknown what codes are ignored.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			int length = bundle.getInt("charSequence");
			switch (msg.what) {
				case 1:
					if (length > 0) {
						game_delete_account.setVisibility(View.VISIBLE);
					} else {
						game_delete_account.setVisibility(View.GONE);
					}
					break;
				case 2:
					if (length > 0) {
						game_delete_verify.setVisibility(View.VISIBLE);
					} else {
						game_delete_verify.setVisibility(View.GONE);
					}
					break;
				default:
					break;
			}
		}

	};

	/**
	 * Needs builder() to have assigned the static dialog before it is called.
	 */
	public void show() {
		dialog.show();
	}

	/**
	 * Sets the flag and returns this, so it can be chained with builder() and show().
	 */
	public CompletePhoneDialog isFloat() {
		isFloat = true;
		return this;
	}
	/**
	 * The null check lets this run before any builder() call; after that it closes the most
	 * recently built dialog.
	 */
	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * An inner class, so onTick and onFinish can update this dialog's get-code button.
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			game_get_verification_code.setText("重新获取");
			game_get_verification_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			game_get_verification_code.setClickable(false);
			// Whole seconds by integer division, e.g. 42,800 ms left shows 42; onFinish later
			// restores the text and makes the button clickable.
			game_get_verification_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
