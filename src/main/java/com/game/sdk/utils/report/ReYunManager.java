/*
 * Forwards ReYun reporting calls to the class com.game.sdk.utils.report.ReYunUtils, which is
 * loaded by name at run time. One shared instance comes from getInstance, whose constructor builds
 * a single ReYunUtils object from the Context. Each public method looks up the same-named method
 * on that class and invokes it, passing its own arguments. When loading fails, every method
 * returns at once, and reflection errors are printed and never reach the caller.
 */
package com.game.sdk.utils.report;

import android.content.Context;
import android.util.Log;

import com.game.sdk.external.GamePlatformData;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ReYunManager {

    private Context mContext;

    /**
     * Target object for every invoke, created once in the constructor from mContext.
     */
    private Object ReYunUtils_Object;
    /**
     * Null when Class.forName fails; each public method returns immediately in that case.
     */
    private Class<?> ReYunUtils_Class;

    private static ReYunManager instance;

    /**
     * Synchronized, so only one instance is built; the Context from the first call is kept and
     * later ones are ignored.
     */
    public static synchronized ReYunManager getInstance(Context context) {
        if (instance == null) {
            instance = new ReYunManager(context);
        }
        return instance;
    }

    private ReYunManager(Context context) {
        mContext = context;
        try {
            // A missing ReYunUtils class leaves this field null and logs that reporting is off,
            // and it does not throw.
            ReYunUtils_Class = Class.forName("com.game.sdk.utils.report.ReYunUtils");
            Constructor<?> constructor = ReYunUtils_Class.getConstructor(Context.class);
            ReYunUtils_Object = constructor.newInstance(mContext);
            Log.i("Game_Sdk", "热云汇报-开启");
        } catch (Exception e) {
            Log.i("Game_Sdk", "热云汇报-关闭");
        }
    }

    /**
     * 开启热云SDK调试模式
     */
    public void setDebugMode() {
        if (ReYunUtils_Class == null) return;
        try {
            // Always passes true, so this method can only switch debug mode on.
            Method method = ReYunUtils_Class.getDeclaredMethod("setDebugMode", boolean.class);
            method.invoke(ReYunUtils_Object, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化热云SDK
     */
    public void initWithKeyAndChannelId() {
        if (ReYunUtils_Class == null) return;
        try {
            Method method = ReYunUtils_Class.getDeclaredMethod("initWithKeyAndChannelId", String.class);
            // The single String argument comes from GamePlatformData.RY_TRACKING_ID.
            method.invoke(ReYunUtils_Object, GamePlatformData.RY_TRACKING_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRegisterWithAccountID(String accountId) {
        if (ReYunUtils_Class == null) return;
        try {
            Method method = ReYunUtils_Class.getDeclaredMethod("setRegisterWithAccountID", String.class);
            method.invoke(ReYunUtils_Object, accountId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLoginSuccessBusiness(String accountId) {
        if (ReYunUtils_Class == null) return;
        try {
            Method method = ReYunUtils_Class.getDeclaredMethod("setLoginSuccessBusiness", String.class);
            method.invoke(ReYunUtils_Object, accountId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPayment(String payType, float amount) {
        if (ReYunUtils_Class == null) return;
        try {
            // The float amount is boxed to Float for invoke; for example, setPayment(type, 6.0f)
            // reaches a target declared with float, and one declared with double would not match.
            Method method = ReYunUtils_Class.getDeclaredMethod("setPayment", String.class, float.class);
            method.invoke(ReYunUtils_Object, payType, amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEvent(String name) {
        if (ReYunUtils_Class == null) return;
        try {
            Method method = ReYunUtils_Class.getDeclaredMethod("setEvent", String.class);
            method.invoke(ReYunUtils_Object, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOrder(String payType, float amount) {
        if (ReYunUtils_Class == null) return;
        try {
            Method method = ReYunUtils_Class.getDeclaredMethod("setOrder", String.class, float.class);
            method.invoke(ReYunUtils_Object, payType, amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAdShow(String adType, String adName, String adPosition) {
        if (ReYunUtils_Class == null) return;
        try {
            Method method = ReYunUtils_Class.getDeclaredMethod("setAdShow", String.class, String.class, String.class);
            method.invoke(ReYunUtils_Object, adType, adName, adPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAdClick(String adType, String adName) {
        if (ReYunUtils_Class == null) return;
        try {
            Method method = ReYunUtils_Class.getDeclaredMethod("setAdClick", String.class, String.class);
            method.invoke(ReYunUtils_Object, adType, adName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAppDuration(long appDurationTimer) {
        if (ReYunUtils_Class == null) return;
        try {
            // long.class must match exactly; a target taking int or Long would throw
            // NoSuchMethodException, which is caught below.
            Method method = ReYunUtils_Class.getDeclaredMethod("setAppDuration", long.class);
            method.invoke(ReYunUtils_Object, appDurationTimer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPageDuration(String pagename, long pageDurationTimer) {
        if (ReYunUtils_Class == null) return;
        try {
            Method method = ReYunUtils_Class.getDeclaredMethod("setPageDuration", String.class, long.class);
            method.invoke(ReYunUtils_Object, pagename, pageDurationTimer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出SDK
     */
    public void exitSdk() {
        if (ReYunUtils_Class == null) return;
        try {
            // The singleton is not cleared after this call, so later calls still forward to the
            // same ReYunUtils object.
            Method method = ReYunUtils_Class.getDeclaredMethod("exitSdk");
            method.invoke(ReYunUtils_Object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
