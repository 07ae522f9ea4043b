/*
 * Shows one customer-service question in a dialog, loads its details from the server, and lets the
 * player add a follow-up and rate the reply with stars. builder inflates the layout, binds the
 * views, wires the star clicks and then starts the issuePls request. Its success callback posts
 * message 1 to mHandler, which fills the views according to the status code "0" to "3". The
 * follow-up and rating buttons each send their own request and update the views only when the
 * error code is "200". The Dialog lives in a static field, so builder must run before show, and
 * the static dismiss closes whichever dialog was built last.
 */
package com.game.sdk.dialog.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.bean.GameGmBean;
import com.game.sdk.bean.info.GameGmCcInfo;
import com.game.sdk.bean.info.GameGmInfo;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.GameToastUtils;
import com.game.sdk.utils.request.GameGmRequest;

public class QuestionDataDialog {

	/**
	 * Static and shared by all instances; each builder call replaces it, so show and dismiss act
	 * on the most recently built dialog.
	 */
	private static Dialog dialog;
	private Context context;
	/**
	 * Kept from the constructor; builder sizes the main panel as fractions of its width and
	 * height.
	 */
	private Display display;
	private Button game_question_data_btn_submit;
	private Button game_question_data_btn_replenish_submit;
	private LinearLayout game_question_data_replenish_data;
	private LinearLayout game_question_data_replenish_answer;
	private LinearLayout game_question_data_replenish;
	private LinearLayout game_question_data_main;
	private LinearLayout game_question_data_evaluation;
	private EditText game_question_data_etx_replenish;
	/**
	 * Once true, StarSwitch ignores clicks and the stars stay frozen. It becomes true when the
	 * server already holds a rating or after a rating submit succeeds.
	 */
	private boolean isSubmit =false;
	private TextView game_question_data_tex_thx;
	private TextView game_question_data_tex_replenish_answer;
	private TextView game_question_data_tex_replenish_data;
	private TextView game_question_data_tex_answer;
	private TextView game_question_data_tex_data;
	private TextView game_question_data_tex_time;
	private TextView game_question_data_tex_role_name;
	private TextView game_title_tv_name;
	private RelativeLayout game_title_btn_return;
	private TextView game_question_data_tex_service_name;
	private ImageView game_question_data_star1;
	private ImageView game_question_data_star2;
	private ImageView game_question_data_star3;
	private ImageView game_question_data_star4;
	private ImageView game_question_data_star5;
	private TextView game_question_data_tex_game_name;
	private TextView game_question_data_tex_game_id;
	/**
	 * Rating sent by the rating submit, held as text. It starts at "5", so a submit without any
	 * star click sends five, and StarSwitch overwrites it.
	 */
	private String RatingCount = "5";
	/**
	 * Built with no Looper argument, so it runs on the looper of the thread that constructs this
	 * object; the request callback posts here so that all view updates happen on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			GameGmBean data = (GameGmBean) bundle.getSerializable("GameGmBean");
			// Only the first entry of the issue list is shown.
			GameGmInfo info = data.getIssueParticulars().get(0);
			switch (msg.what) {
			case 1:
				game_question_data_tex_game_name.setText(info.getAppName());
				game_question_data_tex_game_id.setText((String) GameSpUtils.get(GamePlatformData.save_account_fast, context, "name", ""));
				game_question_data_tex_service_name.setText(info.getServerName());
				game_question_data_tex_role_name.setText(info.getPlayerName());
				// Status "0": the creation time is shown, the rating area is hidden, and the
				// answer reads "未处理" (unprocessed).
				if (info.getStatus().equals("0")) {
					game_question_data_evaluation.setVisibility(View.GONE);
					game_question_data_tex_time.setText(info.getCreateTime());
					game_question_data_tex_answer.setText("未处理");
					game_question_data_tex_answer.setTextColor(Color
							.parseColor("#ffee908a"));
				} else if (info.getStatus().equals("1")) {
					// Status "1": the finish time and result are shown, and the follow-up panel is
					// opened so the player can add more text.
					game_question_data_tex_time.setText(info.getFinishTime());
					// A result that is empty or is the literal text "null" is replaced by the
					// default thanks text.
					if (info.getResult().equals("null")
							|| TextUtils.isEmpty(info.getResult())) {
						game_question_data_tex_answer.setText("谢谢支持！");
					} else {
						game_question_data_tex_answer.setText(info.getResult());
					}
					game_question_data_tex_answer.setTextColor(Color
							.parseColor("#ff555555"));
					game_question_data_evaluation.setVisibility(View.GONE);
					game_question_data_replenish.setVisibility(View.VISIBLE);
				} else if (info.getStatus().equals("2")) {
					game_question_data_tex_time.setText(info.getFinishTime());
					if (info.getResult().equals("null")
							|| TextUtils.isEmpty(info.getResult())) {
						game_question_data_tex_answer.setText("谢谢支持！");
					} else {
						game_question_data_tex_answer.setText(info.getResult());
					}
					game_question_data_tex_answer.setTextColor(Color
							.parseColor("#ff555555"));
					game_question_data_evaluation.setVisibility(View.GONE);
					for (GameGmCcInfo gmmInfo : info.getGmccMsg()) {
						if (gmmInfo.getType().equals("0")) {
							game_question_data_replenish_data
									.setVisibility(View.VISIBLE);
							game_question_data_tex_replenish_data
									.setText(gmmInfo.getMsgContext());
							game_question_data_replenish_answer
									.setVisibility(View.VISIBLE);
							game_question_data_tex_replenish_answer
									.setText("未处理");
							game_question_data_tex_replenish_answer
									.setTextColor(Color.parseColor("#ffee908a"));
						}
					}
				} else if (info.getStatus().equals("3")) {
					game_question_data_tex_time.setText(info.getFinishTime());
					if (info.getResult().equals("null")
							|| TextUtils.isEmpty(info.getResult())) {
						game_question_data_tex_answer.setText("谢谢支持！");
					} else {
						game_question_data_tex_answer.setText(info.getResult());
					}
					game_question_data_tex_answer.setTextColor(Color
							.parseColor("#ff555555"));
					game_question_data_evaluation.setVisibility(View.VISIBLE);
					// Level "0" leaves the stars clickable and shows the submit button. Any other
					// level is parsed to an int and drawn before isSubmit is set, because
					// StarSwitch returns early once it is true; level "4", for example, lights
					// stars 2 to 4 and only then locks them.
					if (info.getEvaluateLevel().equals("0")) {
						game_question_data_tex_thx
								.setText("您好，如果对本次服务满意的话，请您给客服妹妹一个支持哦！");
						game_question_data_btn_submit.setVisibility(View.VISIBLE);
						isSubmit =false;
					} else {
						game_question_data_tex_thx.setText("感谢您对我们的支持！");
						game_question_data_btn_submit.setVisibility(View.GONE);
						StarSwitch(Integer.valueOf(info.getEvaluateLevel()));
						isSubmit =true;
					}
					// Type "0" entries fill the follow-up text and type "1" entries fill the
					// reply, with an empty or "null" reply replaced by the thanks text.
					for (GameGmCcInfo gmcInfo : info.getGmccMsg()) {
						if (gmcInfo.getType().equals("0")) {
							game_question_data_replenish_data.setVisibility(View.VISIBLE);
							game_question_data_tex_replenish_data.setText(gmcInfo.getMsgContext());
						} else if (gmcInfo.getType().equals("1")) {
							game_question_data_replenish_answer.setVisibility(View.VISIBLE);
							if (gmcInfo.getMsgContext().equals("null") || TextUtils.isEmpty(gmcInfo.getMsgContext())) {
								game_question_data_tex_replenish_answer.setText("谢谢支持！");
							} else {
								game_question_data_tex_replenish_answer.setText(gmcInfo.getMsgContext());
							}
							game_question_data_tex_replenish_answer.setTextColor(Color.parseColor("#ff555555"));
						}
					}
				}
				// The description is set for every status, including codes outside "0" to "3".
				game_question_data_tex_data.setText(info.getDescribes());
				break;
			}
		};
	};

	/**
	 * Only stores the context and display; no view exists until builder runs.
	 */
	@SuppressWarnings("deprecation")
	public QuestionDataDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * The id is the issue key passed to all three requests: details, follow-up and rating. Returns
	 * this so callers can chain builder(id).show().
	 */
	public QuestionDataDialog builder(final String id) {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				GameGetIDUtils.getLayoutId(context,
						"game_view_dialog_question_data"), null);
		// Views are looked up by resource name through GameGetIDUtils rather than by generated R
		// constants.
		game_question_data_main = (LinearLayout) view.findViewById(GameGetIDUtils.getId(context, "game_question_data_main"));
		game_title_btn_return = (RelativeLayout) view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
		game_title_tv_name = (TextView)view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));
		game_question_data_tex_game_name = (TextView) view.findViewById(GameGetIDUtils.getId(context, "game_question_data_tex_game_name"));
		game_question_data_tex_game_id = (TextView) view.findViewById(GameGetIDUtils.getId(context, "game_question_data_tex_game_id"));
		game_question_data_tex_service_name = (TextView) view.findViewById(GameGetIDUtils.getId(context, "game_question_data_tex_service_name"));
		game_question_data_tex_role_name = (TextView) view.findViewById(GameGetIDUtils.getId(context, "game_question_data_tex_role_name"));
		game_question_data_tex_time = (TextView) view.findViewById(GameGetIDUtils.getId(context, "game_question_data_tex_time"));
		game_question_data_tex_data = (TextView) view.findViewById(GameGetIDUtils.getId(context, "game_question_data_tex_data"));
		game_question_data_tex_answer = (TextView) view.findViewById(GameGetIDUtils.getId(context, "game_question_data_tex_answer"));
		game_question_data_tex_replenish_answer = (TextView) view.findViewById(GameGetIDUtils.getId(context, "game_question_data_tex_replenish_answer"));
		game_question_data_tex_replenish_data = (TextView) view.findViewById(GameGetIDUtils.getId(context, "game_question_data_tex_replenish_data"));
		game_question_data_tex_thx = (TextView) view.findViewById(GameGetIDUtils.getId(context, "game_question_data_tex_thx"));
		game_question_data_etx_replenish = (EditText) view.findViewById(GameGetIDUtils.getId(context,
				"game_question_data_etx_replenish"));
		game_question_data_btn_replenish_submit = (Button) view.findViewById(GameGetIDUtils.getId(context,
				"game_question_data_btn_replenish_submit"));
		game_question_data_btn_submit = (Button) view.findViewById(GameGetIDUtils.getId(context,
				"game_question_data_btn_submit"));
		game_question_data_replenish = (LinearLayout) view
				.findViewById(GameGetIDUtils.getId(context,
						"game_question_data_replenish"));
		game_question_data_replenish_data = (LinearLayout) view
				.findViewById(GameGetIDUtils.getId(context,
						"game_question_data_replenish_data"));
		game_question_data_replenish_answer = (LinearLayout) view
				.findViewById(GameGetIDUtils.getId(context,
						"game_question_data_replenish_answer"));
		game_question_data_evaluation = (LinearLayout) view
				.findViewById(GameGetIDUtils.getId(context,
						"game_question_data_evaluation"));
		game_question_data_star1 = (ImageView) view
				.findViewById(GameGetIDUtils.getId(context,
						"game_question_data_star1"));
		game_question_data_star2 = (ImageView) view
				.findViewById(GameGetIDUtils.getId(context,
						"game_question_data_star2"));
		game_question_data_star3 = (ImageView) view
				.findViewById(GameGetIDUtils.getId(context,
						"game_question_data_star3"));
		game_question_data_star4 = (ImageView) view
				.findViewById(GameGetIDUtils.getId(context,
						"game_question_data_star4"));
		game_question_data_star5 = (ImageView) view
				.findViewById(GameGetIDUtils.getId(context,
						"game_question_data_star5"));
		// Each star passes its position to StarSwitch, which updates RatingCount and the star
		// images.
		game_question_data_star1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StarSwitch(1);
			}
		});
		game_question_data_star2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StarSwitch(2);
			}
		});
		game_question_data_star3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StarSwitch(3);
			}
		});
		game_question_data_star4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StarSwitch(4);
			}
		});
		game_question_data_star5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StarSwitch(5);
			}
		});
		// Starts before the dialog is created. On success the bean travels in a Bundle under the
		// key read by mHandler, with what set to 1. The failure callback is empty, so the views
		// keep their layout defaults.
		GameGmRequest.issuePls(context, id, new GameRequestInterface() {
			
			@Override
			public void onReqSuccess(Object json) {
				GameGmBean gameGmBean = (GameGmBean) json;
				Bundle bundle = new Bundle();
				bundle.putSerializable("GameGmBean", gameGmBean);
				Message message = new Message();
				message.what = 1;
				message.setData(bundle);
				mHandler.sendMessage(message);
			}
			
			@Override
			public void onReqFailed(String error) {
				
			}
		});
		// 补充提交
		game_question_data_btn_replenish_submit
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The text is trimmed, so input that is only whitespace is rejected with a
						// toast and no request is sent.
						if (TextUtils.isEmpty(game_question_data_etx_replenish.getText().toString().trim())) {
							GameToastUtils.ShortShow(context, "补充描述不能为空");
							return;
						}
						GameGmRequest.gmCcSubmit(context, id, game_question_data_etx_replenish.getText().toString().trim(), new GameRequestInterface() {
							
							@Override
							public void onReqSuccess(Object json) {
								GameGmBean gameGmBean = (GameGmBean) json;
								// The submitted text is copied into the follow-up view before the
								// input is cleared. Doing it in the reverse order would show an
								// empty follow-up.
								if ("200".equals(gameGmBean.getErrorCode())) {
									game_question_data_replenish.setVisibility(View.GONE);
									game_question_data_replenish_data.setVisibility(View.VISIBLE);
									game_question_data_tex_replenish_data.setText(game_question_data_etx_replenish.getText().toString().trim());
									game_question_data_replenish_answer.setVisibility(View.VISIBLE);
									game_question_data_tex_replenish_answer.setText("未处理");
									game_question_data_tex_replenish_answer.setTextColor(Color.parseColor("#ffee908a"));
									game_question_data_etx_replenish.setText("");
									GameToastUtils.ShortShow(context, "补充提交成功");
								}
							}
							
							@Override
							public void onReqFailed(String error) {
								
							}
						});
					}
				});
		// 评价提交
		game_question_data_btn_submit
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The button is visible only while the issue has no rating, so this sends
						// the star count picked through StarSwitch, or the default "5".
						GameGmRequest.issueEvaluate(context, id, RatingCount, new GameRequestInterface() {
							
							@Override
							public void onReqSuccess(Object json) {
								GameGmBean gameGmBean = (GameGmBean) json;
								if ("200".equals(gameGmBean.getErrorCode())) {
									game_question_data_tex_thx.setText("感谢您对我们的支持！");
									game_question_data_btn_submit.setVisibility(View.GONE);
									// Locks the stars so later clicks no longer change the rating
									// that was sent.
									isSubmit =true;
								}
							}
							
							@Override
							public void onReqFailed(String error) {
								
							}
						});
					}
				});
		// 返回点击
		game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, 
				"game_contact_question_data")));
		game_title_btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closes the dialog held in the static field.
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
		dialog.setContentView(view);
		// Touches outside the dialog do not close it; only the return button or the static dismiss
		// does.
		dialog.setCanceledOnTouchOutside(false);
		
		// When direction is true the panel takes 60% of the width and 75% of the height, for
		// example 1152×810 on a 1920×1080 display; otherwise it takes 90% of the width and 40% of
		// the height.
		if (GamePlatformData.direction) {
			game_question_data_main .setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), (int) (display.getHeight() * 0.75)));
		} else {
			game_question_data_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.4)));
		}
		return this;
	}

	/**
	 * Requires builder to have run first, since the dialog is created there.
	 */
	public void show() {
		dialog.show();
	}

	/**
	 * Static so that other code can close the dialog without holding an instance; the null check
	 * covers the case where builder never ran.
	 */
	public static void dismiss(){
		if (null != dialog) {
			dialog.dismiss();
		}
	}
	
	/**
	 * 切换星级
	 */
	private void StarSwitch(int star) {
		// Once a rating is stored or submitted, clicks and redraws are ignored.
		if(isSubmit){
			return;
		}
		// Kept as text because the rating request takes it in that form.
		RatingCount = "" + star;
		// Star k is lit when star >= k, and the first star is not touched here. For star = 3,
		// stars 2 and 3 get the checked image and stars 4 and 5 the unchecked one.
		game_question_data_star2
				.setBackgroundResource(GameGetIDUtils.getDrawableId(
						context,
						star >= 2 ? "game_check_star"
								: "game_uncheck_star"));
		game_question_data_star3
				.setBackgroundResource(GameGetIDUtils.getDrawableId(
						context,
						star >= 3 ? "game_check_star"
								: "game_uncheck_star"));
		game_question_data_star4
				.setBackgroundResource(GameGetIDUtils.getDrawableId(
						context,
						star >= 4 ? "game_check_star"
								: "game_uncheck_star"));
		// For values 1 to 5, == 5 gives the same result as >= 5.
		game_question_data_star5
				.setBackgroundResource(GameGetIDUtils.getDrawableId(
						context,
						star == 5 ? "game_check_star"
								: "game_uncheck_star"));
	}
}
