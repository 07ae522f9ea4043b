/*
 * Requests and checks one-time codes: smsCode asks the server to send a code for username, and
 * verifyCode submits a phone number with the code it received. Both send only the app id and those
 * fields through RequestManager with mode 2. Each parses the reply into a GameSmsCodeBean for the
 * caller and forwards failures unchanged. The two calls share no state here.
 */
package com.game.sdk.utils.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.game.sdk.bean.GameSmsCodeBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.GameUrls;
import com.game.sdk.utils.http.RequestManager;

import java.util.HashMap;

public class GameVerificationCodeRequest {
    public static void smsCode(Context context, String username, GameRequestInterface mGameRequestInterface) {
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("appId", GamePlatformData.APP_ID);
        mParams.put("username", username);
        RequestManager.getInstance(context).requestAsyn(GameUrls.SMS_CODE, 2, mParams, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                GameSmsCodeBean mGameSmsCodeBean = JSON.parseObject(result, GameSmsCodeBean.class);
                mGameRequestInterface.onReqSuccess(mGameSmsCodeBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }
    public static void verifyCode(Context context, String phone, String smsCode, GameRequestInterface mGameRequestInterface) {
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("appId", GamePlatformData.APP_ID);
        // The number goes under username, the same key that smsCode and GameLoginRequest.smsLogin
        // use for it.
        mParams.put("username", phone);
        mParams.put("verification", smsCode);
        RequestManager.getInstance(context).requestAsyn(GameUrls.VERIFY_CODE, 2, mParams, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                GameSmsCodeBean mGameSmsCodeBean = JSON.parseObject(result, GameSmsCodeBean.class);
                mGameRequestInterface.onReqSuccess(mGameSmsCodeBean);
            }
            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

}
