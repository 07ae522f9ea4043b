/*
 * Sends a password reset: resetPassword posts the app id, username, new password and verification
 * code through RequestManager with mode 2. It then parses the reply into a GamePasswordBean for
 * the caller, or forwards the error text unchanged.
 */
package com.game.sdk.utils.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.game.sdk.bean.GamePasswordBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.GameUrls;
import com.game.sdk.utils.http.RequestManager;

import java.util.HashMap;

public class GamePasswordRequest {

    public static void resetPassword(Context context, String username, String password, String smsCode, GameRequestInterface mGameRequestInterface) {
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("appId", GamePlatformData.APP_ID);
        // The username is sent as given, with no email or phone check, unlike the login and
        // register paths.
        mParams.put("username", username);
        mParams.put("password", password);
        mParams.put("verification", smsCode);
        RequestManager.getInstance(context).requestAsyn(GameUrls.RESET_PASSWORD, 2, mParams, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                GamePasswordBean mGamePasswordBean = JSON.parseObject(result, GamePasswordBean.class);
                mGameRequestInterface.onReqSuccess(mGamePasswordBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

}
