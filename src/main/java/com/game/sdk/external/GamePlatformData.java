/*
 * Process-wide settings shared through mutable public static fields: ids and flags start null
 * (direction starts false) until assigned. PayDialog copies APP_ID and PACKAGE_ID into its payment
 * query, so they must be set before a payment dialog is built.
 */
package com.game.sdk.external;

/**
 * @desc:       平台数据
 */
public class GamePlatformData {

    public static boolean direction = false;

    public static String APP_ID;

    public static String PACKAGE_ID;

    public static String KS_ID;

    public static String KS_NAME;

    public static String RY_TRACKING_ID;
    public static String IS_VISITORS;
    public static String IS_EMAIL;
    public static String IS_PHONE;

    public static String TT_APP_NAME;
    public static String TT_AID;

    public static String SDK_VERSION;


    public static String APP_KEY;

    public static String SDK_ID;
    public static String SY_APP_ID;

    /**
     * Unlike the fields above, these start with fixed string values; reassigning one changes it
     * for every reader in the process.
     */
    public static String need_permissions = "game_need_permissions";
    public static String noask_permissions = "game_noask_permissions";


    public static String save_phone_data = "game_save_phone_data";
    public static String save_account = "game_save_account";
    public static String save_account_token = "save_account_token";
    public static String save_account_fast = "save_account_fast";

    public static String sd_save_device_uin = "XfGameUserData";

    public static String save_now_openId = "save_now_openId";

    public static String save_track = "save_track";
}
