/*
 * Reports tracking events: device boot, activation steps, registration, login, and role creation,
 * login and payment. Each method sends the app, package and device ids, plus the saved openId and
 * role fields where relevant, and fires the request with mode 2. The caller is never notified,
 * because every callback is empty except the success callback in activate. activate alone keeps
 * state: a per-step flag in the save_track preferences stops a step from being sent again once the
 * server has answered "0".
 */
package com.game.sdk.utils.request;

import android.content.Context;

import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.GameRoleData;
import com.game.sdk.external.GameUrls;
import com.game.sdk.utils.GamePhoneData;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.http.RequestManager;

import java.util.HashMap;

public class GameTrackRequest {
    /**
     * Sends only the app, package and device ids. Success and failure are both ignored, so a lost
     * event is not retried.
     */
    public static void boot(Context context) {
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("appId", GamePlatformData.APP_ID);
        mParams.put("packageId", GamePlatformData.PACKAGE_ID);
        mParams.put("deviceId", GamePhoneData.getDeviceUin(context));
        RequestManager.getInstance(context).requestAsyn(GameUrls.TRACK_BOOT, 2, mParams, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {

            }
            @Override
            public void onReqFailed(String errorMsg) {
            }
        });
    }
    /**
     * Reports each activation step independently. The preference key is "activate" plus the step,
     * so step 2 reads and later writes "activate2".
     */
    public static void activate(Context context,final int step) {
        // Returns before any request when the flag is already true. The flag defaults to false, so
        // a step that was never acknowledged is sent.
        if((Boolean) GameSpUtils.get(GamePlatformData.save_track, context, "activate"+step, false)){
            return;
        }
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("appId", GamePlatformData.APP_ID);
        mParams.put("packageId", GamePlatformData.PACKAGE_ID);
        mParams.put("deviceId", GamePhoneData.getDeviceUin(context));
        mParams.put("step", step+"");
        RequestManager.getInstance(context).requestAsyn(GameUrls.TRACK_ACTIVATE, 2, mParams, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                // The flag is set only when the body is exactly "0". Any other reply, or a
                // failure, leaves it false, so the next call with this step sends it again. Two
                // calls made before the first reply both send.
                if ("0".equals(result)) {
                    GameSpUtils.put(GamePlatformData.save_track, context, "activate"+step, true);
                }
            }
            @Override
            public void onReqFailed(String errorMsg) {
                
            }
        });
    }
    /**
     * Sends the role's server and role ids and names with the saved openId, which is an empty
     * string when no account is stored. roleLogin sends the same fields to a different URL.
     */
    public static void roleCreate(Context context, GameRoleData mGameRoleData) {
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("appId", GamePlatformData.APP_ID);
        mParams.put("packageId", GamePlatformData.PACKAGE_ID);
        mParams.put("deviceId", GamePhoneData.getDeviceUin(context));
        mParams.put("openId", (String) GameSpUtils.get(GamePlatformData.save_account_fast, context, "openId", ""));
        mParams.put("serverId", mGameRoleData.getServerId());
        mParams.put("serverName", mGameRoleData.getServerName());
        mParams.put("roleId", mGameRoleData.getRoleId());
        mParams.put("roleName", mGameRoleData.getRoleName());
        RequestManager.getInstance(context).requestAsyn(GameUrls.TRACK_ROLE_CREATE, 2, mParams, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
            }
            @Override
            public void onReqFailed(String errorMsg) {
            }
        });
    }

    public static void roleLogin(Context context, GameRoleData mGameRoleData) {
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("appId", GamePlatformData.APP_ID);
        mParams.put("packageId", GamePlatformData.PACKAGE_ID);
        mParams.put("deviceId", GamePhoneData.getDeviceUin(context));
        mParams.put("openId", (String) GameSpUtils.get(GamePlatformData.save_account_fast, context, "openId", ""));
        mParams.put("serverId", mGameRoleData.getServerId());
        mParams.put("serverName", mGameRoleData.getServerName());
        mParams.put("roleId", mGameRoleData.getRoleId());
        mParams.put("roleName", mGameRoleData.getRoleName());
        RequestManager.getInstance(context).requestAsyn(GameUrls.TRACK_ROLE_LOGIN, 2, mParams, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {

            }

            @Override
            public void onReqFailed(String errorMsg) {

            }
        });
    }

    /**
     * Adds the order id and an amount to the same role fields that roleCreate sends.
     */
    public static void rolePay(Context context, String orderId, String money, GameRoleData mGameRoleData) {
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("appId", GamePlatformData.APP_ID);
        mParams.put("packageId", GamePlatformData.PACKAGE_ID);
        mParams.put("deviceId", GamePhoneData.getDeviceUin(context));
        mParams.put("openId", (String) GameSpUtils.get(GamePlatformData.save_account_fast, context, "openId", ""));
        mParams.put("serverId", mGameRoleData.getServerId());
        mParams.put("serverName", mGameRoleData.getServerName());
        mParams.put("roleId", mGameRoleData.getRoleId());
        mParams.put("roleName", mGameRoleData.getRoleName());
        mParams.put("orderId", orderId);
        // money must be an integer string. Integer.valueOf throws NumberFormatException for values
        // such as "6.00" or "", and the request is then never sent.
        int smallIntValue = Integer.valueOf(money);
        // Integer division truncates, so "12800" is reported as 128 and "150" as 1.
        mParams.put("money", (smallIntValue / 100)+"");
        RequestManager.getInstance(context).requestAsyn(GameUrls.TRACK_ROLE_PAY, 2, mParams, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {

            }

            @Override
            public void onReqFailed(String errorMsg) {

            }
        });
    }

    /**
     * Reports registration with just the ids and the saved openId. login below is identical apart
     * from its URL.
     */
    public static void register(Context context) {
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("appId", GamePlatformData.APP_ID);
        mParams.put("packageId", GamePlatformData.PACKAGE_ID);
        mParams.put("deviceId", GamePhoneData.getDeviceUin(context));
        mParams.put("openId", (String) GameSpUtils.get(GamePlatformData.save_account_fast, context, "openId", ""));
        RequestManager.getInstance(context).requestAsyn(GameUrls.TRACK_REGISTER, 2, mParams, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {

            }

            @Override
            public void onReqFailed(String errorMsg) {

            }
        });
    }

    public static void login(Context context) {
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("appId", GamePlatformData.APP_ID);
        mParams.put("packageId", GamePlatformData.PACKAGE_ID);
        mParams.put("deviceId", GamePhoneData.getDeviceUin(context));
        mParams.put("openId", (String) GameSpUtils.get(GamePlatformData.save_account_fast, context, "openId", ""));
        RequestManager.getInstance(context).requestAsyn(GameUrls.TRACK_LOGIN, 2, mParams, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {

            }

            @Override
            public void onReqFailed(String errorMsg) {

            }
        });
    }
}
