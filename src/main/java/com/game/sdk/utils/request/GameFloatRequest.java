/*
 * Reads and updates the profile of the logged-in account, using APP_ID and the openId stored under
 * save_account_fast, which falls back to "" when none is stored. Both calls send their map through
 * RequestManager and give the caller's GameRequestInterface either a GameFloatUserBean parsed from
 * the reply or the error text.
 */
package com.game.sdk.utils.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.game.sdk.bean.GameFloatUserBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.GameUrls;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.http.RequestManager;

import java.util.HashMap;
import java.util.Map;

public class GameFloatRequest {

    /**
     * 获取用户信息 --- openId
     * **/
    public static void getUserInfo(Context mContext, final GameRequestInterface mGameRequestInterface){

        Map<String,String> map = new HashMap<>();
        map.put("appId", GamePlatformData.APP_ID);
        map.put("openId", (String) GameSpUtils.get(GamePlatformData.save_account_fast, mContext, "openId",""));

        RequestManager.getInstance(mContext).requestAsyn(GameUrls.GET_USER_INFO, 1, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {

                GameFloatUserBean mGameFloatUserBean = JSON.parseObject(result, GameFloatUserBean.class);
                mGameRequestInterface.onReqSuccess(mGameFloatUserBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {

                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * 客户端上传修改用户信息
     * **/
    public static void updateUserInfo(Context mContext, String uid, String mobile, String headImage, final GameRequestInterface mGameRequestInterface){

        Map<String,String> map = new HashMap<>();
        map.put("appId", GamePlatformData.APP_ID);
        map.put("openId", (String) GameSpUtils.get(GamePlatformData.save_account_fast, mContext, "openId",""));
        // uid is sent as given, including null.
        map.put("uid", uid);

        // mobile and headImage are optional: a null or empty value is left out of the map, so only
        // supplied fields are sent.
        if (!TextUtils.isEmpty(mobile)){
            map.put("mobile", mobile);
        }

        if (!TextUtils.isEmpty(headImage)){
            map.put("headImage", headImage.replace("http://", "https://"));
        }

        RequestManager.getInstance(mContext).requestAsyn(GameUrls.UPDATE_USER_INFO, 1, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {

                GameFloatUserBean mGameFloatUserBean = JSON.parseObject(result, GameFloatUserBean.class);
                mGameRequestInterface.onReqSuccess(mGameFloatUserBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {

                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

}
