/*
 * Loads SDK settings from a JSON asset into the static fields of GamePlatformData, which other
 * code then reads. getInstance hands out one lazily made instance, and loadConfig must run before
 * anything reads those fields, or they keep whatever values they held before.
 */
package com.game.sdk.utils;

import android.app.Activity;

import com.game.sdk.external.GamePlatformData;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取 assets/game_sdk_config.json（键名即 GamePlatformData 的字段名）并填入 GamePlatformData
 */
public class GameConfigManager {

    private static final String CONFIG_FILE = "game_sdk_config.json";

    /**
     * Created on the first getInstance call; that method is synchronized so two threads cannot
     * each create one.
     */
    private static GameConfigManager instance;

    public static synchronized GameConfigManager getInstance() {
        if (instance == null) {
            instance = new GameConfigManager();
        }
        return instance;
    }

    /**
     * 同步读取；文件缺失或无法解析时只记日志，GamePlatformData 保持原值
     */
    public void loadConfig(Activity activity) {
        try (InputStream in = activity.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // read blocks until at least one byte or end of stream, so with a 4096-byte buffer the
            // > 0 test stops only at end of stream, when read returns -1.
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
            JSONObject config = new JSONObject(buf.toString("UTF-8"));
            // optString does not throw on a missing key but returns an empty string, so a key
            // absent from the file still replaces that field's earlier value; a number in the file
            // is turned into text, so 123 becomes "123".
            GamePlatformData.APP_ID = config.optString("APP_ID");
            GamePlatformData.PACKAGE_ID = config.optString("PACKAGE_ID");
            GamePlatformData.APP_KEY = config.optString("APP_KEY");
            GamePlatformData.SY_APP_ID = config.optString("SY_APP_ID");
            GamePlatformData.IS_PHONE = config.optString("IS_PHONE");
            GamePlatformData.IS_EMAIL = config.optString("IS_EMAIL");
            GamePlatformData.IS_VISITORS = config.optString("IS_VISITORS");
            GamePlatformData.KS_ID = config.optString("KS_ID");
            GamePlatformData.KS_NAME = config.optString("KS_NAME");
            GamePlatformData.RY_TRACKING_ID = config.optString("RY_TRACKING_ID");
            GamePlatformData.TT_APP_NAME = config.optString("TT_APP_NAME");
            GamePlatformData.TT_AID = config.optString("TT_AID");
            GamePlatformData.SDK_VERSION = config.optString("SDK_VERSION");
            GamePlatformData.SDK_ID = config.optString("SDK_ID");
        } catch (Exception e) {
            GameLogUtils.Log_i("读取配置失败：" + e);
        }
    }
}
