/*
 * Front object the game calls for activity lifecycle, login, payment and reporting. Nearly every
 * method passes the call to each module in ModuleManager's list, in list order. onCreate must come
 * first: it records the activity and orientation, then initializes and creates the modules.
 * Payment has two steps. A POST to the order server returns an order id, which is saved with the
 * amount in UserData and on the PaymentBean. Then each module's pay runs on the UI thread.
 */
package com.pelnolio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.pelnolio.define.GlobalDefine;
import com.pelnolio.define.UserData;
import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.define.bean.UserInfoBean;
import com.pelnolio.dialog.DownloadProcessDialog;
import com.pelnolio.dialog.DownloadTipDialog;
import com.pelnolio.interfaces.XFDataInterface;
import com.pelnolio.interfaces.XFExitListener;
import com.pelnolio.interfaces.XFInterface;
import com.pelnolio.interfaces.XFListener;
import com.pelnolio.module.IModule;
import com.pelnolio.module.ModuleManager;
import com.pelnolio.utils.http.HttpReq;
import com.pelnolio.utils.http.RespCallBack;
import com.pelnolio.utils.platform.ActivityTool;
import com.pelnolio.utils.platform.PlatformParam;
import com.pelnolio.utils.tools.Print;
import com.pelnolio.utils.tools.ResIdUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class XFOperate implements XFInterface, XFDataInterface {

    /**
     * Saved in onCreate so that initModules, which the download dialog's continue button can also
     * reach, passes the same value to every module.
     */
    private int screenOrientation;

    @Override
    public void onStart() {
        for (final IModule module : ModuleManager.getInstance().getModuleList()) {
            module.onStart();
        }
    }

    /**
     * 监听系统Create
     */
    @Override
    public void onCreate(Activity activity, int screenOrientation) {
        // Set before the modules are created, so module code that calls ActivityTool.getActivity()
        // sees this activity.
        ActivityTool.setActivity(activity);
        this.screenOrientation = screenOrientation;
        initModules(activity);
    }

    /**
     * 监听系统onStop
     */
    @Override
    public void onStop() {
        for (final IModule module : ModuleManager.getInstance().getModuleList()) {
            module.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (final IModule module : ModuleManager.getInstance().getModuleList()) {
            module.onDestroy();
        }
    }

    @Override
    public void onResume() {
        for (final IModule module : ModuleManager.getInstance().getModuleList()) {
            module.onResume();
        }
    }

    @Override
    public void onPause() {
        for (final IModule module : ModuleManager.getInstance().getModuleList()) {
            module.onPause();
        }
    }

    @Override
    public void onRestart() {
        for (final IModule module : ModuleManager.getInstance().getModuleList()) {
            module.onRestart();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (final IModule module : ModuleManager.getInstance().getModuleList()) {
            module.onNewIntent(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (final IModule module : ModuleManager.getInstance().getModuleList()) {
            module.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (final IModule module : ModuleManager.getInstance().getModuleList()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (final IModule module : ModuleManager.getInstance().getModuleList()) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Each module receives the same listener instance.
     */
    public void setLoginListener(XFListener listener) {
        for (final IModule module : ModuleManager.getInstance().getModuleList()) {
            module.setLoginListener(listener);
        }
    }

    @Override
    public void login() {
        for (final IModule module : ModuleManager.getInstance().getModuleList()) {
            module.login();
        }
    }

    @Override
    public void logout() {
        for (final IModule module : ModuleManager.getInstance().getModuleList()) {
            module.logout();
        }
    }

    @Override
    public void reportUserInfo(UserInfoBean userInfoBean) {
        for (final IModule module : ModuleManager.getInstance().getModuleList()) {
            module.reportUserInfo(userInfoBean);
        }
    }

    @Override
    public void exit(XFExitListener exitListener) {
        for (final IModule module : ModuleManager.getInstance().getModuleList()) {
            module.exit(exitListener);
        }
    }

    /**
     * 先向服务器下单，拿到订单号后再调用各模块支付
     */
    @Override
    public void pay(final PaymentBean paymentBean) {

        // These meta-data ids form the URL path. For example, APPID 10, PACKAGEID 2 and SDKID 3
        // give PAY() + "/10/2/3?".
        int appId = PlatformParam.getMetaDataInt("APPID");
        int packageId = PlatformParam.getMetaDataInt("PACKAGEID");
        int sdkId = PlatformParam.getMetaDataInt("SDKID");
        // Values are joined as they are: uid U, amount 6, extn E, server S and role R give
        // deviceId=<id>&uid=U&money=6&cpExt=E&serverName=S&roleName=R.
        String paramsStr = "deviceId=" + PlatformParam.getDeviceId() + "&uid=" + UserData.uid + "&money="
                + paymentBean.getAmount() + "&cpExt=" + paymentBean.getExtn() + "&serverName=" + paymentBean.getServerName()
                + "&roleName=" + paymentBean.getRoleName();
        String payUrl = GlobalDefine.PAY() + "/" + appId + "/" + packageId + "/" + sdkId + "?";

        HttpReq.sendPost(payUrl, paramsStr, new RespCallBack() {
            @Override
            public void execute(String resultData) {
                Print.log("resp:" + resultData);
                try {
                    JSONObject jsRoot = new JSONObject(resultData);
                    // optString yields an empty string when the key is missing. In that case no
                    // module pay starts and no failure is reported.
                    UserData.orderId = jsRoot.optString("orderId");
                    // Saved before the order check so onPaySuccess can report the amount later.
                    UserData.money = paymentBean.getAmount();
                    paymentBean.setOrderId(UserData.orderId);
                    if (UserData.orderId != null && !UserData.orderId.equals("")) {
                        // Module pay is run on the UI thread because XianFeng.pay shows Toasts and
                        // opens SDK screens.
                        ActivityTool.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                for (final IModule module : ModuleManager.getInstance().getModuleList()) {
                                    module.pay(paymentBean);
                                }
                            }
                        });
                    }

                } catch (JSONException e) {
                    // Only a response that is not valid JSON reaches here. Every module then gets
                    // payFailed, also on the UI thread.
                    ActivityTool.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (final IModule module : ModuleManager.getInstance().getModuleList()) {
                                module.payFailed("服务器连接失败");
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setData(String name, JSONObject value) {
        for (final IModule module : ModuleManager.getInstance().getModuleList()) {
            module.setData(name, value);
        }
    }

    @Override
    public void onLoginSuccess() {
        for (final IModule module : ModuleManager.getInstance().getModuleList()) {
            module.onLoginSuccess();
        }
    }

    @Override
    public void onPaySuccess() {
        for (final IModule module : ModuleManager.getInstance().getModuleList()) {
            module.onPaySuccess();
        }
    }

    private void showDownloadTip(final Activity activity, boolean isInstall, final String downUrl) {
        DownloadTipDialog tipDialog = new DownloadTipDialog(activity);
        // isInstall selects between the two message strings.
        tipDialog.builder(activity.getResources().getConfiguration().orientation, isInstall)
                .setTitle(activity.getString(ResIdUtil.getStringId(activity, "pelnolio_download_dialog_yxgx")))
                .setMessage(isInstall ? activity.getString(ResIdUtil.getStringId(activity, "pelnolio_download_dialog_message1")) : activity.getString(ResIdUtil.getStringId(activity, "pelnolio_download_dialog_message2")))
                .setPositiveButton(activity.getString(ResIdUtil.getStringId(activity, "pelnolio_download_confirm")), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm starts the download, and the modules stay uninitialized.
                        showDownloadPage(activity, downUrl);
                    }
                })
                .setNegativeButton(activity.getString(ResIdUtil.getStringId(activity, "pelnolio_download_dialog_continue")), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Continue skips the update and goes on with normal module startup.
                        initModules(activity);
                    }
                })
                .show();
    }

    private void showDownloadPage(Activity activity, String downUrl) {
        // The file name is the text after the last slash: "a/b/game.apk" gives "game.apk". A URL
        // with no slash gives the whole string, since -1 + 1 is 0.
        String fileName = downUrl.substring(downUrl.lastIndexOf("/") + 1);
        DownloadProcessDialog processDialog = new DownloadProcessDialog(activity);
        processDialog.builder(downUrl, fileName, activity.getResources().getConfiguration().orientation)
                .show();
    }

    private void initModules(Activity activity) {
        // The module list is built or refreshed first, and then each module gets onCreate with the
        // activity and the saved orientation.
        ModuleManager.getInstance().initModules();
        for (final IModule module : ModuleManager.getInstance().getModuleList()) {
            module.onCreate(activity, screenOrientation);
        }
    }
}
