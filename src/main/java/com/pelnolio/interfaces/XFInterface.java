/*
 * Declares what an SDK module offers the game: hooks named after the Activity lifecycle callbacks,
 * plus login, logout, role reporting, exit, payment and a named-data setter. In this program
 * IModule implements it and JiuGame supplies the bodies. Results come back through listeners, not
 * return values.
 */
package com.pelnolio.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.define.bean.UserInfoBean;

import org.json.JSONObject;

/**
 * <b>function:</b> 定义SDK开放接口
 */
public interface XFInterface {

    void onRestart();

    void onResume();

    void onPause();

    void onStart();

    void onStop();

    void onDestroy();

    /**
     * Unlike the other lifecycle hooks, this one receives the Activity, which the implementation
     * uses for its setup.
     */
    void onCreate(Activity activity, int screen);

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * 登录
     */
    void login();

    /**
     * 注销
     */
    void logout();

    /**
     * 提交用户信息
     *
     * @param userInfoBean 提交用户数据
     */
    void reportUserInfo(UserInfoBean userInfoBean);

    /**
     * 退出游戏
     */
    void exit(XFExitListener xfExitListener);

    /** 支付
     * @param paymentBean 支付数据
     */
    void pay(PaymentBean paymentBean);

    /**
     * 设置数据
     *
     * @param name 数据名
     * @param value 数据内容
     */
    void setData(String name, JSONObject value);
}
