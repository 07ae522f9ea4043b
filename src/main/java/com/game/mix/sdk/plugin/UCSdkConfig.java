/*
 * Loads the UC plugin's settings from the asset game_mix_config.json into four static strings: the
 * game id, the pay notify URL, and the sign and order-state request URLs. If the asset cannot be
 * opened, the values stay as they were. If it is not valid JSON, or a key is absent, that value
 * becomes an empty string.
 */
package com.game.mix.sdk.plugin;

import android.content.Context;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UCSdkConfig {
    public static String gameId = "";
    public static String notifyUrl = "";
    public static String paySignReq = "";
    public static String orderStateReq = "";

    public static void GetGameMixConfig(Context context) {
        try {
            InputStream is = context.getResources().getAssets().open("game_mix_config.json");
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            // The buffer is decoded as UTF-8 and parsed once for each key.
            gameId = GetValue(new String(buffer, "utf-8"), "gameId");
            notifyUrl = GetValue(new String(buffer, "utf-8"), "notifyUrl");
            paySignReq = GetValue(new String(buffer, "utf-8"), "paySignReq");
            orderStateReq = GetValue(new String(buffer, "utf-8"), "orderStateReq");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String GetValue(String data, String key) {
        String value = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            value = jsonObject.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

}
