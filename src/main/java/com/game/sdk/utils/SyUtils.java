/*
 * Runs a one-key phone-number login through OneKeyLoginManager and reports every outcome through
 * callbacks instead of return values. syInit starts the SDK and, only on init status 1022, chains
 * into syGetPhoneInfo, so the caller gets a single boolean for the whole start-up sequence through
 * the nested syInterface. Later, syOpenLoginAuth builds the page layout with getSyConfig, installs
 * it and opens the page. It routes results to a SyInterface as a login result string, a request
 * for another login method, or an account-selection request. All layout sizes come from the
 * current screen metrics and GamePlatformData.direction at the moment the page is opened.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.game.sdk.callback.SyInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.GameUrls;

public class SyUtils {

    /**
     * Only init status 1022 continues to the phone-info prefetch; any other status reports false to
     * mSyInterface.
     */
    public static void syInit(final Activity activity, final syInterface mSyInterface) {
        // The listener runs once the SDK reports its init status, so mSyInterface hears back
        // later. It may receive false from this stage or from the prefetch stage, with no way to
        // tell which one failed.
        OneKeyLoginManager.getInstance().init(activity, GamePlatformData.SY_APP_ID, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                if (code == 1022) {
                    syGetPhoneInfo(activity, mSyInterface);
                } else {
                    mSyInterface.OnSyInitCallback(false);
                }
            }
        });
    }

    /**
     * Reduces the prefetch status to one boolean for mSyInterface: status 1022 gives true, every
     * other status gives false, and the result string is not passed on. syInit calls it after a
     * 1022 init, but it is public and can also be called directly.
     */
    public static void syGetPhoneInfo(Activity activity, final syInterface mSyInterface) {
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                if (code == 1022) {
                    mSyInterface.OnSyInitCallback(true);
                } else {
                    mSyInterface.OnSyInitCallback(false);
                }
            }
        });
    }

    public static void syOpenLoginAuth(final Activity activity, final SyInterface mSyInterface) {
        // The theme is rebuilt and installed before openLoginAuth on every call. Changes to screen
        // size, GamePlatformData.direction or the saved-account state since the previous call
        // therefore appear in the new page.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(getSyConfig(activity, mSyInterface));
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // Every open status other than 1000 goes to syOtherCallback, the same callback the
                // custom other-login text triggers; status 1000 produces no callback here.
                if (code != 1000) {
                    mSyInterface.syOtherCallback();
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                // Only status 1000 forwards the result string to syLoginCallback. Any other login
                // status is dropped without notifying mSyInterface, so callers cannot rely on this
                // path to learn about failures.
                if (code == 1000) {
                    mSyInterface.syLoginCallback(result);
                }
            }
        });
    }

    /**
     * Builds the page layout from the screen size in density-independent units. The two branches
     * differ only in whether an extra clickable image that calls sySelectAccountCallback is added.
     */
    private static ShanYanUIConfig getSyConfig(final Context mContext, final SyInterface mSyInterface) {
        int mDialogWidth;
        int mDialogHeight;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // GamePlatformData.direction picks the proportions: 60% of width by 75% of height when
        // true, otherwise 90% by 40%. Example: a 1080x1920 pixel screen at density 3 is 360x640,
        // which gives 216x480 when true and 324x256 when false, with fractions cut off by the int
        // casts.
        if (GamePlatformData.direction) {
            mDialogWidth = (int) ((dm.widthPixels / dm.density) * 0.6);
            mDialogHeight = (int) ((dm.heightPixels / dm.density) * 0.75);
        } else {
            mDialogWidth = (int) ((dm.widthPixels / dm.density) * 0.9);
            mDialogHeight = (int) ((dm.heightPixels / dm.density) * 0.4);
        }
        // Each resource is looked up by name through GameGetIDUtils, and all six drawables are
        // loaded before the branch; returnDrawable is used only in the else branch.
        Drawable returnDrawable = mContext.getResources().getDrawable(GameGetIDUtils.getDrawableId(mContext, "game_return"));
        Drawable loginBtnDrawable = mContext.getResources().getDrawable(GameGetIDUtils.getDrawableId(mContext, "game_shape_btn_red"));
        Drawable authBgDrawable = mContext.getResources().getDrawable(GameGetIDUtils.getDrawableId(mContext, "game_shape_rounded_rectangle"));
        Drawable checkedImgDrawable = mContext.getResources().getDrawable(GameGetIDUtils.getDrawableId(mContext, "game_check_cus"));
        Drawable uncheckedImgDrawable = mContext.getResources().getDrawable(GameGetIDUtils.getDrawableId(mContext, "game_uncheck_cus"));
        Drawable logoDrawable = mContext.getResources().getDrawable(GameGetIDUtils.getDrawableId(mContext, "game_logo"));
        // One text view serves both branches and is passed to addCustomView, whose click handler
        // forwards to syOtherCallback.
        TextView otherLoginView = new TextView(mContext);
        otherLoginView.setText(mContext.getResources().getString(GameGetIDUtils.getStringId(mContext, "game_other_login")));
        otherLoginView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        RelativeLayout.LayoutParams otherLoginParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin is one and a half dialog heights: with a height of 480, the int product
        // 1440 is divided by 2f to give 720.
        otherLoginParams.setMargins(0, (int) (mDialogHeight * 3 / 2f), 0, 0);
        otherLoginParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherLoginView.setLayoutParams(otherLoginParams);
        ShanYanUIConfig uiConfig;
        // The branch follows GameSpUtils.isEmpty for GamePlatformData.save_account: when it
        // returns true the page gets no account image; otherwise the image built below is added as
        // a second custom view.
        if (GameSpUtils.isEmpty(GamePlatformData.save_account, mContext)) {
            // Positions are fractions of mDialogHeight, with the integer product computed before
            // the float division. With a height of 480, the offsets are 16 for the logo, 176 for
            // the number field, 224 for the slogan, 256 for the login button and 400 for the
            // privacy row. The logo is 480*7/24 = 140 high and, at width 216, 216*5/9 = 120 wide
            // using int division.
            uiConfig = new ShanYanUIConfig.Builder()
                    // 设置授权气泡主题样式弹窗形态
                    .setDialogTheme(true, mDialogWidth, mDialogHeight, 0, -AbScreenUtils.getStatusHeight(mContext), false)
                    // 设置授权弹窗界面背景
                    .setAuthBGImgPath(authBgDrawable)
                    // 设置导航栏隐藏
                    .setAuthNavHidden(true)
                    // 设置logo图标样式及偏移位置
                    .setLogoImgPath(logoDrawable)
                    .setLogoWidth(mDialogWidth * 5 / 9)
                    .setLogoHeight(mDialogHeight * 7 / 24)
                    .setLogoOffsetY((int) (mDialogHeight * 1 / 30f))
                    // 设置手机号码样式及偏移位置
                    .setNumFieldOffsetY((int) (mDialogHeight * 11 / 30f))
                    // 设置slogan偏移位置
                    .setSloganOffsetY((int) (mDialogHeight * 14 / 30f))
                    // 设置登录按钮背景及偏移位置
                    .setLogBtnImgPath(loginBtnDrawable)
                    .setLogBtnOffsetY((int) (mDialogHeight * 16 / 30f))
                    // 添加其他登录方式自定义控件
                    .addCustomView(otherLoginView, true, false, new ShanYanCustomInterface() {
                        // The click only notifies the caller; nothing in this handler closes the
                        // page.
                        @Override
                        public void onClick(Context context, View view) {
                            mSyInterface.syOtherCallback();
                        }
                    })
                    // 自定义协议勾选按钮样式
                    .setCheckedImgPath(checkedImgDrawable)
                    .setUncheckedImgPath(uncheckedImgDrawable)
                    // 设置默认不勾选
                    .setPrivacyState(false)
                    // 设置复选框大小
                    .setCheckBoxWH(15, 15)
                    .setPrivacyOffsetY((int) (mDialogHeight * 25 / 30f))
                    // 设置协议栏字体颜色
                    .setAppPrivacyColor(Color.parseColor(mContext.getResources().getString(
                            GameGetIDUtils.getColorId(mContext, "game_black_text"))),
                            Color.parseColor(mContext.getResources().getString(
                                    GameGetIDUtils.getColorId(mContext, "game_red"))))
                    .setAppPrivacyOne(mContext.getResources().getString(
                            GameGetIDUtils.getStringId(mContext, "game_terms_user_agreement")), GameUrls.USER_AGREEMENT)
                    .setAppPrivacyTwo(mContext.getResources().getString(
                            GameGetIDUtils.getStringId(mContext, "game_terms_privacy_agreement")), GameUrls.PRIVACY_AGREEMENT)
                    .setPrivacyCustomToastText(mContext.getResources().getString(
                            GameGetIDUtils.getStringId(mContext, "game_terms_select")))
                    .build();
        } else {
            // The image is sized in pixels from the density: 12x20 units with 20-unit left and top
            // margins. At density 3 that is 36x60 pixels, placed 60 pixels in from the corner.
            ImageView imageView = new ImageView(mContext);
            imageView.setBackground(returnDrawable);
            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams((int) (12 * dm.density),
                    (int) (20 * dm.density));
            imgParams.setMargins((int) (20 * dm.density), (int) (20 * dm.density), 0, 0);
            imgParams.addRule(RelativeLayout.ALIGN_LEFT);
            imageView.setLayoutParams(imgParams);
            // Same settings in the same order as the first branch, plus the account image. A
            // change to one builder normally needs the matching change in the other to keep both
            // pages alike.
            uiConfig = new ShanYanUIConfig.Builder()
                    // 设置授权气泡主题样式弹窗形态
                    .setDialogTheme(true, mDialogWidth, mDialogHeight, 0, -AbScreenUtils.getStatusHeight(mContext), false)
                    // 设置授权弹窗界面背景
                    .setAuthBGImgPath(authBgDrawable)
                    // 设置导航栏隐藏
                    .setAuthNavHidden(true)
                    // 设置logo图标样式及偏移位置
                    .setLogoImgPath(logoDrawable)
                    .setLogoWidth(mDialogWidth * 5 / 9)
                    .setLogoHeight(mDialogHeight * 7 / 24)
                    .setLogoOffsetY((int) (mDialogHeight * 1 / 30f))
                    // 设置手机号码样式及偏移位置
                    .setNumFieldOffsetY((int) (mDialogHeight * 11 / 30f))
                    // 设置slogan偏移位置
                    .setSloganOffsetY((int) (mDialogHeight * 14 / 30f))
                    // 设置登录按钮背景及偏移位置
                    .setLogBtnImgPath(loginBtnDrawable)
                    .setLogBtnOffsetY((int) (mDialogHeight * 16 / 30f))
                    // 添加其他登录方式自定义控件
                    .addCustomView(otherLoginView, true, false, new ShanYanCustomInterface() {
                        @Override
                        public void onClick(Context context, View view) {
                            mSyInterface.syOtherCallback();
                        }
                    })
                    // 添加切换账号图标
                    .addCustomView(imageView, true, false, new ShanYanCustomInterface() {
                        @Override
                        public void onClick(Context context, View view) {
                            // Clicking the image hands control to sySelectAccountCallback.
                            mSyInterface.sySelectAccountCallback();
                        }
                    })
                    // 自定义协议勾选按钮样式
                    .setCheckedImgPath(checkedImgDrawable)
                    .setUncheckedImgPath(uncheckedImgDrawable)
                    // 设置默认不勾选
                    .setPrivacyState(false)
                    // 设置复选框大小
                    .setCheckBoxWH(15, 15)
                    .setPrivacyOffsetY((int) (mDialogHeight * 25 / 30f))
                    // 设置协议栏字体颜色
                    .setAppPrivacyColor(Color.parseColor(mContext.getResources().getString(
                            GameGetIDUtils.getColorId(mContext, "game_black_text"))),
                            Color.parseColor(mContext.getResources().getString(
                                    GameGetIDUtils.getColorId(mContext, "game_red"))))
                    .setAppPrivacyOne(mContext.getResources().getString(
                            GameGetIDUtils.getStringId(mContext, "game_terms_user_agreement")), GameUrls.USER_AGREEMENT)
                    .setAppPrivacyTwo(mContext.getResources().getString(
                            GameGetIDUtils.getStringId(mContext, "game_terms_privacy_agreement")), GameUrls.PRIVACY_AGREEMENT)
                    .setPrivacyCustomToastText(mContext.getResources().getString(
                            GameGetIDUtils.getStringId(mContext, "game_terms_select")))
                    .build();
        }
        return uiConfig;
    }

    /**
     * Used only by syInit and syGetPhoneInfo. It is a separate type from the imported SyInterface
     * used by syOpenLoginAuth, so a caller that drives both start-up and login needs
     * implementations of both.
     */
    public interface syInterface {
        void OnSyInitCallback(boolean outCome);
    }
}
