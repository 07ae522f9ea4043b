/*
 * Handles payment requests: requestOrderId creates an order for the saved account, existOrder
 * queries an order by id, and payUrls fetches a given payment URL. All three report a GamePayBean
 * through GameRequestInterface, but each builds it differently: parsed JSON, the raw body stored
 * as the error code, or parsed JSON with a raw-text fallback.
 */
package com.game.sdk.utils.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.game.sdk.bean.GamePayBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.GameUrls;
import com.game.sdk.utils.GamePhoneData;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.http.RequestManager;

import java.util.HashMap;

public class GamePayRequest {

    public static void requestOrderId(Context context, String price , GameRequestInterface mGameRequestInterface) {
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("appId", GamePlatformData.APP_ID);
        mParams.put("packageId", GamePlatformData.PACKAGE_ID);
        // openId comes from the save_account_fast preferences and is an empty string when no
        // account is saved.
        mParams.put("openId",(String) GameSpUtils.get(GamePlatformData.save_account_fast, context, "openId", ""));
        // price is passed through unchanged, whereas GameTrackRequest.rolePay divides its money by
        // 100 before reporting.
        mParams.put("money", price);
        mParams.put("deviceId", GamePhoneData.getDeviceUin(context));
        RequestManager.getInstance(context).requestAsyn(GameUrls.REQUEST_ORDER_ID, 2, mParams, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                GamePayBean mGamePayBean = JSON.parseObject(result, GamePayBean.class);
                mGameRequestInterface.onReqSuccess(mGamePayBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    public static void existOrder(Context context, String orderId, GameRequestInterface mGameRequestInterface) {
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("appId", GamePlatformData.APP_ID);
        mParams.put("orderId", orderId);
        // Uses mode 0 instead of 2, and the body is not parsed: the whole response text becomes
        // the bean's error code.
        RequestManager.getInstance(context).requestAsyn(GameUrls.EXIST_ORDER, 0, mParams, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                GamePayBean mGamePayBean = new GamePayBean();
                mGamePayBean.setErrorCode(result);
                mGameRequestInterface.onReqSuccess(mGamePayBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    public static void payUrls(Context context, String payUrl, GameRequestInterface mGameRequestInterface) {
        HashMap<String, String> mParams = new HashMap<>();
        // payUrl is requested as given with an empty parameter map, so any query must already be
        // part of the URL.
        RequestManager.getInstance(context).requestAsyn(payUrl, 0, mParams, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                GamePayBean mGamePayBean = new GamePayBean();
                try{
                    mGamePayBean = JSON.parseObject(result, GamePayBean.class);
                } catch (Exception e){
                    // A body that is not JSON makes the parse throw. The bean created above is
                    // kept with the raw text as its msg, so success is reported either way.
                    mGamePayBean.setMsg(result);
                }
                mGameRequestInterface.onReqSuccess(mGamePayBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }
}
