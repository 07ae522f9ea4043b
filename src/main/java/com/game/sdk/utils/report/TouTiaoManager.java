/*
 * Forwards analytics reporting to an optional helper class that is loaded by name and built once
 * with a Context. Each method looks up the helper method by its exact parameter types and invokes
 * it on the stored instance. The constructor fills the shared Class and instance fields, and every
 * later call reads them. Any exception raised inside the helper reaches the catch as an
 * InvocationTargetException.
 */
package com.game.sdk.utils.report;

import android.content.Context;
import android.util.Log;

import com.game.sdk.external.GamePlatformData;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Same reflection bridge as KuaiShouManager, here for TouTiaoUtils. When that class is missing or
 * cannot be constructed, every method below returns at once or does nothing beyond a printed stack
 * trace.
 */
public class TouTiaoManager {

    private Context mContext;

    private Object TouTiaoUtils_Object;
    private Class<?> TouTiaoUtils_Class;

    private static TouTiaoManager instance;

    /**
     * Lazy singleton: only the first caller's Context is kept, and later contexts are ignored.
     * Synchronized, so two threads cannot build two instances.
     */
    public static synchronized TouTiaoManager getInstance(Context context) {
        if (instance == null) {
            instance = new TouTiaoManager(context);
        }
        return instance;
    }

    private TouTiaoManager(Context context) {
        mContext = context;
        try {
            TouTiaoUtils_Class = Class.forName("com.game.sdk.utils.report.TouTiaoUtils");
            // getConstructor finds only a public constructor that takes exactly one Context.
            Constructor<?> constructor = TouTiaoUtils_Class.getConstructor(Context.class);
            TouTiaoUtils_Object = constructor.newInstance(mContext);
            Log.i("Game_Sdk", "头条汇报-开启");
        } catch (Exception e) {
            Log.i("Game_Sdk", "头条汇报-关闭");
        }
    }

    /**
     * 初始化
     */
    public void init() {
        if (TouTiaoUtils_Class == null) return;
        try {
            // Argument order: TT_AID, TT_APP_NAME, then PACKAGE_ID as the channel.
            Method method = TouTiaoUtils_Class.getDeclaredMethod("init", String.class, String.class, String.class);
            method.invoke(TouTiaoUtils_Object, GamePlatformData.TT_AID, GamePlatformData.TT_APP_NAME, GamePlatformData.PACKAGE_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        if (TouTiaoUtils_Class == null) return;
        try {
            Method method = TouTiaoUtils_Class.getDeclaredMethod("onResume");
            method.invoke(TouTiaoUtils_Object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause() {
        if (TouTiaoUtils_Class == null) return;
        try {
            Method method = TouTiaoUtils_Class.getDeclaredMethod("onPause");
            method.invoke(TouTiaoUtils_Object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册
     */
    public void setRegister(String method_name) {
        if (TouTiaoUtils_Class == null) return;
        try {
            Method method = TouTiaoUtils_Class.getDeclaredMethod("setRegister", String.class);
            method.invoke(TouTiaoUtils_Object, method_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付
     */
    public void setPurchase(String content_type, String content_name, String content_id, int content_num,
                            String payment_channel, String currency, int currency_amount) {
        if (TouTiaoUtils_Class == null) return;
        try {
            // The two counts are primitive int on the target as well.
            Method method = TouTiaoUtils_Class.getDeclaredMethod("setPurchase", String.class, String.class, String.class,
                    int.class, String.class, String.class, int.class);
            // invoke boxes the two int values, and reflection unboxes them for the int parameters.
            method.invoke(TouTiaoUtils_Object, content_type, content_name, content_id, content_num, payment_channel, currency, currency_amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义事件，keys 与 values 一一对应
     */
    public void onEventV3(String event, String[] keys, String[] values) {
        if (TouTiaoUtils_Class == null) return;
        try {
            Method method = TouTiaoUtils_Class.getDeclaredMethod("onEventV3", String.class, String[].class, String[].class);
            // There are three trailing arguments, so each String[] is passed as one parameter
            // value rather than being spread as the varargs array.
            method.invoke(TouTiaoUtils_Object, event, keys, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
