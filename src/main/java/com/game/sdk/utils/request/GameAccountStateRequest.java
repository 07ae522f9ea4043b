/*
 * Builds request parameters for two account queries, sends them asynchronously through the shared
 * RequestManager, and hands either a bean parsed from the JSON reply or the failure text to the
 * caller's GameRequestInterface. The identification query sends the app id, package id and the
 * given openId. The username check also adds a millisecond timestamp and a sign computed from the
 * other entries by getSign, which relies on getSource for the sorted parameter string. Nothing is
 * returned directly; results arrive only through the callback.
 */
package com.game.sdk.utils.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.game.sdk.bean.GameAccountIdentificationBean;
import com.game.sdk.bean.GameAccountVerifyBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.GameUrls;
import com.game.sdk.utils.GamePhoneData;
import com.game.sdk.utils.http.RequestManager;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class GameAccountStateRequest {

    /**
     * 获取是否被强制实名化
     * */
    public static void getAccountIdentification(Context mContext, String openId, final GameRequestInterface mGameRequestInterface){
        // Holds appId, packageId and the caller's openId; a null openId is put into the map
        // unchanged.
        Map<String,String> map = new HashMap<>();
        map.put("appId", GamePlatformData.APP_ID);
        map.put("packageId", GamePlatformData.PACKAGE_ID);
        map.put("openId", openId);

        RequestManager.getInstance(mContext).requestAsyn(GameUrls.COMPULSORY_STATUS, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {

                // fastjson fills the bean by matching field names; this method does not catch a
                // parse exception, so such an exception never reaches onReqFailed.
                GameAccountIdentificationBean mGameAccountIdentificationBean = JSON.parseObject(result, GameAccountIdentificationBean.class);
                mGameRequestInterface.onReqSuccess(mGameAccountIdentificationBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {

                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * 校验用户名
     * */
    public static void verifyUsernameV1(Context mContext, String username, final GameRequestInterface mGameRequestInterface){
        Map<String,String> map = new HashMap<>();
        map.put("appId", GamePlatformData.APP_ID);
        map.put("username", username);
        // The timestamp must be in the map before getSign runs so that it is covered by the sign.
        map.put("timestampv1", String.valueOf(System.currentTimeMillis()));
        // Sign is added last because getSource reads the map as it is at this moment.
        map.put("sign", getSign(map));

        RequestManager.getInstance(mContext).requestAsyn(GameUrls.VERIFY_USERNAME_V1, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {

                GameAccountVerifyBean mGameAccountVerifyBean = JSON.parseObject(result, GameAccountVerifyBean.class);
                mGameRequestInterface.onReqSuccess(mGameAccountVerifyBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {

                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    //生成sign验签：按参数名排序拼接后加上appKey与盐值，再做MD5
    private static String getSign(Map<String,String> map){

        // Example: appId=7, timestampv1=123 and username=bob give
        // "appId=7&timestampv1=123&username=bob", then APP_KEY and the salt are appended, then the
        // whole string is hashed with MD5.
        String sign = getSource(map)+GamePlatformData.APP_KEY+"YOUR_SIGN_SALT";

        return GamePhoneData.MD5(sign);
    }

    //生成排序后的签名字符串
    private static String getSource(Map<String, String> map){

        String result = "";
        // A TreeMap copy orders the keys by natural String order, case-sensitive, which gives the
        // fixed parameter order the sign depends on.
        Map<String, String> sort = new TreeMap<>(map);

        for(String key : sort.keySet()){
            // The sign key is skipped, so the string stays the same whether it is built before or
            // after sign is added.
            if (key.equals("sign")){
                continue;
            }

            // The first pair has no leading "&" and every later pair gets one; a null value would
            // throw NullPointerException at toString.
            if (result.isEmpty()) {
                result = key + "=" + sort.get(key).toString();
            } else {
                result +=  "&" + key + "=" + sort.get(key).toString();
            }
        }

        // An empty map yields an empty string.
        return result;
    }

}
