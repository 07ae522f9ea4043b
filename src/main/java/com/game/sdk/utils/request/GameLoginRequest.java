/*
 * Builds the account requests for the login server. Each public method fills a fresh HashMap of
 * form fields, always with the app id and usually with the package and device ids, then hands it
 * to the RequestManager singleton with a GameUrls constant and mode 2. Replies arrive
 * asynchronously. On success fastjson parses the text into a bean (GameLoginBean for the account
 * calls, GameSyLoginBean or GameFloatBean for two others) and passes it to the caller's
 * GameRequestInterface. On failure the error message is forwarded unchanged. No state is kept
 * between calls, so the methods have no required order.
 */
package com.game.sdk.utils.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.game.sdk.bean.GameFloatBean;
import com.game.sdk.bean.GameLoginBean;
import com.game.sdk.bean.GameSyLoginBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.GameUrls;
import com.game.sdk.utils.GameEditTextUtils;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GamePhoneData;
import com.game.sdk.utils.http.RequestManager;

import java.util.HashMap;

/**
 * Stateless holder of static methods. Every method returns at once and reports later through the
 * supplied interface, except the reject branch of GameOtherLogin.
 */
public class GameLoginRequest {

    public static void GameOtherLogin(Context context, String username, String password, GameRequestInterface mGameRequestInterface) {
        if (GameEditTextUtils.isEmail(username)) {
            emailLogin(context, username, password, mGameRequestInterface);
        } else if (GameEditTextUtils.isNumeric(username)) {
            mobileLogin(context, username, password, mGameRequestInterface);
        } else {
            // This failure is reported synchronously, on the caller's thread before the method
            // returns, using the string resource named game_input_password_ok looked up by name.
            mGameRequestInterface.onReqFailed(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_password_ok")));
        }
    }
    /**
     * Sends the address under the email key. The reply handling matches mobileLogin, so only the
     * field name and the URL differ.
     */
    private static void emailLogin(Context context, String email, String password, GameRequestInterface mGameRequestInterface) {
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("email", email);
        mParams.put("password", password);
        mParams.put("deviceId", GamePhoneData.getDeviceUin(context));
        mParams.put("appId", GamePlatformData.APP_ID);
        mParams.put("packageId", GamePlatformData.PACKAGE_ID);
        RequestManager.getInstance(context).requestAsyn(GameUrls.EMAIL_LOGIN, 2, mParams, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                // fastjson throws on a body that is not valid JSON, and this callback does not
                // catch it.
                GameLoginBean mGameLoginBean = JSON.parseObject(result,GameLoginBean.class);
                mGameRequestInterface.onReqSuccess(mGameLoginBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * Same fields as emailLogin, but the number goes under phone and the request goes to
     * MOBILE_LOGIN.
     */
    private static void mobileLogin(Context context, String phone, String password, GameRequestInterface mGameRequestInterface) {
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("phone", phone);
        mParams.put("password", password);
        mParams.put("deviceId", GamePhoneData.getDeviceUin(context));
        mParams.put("appId", GamePlatformData.APP_ID);
        mParams.put("packageId", GamePlatformData.PACKAGE_ID);
        RequestManager.getInstance(context).requestAsyn(GameUrls.MOBILE_LOGIN, 2, mParams, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                GameLoginBean mGameLoginBean = JSON.parseObject(result,GameLoginBean.class);
                mGameRequestInterface.onReqSuccess(mGameLoginBean);
            }
            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * Logs in with a one-time code. The number goes under username rather than phone. The code
     * goes under verification, the key that register, bind and the verification requests also use
     * for codes.
     */
    public static void smsLogin(Context context, String phone, String smsCode, GameRequestInterface mGameRequestInterface) {
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("username", phone);
        mParams.put("verification", smsCode);
        mParams.put("deviceId", GamePhoneData.getDeviceUin(context));
        mParams.put("appId", GamePlatformData.APP_ID);
        mParams.put("packageId", GamePlatformData.PACKAGE_ID);
        RequestManager.getInstance(context).requestAsyn(GameUrls.SMS_LOGIN, 2, mParams, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                GameLoginBean mGameLoginBean = JSON.parseObject(result,GameLoginBean.class);
                mGameRequestInterface.onReqSuccess(mGameLoginBean);
            }
            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * Chooses the account field with isEmail alone, so any non-email username, digits or not, is
     * sent as phone. Unlike GameOtherLogin, there is no reject branch here.
     */
    public static void register(Context context, String username, String password, String smsCode, GameRequestInterface mGameRequestInterface) {
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("appId", GamePlatformData.APP_ID);
        if (GameEditTextUtils.isEmail(username)){
            mParams.put("email", username);
        } else {
            mParams.put("phone", username);
        }
        mParams.put("password", password);
        mParams.put("verification", smsCode);
        mParams.put("deviceId", GamePhoneData.getDeviceUin(context));
        RequestManager.getInstance(context).requestAsyn(GameUrls.REGISTER, 2, mParams, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                GameLoginBean mGameLoginBean = JSON.parseObject(result,GameLoginBean.class);
                mGameRequestInterface.onReqSuccess(mGameLoginBean);
            }
            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }
    /**
     * Guest login identified only by the device. The same getDeviceUin value is sent twice, under
     * deviceId and deviceUin, with no user credentials.
     */
    public static void visitLogin(Context context, GameRequestInterface mGameRequestInterface) {
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("appId", GamePlatformData.APP_ID);
        mParams.put("packageId", GamePlatformData.PACKAGE_ID);
        mParams.put("deviceId", GamePhoneData.getDeviceUin(context));
        mParams.put("deviceUin", GamePhoneData.getDeviceUin(context));
        RequestManager.getInstance(context).requestAsyn(GameUrls.VISIT_LOGIN, 2, mParams, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                GameLoginBean mGameLoginBean = JSON.parseObject(result,GameLoginBean.class);
                mGameRequestInterface.onReqSuccess(mGameLoginBean);
            }
            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }
    /**
     * Attaches a phone number, password and code to the device's account. Like visitLogin it sends
     * the device id under both keys, and like the logins it answers with a GameLoginBean.
     */
    public static void bind(Context context, String phone, String password, String smsCode, GameRequestInterface mGameRequestInterface) {
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("appId", GamePlatformData.APP_ID);
        mParams.put("packageId", GamePlatformData.PACKAGE_ID);
        mParams.put("phone", phone);
        mParams.put("password", password);
        mParams.put("verification", smsCode);
        mParams.put("deviceId", GamePhoneData.getDeviceUin(context));
        mParams.put("deviceUin", GamePhoneData.getDeviceUin(context));
        RequestManager.getInstance(context).requestAsyn(GameUrls.BIND, 2, mParams, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                GameLoginBean mGameLoginBean = JSON.parseObject(result,GameLoginBean.class);
                mGameRequestInterface.onReqSuccess(mGameLoginBean);
            }
            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * Logs in with a token instead of credentials; the token is passed through as given.
     */
    public static void tokenLogin(Context context, String token, GameRequestInterface mGameRequestInterface) {
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("token", token);
        mParams.put("deviceId", GamePhoneData.getDeviceUin(context));
        mParams.put("appId", GamePlatformData.APP_ID);
        mParams.put("packageId", GamePlatformData.PACKAGE_ID);
        RequestManager.getInstance(context).requestAsyn(GameUrls.TOKEN_LOGIN, 2, mParams, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                GameLoginBean mGameLoginBean = JSON.parseObject(result,GameLoginBean.class);
                mGameRequestInterface.onReqSuccess(mGameLoginBean);
            }
            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }
    /**
     * Passes the data string through unchanged, together with the device IP address and SY_APP_ID,
     * which is sent alongside APP_ID.
     */
    public static void shanyanLogin(Context context, String data, GameRequestInterface mGameRequestInterface) {
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("appId", GamePlatformData.APP_ID);
        mParams.put("packageId", GamePlatformData.PACKAGE_ID);
        mParams.put("deviceId", GamePhoneData.getDeviceUin(context));
        mParams.put("ip", GamePhoneData.getIPAddress(context));
        mParams.put("shanyan_appId", GamePlatformData.SY_APP_ID);
        mParams.put("data", data);
        RequestManager.getInstance(context).requestAsyn(GameUrls.SHANYAN_V2_LOGIN, 2, mParams, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                // This success value is a GameSyLoginBean, not a GameLoginBean. A callback shared
                // with the other logins must check the type before casting.
                GameSyLoginBean mGameSyLoginBean = JSON.parseObject(result, GameSyLoginBean.class);
                mGameRequestInterface.onReqSuccess(mGameSyLoginBean);
            }
            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }


    /**
     * Fetches a setting for the app and package only, with no device or account fields, and
     * delivers it as a GameFloatBean.
     */
    public static void suspenSwitch(Context context, GameRequestInterface mGameRequestInterface) {
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("appId", GamePlatformData.APP_ID);
        mParams.put("packageId", GamePlatformData.PACKAGE_ID);
        RequestManager.getInstance(context).requestAsyn(GameUrls.SUSPEN_SWITCH, 2, mParams, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                GameFloatBean mGameFloatBean = JSON.parseObject(result, GameFloatBean.class);
                mGameRequestInterface.onReqSuccess(mGameFloatBean);
            }
            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }
}
