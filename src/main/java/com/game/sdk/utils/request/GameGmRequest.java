/*
 * Sends the player-support feedback calls: creating an issue, fetching its details, appending a
 * follow-up message and rating an issue. Each call builds a string map, sends it asynchronously
 * through RequestManager, and gives the caller's GameRequestInterface either a GameGmBean parsed
 * from the reply or the error text. All four calls use the same bean type. Only saveIssue reads
 * the stored openId from save_account_fast; the other calls identify the issue by an id the caller
 * supplies.
 */
package com.game.sdk.utils.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.game.sdk.bean.GameGmBean;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.GameUrls;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.http.RequestManager;

import java.util.HashMap;
import java.util.Map;

public class GameGmRequest {

    /**
     * 用户提交问题反馈信息
     * **/
    public static void saveIssue(Context mContext,String img, String serverName, String playerName, String describes, String device, String phone, String qq, final GameRequestInterface mGameRequestInterface){

        Map<String,String> map = new HashMap<>();
        map.put("appId", GamePlatformData.APP_ID);
        // An empty string is sent when no openId is stored.
        map.put("openId", (String) GameSpUtils.get(GamePlatformData.save_account_fast, mContext, "openId",""));
        map.put("packageId", GamePlatformData.PACKAGE_ID);

        // All seven caller fields are added without checks, so null or empty values are sent as
        // they are, and img is passed through in whatever form the caller provides.
        map.put("img", img);
        map.put("playerName", playerName);
        map.put("serverName", serverName);
        map.put("phone", phone);
        map.put("qq", qq);
        map.put("device", device);
        map.put("describes", describes);

        RequestManager.getInstance(mContext).requestAsyn(GameUrls.SAVE, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {

                GameGmBean mGameGmBean = JSON.parseObject(result, GameGmBean.class);
                mGameRequestInterface.onReqSuccess(mGameGmBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {

                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * 问题详情查询
     * **/
    public static void issuePls(Context mContext,String id, final GameRequestInterface mGameRequestInterface){

        Map<String,String> map = new HashMap<>();
        map.put("appId", GamePlatformData.APP_ID);
        // Only appId and the issue id are sent; this call carries no openId.
        map.put("id", id);

        RequestManager.getInstance(mContext).requestAsyn(GameUrls.ISSUE_PLS, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {

                GameGmBean mGameGmBean = JSON.parseObject(result, GameGmBean.class);
                mGameRequestInterface.onReqSuccess(mGameGmBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {

                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * 提交补充追加问题
     * **/
    public static void gmCcSubmit(Context mContext,String issueId, String msgContext,  final GameRequestInterface mGameRequestInterface){

        Map<String,String> map = new HashMap<>();
        // appId is not in this map; it is sent only in the query string built below.
        map.put("issueId", issueId);
        map.put("msgContext", msgContext);

        // The URL is concatenated by hand, so APP_ID is inserted without URL encoding.
        String requestUrl = GameUrls.GM_CC_SUBMIT + "?appId="+GamePlatformData.APP_ID;

        RequestManager.getInstance(mContext).requestAsyn(requestUrl, 1, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {

                GameGmBean mGameGmBean = JSON.parseObject(result, GameGmBean.class);
                mGameRequestInterface.onReqSuccess(mGameGmBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {

                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

    /**
     * 用户评价
     * **/
    public static void issueEvaluate(Context mContext, String issueId, String evaluateLevel,  final GameRequestInterface mGameRequestInterface){

        Map<String,String> map = new HashMap<>();
        map.put("appId", GamePlatformData.APP_ID);
        map.put("issueId", issueId);
        // evaluateLevel is sent under the short key "elvl", and no range check is made here.
        map.put("elvl", evaluateLevel);

        RequestManager.getInstance(mContext).requestAsyn(GameUrls.ISSUE_EVALUATE, 2, map, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {

                // The reply is parsed into the same GameGmBean used by the other support calls.
                GameGmBean mGameGmBean = JSON.parseObject(result, GameGmBean.class);
                mGameRequestInterface.onReqSuccess(mGameGmBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {

                mGameRequestInterface.onReqFailed(errorMsg);
            }
        });
    }

}
