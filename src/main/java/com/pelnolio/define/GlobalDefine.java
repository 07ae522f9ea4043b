/*
 * Builds the server endpoint URLs the SDK calls. Each method formats its route onto ADDRESS at the
 * moment it is called, so a URL follows whatever value the address listeners last wrote. All
 * methods except LOGIN, TOKEN_LOGIN and PAY also append ids read from PlatformParam. While ADDRESS
 * is still empty, a URL starts with its route alone; for example, LOGIN() then returns
 * "/api/account/login?".
 */
package com.pelnolio.define;

import com.pelnolio.utils.platform.PlatformParam;

/**
 * @Description: Interface address management
 */

public class GlobalDefine {

    // server address, read each time one of the URLs below is built
    public static String ADDRESS = "";

    /**
     * An absolute URL that never reads ADDRESS, so it stays the same when the server address
     * changes.
     */
    public static final String VERSION_ADDRESS =  "http://203.0.113.10:8080/fire-ams-tool/validate/version";

    public static final String TAG = "XF_SDK";

    /**
     * The trailing question mark lets callers append query parameters straight onto the returned
     * string.
     */
    public static String LOGIN() { return String.format("%s/api/account/login?", ADDRESS); }

    public static String TOKEN_LOGIN() { return String.format("%s/api/account/tokenLogin?", ADDRESS); }

    public static String PAY() { return String.format("%s/payment/create", ADDRESS); }

    /**
     * The app id, package id and SDK id become three path segments after the route, in that order.
     */
    public static String PAY_CALLBACK() { return String.format("%s/payment/callback/%s/%s/%s", ADDRESS, PlatformParam.getAppId(), PlatformParam.getPackageId(), PlatformParam.getSdkId()); }

    public static String PAY_SIGN_REQ() { return String.format("%s/payment/create/sign/%s/%s/%s", ADDRESS, PlatformParam.getAppId(), PlatformParam.getPackageId(), PlatformParam.getSdkId()); }

    public static String ORDER_STATE_REQ() { return String.format("%s/api/order/%s/%s/%s", ADDRESS, PlatformParam.getAppId(), PlatformParam.getPackageId(), PlatformParam.getSdkId()); }

    public static String ORDER_CREATE() { return String.format("%s/payment/create/order/%s/%s/%s", ADDRESS, PlatformParam.getAppId(), PlatformParam.getPackageId(), PlatformParam.getSdkId()); }

    public static String LOGIN_SIGN_REQ() { return String.format("%s/api/account/login/sign/%s/%s/%s", ADDRESS, PlatformParam.getAppId(), PlatformParam.getPackageId(), PlatformParam.getSdkId()); }

    public static String PAY_SIGN_CHECK() { return String.format("%s/payment/callback/sign/%s/%s/%s", ADDRESS, PlatformParam.getAppId(), PlatformParam.getPackageId(), PlatformParam.getSdkId()); }
    // OPPO thirdparty activity interface
    public static final String OPPO_ACTIVITY = "http://activity.example:8080/fire-service/date/thirdPartyActivityData?";
}
