/*
 * Static input checks that each return false for null instead of throwing.
 */
package com.game.sdk.utils;

import android.util.Patterns;

/**
 * 输入校验
 */
public class GameEditTextUtils {

    /**
     * 是否为邮箱地址
     */
    public static boolean isEmail(String str) {
        return str != null && Patterns.EMAIL_ADDRESS.matcher(str).matches();
    }

    /**
     * 是否全为数字（空串不算）
     */
    public static boolean isNumeric(String str) {
        // "007" passes, while "-1" and "1.5" fail.
        return str != null && str.matches("[0-9]+");
    }
}
