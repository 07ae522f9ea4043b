/*
 * Builds and runs a login dialog whose layout and behaviour depend on a string type. Types 1, 3
 * and 4 show account and password fields and post an email or phone login through Volley; types 2
 * and 5 show a dropdown of saved accounts and pass the chosen username and token to LoginDialog.
 * Call in this order: construct, builder() (which inflates the views, wires the listeners and
 * creates the dialog), then setUserName/setPassword/setToken, then setType, then show(). On a
 * successful login, openId and token go to XFLoginSdk.handler as message 3 and are saved in
 * SPUtils under "<account>|openId", "|token" and "|nickname" keys, which initData later reads back
 * to fill the dropdown.
 */
package com.xf.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.xf.login.Constant;
import com.xf.login.XFLoginSdk;
import com.xf.login.adapter.LoingSwitchSelectAdapter;
import com.xf.login.bean.LoginBean;
import com.xf.login.utlis.FastJsonVolleyPost;
import com.xf.login.utlis.SPUtils;
import com.xf.login.utlis.XFGetIDUtlis;
import com.xf.login.utlis.XfUtlisApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//通用登录（只是UI上不一样）
public class LoginImmediatelyDialog {
	private Button xf_btn_login, xf_btn_return, xf_btn_select_account_two;//登录按钮,返回按钮.
	/**
	 * Static, so each builder() call replaces it; the static dismiss() and every listener act on
	 * whichever instance was built last.
	 */
	private static Dialog dialog;//登录界面
	private EditText xf_edt_account, xf_edt_password;//账号,密码输入框
	private TextView xf_tv_find_account, xf_tv_title, xf_text_account;
	private LinearLayout xf_ll_login_immediately,
			xf_ll_return;//主体top,底部.btn返回按钮
	private ImageView  xf_btn_delete_account, xf_btn_delete_password;
	private RelativeLayout xf_rl_select_account_two;
	private View xf_view_login_one, xf_view_login_two, xf_view_line;
	private Display display;//屏幕
	private PopupWindow pop;//popupWindows。
	private ListView xf_ll_login_select;
	private LoingSwitchSelectAdapter adapter;
	/**
	 * Saved accounts rebuilt by initData; the dropdown adapter holds this same list, so changes
	 * here followed by notifyDataSetChanged refresh the dropdown.
	 */
	private List<LoginBean> list;
	/**
	 * Every listener calls type.equals, so setType must run before the dialog is shown; username
	 * and token hold the picked account for types 2 and 5.
	 */
	private String type, username, password, token;
	/**
	 * isShow tracks whether the dropdown is open so switchlogin can toggle it; isdelete marks that
	 * the entry just deleted was the account shown in xf_text_account.
	 */
	private boolean isShow = false, isdelete = false;
	private Context context;
	public static void dismiss() {
		if (null != dialog) {
			dialog.dismiss();
		}
	}
	/**
	 * The display captured here sizes the dialog body in builder().
	 */
	public LoginImmediatelyDialog(Context context) {
		this.context = context;
		// 获取屏幕
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}
	/**
	 * Views are looked up by resource name through XFGetIDUtlis; this must run before any setter,
	 * because the setters and show() use these views and the dialog.
	 */
	public LoginImmediatelyDialog builder() {
		// 获取自定义Dialog布局
		View view = LayoutInflater.from(context).inflate(
				XFGetIDUtlis.getLayoutId(context, "xf_view_login_immediately"),
				null);
		// 主体top,底部.btn返回按钮
		xf_ll_login_immediately = (LinearLayout) view.findViewById(XFGetIDUtlis
				.getId(context, "xf_ll_login_immediately"));
		// 通用的样式的背景
		xf_view_login_one = view.findViewById(XFGetIDUtlis.getId(context,
				"xf_view_login_one"));
		// 切换账号的样式背景
		xf_view_login_two = view.findViewById(XFGetIDUtlis.getId(context,
				"xf_view_login_two"));
		// 返回按钮
		xf_ll_return = (LinearLayout) view.findViewById(XFGetIDUtlis.getId(
				context, "xf_ll_return"));
		xf_btn_return = (Button) view.findViewById(XFGetIDUtlis.getId(context,
				"xf_btn_return"));
		// 标题
		xf_tv_title = (TextView) view.findViewById(XFGetIDUtlis.getId(context,
				"xf_tv_title"));
		// 账号输出行
		xf_edt_account = (EditText) view.findViewById(XFGetIDUtlis.getId(
				context, "xf_edt_account"));
		// 删除（账号输出行）
		xf_btn_delete_account = (ImageView) view.findViewById(XFGetIDUtlis.getId(context,
				"xf_btn_delete_account"));
		// 删除（密码输出行）
		xf_btn_delete_password = (ImageView) view.findViewById(XFGetIDUtlis.getId(
				context, "xf_btn_delete_password"));
		// 切换账号显示的RelativeLayout
		xf_rl_select_account_two = (RelativeLayout) view.findViewById(XFGetIDUtlis.getId(
				context, "xf_rl_select_account_two"));
		// 切换账号的下拉按钮
		xf_btn_select_account_two = (Button) view.findViewById(XFGetIDUtlis.getId(context,
				"xf_btn_select_account_two"));
		// 密码输出行
		xf_edt_password = (EditText) view.findViewById(XFGetIDUtlis.getId(context,
				"xf_edt_password"));
		// 登录按钮
		xf_btn_login = (Button) view.findViewById(XFGetIDUtlis.getId(context,
				"xf_btn_login"));
		// 找回密码
		xf_tv_find_account = (TextView) view.findViewById(XFGetIDUtlis.getId(
				context, "xf_tv_find_account"));
		// 选择账号登录(中)显示账号.
		xf_text_account = (TextView) view.findViewById(XFGetIDUtlis.getId(context,
				"xf_text_account"));
		xf_view_line = view.findViewById(XFGetIDUtlis.getId(context,
				"xf_view_line"));

		// Created before any listener fires, so initData and the adapter always have a list to
		// fill.
		list = new ArrayList<LoginBean>();

		// ------开始设置事件------
		// 返回按钮
		xf_ll_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View s) {
				if (XfUtlisApplication.isFastClick())
					return;
				dialog.dismiss();
				if(type.equals("1")){
					dialog.dismiss();
				}else if(type.equals("2")||type.equals("3")||type.equals("4")||type.equals("5")){
					dialog.dismiss();
					new LoginHomeDialog(context).builder().show();
				}

			}
		});
		// 返回按钮
		xf_btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View s) {
				if (XfUtlisApplication.isFastClick())
					return;
				if(type.equals("1")){
					dialog.dismiss();
				}else if(type.equals("2")||type.equals("3")||type.equals("4")||type.equals("5")){
					dialog.dismiss();
					new LoginHomeDialog(context).builder().show();
				}

			}

		});
		// 删除按钮值（账号）下
		xf_btn_delete_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View s) {
				if (XfUtlisApplication.isFastClick())
					return;
				xf_edt_account.setText("");//将用户输入的字定义为空
			}
		});
		xf_btn_delete_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View s) {
				if (XfUtlisApplication.isFastClick())
					return;
				xf_edt_password.setText("");//将用户输入的字定义为空
			}
		});
		//登录按钮（center）下
		xf_btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View s) {
				if (XfUtlisApplication.isFastClick())
					return;
				// Checks run in order (account empty, password empty, then account format); the
				// first failure shows its own prompt and no request is sent.
				if (type.equals("1") || type.equals("3") || type.equals("4")) {
					if (!TextUtils.isEmpty(xf_edt_account.getText().toString()
							.trim())) {//账号输出行
						if (!TextUtils.isEmpty(xf_edt_password.getText()
								.toString().trim())) {//密码输出行
							// Email is tested on the untrimmed text and digits on the trimmed
							// text; an account passing neither, such as "abc", gets the "enter a
							// correct account" prompt.
							if (Constant.isEmail(xf_edt_account.getText().toString())) {//传进来的值
								emaillogin();//此为登录接口
							} else if (Constant.isNumeric(
									xf_edt_account.getText().toString().trim())) {
								mobilelogin();//此为登陆接口
							} else {
								new WarmPromptDialog(context).builder()
										.setMsg("请输入正确的账号")
										.setEnterButton(new View.OnClickListener() {
											@Override
											public void onClick(View v) {

											}
										}).show();
							}
						} else {
							new WarmPromptDialog(context).builder()
									.setMsg("请输入密码")
									.setEnterButton(new View.OnClickListener() {
										@Override
										public void onClick(View v) {

										}
									}).show();
						}
					} else {
						new WarmPromptDialog(context).builder()
								.setMsg("请输入账号")
								.setEnterButton(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

									}
								}).show();
					}

				} else if (type.equals("2") || type.equals("5")) {
					dialog.dismiss();
					//如果用户名或token为空,走普通登录
					if (username.equals("") || token.equals("")) {
						new LoginDialog(context).builder()
								.setUserName(username).setToken(token)
								.setTypeLogin("0").setType("0").show();
					} else {
						new LoginDialog(context).builder()
								.setUserName(username).setToken(token)
								.setTypeLogin("4").setType("7").show();
					}
				}

			}
		});

		xf_tv_find_account.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View s) {
						if (XfUtlisApplication.isFastClick())
							return;
						new FindAccountDialog(context).builder(0)
								.setTitle("找回密码").setType("2")
								.show();
					}
				});
		xf_rl_select_account_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View s) {
				if (XfUtlisApplication.isFastClick())
					return;
				// The dropdown opens only in picker types and only when initData found at least
				// one saved account.
				if (type.equals("2")||type.equals("5")) {
					if (list.size() != 0) {
						switchlogin();
					}
				}
			}

		});
	
	
		//此为修改点击隐藏的下滑菜单
		xf_btn_select_account_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View s) {
				if (XfUtlisApplication.isFastClick())
					return;
				if (type.equals("2") || type.equals("5")) {
					if (list.size() != 0) {
						switchlogin();
					}

				}
			}

		});
		xf_edt_account.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear icon shows only while the field has text, so clearing it also hides
				// the icon through this callback.
				if (s.length() > 0) {
					xf_btn_delete_account
							.setVisibility(View.VISIBLE);
				} else {
					xf_btn_delete_account
							.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the last character is checked: typing "ab " ends in a space (32), so it is
				// deleted and "ab" remains. Any character outside 33 to 126 (including non-ASCII)
				// is removed the same way, while a space pasted into the middle stays. On empty
				// text, substring(-1, 0) throws and the catch ignores it.
				try {
					String str = s.toString();
					char last = str.substring(str.length() - 1, str.length())
							.toCharArray()[0];
					if (last < 33 || last > 126) {
						// 只允许输入可见的ASCII字符
						s.delete(str.length() - 1, str.length());
					}
				} catch (Exception e) {

				}
			}
		});
		xf_edt_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					xf_btn_delete_password
							.setVisibility(View.VISIBLE);
				} else {
					xf_btn_delete_password
							.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same printable-ASCII rule as the account field: only the character just added at
				// the end is tested and removed.
				try {
					String str = s.toString();
					char last = str.substring(str.length() - 1, str.length())
							.toCharArray()[0];
					if (last < 33 || last > 126) {
						// 只允许输入可见的ASCII字符
						s.delete(str.length() - 1, str.length());
					}
				} catch (Exception e) {

				}
			}
		});
		int styleId = XFGetIDUtlis.getStyleId(context,
				"WarmPromptDialogStyle");
		dialog = new Dialog(context, styleId);
		dialog.setContentView(view);
		// Touching outside does not close the dialog; the back key is handled separately in
		// setType.
		dialog.setCanceledOnTouchOutside(false);// 点击Dialog外部区域不关闭Dialog

		// Landscape-style flag gives 60% width and 75% height; e.g. 1920x1080 gives 1152x810, with
		// the int casts dropping any fraction. Otherwise 90% width and 40% height are used.
		if (Constant.ORIENTATION) {
			xf_ll_login_immediately
					.setLayoutParams(new FrameLayout.LayoutParams(
							(int) (display.getWidth() * 0.6),
							(int) (display.getHeight()*0.75)));
		}else{
			xf_ll_login_immediately
					.setLayoutParams(new FrameLayout.LayoutParams(
							(int) (display.getWidth() * 0.9),
							(int) (display.getHeight()*0.4)));

		}
		return this;
	}
	/**
	 * Sends the trimmed account as "email" with the password, device id, app id and package id,
	 * plus an appKey header; each call makes its own request queue, which both callbacks stop once
	 * the request ends.
	 */
	public void emaillogin() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("appKey", Constant.APPKEY);
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", xf_edt_account.getText().toString().trim());//最后是用户名
		params.put("password", xf_edt_password.getText().toString().trim());//最后是密码
		params.put("deviceId", Constant.DEVICEID(context));
		params.put("appId", Constant.APPID);
		params.put("packageId", Constant.PACKAGEID);
		// 4.实例化请求队列对象
		RequestQueue mQueue = Volley.newRequestQueue(context);
		// 5.封装请求参数
		FastJsonVolleyPost<LoginBean> myReq = new FastJsonVolleyPost<LoginBean>(
				Constant.LOGIN_EMAILLOGIN, LoginBean.class,
				new Response.Listener<LoginBean>() {

					@Override
					public void onResponse(LoginBean response) {
						mQueue.stop();
						// Error code "0" is the only success; any other code shows the server's
						// msg text.
						if (response.getErrorcode().equals("0")) {
								Message msg =  XFLoginSdk.handler.obtainMessage();
								Bundle data = new Bundle();
								data.putString("openId|user", response.getOpenId());
								data.putString("token|user", response.getToken());
								data.putString("nickname|user", xf_edt_account.getText().toString().trim());
								msg.setData(data);
								// Message 3 carries the account's openId, token and nickname under
								// "|user" keys in its Bundle.
								msg.what = 3;
							XFLoginSdk.handler.sendMessage(msg);

							// These three keys make the account show up in initData, which builds
							// one dropdown entry from each "<name>|token" key.
							SPUtils.put(context,
									xf_edt_account.getText().toString().trim()
											+ "|openId", response.getOpenId());
							SPUtils.put(context,
									xf_edt_account.getText().toString().trim()
											+ "|token", response.getToken());
							SPUtils.put(
									context,
									xf_edt_account.getText().toString().trim()
											+ "|nickname",
									xf_edt_account.getText().toString().trim());
							// Opens the token login with the account just used, the same path the
							// picker types take with a saved account.
							new LoginDialog(context).builder()
									.setUserName(
											xf_edt_account.getText().toString().trim())
									.setToken(response.getToken())
									.setTypeLogin("4")
									.setType("7")
									.show();
							// Type 3 was opened by deleting the last saved account, not from
							// LoginHomeDialog, so that dialog is closed only for the other types.
							if (!type.equals("3")) {
								LoginHomeDialog.dismiss();
							}
							dialog.dismiss();
						} else {
							new WarmPromptDialog(context).builder()
									.setMsg(response.getMsg())
									.setEnterButton(new View.OnClickListener() {
										@Override
										public void onClick(View v) {

										}
									}).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure only stops the queue; no prompt is shown and the
						// dialog stays open.
						mQueue.stop();
					}
				}, params, headers);
		// 设置超时时长和最大重试次数为1
		myReq.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
		// 6.将请求对象添加进请求队列
		mQueue.add(myReq);

	}
	/**
	 * 初始化Listview数据，开始数据
	 */
	public void initData(boolean isdict) {
		// Rebuilt from scratch on each call, so entries deleted from the store disappear and new
		// ones appear.
		list.clear();
		Map<String, ?> all = SPUtils.getAll(context);
		for (Map.Entry<String, ?> entry : all.entrySet()) {
			LoginBean loginBean;
			// Every stored key needs a '|' because split[1] is read without a length check.
			String[] split = entry.getKey().split("\\|");
			// Key "alice|token" gives an entry with nickname "alice" plus the values under
			// "alice|token" and "alice|openId"; only the token key creates an entry, so each
			// account appears once.
			if (split[1].equals("token")) {
				loginBean = new LoginBean();
				loginBean.setNickname(split[0]);
				loginBean.setToken("" + SPUtils.get(context,
						split[0] + "|token", ""));
				loginBean
						.setOpenId("" + SPUtils.get(context,
								split[0] + "|openId", ""));

				list.add(loginBean);

			}
			// A "token|kgame" key adds one more entry built from the "nickname|kgame",
			// "token|kgame" and lowercase "openid|kgame" keys.
			if (split[0].equals("token") && split[1].equals("kgame")) {
				loginBean = new LoginBean();
				loginBean.setNickname("" + SPUtils.get(context,
						"nickname|kgame", ""));
				loginBean.setToken("" + SPUtils.get(context,
						"token|kgame", ""));
				loginBean.setOpenId("" + SPUtils.get(context,
						"openid|kgame", ""));
				list.add(loginBean);
			}
		}
		// Only type 5 preselects; it takes the first entry in the order SPUtils.getAll returned,
		// and needs the list to be non-empty.
		if(isdict){
			if(type.equals("5")){
				username = list.get(0).getNickname();
				token = list.get(0).getToken();
				xf_text_account.setText(username);
			}
		}
	}
	/**
	 * Same flow as emaillogin, except the account goes out as "phone" to the mobile login address.
	 */
	public void mobilelogin() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("appKey", Constant.APPKEY);
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", xf_edt_account.getText().toString().trim());//最后是用户名
		params.put("password", xf_edt_password.getText().toString().trim());//最后是密码
		params.put("deviceId", Constant.DEVICEID(context));
		params.put("appId", Constant.APPID);
		params.put("packageId", Constant.PACKAGEID);
		// 4.实例化请求队列对象
		RequestQueue mQueue = Volley.newRequestQueue(context);
		// 5.封装请求参数
		FastJsonVolleyPost<LoginBean> myReq = new FastJsonVolleyPost<LoginBean>(
				Constant.LOGIN_MOBILELOGIN, LoginBean.class,
				new Response.Listener<LoginBean>() {

					@Override
					public void onResponse(LoginBean response) {
						mQueue.stop();
						// Same success handling as the email path: notify the SDK handler, save
						// the three account keys, open LoginDialog and close this dialog.
						if (response.getErrorcode().equals("0")) {
							Message msg = XFLoginSdk.handler.obtainMessage();
							Bundle data = new Bundle();
							data.putString("openId|user", response.getOpenId());
							data.putString("token|user", response.getToken());
							data.putString("nickname|user", xf_edt_account.getText().toString().trim());
							msg.setData(data);
							msg.what = 3;
							XFLoginSdk.handler.sendMessage(msg);

							SPUtils.put(context,
									xf_edt_account.getText().toString().trim()
											+ "|openId", response.getOpenId());
							SPUtils.put(context,
									xf_edt_account.getText().toString().trim()
											+ "|token", response.getToken());
							SPUtils.put(
									context,
									xf_edt_account.getText().toString().trim()
											+ "|nickname",
									xf_edt_account.getText().toString().trim());
							new LoginDialog(context).builder()
									.setUserName(
											xf_edt_account.getText().toString().trim())
									.setToken(response.getToken())
									.setTypeLogin("4")
									.setType("7")
									.show();
							if (!type.equals("3")) {
								LoginHomeDialog.dismiss();
							}
							dialog.dismiss();
						} else {
							new WarmPromptDialog(context).builder()
									.setMsg(response.getMsg())
									.setEnterButton(new View.OnClickListener() {
										@Override
										public void onClick(View v) {

										}
									}).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mQueue.stop();
					}
				}, params, headers);
		// 设置超时时长和最大重试次数为1
		myReq.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
		// 6.将请求对象添加进请求队列
		mQueue.add(myReq);

	}
	public LoginImmediatelyDialog setPassword(String password) {
		this.password = password;
		return this;
	}
	public LoginImmediatelyDialog setTitle(String title) {
		xf_tv_title.setText(title);
		return this;
	}

	/**
	 * Token for the picker types; the login button checks it for emptiness before choosing
	 * LoginDialog's mode.
	 */
	public LoginImmediatelyDialog setToken(String token) {
		this.token = token;
		return this;
	}

	/**
	 * 1、3为通用UI，2、5为选择账号UI（5默认选中第一个账号），4为自动填充账号密码的通用UI
	 */
	public LoginImmediatelyDialog setType(String page) {
		this.type = page;
		// Types 1 and 3 show the password layout with the find-password link; other type values
		// leave both layout backgrounds as the layout defines them.
		if (this.type.equals("1") || this.type.equals("3")) {
			xf_tv_find_account.setVisibility(View.VISIBLE);
			xf_view_login_one.setVisibility(View.VISIBLE);
		} else if (this.type.equals("2")) {
			xf_view_login_two.setVisibility(View.VISIBLE);
			// Type 2 shows the username passed earlier through setUserName, then loads the list
			// without preselecting.
			xf_text_account.setText(username);
			initData(true);

		} else if (this.type.equals("4")) {
			xf_tv_find_account.setVisibility(View.VISIBLE);
			xf_view_login_one.setVisibility(View.VISIBLE);
			// Type 4 prefills from setUserName and setPassword, so those must be called before
			// setType.
			xf_edt_account.setText(username);
			xf_edt_password.setText(password);
		} else if (this.type.equals("5")) {
			xf_view_login_two.setVisibility(View.VISIBLE);
			initData(true);

		}
		// For every type except 1, the first back press (repeat count 0) is consumed so the dialog
		// stays open; type 1 keeps the normal back behaviour.
		if (!type.equals("1")) {
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						return true;
					}
					return false;
				}
			});
		}
		return this;
	}
	public LoginImmediatelyDialog setUserName(String userName) {
		this.username = userName;
		return this;
	}
	/**
	 * Shows the static dialog, so builder() must have run first.
	 */
	public void show() {
		dialog.show();
	}
	
	//下拉账号列表显示
	@SuppressWarnings("deprecation")
	public void switchlogin() {
		if (pop == null) {

			if (adapter == null) {

				xf_ll_login_select = new ListView(context);
				xf_ll_login_select.setVerticalScrollBarEnabled(false);
				xf_ll_login_select.setHorizontalScrollBarEnabled(false);

				xf_ll_login_select.setSelector(XFGetIDUtlis.getColorId(context, "translucent_background"));

				xf_ll_login_select.setBackground(context
						.getResources().getDrawable(XFGetIDUtlis.getDrawableId(context, "xf_shape_login_select_account")));

				// The popup takes xf_view_line's width, read at click time after layout, and wraps
				// its height to the rows.
				pop = new PopupWindow(xf_ll_login_select, xf_view_line.getWidth(),
						ViewGroup.LayoutParams.WRAP_CONTENT);

				pop.setFocusable(true);
				// The list is filled before the adapter is created, so the first display already
				// has the accounts.
				initData(false);
				adapter = new LoingSwitchSelectAdapter(context, list,
						new LoingSwitchSelectAdapter.CallBack() {

							@Override
							public void deleteOnClick(View view, final int position,
									String nickname) {
								// The kgame account is recognised by its nickname and removed
								// through its own three keys; any other account loses its
								// "<name>|openId", "|token" and "|nickname" keys.
								if (!list.get(position).getNickname()
										.equals("" + SPUtils.get(context,
												"nickname|kgame", ""))) {
									SPUtils.remove(context, nickname
											+ "|openId");
									SPUtils.remove(context, nickname
											+ "|token");
									SPUtils.remove(context, nickname
											+ "|nickname");
								} else {
									SPUtils.remove(context,
											"nickname|kgame");
									SPUtils.remove(context,
											"openid|kgame");
									SPUtils.remove(context,
											"token|kgame");
								}
								// Deleting the first row also clears the four "|xfyx" keys.
								if (position == 0) {
									SPUtils.remove(context,
											"login|xfyx");
									SPUtils.remove(context,
											"token|xfyx");
									SPUtils.remove(context,
											"openId|xfyx");
									SPUtils.remove(context,
											"nickname|xfyx");
								}
								if (list.get(position).getNickname()
										.equals(xf_text_account.getText()
												.toString())) {
									isdelete = true;
								}

								// The row is removed from the shared list after the store is
								// updated, so position still points at the deleted entry in the
								// checks above.
								list.remove(position);
								// With no accounts left, the picker closes and a fresh type "3"
								// password dialog opens. isdelete is reset first so the block
								// below does not read list.get(0) on an empty list.
								if (list.size() == 0) {
									isdelete = false;
									dialog.dismiss();
									new LoginImmediatelyDialog(context).builder()
											.setTitle("登录星河游戏账号").setType("3")
											.show();
								}
								// The shown account was deleted, so the new first entry becomes
								// the shown account and supplies the username and token.
								if (isdelete) {
									isdelete = false;
									username = list.get(0).getNickname();
									token = list.get(0).getToken();
									xf_text_account.setText(username);
								}
								adapter.notifyDataSetChanged();
							}
						});
				xf_ll_login_select.setAdapter(adapter);
				// On first build the popup opens right away, so isShow starts true.
				pop.showAsDropDown(xf_view_line);
				isShow = true;
				xf_ll_login_select
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
													View arg1, final int position, long id) {
								if (XfUtlisApplication.isFastClick())
									return;
								// Picking a row sets the account used by the login button and
								// closes the dropdown.
								username = list.get(position).getNickname();
								token = list.get(position).getToken();
								xf_text_account.setText(username);
								pop.dismiss();
								isShow = false;
							}

						});
			}

		} else {
			// Already open: this click closes it.
			if (isShow) {
				pop.dismiss();
				isShow = false;

			} else {
				// Reloads from the store before reopening, so accounts saved or removed since the
				// last open are shown.
				initData(false);
				adapter.notifyDataSetChanged();
				isShow = true;
				pop.showAsDropDown(xf_view_line);
			}
		}
	}

}
