/*
 * tokenLogin uses the token endpoint when a token is stored and the channel data matches what was
 * stored; otherwise it uses the channel login endpoint. post sends the form, and on errorcode "0"
 * it saves token, account and data, then calls loginSuccess. A refused token login retries once
 * through the channel login. Other failures are only logged, and the callback is not called.
 */
package com.game.mix.sdk.utils.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.game.mix.sdk.define.GlobalDefine;
import com.game.mix.sdk.interfaces.GameMixLoginInterface;
import com.game.mix.sdk.sdk.GameMixSdk;
import com.game.mix.sdk.utils.http.RequestManager;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Logs the channel account in at the mix server. The mix token of the last login is kept with
 * the channel data it came from; the same channel data next time tries that token first, at the
 * token login, and falls back to the channel login.
 */
public class GameMixLoginRequest {
    private static final String TAG = "GameMixLogin";
    /**
     * The same preferences file GameMixSdk.pay reads the token from.
     */
    private static final String SP_NAME = "XF_MIX_SDK_TOKEN";

    public static void tokenLogin(Context context, String message, GameMixLoginInterface callback) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        // Example: the first run has no token, so the channel login runs; a later call with
        // identical channel data uses the stored token.
        if (!token.isEmpty() && message.equals(sp.getString("data", ""))) {
            post(context, GlobalDefine.jh_token_login_url, "{\"token\":\"" + token + "\"}", message, callback, true);
        } else {
            post(context, GlobalDefine.jh_login_url, message, message, callback, false);
        }
    }

    private static void post(final Context context, String url, String data, final String message,
                             final GameMixLoginInterface callback, final boolean byToken) {
        HashMap<String, String> params = GameMixSdk.getInstance().baseParams(context);
        params.put("data", data);
        RequestManager.getInstance(context).requestAsyn(url, 2, params, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                JSONObject reply;
                try {
                    reply = new JSONObject(result);
                } catch (Exception e) {
                    // An unparsable reply becomes an empty object, so it counts as refused.
                    reply = new JSONObject();
                }
                // optString also turns a numeric 0 into "0", so both forms match.
                if ("0".equals(reply.optString("errorcode"))) {
                    String account = reply.optString("uin");
                    String token = reply.optString("token");
                    context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                            .putString("token", token).putString("username", account)
                            .putString("data", message).apply();
                    callback.loginSuccess(account, token);
                } else if (byToken) {
                    // Retries with byToken false, so a second refusal is logged rather than
                    // retried again.
                    post(context, GlobalDefine.jh_login_url, message, message, callback, false);
                } else {
                    Log.e(TAG, "login refused: " + result);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // There is no retry after a transport failure, and the caller is not told.
                Log.e(TAG, "login failed: " + errorMsg);
            }
        });
    }
}
