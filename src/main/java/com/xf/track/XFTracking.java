package com.xf.track;

import android.app.Activity;
import android.util.Log;

import com.reyun.tracking.a.b;
import com.reyun.tracking.common.ReYunConst;
import com.xf.config.c;
import com.xf.utils.e;
import com.xf.utils.f;

/**
 * @Description: data tracking
 */
public class XFTracking {

    /**
     * @Description: Initialization
     */
    public static void init(Activity activity, boolean isDebugModel, boolean isAntiCheating) {
        a.a(activity, isAntiCheating);
        ReYunConst.a = isDebugModel;

        c.a(activity);
        f.a = isDebugModel;
        String _tracking_id;
        if ("".equals("" + e.b("RYTRACKINGID"))) {
            _tracking_id = "";
        } else {
            _tracking_id = "" + e.b("RYTRACKINGID");
        }
        String _package_id = "" + e.c("PACKAGEID");

        com.reyun.tracking.a.b.a(activity, _tracking_id,_package_id);
        Log.i("",_tracking_id + "," + _package_id);

        //ByteDance tracking sdk
        String appkey = "" + e.b("APPNAME");
        int appid = e.c("");
        String channel = "" + e.b("CHANNEL");
        com.ss.android.common.applog.b.a(com.ss.android.common.applog.e.a(activity)
                .a(appkey)
                .b(channel)
                .a(appid)
                .a());
    }

    /**
     * @Description: tracking  data ：login
     */
    public static void onLogin() {
        a.a(2);
    }

    /**
     * @Description: tracking data：account registration
     * 
     * @param accountId：
     *            account id
     */
    public static void onRegister(String accountId) {
        a.b(accountId);
        b.a(accountId);

    }

    public static void onRegister() {
        String _accountId = com.xf.config.a.c("");
        a.b(_accountId);
        b.a(_accountId);

    }

    /**
     * @Description: tracking data：player logged in
     * 
     * @param accountId
     *            account id
     */
    public static void onLoginSuccess(String accountId) {
        a.a(3);
        a.a(accountId);
        b.b(accountId);
    }

    public static void onLoginSuccess() {
        String _accountId = com.xf.config.a.c("");
        a.a(3);
        a.a(_accountId);
        b.b(_accountId);
    }


    /**
     * @Description: tracking data：when select server
     */
    public static void onSelectServer() {
        a.a(4);
    }

    /**
     * @Description: tracking data：Role creation
     * 
     * @param serverderId server id
     * @param serverName  server name
     * @param accountId   role id
     * @param name        role name
     * @param  level      role level
     */
    public static void onCreateRole(String serverderId, String serverName, String accountId,
                                    String name, String level) {
        a.a(5);
        a.b(serverderId, serverName, accountId, name, level);
        com.ss.android.common.d.b.a("", true);
    }

    /**
     * @Description: tracking data：enter game interface
     * 
     * @param serverderId server id
     * @param serverName  server name
     * @param accountId   role id
     * @param name        role name
     * @param  level      role level
     */
    public static void onEnterGame(String serverderId, String serverName, String accountId,
                                   String name, String level) {
        a.a(6);
        a.a(serverderId, serverName, accountId, name, level);
    }

    /**
     * @Description: tracking data：role upgrade
     * 
     * @param serverderId server id
     * @param serverName  server name
     * @param accountId   role id
     * @param name        role name
     * @param  level      role level
     */
    public static void onRoleUp(String serverderId, String serverName, String accountId,
                                String name, String level) {
        Log.i("","111111111111111111111111111111");
        a.c(serverderId, serverName, accountId, name, level);

    }

    /**
     * @Description: tracking data：player going to pay
     * 
     * @param commodityId commodity id
     * @param priceCent   price (cent)
     */
    public static void onPay(String commodityId, int priceCent) {

        float price = priceCent / 100f;
        int priceInt = priceCent / 100;
        com.xf.config.a.c("");
        a.a(commodityId, priceCent);
        com.ss.android.common.d.b.a(null, null, null, 1,
                null, null, true, priceInt);
        b.a(commodityId, "", price);
        b.a(commodityId, "", "", price);
    }

    public static void onPay(String uid, String commodityId, int priceCent) {
        float price = priceCent / 100f;
        int priceInt = priceCent / 100;
        a.a(commodityId, priceCent);
        com.ss.android.common.d.b.a(null, null, null, 1,
                null, null, true, priceInt);
        b.a(commodityId, "", price);
        b.a(commodityId, "", "", price);
    }

    /**
     * @Description: tracking data：activity resumed
     */
    public static void onResume() {
        com.ss.android.common.applog.b.a(e.a());
    }

    public static void onPause() {
        com.ss.android.common.applog.b.b(e.a());
    }
    public static void onDestroy() {
        com.reyun.tracking.a.b.b();
    }
}
