/*
 * Binds UCGameSdk to the IModule flow. onCreate loads the game id from assets, initialises the SDK
 * and registers eventReceiver, whose subscribed handlers turn SDK events into IModule calls. A
 * login event stores the sid on onlineUser and starts the server login, and closing the pay screen
 * triggers an order-state query. pay asks the server for a signature before opening the SDK
 * payment, and exit stores a listener that a later exit event fires. An Activity started with
 * FLAG_ACTIVITY_BROUGHT_TO_FRONT is finished at once and skips SDK setup and teardown.
 */
package com.pelnolio.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.xf.track.XFTracking;
import com.pelnolio.define.GlobalDefine;
import com.pelnolio.define.UserData;
import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.define.bean.ReportType;
import com.pelnolio.define.bean.UserInfoBean;
import com.pelnolio.interfaces.XFExitListener;
import com.pelnolio.module.IModule;
import com.pelnolio.utils.http.HttpReq;
import com.pelnolio.utils.http.RespCallBack;
import com.pelnolio.utils.platform.ActivityTool;
import com.pelnolio.utils.tools.Print;
import com.pelnolio.utils.tools.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JiuGame extends IModule {

  /**
   * True for an instance created with FLAG_ACTIVITY_BROUGHT_TO_FRONT. Such an instance never
   * registers eventReceiver, so onDestroy skips unregistering it and onActivityResult skips
   * reinitialising the SDK.
   */
  public boolean mRepeatCreate  = false;

  public JiuGame(String moduleName) {
    super(moduleName);
  }

  @Override
  protected String getSdkLoginCallbackData() {
    // gameId is inserted unquoted, as a JSON number. For example, sid s1 and gameId 123 give
    // {"sid":"s1","gameId":123}. The sid is the token that the login event stored on onlineUser.
    return "{\"sid\":" + JSONObject.quote(onlineUser.getToken()) + ",\"gameId\":" + UCSdkConfig.gameId + "}";
  }

  @Override
  protected void accountSwitch() {

  }

  @Override
  public void onStart() {
  }

  @Override
  public void onCreate(Activity activity, int screenOrientation) {
    Print.log("UC onCreate");
    setNavigationBar(ActivityTool.getActivity());
    //从 xfqd_config.json 读取 UC gameId
    UCSdkConfig.GetXfqdConfig(activity);
    // When the launch brought an existing task to the front, this Activity is finished at once and
    // mRepeatCreate is set.
    if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
      Print.log("onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
      mRepeatCreate = true;
      activity.finish();
    } else {
      // ucSdkInit parses the gameId loaded just above, so the config must be read first. Pull-up
      // data from the launching Intent is passed on to the SDK.
      ucSdkInit(getPullupInfo(activity.getIntent()), activity);

      // 注册SDK回调
      UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
      XFTracking.init(activity, false, false);
    }

  }

  /**
   * 设置Android手机的导航栏（有些手机是NavigationBar，有些手机是虚拟按键）
   * 用沉浸式体验，设置大图的拉伸效果
   */
  public static void setNavigationBar(Activity activity) {
    // Runs only on API 21 or later; on older devices the window is left unchanged.
    if (Build.VERSION.SDK_INT >= 21) {//>=ANDROID 5.0
      View decorView = activity.getWindow().getDecorView();
      //隐藏导航栏(不隐藏NavigationBar，用沉浸式体验的话，点击屏幕，NavigationBar会自动消失)
      int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
          | View.SYSTEM_UI_FLAG_FULLSCREEN //隐藏状态栏(全屏)
          | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY //隐藏后，点击屏幕状态栏会漂浮显示
          | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
      // The LAYOUT_ flags let content lay out as if the bars were hidden, so the view does not
      // resize when sticky immersive mode briefly shows them.
      decorView.setSystemUiVisibility(uiOptions);
    }
  }

  /**
   * 初始化UCsdk
   **/
  private void ucSdkInit(String pullupInfo, Activity activity) {
    ParamInfo gameParamInfo = new ParamInfo();
    // gameId must be a decimal integer string. An empty or non-numeric value makes Integer.valueOf
    // throw NumberFormatException, which this method does not catch.
    gameParamInfo.setGameId(Integer.valueOf(UCSdkConfig.gameId));
    // Orientation is fixed to portrait here, whatever arguments onCreate received.
    gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
    SDKParams sdkParams = new SDKParams();
    sdkParams.put("gameParams", gameParamInfo);
    sdkParams.put("pullup_info", pullupInfo);
    try {
      // A missing-Activity exception is swallowed. Otherwise the init outcome is logged by the
      // event 1 and 2 handlers.
      UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
    } catch (AliLackActivityException e) {
    }
  }

  private String getPullupInfo(Intent intent) {
    String pullupInfo;
    // Prefers the Intent's data URI string and falls back to its "data" extra when that string is
    // null or empty. A null Intent gives null.
    if (intent == null) {
      pullupInfo = null;
    } else {
      pullupInfo = intent.getDataString();
      if (TextUtils.isEmpty(pullupInfo)) {
        pullupInfo = intent.getStringExtra("data");
      }
    }
    return pullupInfo;
  }

  @Override
  public void onStop() {

  }

  @Override
  public void onDestroy() {
    // Tracking teardown runs for every instance, including one finished as a repeat create.
    XFTracking.onDestroy();
    if (!mRepeatCreate) {
      Log.d("GameActivity", "----------onDestroy---------");
      // 反注册SDK回调
      UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
      eventReceiver = null;
    }
  }

  @Override
  public void onResume() {
    // The immersive flags are reapplied on each resume, not only in onCreate.
    setNavigationBar(ActivityTool.getActivity());
    XFTracking.onResume();
  }

  @Override
  public void onPause() {
    XFTracking.onPause();
  }

  @Override
  public void onRestart() {

  }

  @Override
  public void onNewIntent(Intent intent) {

  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Activity activity = ActivityTool.getActivity();
    if (!mRepeatCreate) {
      // After any activity result, the SDK is reinitialised with no pull-up data, unless this
      // instance was a repeat create.
      ucSdkInit(null, activity);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

  }

  /**
   * SDK监听器
   */
  private SDKEventReceiver eventReceiver = new SDKEventReceiver() {
    // 初始化SDK成功回调
    @Subscribe(event = 1)
    private void onInitSucc() {
      Print.log("UC SDK 初始化成功");
    }

    // 初始化SDK失败回调
    @Subscribe(event = 2)
    private void onInitFail(String desc) {
      Print.log("UC SDK 初始化失败, 原因：" + desc);
    }

    // 监听到用户登录游戏通知事件
    @Subscribe(event = 4)
    private void onLoginSucc(String sid) {
      // 用户登录成功后, 获取一个 sid 用于向远程游戏服务器验证用户身份信息
      onlineUser.setToken(sid);
      // If the server login falls back to the SDK path, getSdkLoginCallbackData reads the token
      // set just above.
      loginSuccess(onlineUser);
    }

    // 监听登陆失败事件
    @Subscribe(event = 5)
    private void onLoginFailed(String desc) {
      Print.log("登录失败:" + desc);
      loginFailed(desc);
    }

    @Subscribe(event = 7)
    private void onCreateOrderSucc(OrderInfo orderInfo) {
    }

    @Subscribe(event = 15)
    private void onExitSucc() {
      // exit() sets mXFExitListener only after the SDK exit call returned, so it must be non-null
      // when this event arrives.
      mXFExitListener.onSdkExit(true);
    }

    // Cancelling exit leaves mXFExitListener unchanged and notifies no one.
    @Subscribe(event = 16)
    private void onExitCanceled() {
    }

    /**
     * 支付界面关闭后通知事件，向服务器查询订单状态
     */
    @Subscribe(event = 8)
    private void onPayUserExit(OrderInfo orderInfo) {
      // A null OrderInfo is reported as an unknown failure without querying the server.
      if (orderInfo != null) {
        Map<String, String> map = new HashMap<>();
        // The order id is taken from UserData, not from orderInfo.
        map.put("orderId", UserData.orderId);

        HttpReq.sendPost(GlobalDefine.ORDER_STATE_REQ(), StringUtils.map2StringParam(map), new RespCallBack() {
          @Override
          public void execute(String resp) {
            try {
              JSONObject jsonObject = new JSONObject(resp);
              // getString plus Integer.valueOf means a missing or non-numeric errorcode throws and
              // ends in the catch as an unknown error.
              int errorCode = Integer.valueOf(jsonObject.getString("errorcode"));
              // Code 0 shows a delayed-order toast and then succeeds, 1 succeeds silently, 2 means
              // payment failed, 3 means the order was not found, and any other code is unknown.
              if (errorCode == 0) {
                Print.showToast("支付成功，订单有延时，请稍候");
                paySuccess(onlineUser);
              } else if (errorCode == 1) {
                paySuccess(onlineUser);
              } else if (errorCode == 2) {
                payFailed("支付失败");
              } else if (errorCode == 3) {
                payFailed("未查询到订单");
              } else {
                payFailed("未知错误");
              }
            } catch (Exception e) {
              payFailed("未知错误");
            }
          }
        });
      } else {
        payFailed("未知错误");
      }
    }
  };


  @Override
  public void login() {
    Print.log("UC login");
    //接入日志--统计登录
    XFTracking.onLogin();
    final Activity activity = ActivityTool.getActivity();
    try {
      //uc SDK登录，登陆操作需要 Activity 的支持
      UCGameSdk.defaultSdk().login(activity, null);
    } catch (AliLackActivityException e) {
      // SDK exceptions are only printed and no loginFailed is sent, so in that case the listener
      // hears nothing.
      e.printStackTrace();
    } catch (AliNotInitException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void logout() {
    Activity activity = ActivityTool.getActivity();
    try {
      UCGameSdk.defaultSdk().logout(activity, null);
    } catch (AliLackActivityException | AliNotInitException e) {
    }
    // Runs even when the SDK logout threw, so the listener is told of the logout either way.
    sdkLogout();
  }

  @Override
  public void reportUserInfo(UserInfoBean userInfoBean) {
    Activity activity = ActivityTool.getActivity();
    Print.log("ServerId: " + userInfoBean.getServerId() + ", ServerName: " + userInfoBean.getServerName());
    // Only ENTER_GAME and CREATE_ROLE are sent to XFTracking; other types pass through this switch
    // unchanged.
    switch (userInfoBean.getType()) {
      case ENTER_GAME:
        XFTracking.onEnterGame(userInfoBean.getServerId(), userInfoBean.getServerName(), userInfoBean.getRoleId(),
            userInfoBean.getRoleName(), userInfoBean.getRoleLevel());
        break;
      case CREATE_ROLE:
        XFTracking.onCreateRole(userInfoBean.getServerId(), userInfoBean.getServerName(), userInfoBean.getRoleId(),
            userInfoBean.getRoleName(), userInfoBean.getRoleLevel());
        break;
    }
    // Role data goes to the SDK for every report type except LOGOUT, including types the tracking
    // switch ignores.
    if (ReportType.LOGOUT != userInfoBean.getType()) {
      SDKParams params = new SDKParams();
      params.put("roleId", userInfoBean.getRoleId());
      params.put("roleName", userInfoBean.getRoleName());
      params.put("roleLevel", Long.valueOf(userInfoBean.getRoleLevel()));
      params.put("roleCTime", Long.valueOf(userInfoBean.getCreateTime()));//角色创建时间
      params.put("zoneId", userInfoBean.getServerId());
      // The account id is the uin that saveLoginUser stored on onlineUser.
      params.put("accountId", onlineUser.getUserId());
      params.put("zoneName", userInfoBean.getServerName());
      try {
        UCGameSdk.defaultSdk().submitRoleData(activity, params);
      } catch (IllegalArgumentException | AliNotInitException | AliLackActivityException e) {
      }
    }
  }

  XFExitListener mXFExitListener = null;

  @Override
  public void exit(XFExitListener xfExitListener) {
    Activity activity = ActivityTool.getActivity();
    try {
      UCGameSdk.defaultSdk().exit(activity, null);
      // The listener is stored only when the exit call returns normally; after an exception it
      // keeps its previous value.
      mXFExitListener = xfExitListener;
    } catch (Exception e) {

    }
  }

  @Override
  public void pay(PaymentBean paymentBean) {
    final Activity activity = ActivityTool.getActivity();
    Map<String, String> paramMap = new HashMap<>();
    paramMap.put("callbackInfo", paymentBean.getExtn());
    paramMap.put("notifyUrl", GlobalDefine.PAY_CALLBACK());
    // Unit price times count, divided by 100. For example, unitPrice 600 and count 2 give 1200 /
    // 100.0 = 12.0, which is sent as the string "12.0".
    paramMap.put("amount", "" + Double.valueOf(paymentBean.getUnitPrice()) * paymentBean.getCount() / 100.00);
    // cpOrderId comes from UserData.orderId, the same id that the order-state query sends and that
    // paySuccess copies.
    paramMap.put("cpOrderId", UserData.orderId);
    paramMap.put("accountId", onlineUser.getUserId());
    paramMap.put("signType", "MD5");

    final SDKParams sdkParams = new SDKParams();
    Map<String, Object> tempMap = new HashMap<>();
    // sdkParams receives the same parameters that are sent below for signing.
    tempMap.putAll(paramMap);
    sdkParams.putAll(tempMap);


    Print.log("UC l:" + StringUtils.map2StringParam(paramMap));
    HttpReq.sendPost(GlobalDefine.PAY_SIGN_REQ(), StringUtils.map2StringParam(paramMap), new RespCallBack() {
      @Override
      public void execute(String resp) {
        try {
          JSONObject jsonObject = new JSONObject(resp);
          String sign = jsonObject.getString("sign");

          // sign is added after the signing request, so it is not part of the signed fields.
          sdkParams.put("sign", sign);

          // Payment opens only after the sign reply arrives. A missing sign or a pay error reports
          // payFailed.
          UCGameSdk.defaultSdk().pay(activity, sdkParams);
        } catch (Exception e) {
          payFailed(e.getMessage());
        }
      }
    });
  }

  // 扩展接口，UC 不需要处理
  @Override
  public void setData(String name, JSONObject value) {
  }

  @Override
  public void onLoginSuccess() {
    // Reports the login with the uin stored by saveLoginUser, then the server-select and register
    // events, in that order.
    XFTracking.onLoginSuccess(UserData.uin);
    XFTracking.onSelectServer();
    XFTracking.onRegister();
  }

  @Override
  public void onPaySuccess() {
    // Money is converted to a double and truncated toward zero, so 12.9 becomes 12.
    XFTracking.onPay(onlineUser.getOrderId(), Double.valueOf(UserData.money).intValue());
  }

}
