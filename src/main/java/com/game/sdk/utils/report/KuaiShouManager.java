/*
 * Forwards Kuaishou reporting calls to the class com.game.sdk.utils.report.KuaiShouUtils, which it
 * loads by name at run time, so the SDK works whether or not that class is packaged. Callers get
 * one shared instance through getInstance. Its constructor tries to load the class and build one
 * object from the Context. Each public method then looks up the same-named method on that class
 * and invokes it with the same arguments. When the class cannot be loaded, every method returns at
 * once. Reflection errors are caught and printed and never reach the caller.
 */
package com.game.sdk.utils.report;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.game.sdk.external.GamePlatformData;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class KuaiShouManager {

    /**
     * Context from whichever getInstance call created the singleton; it is passed once to the
     * loaded class's constructor and never replaced.
     */
    private Context mContext;

    /**
     * Target object for every reflective invoke below, built once in the constructor.
     */
    private Object KuaiShouUtils_Object;
    /**
     * Stays null when Class.forName fails, and each public method tests it first as the switch
     * that turns reporting off.
     */
    private Class<?> KuaiShouUtils_Class;

    private static KuaiShouManager instance;

    /**
     * Synchronized, so concurrent first calls still build only one instance; the context of later
     * calls is ignored, e.g. getInstance(a) then getInstance(b) returns the instance built with a.
     */
    public static synchronized KuaiShouManager getInstance(Context context) {
        if (instance == null) {
            instance = new KuaiShouManager(context);
        }
        return instance;
    }

    private KuaiShouManager(Context context) {
        mContext = context;
        try {
            // Loading by name keeps this class free of any compile-time link to KuaiShouUtils; if
            // it is absent, ClassNotFoundException lands in the catch and the class field stays
            // null.
            KuaiShouUtils_Class = Class.forName("com.game.sdk.utils.report.KuaiShouUtils");
            // getConstructor matches only a public constructor whose single parameter is exactly
            // Context.
            Constructor<?> constructor = KuaiShouUtils_Class.getConstructor(Context.class);
            KuaiShouUtils_Object = constructor.newInstance(mContext);
            Log.i("Game_Sdk", "快手汇报-开启");
        } catch (Exception e) {
            // Catching every Exception means a missing class or a failing constructor only logs
            // that reporting is off, and app startup goes on.
            Log.i("Game_Sdk", "快手汇报-关闭");
        }
    }

    /**
     * 初始化
     */
    public void init() {
        if (KuaiShouUtils_Class == null) return;
        try {
            // getDeclaredMethod matches only methods declared directly on the loaded class, by
            // exact name and parameter types, so a changed signature there throws
            // NoSuchMethodException, which the catch prints.
            Method method = KuaiShouUtils_Class.getDeclaredMethod("init", String.class, String.class, String.class, boolean.class);
            // The ids come from GamePlatformData; the literal true is boxed to Boolean here and
            // unboxed by invoke for the boolean parameter.
            method.invoke(KuaiShouUtils_Object, GamePlatformData.KS_ID, GamePlatformData.KS_NAME, GamePlatformData.PACKAGE_ID, true);
        } catch (Exception e) {
            // An exception thrown inside the reported method arrives as InvocationTargetException
            // and is only printed, so a reporting failure never breaks the caller's flow.
            e.printStackTrace();
        }
    }

    /**
     * 应用激活
     */
    public void onAppActive() {
        if (KuaiShouUtils_Class == null) return;
        try {
            // The Method is looked up again on every call rather than cached; this one must take
            // no parameters.
            Method method = KuaiShouUtils_Class.getDeclaredMethod("onAppActive");
            method.invoke(KuaiShouUtils_Object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onNextDayStay() {
        if (KuaiShouUtils_Class == null) return;
        try {
            Method method = KuaiShouUtils_Class.getDeclaredMethod("onNextDayStay");
            method.invoke(KuaiShouUtils_Object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onWeekStay() {
        if (KuaiShouUtils_Class == null) return;
        try {
            Method method = KuaiShouUtils_Class.getDeclaredMethod("onWeekStay");
            method.invoke(KuaiShouUtils_Object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册
     */
    public void onRegister() {
        if (KuaiShouUtils_Class == null) return;
        try {
            Method method = KuaiShouUtils_Class.getDeclaredMethod("onRegister");
            method.invoke(KuaiShouUtils_Object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 表单提交
     */
    public void onFormSubmit() {
        if (KuaiShouUtils_Class == null) return;
        try {
            Method method = KuaiShouUtils_Class.getDeclaredMethod("onFormSubmit");
            method.invoke(KuaiShouUtils_Object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 事务完成
     */
    public void onAffairFinish() {
        if (KuaiShouUtils_Class == null) return;
        try {
            Method method = KuaiShouUtils_Class.getDeclaredMethod("onAffairFinish");
            method.invoke(KuaiShouUtils_Object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 授信完成
     */
    public void onCreditGrant() {
        if (KuaiShouUtils_Class == null) return;
        try {
            Method method = KuaiShouUtils_Class.getDeclaredMethod("onCreditGrant");
            method.invoke(KuaiShouUtils_Object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付
     *
     * @param transactionAmount 交易金额
     */
    public void onPay(double transactionAmount) {
        if (KuaiShouUtils_Class == null) return;
        try {
            // The primitive double is boxed for invoke and unboxed into the target's double
            // parameter; for example, onPay(6.0) passes 6.0 through unchanged, and a target
            // declared with Double would not match double.class.
            Method method = KuaiShouUtils_Class.getDeclaredMethod("onPay", double.class);
            method.invoke(KuaiShouUtils_Object, transactionAmount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 浏览商品
     */
    public void onGoodsView(double productPrice) {
        if (KuaiShouUtils_Class == null) return;
        try {
            // Same boxing path as onPay; the price is forwarded as given, with no rounding or
            // range check here.
            Method method = KuaiShouUtils_Class.getDeclaredMethod("onGoodsView", double.class);
            method.invoke(KuaiShouUtils_Object, productPrice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加入购物车
     */
    public void onAddShoppingCart(double productPrice) {
        if (KuaiShouUtils_Class == null) return;
        try {
            Method method = KuaiShouUtils_Class.getDeclaredMethod("onAddShoppingCart", double.class);
            method.invoke(KuaiShouUtils_Object, productPrice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交订单
     */
    public void onOrderSubmit(double orderAmount) {
        if (KuaiShouUtils_Class == null) return;
        try {
            Method method = KuaiShouUtils_Class.getDeclaredMethod("onOrderSubmit", double.class);
            method.invoke(KuaiShouUtils_Object, orderAmount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 订单支付
     */
    public void onOrderPayed(double orderAmount) {
        if (KuaiShouUtils_Class == null) return;
        try {
            Method method = KuaiShouUtils_Class.getDeclaredMethod("onOrderPayed", double.class);
            method.invoke(KuaiShouUtils_Object, orderAmount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏-角色创建
     *
     * @param roleName 角色名称
     */
    public void onGameCreateRole(String roleName) {
        if (KuaiShouUtils_Class == null) return;
        try {
            Method method = KuaiShouUtils_Class.getDeclaredMethod("onGameCreateRole", String.class);
            // The name is passed through unchanged; a null name reaches the target as a null
            // argument.
            method.invoke(KuaiShouUtils_Object, roleName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏-角色升级
     * 等级参数不上报
     */
    public void onGameUpgradeRole(int level) {
        if (KuaiShouUtils_Class == null) return;
        try {
            // Only the no-argument onGameUpgradeRole is looked up, so the lookup fails if the
            // loaded class declares it with only an int parameter.
            Method method = KuaiShouUtils_Class.getDeclaredMethod("onGameUpgradeRole");
            method.invoke(KuaiShouUtils_Object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏-观看奖励广告
     */
    public void onGameWatchRewardVideo() {
        if (KuaiShouUtils_Class == null) return;
        try {
            Method method = KuaiShouUtils_Class.getDeclaredMethod("onGameWatchRewardVideo");
            method.invoke(KuaiShouUtils_Object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用内看广告
     */
    public void onWatchAppAd() {
        if (KuaiShouUtils_Class == null) return;
        try {
            Method method = KuaiShouUtils_Class.getDeclaredMethod("onWatchAppAd");
            method.invoke(KuaiShouUtils_Object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 页面统计
     *
     * @param activity activity
     */
    public void onPageResume(Activity activity) {
        if (KuaiShouUtils_Class == null) return;
        try {
            // This overload and the no-argument one below resolve to different target methods,
            // chosen by their parameter lists.
            Method method = KuaiShouUtils_Class.getDeclaredMethod("onPageResume", Activity.class);
            method.invoke(KuaiShouUtils_Object, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPagePause(Activity activity) {
        if (KuaiShouUtils_Class == null) return;
        try {
            Method method = KuaiShouUtils_Class.getDeclaredMethod("onPagePause", Activity.class);
            method.invoke(KuaiShouUtils_Object, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPageResume() {
        if (KuaiShouUtils_Class == null) return;
        try {
            // Resolved independently of the Activity overload; if the loaded class lacks a
            // no-argument onPageResume, only this call fails.
            Method method = KuaiShouUtils_Class.getDeclaredMethod("onPageResume");
            method.invoke(KuaiShouUtils_Object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPagePause() {
        if (KuaiShouUtils_Class == null) return;
        try {
            Method method = KuaiShouUtils_Class.getDeclaredMethod("onPagePause");
            method.invoke(KuaiShouUtils_Object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPassKeyGameCard() {
        if (KuaiShouUtils_Class == null) return;
        try {
            Method method = KuaiShouUtils_Class.getDeclaredMethod("onPassKeyGameCard");
            method.invoke(KuaiShouUtils_Object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onVipLevelUp(int vipLevel) {
        if (KuaiShouUtils_Class == null) return;
        try {
            // int.class must match exactly; vipLevel is boxed to Integer and unboxed by invoke.
            Method method = KuaiShouUtils_Class.getDeclaredMethod("onVipLevelUp", int.class);
            method.invoke(KuaiShouUtils_Object, vipLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void on2dayStay() {
        if (KuaiShouUtils_Class == null) return;
        try {
            // No day counting happens in this class; the caller decides when each retention event
            // (2, 3, 4, 5, 6, 14, 30 days) is due.
            Method method = KuaiShouUtils_Class.getDeclaredMethod("on2dayStay");
            method.invoke(KuaiShouUtils_Object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void on3dayStay() {
        if (KuaiShouUtils_Class == null) return;
        try {
            Method method = KuaiShouUtils_Class.getDeclaredMethod("on3dayStay");
            method.invoke(KuaiShouUtils_Object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void on4dayStay() {
        if (KuaiShouUtils_Class == null) return;
        try {
            Method method = KuaiShouUtils_Class.getDeclaredMethod("on4dayStay");
            method.invoke(KuaiShouUtils_Object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void on5dayStay() {
        if (KuaiShouUtils_Class == null) return;
        try {
            Method method = KuaiShouUtils_Class.getDeclaredMethod("on5dayStay");
            method.invoke(KuaiShouUtils_Object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void on6dayStay() {
        if (KuaiShouUtils_Class == null) return;
        try {
            Method method = KuaiShouUtils_Class.getDeclaredMethod("on6dayStay");
            method.invoke(KuaiShouUtils_Object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void on14dayStay() {
        if (KuaiShouUtils_Class == null) return;
        try {
            Method method = KuaiShouUtils_Class.getDeclaredMethod("on14dayStay");
            method.invoke(KuaiShouUtils_Object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void on30dayStay() {
        if (KuaiShouUtils_Class == null) return;
        try {
            Method method = KuaiShouUtils_Class.getDeclaredMethod("on30dayStay");
            method.invoke(KuaiShouUtils_Object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
