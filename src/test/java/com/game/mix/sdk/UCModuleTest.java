/*
 * Drives the game through AppDriver with the GAME_MIX_MODULE metadata set to UC. It checks that
 * launch initialises the UC SDK, that login sends the UC sid to the mix server and reports the mix
 * account, and that pay signs an order and then asks for its state. It also checks that role data,
 * logout and exit reach the UC SDK. A @Before step rewrites the package metadata and clears
 * UCGameSdk's static instance, so each test launches against a fresh SDK with a known login
 * account. Waits count the events AppDriver recorded for the game's listeners before an action,
 * then await a new one.
 */
package com.game.mix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.calralix.game.sdk.SDKProxy;
import com.calralix.game.sdkcommon.SDKPayListener;
import com.calralix.game.sdkcommon.SDKPayResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;
import standin.Payments;
import start.AppDriver;

/** The mix SDK's UC module on the UC SDK stand-in, with the module setting switched to UC. */
@RunWith(RobolectricTestRunner.class)
public class UCModuleTest {
    /**
     * Path prefix of the mix server's endpoints, joined with paths such as api/account/login to
     * look up the last request sent there.
     */
    private static final String MIX = "/fire-3sdk/";

    @Before
    public void useUC() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        // Edits the installed package's metadata in Robolectric's package manager so the module is
        // read as UC at launch; this must happen before AppDriver.launch, which every test calls
        // after this setup.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("GAME_MIX_MODULE", "UC");
        // Robolectric keeps static state between tests: each starts with a fresh UC SDK.
        Field f = UCGameSdk.class.getDeclaredField("sInstance");
        // Reflection is needed because the field is not public; a null target is passed because
        // the field is static.
        f.setAccessible(true);
        f.set(null, null);
        // The account the UC SDK logs in with; a test sets it to null to make the UC login fail.
        UCGameSdk.loginAccount = "uc_player";
    }

    /** Logs in and returns the mix account. */
    private static String login(AppDriver d) {
        // Counts events before the login so the wait ends only on an event heard after it, not on
        // an earlier one.
        int n = d.events.size();
        d.login();
        // The server's first answers in a run can take longer than a settle: waits for what the game hears.
        d.await(() -> d.events.size() > n);
        // A success event reads "login ok <account> xianfeng <token>", so the third word is the
        // mix account: "login ok 5123 xianfeng ab12..." gives "5123".
        return d.lastEvent().split(" ")[2];
    }

    @Test
    public void launchReadsConfigAndInitsUC() {
        AppDriver.launch();
        // Passes when any message logged under the uc_log tag equals the init-success text.
        assertTrue(ShadowLog.getLogsForTag("uc_log").stream().anyMatch(l -> l.msg.equals("初始化成功")));
    }

    @Test
    public void loginSendsSidToMixServer() {
        AppDriver d = AppDriver.launch();
        // With no UC account the login fails and the game hears the fail event with its message.
        UCGameSdk.loginAccount = null;
        d.login();
        assertEquals("login fail 登录失败", d.lastEvent());

        UCGameSdk.loginAccount = "uc_player";
        login(d);
        // The data sent to the mix login is JSON holding the UC sid, here the account name, and
        // the game id.
        assertEquals("{\"sid\":\"uc_player\",\"gameId\":810001}", AppDriver.lastSent(MIX + "api/account/login").get("data"));
        // The account is 5 followed by digits and the token 32 lowercase hex characters; the event
        // itself is the failure message.
        assertTrue(d.lastEvent(), d.lastEvent().matches("login ok 5\\d+ xianfeng [0-9a-f]{32}"));
    }

    @Test
    public void payAsksOrderStateAfterPayScreen() throws Exception {
        AppDriver d = AppDriver.launch();
        String account = login(d);
        int n = d.events.size();
        // This order is never marked paid, so the state query reports it unpaid and the game hears
        // a fail.
        d.pay(600, "gem60", "{\"orderId\":\"A1\",\"productName\":\"60 gems\"}");
        d.await(() -> d.events.size() > n);
        assertEquals("pay fail 购买失败", d.lastEvent());
        Map<String, String> sign = AppDriver.lastSent(MIX + "payment/create/sign");
        // The price 600 reaches the signing request as amount 6.0, a division by 100.
        assertEquals("6.0", sign.get("amount"));
        assertEquals(account, sign.get("accountId"));
        assertEquals("https://sdk-proxy.example/fire-3sdk/payment/callback/uc", sign.get("notifyUrl"));
        // The state query names the cpOrderId from the signing request, tying both calls to one
        // order.
        assertEquals(sign.get("cpOrderId"), AppDriver.lastSent(MIX + "api/order/state").get("orderId"));

        // Paid (by test code alone) before the pay screen closes: the state query reports it.
        Set<String> before = Payments.orderIds(AppDriver.server());
        int heard = d.events.size();
        // Calls the proxy with its own listener, which logs the result's pid, so success shows the
        // product id gem60.
        SDKProxy.getInstance().pay(d.activity(), 600, 1, "gem60", new JSONObject("{\"orderId\":\"A2\",\"productName\":\"60 gems\"}"),
                new SDKPayListener() {
                    @Override
                    public void onPaySuccess(SDKPayResult result) {
                        d.events.add("pay ok " + result.pid);
                    }

                    @Override
                    public void onPayFail(String msg) {
                        d.events.add("pay fail " + msg);
                    }
                });
        // Marks the single new order paid and returns its id; the state query must carry that id.
        String paid = Payments.payNew(AppDriver.server(), before);
        d.await(() -> d.events.size() > heard);
        assertEquals("pay ok gem60", d.lastEvent());
        assertEquals(paid, AppDriver.lastSent(MIX + "api/order/state").get("orderId"));

        // The server can't sign the order: the game hears that the pay failed.
        AppDriver.server().down.add(MIX + "payment/create/sign");
        int signed = d.events.size();
        d.pay(600, "gem60", "{\"orderId\":\"A3\",\"productName\":\"60 gems\"}");
        d.await(() -> d.events.size() > signed);
        assertEquals("pay fail 购买失败", d.lastEvent());
    }

    @Test
    public void roleReportLogoutAndExit() {
        AppDriver d = AppDriver.launch();
        String account = login(d);
        d.role("enter", "r7", "Hero", 12, 3, "S1");
        // The role data the UC SDK last received; the level arrives as a long and the zone id as a
        // string although role() was given ints.
        SDKParams role = UCGameSdk.defaultSdk().getLastRoleData();
        assertEquals("r7", role.get("roleId"));
        assertEquals("Hero", role.get("roleName"));
        assertEquals(12L, role.get("roleLevel"));
        assertEquals("3", role.get("zoneId"));
        assertEquals("S1", role.get("zoneName"));
        assertEquals(account, role.get("accountId"));

        int n = d.events.size();
        d.logout();
        // SDKImpl tells the game at once, and again when the SDK's logout event arrives.
        assertEquals(Collections.nCopies(2, "logout"), d.events.subList(n, d.events.size()));
        d.exit();
        // The exit listener's event is "exit ok".
        assertEquals("exit ok", d.lastEvent());
    }
}
