/*
 * Wraps the real-name and play-time endpoints: submitting identity details, querying age, reading
 * the on/off configuration, checking login and payment status, and starting, stopping and querying
 * online time. Each method fills a map with APP_ID plus given or stored values, sends it through
 * RequestManager, and forwards a parsed bean or the error text to the caller's
 * GameRequestInterface. Two stored preference groups supply the openId: save_account_fast for the
 * age and status queries, and save_now_openId for the timing calls. logoutTime can clear
 * save_now_openId after a successful reply. loginStatusDb, payStatusDb and timeLeft all need a
 * non-empty age.
 */
package com.game.sdk.utils.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.game.sdk.bean.GameAgeBean;
import com.game.sdk.bean.GameAuthenticationBean;
import com.game.sdk.bean.GameAuthenticationStatusDbBean;
import com.game.sdk.bean.GameAuthenticationTimeBean;
import com.game.sdk.bean.GameCertOpenBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.GameUrls;
import com.game.sdk.utils.GameLogUtils;
import com.game.sdk.utils.GamePhoneData;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.http.RequestManager;

import java.util.HashMap;
import java.util.Map;

public class GameAuthenticationRequest {

    /**
     * 实名认证
     * type 0 按设备标识提交;1 按已保存的账号提交
     **/
    public static void certSave(Context mContext, String type, String name, String cert, final GameRequestInterface mGameRequestInterface){

        Map<String,String> map = new HashMap<>();
        map.put("appId", GamePlatformData.APP_ID);
        map.put("name", name);
        map.put("cert", cert);
        // certType is sent as "1" for every type value.
        map.put("certType", "1");

        // Any type other than "0" or "1" adds neither deviceUin nor username. For "1", the
        // username is read from save_account_fast under "name" and defaults to "".
        if ("0".equals(type)) map.put("deviceUin", GamePhoneData.getDeviceUin(mContext));
        if ("1".equals(type)) map.put("username", (String) GameSpUtils.get(GamePlatformData.save_account_fast, mContext, "name",""));

        RequestManager.getInstance(mContext).requestAsyn(GameUrls.CERT_SAVE, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {

                GameAuthenticationBean mGameAuthenticationBean = JSON.parseObject(result, GameAuthenticationBean.class);
                mGameRequestInterface.onReqSuccess(mGameAuthenticationBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {

                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * 查询认证游戏用户年龄信息 --- openId
     **/
    public static void getAge(Context mContext, final GameRequestInterface mGameRequestInterface){

        Map<String,String> map = new HashMap<>();
        map.put("appId", GamePlatformData.APP_ID);
        // Keys are sent exactly as spelled and their case differs between methods, such as openid
        // here and appid in the status calls. An empty string is sent when no openId is stored.
        map.put("openid", (String) GameSpUtils.get(GamePlatformData.save_account_fast, mContext, "openId",""));

        RequestManager.getInstance(mContext).requestAsyn(GameUrls.IF_ADULT, 1, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {

                GameAgeBean mGameAgeBean = JSON.parseObject(result, GameAgeBean.class);
                mGameRequestInterface.onReqSuccess(mGameAgeBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {

                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * 获取防沉迷开启配置
     **/
    public static void certOpen(Context mContext, final GameRequestInterface mGameRequestInterface){

        Map<String,String> map = new HashMap<>();
        map.put("appId", GamePlatformData.APP_ID);
        map.put("packageId", GamePlatformData.PACKAGE_ID);

        // The same two ids go both into the map and into the hand-built query string, which
        // applies no URL encoding.
        String requestUrl = GameUrls.CERT_OPEN + "?appId="+GamePlatformData.APP_ID+"&packageId="+GamePlatformData.PACKAGE_ID;

        RequestManager.getInstance(mContext).requestAsyn(requestUrl, 1, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {

                GameCertOpenBean mGameCertOpenBean = JSON.parseObject(result, GameCertOpenBean.class);
                mGameRequestInterface.onReqSuccess(mGameCertOpenBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {

                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * 按年龄查询登录状态
     **/
    public static void loginStatusDb(Context mContext, String age, final GameRequestInterface mGameRequestInterface){

        // A null or empty age fails at once through onReqFailed, and no network call is made.
        if (TextUtils.isEmpty(age)){
            mGameRequestInterface.onReqFailed("获取年龄失败");
            return;
        }

        Map<String,String> map = new HashMap<>();
        map.put("appid", GamePlatformData.APP_ID);
        map.put("openid", (String) GameSpUtils.get(GamePlatformData.save_account_fast, mContext, "openId",""));
        map.put("age", age);

        RequestManager.getInstance(mContext).requestAsyn(GameUrls.login_Status_Db, 1, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {

                GameAuthenticationStatusDbBean mGameAuthenticationStatusDbBean = JSON.parseObject(result, GameAuthenticationStatusDbBean.class);

                mGameRequestInterface.onReqSuccess(mGameAuthenticationStatusDbBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {

                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * 按年龄和金额查询支付状态
     **/
    public static void payStatusDb(Context mContext, String age, String money, final GameRequestInterface mGameRequestInterface){

        if (TextUtils.isEmpty(age)){
            mGameRequestInterface.onReqFailed("获取年龄失败");
            return;
        }

        Map<String,String> map = new HashMap<>();
        map.put("appid", GamePlatformData.APP_ID);
        map.put("openid", (String) GameSpUtils.get(GamePlatformData.save_account_fast, mContext, "openId",""));
        map.put("age", age);
        // money goes in as given, even when null or empty; only age is checked.
        map.put("money", money);

        RequestManager.getInstance(mContext).requestAsyn(GameUrls.pay_Status_Db, 1, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {

                GameAuthenticationStatusDbBean mGameAuthenticationStatusDbBean = JSON.parseObject(result, GameAuthenticationStatusDbBean.class);
                mGameRequestInterface.onReqSuccess(mGameAuthenticationStatusDbBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {

                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * 通知服务端开始计算在线时长
     **/
    public static void loginTime(Context mContext, final GameRequestInterface mGameRequestInterface){

        // If save_now_openId holds no openId, the caller gets onReqFailed with an empty message
        // and nothing is sent.
        if (TextUtils.isEmpty((String) GameSpUtils.get(GamePlatformData.save_now_openId, mContext, "openId",""))){
            mGameRequestInterface.onReqFailed("");
            return;
        }

        Map<String,String> map = new HashMap<>();
        map.put("appid", GamePlatformData.APP_ID);
        map.put("openid", (String) GameSpUtils.get(GamePlatformData.save_now_openId, mContext, "openId",""));

        RequestManager.getInstance(mContext).requestAsyn(GameUrls.login_Time, 1, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {

                GameLogUtils.Log_i("防沉迷系统_开始计时:"+result);

                // The raw response string, not a bean, is passed to the caller.
                mGameRequestInterface.onReqSuccess(result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * 通知服务端结束计算在线时长
     * <p>
     * is_clear 是否清除当前登录的openId
     **/
    public static void logoutTime(Context mContext, boolean is_clear, final GameRequestInterface mGameRequestInterface){

        if (TextUtils.isEmpty((String) GameSpUtils.get(GamePlatformData.save_now_openId, mContext, "openId",""))){
            mGameRequestInterface.onReqFailed("");
            return;
        }

        Map<String,String> map = new HashMap<>();
        map.put("appid", GamePlatformData.APP_ID);
        map.put("openid", (String) GameSpUtils.get(GamePlatformData.save_now_openId, mContext, "openId",""));

        RequestManager.getInstance(mContext).requestAsyn(GameUrls.logout_Time, 1, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {

                // The stored openId is cleared only after a successful reply and only when
                // is_clear is true; a failed request leaves it in place.
                if (is_clear)  GameSpUtils.clear(GamePlatformData.save_now_openId, mContext);

                GameLogUtils.Log_i("防沉迷系统_结束计时:"+result);

                mGameRequestInterface.onReqSuccess(result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * 查询游戏内在线时长 --- openId
     **/
    public static void timeLeft(Context mContext, String age, final GameRequestInterface mGameRequestInterface){

        if (TextUtils.isEmpty((String) GameSpUtils.get(GamePlatformData.save_now_openId, mContext, "openId",""))){
            return;
        }

        if (TextUtils.isEmpty(age)) {
            mGameRequestInterface.onReqFailed("获取年龄失败");
            return;
        }

        Map<String,String> map = new HashMap<>();
        map.put("appid", GamePlatformData.APP_ID);
        map.put("openid", (String) GameSpUtils.get(GamePlatformData.save_now_openId, mContext, "openId",""));
        map.put("age", age);

        RequestManager.getInstance(mContext).requestAsyn(GameUrls.time_Left, 1, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {

                // The bean is delivered to the caller before the raw text is logged.
                GameAuthenticationTimeBean mGameAuthenticationTimeBean = JSON.parseObject(result, GameAuthenticationTimeBean.class);

                mGameRequestInterface.onReqSuccess(mGameAuthenticationTimeBean);

                GameLogUtils.Log_i("防沉迷系统_检测在线时长:"+result);
            }

            @Override
            public void onReqFailed(String errorMsg) {

            }
        });
    }

}
