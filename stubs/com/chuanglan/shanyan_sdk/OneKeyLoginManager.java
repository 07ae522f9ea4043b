/*
 * Stand-in for the one-key phone login SDK (com.chuanglan.shanyan_sdk), a carrier sign-in
 * service that cannot be had here. There is no carrier network: the device's SIM phone number is
 * the setting simPhone (null = no SIM). With no SIM, init, getPhoneInfo and openLoginAuth report
 * failure codes, so the app falls back to its own login screens. With a number, init and
 * getPhoneInfo report 1022, and openLoginAuth shows a plain full-screen page built from the
 * config (the masked number, a login button, the app's custom views) on the activity the app's
 * custom views were made with (else the one given to init) and reports 1000; the login button
 * reports 1000 with a JSON result {"phone", "token"}. Every callback arrives on the main looper.
 */
package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One shared instance from getInstance keeps the context and a ready flag from init, plus the page
 * config from setAuthThemeConfig, which must be set before openLoginAuth because the page and its
 * activity come from it. The ready flag is fixed when init runs. Setting simPhone to null after a
 * successful init makes later calls fail. Setting a number after a failed init changes nothing
 * until init runs again. The page is a full-screen Dialog, so the back key cancels it and the
 * login listener gets 1011.
 */
public class OneKeyLoginManager {
    private static final int INIT_OK = 1022;
    private static final int OPEN_OK = 1000;
    private static final int LOGIN_OK = 1000;
    private static final int NO_SIM = 1023;
    private static final int CANCELLED = 1011;

    /** The phone number of the device's SIM card; null means no SIM. */
    public static String simPhone;

    private static OneKeyLoginManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private boolean mInitDone;
    private ShanYanUIConfig mConfig;

    public static synchronized OneKeyLoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new OneKeyLoginManager();
        }
        return sInstance;
    }

    public void init(Context context, String appId, final InitListener listener) {
        mContext = context;
        mInitDone = simPhone != null;
        final boolean ok = mInitDone;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.getInitStatus(ok ? INIT_OK : NO_SIM, ok ? "init ok" : "no SIM card");
            }
        });
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        final boolean ok = mInitDone && simPhone != null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.getPhoneInfoStatus(ok ? INIT_OK : NO_SIM, ok ? "phone number ready" : "no SIM card");
            }
        });
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        mConfig = config;
    }

    public void openLoginAuth(final boolean finish, final OpenLoginAuthListener openListener, final OneKeyLoginListener loginListener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = pageActivity();
                String phone = simPhone;
                if (!mInitDone || phone == null || activity == null) {
                    openListener.getOpenLoginAuthStatus(NO_SIM, "one-key login not available");
                    return;
                }
                showPage(activity, phone, finish, loginListener);
                openListener.getOpenLoginAuthStatus(OPEN_OK, "login page shown");
            }
        });
    }

    private Activity pageActivity() {
        for (ShanYanUIConfig.CustomView customView : mConfig.customViews) {
            if (customView.view.getContext() instanceof Activity) {
                return (Activity) customView.view.getContext();
            }
        }
        return mContext instanceof Activity ? (Activity) mContext : null;
    }

    private void showPage(final Activity activity, final String phone, final boolean finish, final OneKeyLoginListener listener) {
        final Dialog page = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        float density = activity.getResources().getDisplayMetrics().density;
        RelativeLayout root = new RelativeLayout(activity);
        root.setBackground(mConfig.authBgImg);

        ImageView logo = new ImageView(activity);
        logo.setImageDrawable(mConfig.logoImg);
        root.addView(logo, centered((int) (mConfig.logoWidth * density), (int) (mConfig.logoHeight * density), mConfig.logoOffsetY, density));

        TextView number = new TextView(activity);
        number.setText(phone.length() >= 7 ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : phone);
        number.setTextColor(Color.BLACK);
        number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        root.addView(number, centered(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, mConfig.numFieldOffsetY, density));

        Button login = new Button(activity);
        login.setText("本机号码一键登录");
        login.setTextColor(Color.WHITE);
        login.setBackground(mConfig.logBtnImg);
        root.addView(login, centered(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, mConfig.logBtnOffsetY, density));
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (finish) {
                    page.dismiss();
                }
                Map<String, Object> result = new HashMap<>();
                result.put("phone", phone);
                // The token is 32 random hex characters made here, not one that the real SDK gets
                // from the carrier's check.
                result.put("token", UUID.randomUUID().toString().replace("-", ""));
                listener.getOneKeyLoginStatus(LOGIN_OK, new JSONObject(result).toString());
            }
        });

        for (final ShanYanUIConfig.CustomView customView : mConfig.customViews) {
            root.addView(customView.view);
            customView.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (customView.finish) {
                        page.dismiss();
                    }
                    customView.listener.onClick(activity, view);
                }
            });
        }

        page.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.getOneKeyLoginStatus(CANCELLED, "login cancelled");
            }
        });
        page.setContentView(root);
        page.show();
    }

    private static RelativeLayout.LayoutParams centered(int width, int height, int offsetYDp, float density) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.topMargin = (int) (offsetYDp * density);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return params;
    }
}
