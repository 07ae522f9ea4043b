/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk, cn.gundam.sdk.shell), a sign-in and billing
 * service that cannot be had here. It shows nothing. Results go to the registered receivers as
 * events, posted on the main looper and delivered by reflection to their @Subscribe(event = N)
 * methods: 1/2 init ok/failed, 4/5 login ok (the sid as a quoted JSON string)/cancelled, 7 order
 * created, 8 pay screen closed, 13 logout ok, 15 exit ok. The signed-in account is the setting
 * loginAccount (null = the player cancels the login). As a billing stand-in, pay never pays: it
 * creates the order and closes.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class UCGameSdk {
    /** The account the player signs in with; null means the player cancels the login. */
    public static String loginAccount = "uc_player";

    private static UCGameSdk sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<SDKEventReceiver> mReceivers = new ArrayList<>();
    private boolean mInitDone;
    private SDKParams mRoleData;

    public static synchronized UCGameSdk defaultSdk() {
        if (sInstance == null) {
            sInstance = new UCGameSdk();
        }
        return sInstance;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        mReceivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        mReceivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("initSdk needs an activity");
        }
        Object gameParams = params == null ? null : params.get("gameParams");
        if (gameParams instanceof ParamInfo && ((ParamInfo) gameParams).getGameId() > 0) {
            mInitDone = true;
            post(1, null);
        } else {
            post(2, "init failed: gameParams needs a gameId > 0");
        }
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        String account = loginAccount;
        if (account == null) {
            post(5, "login cancelled");
        } else {
            post(4, "\"" + account.replaceAll("[^A-Za-z0-9_.@-]", "_") + "\"");
        }
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        post(13, null);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        mRoleData = params;
    }

    /** The role data last given to submitRoleData. */
    public SDKParams getLastRoleData() {
        return mRoleData;
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        post(15, "exit");
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (params == null || params.get("sign") == null || params.get("amount") == null) {
            throw new IllegalArgumentException("pay needs a sign and an amount");
        }
        OrderInfo order = new OrderInfo(String.valueOf(params.get("cpOrderId")), String.valueOf(params.get("amount")));
        post(7, order);
        post(8, order);
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException("no activity");
        }
        if (!mInitDone) {
            throw new AliNotInitException("initSdk has not succeeded");
        }
    }

    private void post(final int event, final Object arg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : new ArrayList<>(mReceivers)) {
                    for (Method method : receiver.getClass().getDeclaredMethods()) {
                        Subscribe subscribe = method.getAnnotation(Subscribe.class);
                        if (subscribe == null || subscribe.event() != event) {
                            continue;
                        }
                        method.setAccessible(true);
                        try {
                            if (method.getParameterTypes().length == 1) {
                                method.invoke(receiver, arg);
                            } else {
                                method.invoke(receiver);
                            }
                        } catch (InvocationTargetException e) {
                            throw new RuntimeException(e.getCause());
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        });
    }
}
