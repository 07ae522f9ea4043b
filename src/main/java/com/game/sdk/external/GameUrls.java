/*
 * Builds each server endpoint as a public static string by joining a path onto one of five private
 * base addresses when the class initializes. Java runs static initializers in textual order, so
 * the bases must stay declared above the endpoints that use them; moved below, an endpoint would
 * begin with the text null. Endpoints are computed once, so reassigning one public field later
 * changes only that field.
 */
package com.game.sdk.external;

/**
 * @desc:       接口地址
 */
public class GameUrls {
    /**
     * Each base is a scheme and host with no trailing slash, and every endpoint path starts with a
     * slash, so joining them gives exactly one slash between.
     */
    private static String proxyLogin = "https://proxylogin.vendor.example";
    private static String proxyClient = "https://proxyclient.vendor.example";
    private static String proxyPay = "https://proxypay.vendor.example";
    private static String proxyStatistics = "https://proxystatistics.vendor.example";
    /**
     * The only base with an explicit port, which every endpoint built on it carries.
     */
    private static String antiAddictionService = "https://antiaddictionservice.vendor.example:8088";

    /**
     * Ends in a question mark, so appended key=value pairs form its query directly.
     */
    public static String url = "https://shphere.vendor.example/home/index?";

    public static String USER_AGREEMENT = "https://www.vendor.example/PrivacyPolicy/sdk/policy.html";
    public static String PRIVACY_AGREEMENT = "https://www.vendor.example/PrivacyPolicy/sdk/userpolicy.html";

    /**
     * PayDialog appends its own path and query to this value at each builder() call, so assigning
     * PAY before building a dialog changes the page it loads.
     */
    public static String PAY = "https://user.vendor.example";
    public static String PAY_URLS = "https://user.vendor.example/appp/config/payurls";

    public static String VX_REFERER ="http://www.vendor.example";

    //登录
    public static String MOBILE_LOGIN = proxyLogin + "/fire-login/api/account/mobilelogin";
    /**
     * These endpoints mix three bases: account calls use the login base; ifAdult and the login,
     * pay and time records use the anti-addiction base; certOpen and suspenSwitch use the client
     * base.
     */
    public static String EMAIL_LOGIN = proxyLogin + "/fire-login/api/account/emaillogin";
    public static String VISIT_LOGIN = proxyLogin + "/fire-login/api/account/visitlogin";
    public static String TOKEN_LOGIN = proxyLogin + "/fire-login/api/account/tokenlogin";
    public static String SHANYAN_V2_LOGIN = proxyLogin + "/fire-login/api/account/shanyanV2login";
    public static String COMPULSORY_STATUS = proxyLogin + "/fire-login/api/auth/identity/compulsoryStatus";
    public static String CERT_SAVE = proxyLogin + "/fire-login/api/account/certSave";
    public static String IF_ADULT = antiAddictionService + "/account/ifAdult";
    public static String CERT_OPEN = proxyClient + "/fire-service/data/certOpen";
    public static String login_Status_Db = antiAddictionService + "/account/loginStatusDb";
    public static String pay_Status_Db = antiAddictionService + "/account/payStatusDb";
    public static String login_Time = antiAddictionService + "/account/loginTime";
    public static String logout_Time = antiAddictionService + "/account/logoutTime";
    public static String time_Left = antiAddictionService + "/account/timeLeft";
    public static String SUSPEN_SWITCH = proxyClient + "/fire-service/data/suspenSwitch";

    //绑定
    public static String SMS_CODE = proxyLogin + "/fire-login/api/account/smscode";
    public static String VERIFY_CODE = proxyLogin + "/fire-login/api/account/verifycode";
    public static String VERIFY_USERNAME_V1 = proxyLogin + "/fire-login/api/account/verifyusernamev1";
    public static String RESET_PASSWORD = proxyLogin + "/fire-login/api/account/resetpassword";
    public static String UPDATE_USER_INFO = proxyLogin + "/fire-login/api/account/updateUserInfo";
    public static String GET_USER_INFO = proxyLogin + "/fire-login/api/account/getUserInfo";
    public static String SMS_LOGIN = proxyLogin + "/fire-login/api/account/smslogin";
    public static String REGISTER = proxyLogin + "/fire-login/api/account/register";
    public static String BIND = proxyLogin + "/fire-login/api/account/bind";

    //gm
    public static String IMAGE = proxyClient + "/fire-service/gmcc/image";
    public static String SAVE = proxyClient + "/fire-service/gmcc/save";
    public static String ISSUE_PLS = proxyClient + "/fire-service/gmcc/issuePls";
    public static String GM_CC_SUBMIT = proxyClient + "/fire-service/gmcc/gmccSubmit";
    public static String ISSUE_EVALUATE = proxyClient + "/fire-service/gmcc/issueEvaluate";

    //头像
    public static String SAVE_HEAD_IMAGE = proxyLogin + "/fire-login/api/account/saveHeadImage";

    //支付
    public static String REQUEST_ORDER_ID = proxyPay + "/fire-pay/platform/requestOrderId";
    /**
     * Order endpoints share the pay base, while PAY and PAY_URLS above are complete addresses not
     * built from any base.
     */
    public static String EXIST_ORDER = proxyPay + "/fire-pay/platform/existOrder";

    //数数
    public static String TRACK_BOOT = proxyStatistics + "/fire-statistics/api/device/boot";
    /**
     * Statistics paths split by subject: device for boot and activate, account for register and
     * login, role for role login, create and pay.
     */
    public static String TRACK_ACTIVATE = proxyStatistics + "/fire-statistics/api/device/activate";
    public static String TRACK_REGISTER = proxyStatistics + "/fire-statistics/api/account/register";
    public static String TRACK_LOGIN = proxyStatistics + "/fire-statistics/api/account/login";
    public static String TRACK_ROLE_LOGIN = proxyStatistics + "/fire-statistics/api/role/login";
    public static String TRACK_ROLE_CREATE = proxyStatistics + "/fire-statistics/api/role/create";
    public static String TRACK_ROLE_PAY = proxyStatistics + "/fire-statistics/api/role/pay";

}
