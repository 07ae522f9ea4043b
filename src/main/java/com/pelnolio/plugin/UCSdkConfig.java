/*
 * Loads the game id, which ucSdkInit and the login payload need, from the asset file
 * xfqd_config.json into a static field.
 */
package com.pelnolio.plugin;

import android.content.Context;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CP应用基本参数类
 */
public class UCSdkConfig {

    /**
     * Empty until GetXfqdConfig runs. A missing or unreadable file leaves the earlier value, while
     * bad JSON or a missing gameId key sets it to the empty string.
     */
    public static String gameId = "";

    /**
     * 从assets中的xfqd_config.json配置文件获取UC必需的关键参数
     */
    public static void GetXfqdConfig(Context context) {
        try (InputStream in = context.getResources().getAssets().open("xfqd_config.json")) {
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);

            String json = new String(buffer, "utf-8");
            gameId = GetValue(json, "gameId");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String GetValue(String data, String key) {
        String value = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optString gives the empty string for an absent key.
            value = jsonObject.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }
}
