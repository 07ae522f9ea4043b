/*
 * Connects the host's module interface to the XF login, payment and tracking SDKs. onCreate sets
 * up all three SDKs. login and pay open SDK flows, and their callbacks write into the inherited
 * onlineUser and report back through base-class methods such as loginSuccess and payFailed.
 * Lifecycle events go only to the SDKs that accept them. pay reads UserData.orderId and
 * onPaySuccess reads UserData.money, and both are filled in by XFOperate.pay before those methods
 * run.
 */
package com.pelnolio.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.Toast;

import com.xf.h5pay.IXFPayCallback;
import com.xf.h5pay.XFPaySdk;
import com.xf.h5pay.bean.XFPayBean;
import com.xf.login.XFLoginInterface;
import com.xf.login.XFLoginSdk;
import com.xf.track.XFTracking;
import com.pelnolio.define.UserData;
import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.define.bean.UserInfoBean;
import com.pelnolio.interfaces.XFExitListener;
import com.pelnolio.module.IModule;
import com.pelnolio.utils.platform.ActivityTool;
import com.pelnolio.utils.tools.Print;

import org.json.JSONObject;

public class XianFeng extends IModule {


    public XianFeng(String moduleConfig) {
        super(moduleConfig);
    }

    /**
     * sdk登录回调传入参数
     *
     * @return String
     */
    @Override
    protected String getSdkLoginCallbackData() {
        // Builds the login payload by hand, and JSONObject.quote adds the quotes and escaping: uid
        // abc with token xyz gives {"openId":"abc","token":"xyz"}.
        return "{\"openId\":" + JSONObject.quote(onlineUser.getUserId()) + ",\"token\":" + JSONObject.quote(onlineUser.getToken()) + "}";
    }

    /**
     * sdk初始化
     */
    @Override
    public void onCreate(Activity activity, int screenOrientation) {
        Print.log("xf onCreate");
        // Orientation 0 passes true and 1 passes false to both SDK inits. Any other value skips
        // login and payment setup, but tracking below is still initialized.
        switch (screenOrientation) {
            case 0:
                XFLoginSdk.init(activity, true);
                XFPaySdk.init(activity, true);
                break;
            case 1:
                XFLoginSdk.init(activity, false);
                XFPaySdk.init(activity, false);
                break;
        }
        XFTracking.init(activity, false, false);
    }

    /**
     * 监听系统onDestroy
     */
    @Override
    public void onDestroy() {
        XFTracking.onDestroy();
        XFLoginSdk.onDestroy();
    }

    /**
     * 监听系统onResume
     */
    @Override
    public void onResume() {
        XFTracking.onResume();
    }

    /**
     * 监听系统onPause
     */
    @Override
    public void onPause() {
        XFTracking.onPause();
    }

    /**
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login SDK receives activity results, and the activity comes from ActivityTool
        // rather than from a parameter.
        XFLoginSdk.onActivityResult(ActivityTool.getActivity(), requestCode, resultCode, data);
    }

    public void login() {
        // Register and login tracking events are sent on every login attempt, before the SDK login
        // flow starts.
        XFTracking.onRegister();
        XFTracking.onLogin();
        XFLoginSdk.onLogin(ActivityTool.getActivity(), new XFLoginInterface() {
            public void OnLoginSuccess(int code,String msg, String token, String uid) {
                // On success the uid and token are stored on onlineUser before loginSuccess, so
                // getSdkLoginCallbackData can read them. Cancel only shows a toast, and codes
                // outside these four are ignored.
                if (code==XFLoginSdk.LOGIN_SUCCESS) {
                    onlineUser.setUserId(uid);
                    onlineUser.setToken(token);
                    loginSuccess(onlineUser);
                } else if (code == XFLoginSdk.LOGIN_CANCEL) {
                    Print.showToast("取消登录");
                } else if (code == XFLoginSdk.LOGIN_FAILURE) {
                    loginFailed("登录失败");
                } else if (code == XFLoginSdk.SWITCH_ACCOUNT) {
                    sdkSwitch();
                }
            }

            public void GetUserInfo(int code, String name, String phone, String card) {
                onlineUser.setCode(code);
                onlineUser.setName(name);
                // The phone number is kept in the user's msg field.
                onlineUser.setMsg(phone);
                onlineUser.setCert(card);
                // Qualified with XianFeng.this because the anonymous class's own GetUserInfo hides
                // the outer method of the same name.
                XianFeng.this.GetUserInfo(onlineUser);
            }
        });
    }

    public void logout() {
        XFLoginSdk.onLogout(ActivityTool.getActivity());
        // The base module is notified after the SDK logout call.
        sdkLogout();
    }

    /**
     * 不同的方式上报游戏角色数据
     */
    public void reportUserInfo(UserInfoBean userInfoBean) {
        Print.log("ServerId: " + userInfoBean.getServerId() + ", ServerName: " + userInfoBean.getServerName());
        switch (userInfoBean.getType()) {
            // Only entering a game is also reported to the login SDK. A type not listed here
            // reports nothing.
            case ENTER_GAME:
                XFTracking.onEnterGame(userInfoBean.getServerId(), userInfoBean.getServerName(), userInfoBean.getRoleId(), userInfoBean.getRoleName(), userInfoBean.getRoleLevel());
                XFLoginSdk.onEnterGame(userInfoBean.getServerName(), userInfoBean.getRoleName());
                break;
            case CREATE_ROLE:
                XFTracking.onCreateRole(userInfoBean.getServerId(), userInfoBean.getServerName(), userInfoBean.getRoleId(), userInfoBean.getRoleName(), userInfoBean.getRoleLevel());
                break;
            case LEVEL_UP:
                XFTracking.onRoleUp(userInfoBean.getServerId(), userInfoBean.getServerName(), userInfoBean.getRoleId(), userInfoBean.getRoleName(), userInfoBean.getRoleLevel());
                break;
        }
    }

    /**
     * 退出游戏
     */
    public void exit(final XFExitListener exitListener) {

        // Ends tracking and reports exit right away with true, without any SDK prompt.
        XFTracking.onDestroy();
        exitListener.onSdkExit(true);
    }

    /**
     * 请求支付
     */
    public void pay(final PaymentBean paymentBean) {
        // No payment starts until login has set a user id.
        if (TextUtils.isEmpty(onlineUser.getUserId())) {
            Toast.makeText(ActivityTool.getActivity(), "请先登录", Toast.LENGTH_LONG).show();
            return;
        }
        XFPayBean xfPayBean = new XFPayBean();
        // The amount is truncated, not rounded: "12.9" becomes 12 and is sent as "12".
        xfPayBean.setAmount(Double.valueOf(paymentBean.getAmount()).intValue() + "");//只能为整数
        xfPayBean.setAppname(paymentBean.getAppname());//游戏名称
        // Carries the server order id that XFOperate.pay stores before it calls this method.
        xfPayBean.setExtern(UserData.orderId);//自定义字段
        xfPayBean.setGoods(paymentBean.getGoodsName());//订单描述

        XFPaySdk.sdkPay(ActivityTool.getActivity(), xfPayBean, new IXFPayCallback() {
            @Override
            public void OnPayComplete(int code, String msg) {
                // Only code 1000 counts as success, and every other code goes to payFailed.
                if (code == 1000) {
                    Toast.makeText(ActivityTool.getActivity(), "支付成功", Toast.LENGTH_LONG).show();
                    paySuccess(onlineUser);
                } else {
                    payFailed("支付失败");
                }
            }
        });
    }

    /**
     * This hook and the remaining hooks below do nothing for this module.
     */
    protected void accountSwitch() {
    }

    public void setData(String name, JSONObject value) {
    }

    /**
     * sdk登录成功回调
     */
    public void onLoginSuccess() {
        // Reports the login with UserData.uin, which this class never sets.
        XFTracking.onLoginSuccess(UserData.uin);
        XFTracking.onSelectServer();
    }

    /**
     * sdk支付成功回调
     */
    public void onPaySuccess() {
        // UserData.money is the amount string saved in XFOperate.pay, truncated the same way as in
        // pay: "6.0" gives 6.
        XFTracking.onPay(onlineUser.getOrderId(), Double.valueOf(UserData.money).intValue());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onNewIntent(Intent intent) {

    }

    public void onStart() {

    }

    public void onRestart() {

    }

    public void onStop() {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
