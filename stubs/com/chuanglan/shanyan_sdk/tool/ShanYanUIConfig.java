/*
 * Stand-in for the one-key phone login SDK (com.chuanglan.shanyan_sdk): the look of the login
 * page. The Builder stores what the app sets; OneKeyLoginManager builds its page from it. Sizes
 * and offsets are in dp.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The Builder writes into one config it creates up front, and build returns that same object, so
 * setters called after build still change it. OneKeyLoginManager's page uses only the background,
 * the logo image, size and offset, the number offset, the login button and the custom views. The
 * dialog, navigation, slogan, check box and privacy settings and CustomView.type are stored but
 * not used there.
 */
public class ShanYanUIConfig {
    public boolean dialogTheme;
    public int dialogWidth;
    public int dialogHeight;
    public int dialogOffsetX;
    public int dialogOffsetY;
    public boolean dialogBottom;
    public Drawable authBgImg;
    public boolean authNavHidden;
    public Drawable logoImg;
    public int logoWidth;
    public int logoHeight;
    public int logoOffsetY;
    public int numFieldOffsetY;
    public int sloganOffsetY;
    public Drawable logBtnImg;
    public int logBtnOffsetY;
    public final List<CustomView> customViews = new ArrayList<>();
    public Drawable checkedImg;
    public Drawable uncheckedImg;
    public boolean privacyState;
    public int checkBoxWidth;
    public int checkBoxHeight;
    public int privacyOffsetY;
    public int privacyBaseColor;
    public int privacyColor;
    public String privacyOneName;
    public String privacyOneUrl;
    public String privacyTwoName;
    public String privacyTwoUrl;
    public String privacyToastText;

    /** A view the app adds to the page; finish closes the page when it is clicked. */
    public static class CustomView {
        public final View view;
        public final boolean finish;
        public final boolean type;
        public final ShanYanCustomInterface listener;

        CustomView(View view, boolean finish, boolean type, ShanYanCustomInterface listener) {
            this.view = view;
            this.finish = finish;
            this.type = type;
            this.listener = listener;
        }
    }

    public static class Builder {
        private final ShanYanUIConfig config = new ShanYanUIConfig();

        public Builder setDialogTheme(boolean dialogTheme, int width, int height, int offsetX, int offsetY, boolean bottom) {
            config.dialogTheme = dialogTheme;
            config.dialogWidth = width;
            config.dialogHeight = height;
            config.dialogOffsetX = offsetX;
            config.dialogOffsetY = offsetY;
            config.dialogBottom = bottom;
            return this;
        }

        public Builder setAuthBGImgPath(Drawable drawable) {
            config.authBgImg = drawable;
            return this;
        }

        public Builder setAuthNavHidden(boolean hidden) {
            config.authNavHidden = hidden;
            return this;
        }

        public Builder setLogoImgPath(Drawable drawable) {
            config.logoImg = drawable;
            return this;
        }

        public Builder setLogoWidth(int width) {
            config.logoWidth = width;
            return this;
        }

        public Builder setLogoHeight(int height) {
            config.logoHeight = height;
            return this;
        }

        public Builder setLogoOffsetY(int offsetY) {
            config.logoOffsetY = offsetY;
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            config.numFieldOffsetY = offsetY;
            return this;
        }

        public Builder setSloganOffsetY(int offsetY) {
            config.sloganOffsetY = offsetY;
            return this;
        }

        public Builder setLogBtnImgPath(Drawable drawable) {
            config.logBtnImg = drawable;
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            config.logBtnOffsetY = offsetY;
            return this;
        }

        public Builder addCustomView(View view, boolean finish, boolean type, ShanYanCustomInterface listener) {
            config.customViews.add(new CustomView(view, finish, type, listener));
            return this;
        }

        public Builder setCheckedImgPath(Drawable drawable) {
            config.checkedImg = drawable;
            return this;
        }

        public Builder setUncheckedImgPath(Drawable drawable) {
            config.uncheckedImg = drawable;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            config.privacyState = checked;
            return this;
        }

        public Builder setCheckBoxWH(int width, int height) {
            config.checkBoxWidth = width;
            config.checkBoxHeight = height;
            return this;
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            config.privacyOffsetY = offsetY;
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int privacyColor) {
            config.privacyBaseColor = baseColor;
            config.privacyColor = privacyColor;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            config.privacyOneName = name;
            config.privacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            config.privacyTwoName = name;
            config.privacyTwoUrl = url;
            return this;
        }

        public Builder setPrivacyCustomToastText(String text) {
            config.privacyToastText = text;
            return this;
        }

        public ShanYanUIConfig build() {
            return config;
        }
    }
}
