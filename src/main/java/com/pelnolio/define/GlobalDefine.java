package com.pelnolio.define;

import com.pelnolio.utils.platform.PlatformParam;

/**
 * @Description: Interface address management
 */

public class GlobalDefine {

    // server address
    public static String ADDRESS = "";

    public static final String VERSION_ADDRESS =  "http://203.0.113.10:8080/fire-ams-tool/validate/version";

    public static final String TAG = "XF_SDK";

    public static final String LOGIN = String.format("%s/api/account/login?", ADDRESS);

    public static final String TOKEN_LOGIN = String.format("%s/api/account/tokenLogin?", ADDRESS);

    public static final String PAY = String.format("%s/payment/create", ADDRESS);

    public static final String PAY_CALLBACK = String.format("%s/payment/callback/%s/%s/%s", ADDRESS, PlatformParam.getAppId(), PlatformParam.getPackageId(), PlatformParam.getSdkId());

    public static final String PAY_SIGN_REQ = String.format("%s/payment/create/sign/%s/%s/%s", ADDRESS, PlatformParam.getAppId(), PlatformParam.getPackageId(), PlatformParam.getSdkId());

    public static final String ORDER_STATE_REQ = String.format("%s/api/order/%s/%s/%s", ADDRESS, PlatformParam.getAppId(), PlatformParam.getPackageId(), PlatformParam.getSdkId());

    public static final String ORDER_CREATE = String.format("%s/payment/create/order/%s/%s/%s", ADDRESS, PlatformParam.getAppId(), PlatformParam.getPackageId(), PlatformParam.getSdkId());

    public static final String LOGIN_SIGN_REQ = String.format("%s/api/account/login/sign/%s/%s/%s", ADDRESS, PlatformParam.getAppId(), PlatformParam.getPackageId(), PlatformParam.getSdkId());

    public static final String PAY_SIGN_CHECK = String.format("%s/payment/callback/sign/%s/%s/%s", ADDRESS, PlatformParam.getAppId(), PlatformParam.getPackageId(), PlatformParam.getSdkId());
    // OPPO thirdparty activity interface
    public static final String OPPO_ACTIVITY = "http://activity.example:8080/fire-service/date/thirdPartyActivityData?";
}
