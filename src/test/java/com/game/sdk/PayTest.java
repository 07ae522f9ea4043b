package com.game.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Payments;
import standin.VendorServer;
import start.AppDriver;

/** Pay, from the game's call through SDKProxy to the pay page and the answer the game hears. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Order JSON with the two fields the tests rely on: orderId, and productName, whose absence
     * fails a pay at once.
     */
    private static final String ORDER = "{\"orderId\":\"A1\",\"productName\":\"60 gems\"}";
    /**
     * The one instance AppDriver.server() starts; a field changed here stays changed for later
     * tests unless it is reset.
     */
    private final VendorServer server = AppDriver.server();

    /**
     * Runs after every test, so a test that turns the real-name check on ("1") leaves the next one
     * with it off.
     */
    @After
    public void operatorDefaults() {
        server.realNameStatus = "0";
    }

    @Test
    public void payOpensThePayPageOnTheOrdersValues() {
        AppDriver d = register("13900000001");
        assertTrue(d.lastEvent(), d.lastEvent().startsWith("login ok"));
        // The role id 42 entered here is what the checks below expect in cpExt (order id A1 joined
        // with 42) and in the role-pay report.
        d.role("enter", "42", "Hero", 3, 0, "hero");
        // The product name holds "&" and spaces, so the desc check below shows the value was
        // encoded in the address and decoded again by payPage.
        d.pay(600, "gem60", "{\"orderId\":\"A1\",\"productName\":\"60 gems & 1 key\"}");
        Map<String, String> page = payPage(d);

        // The amount is in fen as passed to pay: 600 appears unchanged as money in both the mix
        // order and the pay-status report.
        Map<String, String> mixOrder = AppDriver.lastSent("/fire-3sdk/payment/create");
        assertEquals("A1_42", mixOrder.get("cpExt"));
        assertEquals("600", mixOrder.get("money"));
        assertEquals("600", AppDriver.lastSent("/account/payStatusDb").get("money"));
        // Only checks that the pay-channel address list was asked for, not what it returned.
        assertFalse(server.received("/appp/config/payurls").isEmpty());
        Map<String, String> rolePay = AppDriver.lastSent("/fire-statistics/api/role/pay");
        assertEquals("42", rolePay.get("roleId"));
        // The page carries the vendor order (requestOrderId) and, as body, the mix order.
        assertEquals(rolePay.get("orderId"), page.get("orderid"));
        // Only the leading "M" of the mix order id is checked.
        assertTrue(page.get("body"), page.get("body").startsWith("M"));
        assertEquals("600", page.get("price"));
        assertEquals("60 gems & 1 key", page.get("desc"));
        assertEquals("先锋象棋", page.get("title"));
    }

    @Test
    public void thePayPagesAnswerComesBackToTheGame() {
        AppDriver d = register("13900000002");
        d.pay(600, "gem60", ORDER);
        String unpaid = payPage(d).get("orderid");
        // Loading the pay-result link for an order nobody marked paid ends in a failure;
        // existOrder is asked about the page's vendor order and the page is gone afterwards.
        d.page("xfgamepay://payresult/1");
        // The events so far are only login ones, so the first event starting with "pay" is this
        // pay's outcome.
        d.await(() -> d.lastEvent().startsWith("pay"));
        assertEquals("pay fail 购买失败", d.lastEvent());
        assertEquals(unpaid, AppDriver.lastSent("/fire-pay/platform/existOrder").get("orderId"));
        assertNull(d.find("game_view_pay_web"));

        d.pay(1200, "gem120", "{\"orderId\":\"A2\",\"productName\":\"120 gems\"}");
        Payments.markPaid(server, payPage(d).get("orderid"));
        d.back();
        d.await(() -> d.lastEvent().startsWith("pay ok"));
        assertEquals("pay ok gem120", d.lastEvent());

        // The server can't answer the order's state: the game still hears an answer.
        d.pay(600, "gem60", "{\"orderId\":\"A3\",\"productName\":\"60 gems\"}");
        // Called here only to wait until the page is on screen.
        payPage(d);
        // Added once the page is open, so only the order-state check fails, not the order's
        // creation.
        server.down.add("/fire-pay/platform/existOrder");
        d.back();
        // The last event is already "pay ok gem120", so waiting on "pay" alone would return at
        // once; "pay fail" waits for this pay's answer.
        d.await(() -> d.lastEvent().startsWith("pay fail"));
        assertNull(d.find("game_view_pay_web"));
    }

    @Test
    public void anOrderOrPayChannelRequestTheServerCannotAnswerFailsThePay() {
        AppDriver d = register("13900000006");
        // Without a vendor order no page opens, and the game hears the failure message.
        server.down.add("/fire-pay/platform/requestOrderId");
        d.pay(600, "gem60", ORDER);
        d.await(() -> d.lastEvent().startsWith("pay"));
        assertEquals("pay fail 购买失败", d.lastEvent());

        // Clearing first means the second pay fails only on the pay-channel list.
        server.down.clear();
        server.down.add("/appp/config/payurls");
        // The last event already reads "pay fail 购买失败", so the wait is on the event count growing
        // instead.
        int heard = d.events.size();
        d.pay(600, "gem60", ORDER);
        d.await(() -> d.events.size() > heard);
        assertEquals("pay fail 购买失败", d.lastEvent());
        assertNull(d.find("game_view_pay_web"));
    }

    @Test
    public void anOrderWithoutProductNameFailsAtOnce() {
        AppDriver d = register("13900000003");
        // An unchanged count afterwards shows no mix order was created.
        int orders = server.received("/fire-3sdk/payment/create").size();
        d.pay(600, "gem60", "{\"orderId\":\"A3\"}");
        // No await: the failure is heard within pay's own settle.
        assertEquals("pay fail 购买失败", d.lastEvent());
        assertEquals(orders, server.received("/fire-3sdk/payment/create").size());
    }

    @Test
    public void aMinorOverThePayLimitIsRefusedWithTheServersMessage() {
        // With the check on, registration stops at the name and ID number screen.
        server.realNameStatus = "1";
        AppDriver d = register("13900000004");
        d.type("game_authentication_input_name", "张小明");
        // A birth date twelve years back makes the account a minor.
        d.type("game_authentication_input_id_card", AppDriver.idNumber(LocalDate.now().minusYears(12)));
        d.tap("game_authentication_submit");
        d.await(() -> d.lastEvent() != null);
        assertTrue(d.lastEvent(), d.lastEvent().startsWith("login ok"));
        int orders = server.received("/fire-pay/platform/requestOrderId").size();

        d.pay(server.minorPayLimitFen + 100, "gem600", ORDER);
        d.await(() -> d.find("game_hint_btn_ok") != null);
        d.need("未成年人单次充值不能超过" + server.minorPayLimitFen / 100 + "元");
        // The same count shows no vendor order was requested.
        assertEquals(orders, server.received("/fire-pay/platform/requestOrderId").size());
        assertNull(d.find("game_view_pay_web"));
    }

    @Test
    public void wechatAndAlipayLinksAreHandedToTheirApps() {
        AppDriver d = register("13900000005");
        d.pay(600, "gem60", ORDER);
        String orderId = payPage(d).get("orderid");
        // outside holds intents that leave the app; its size now marks where this test's intents
        // begin.
        int before = d.outside.size();
        // No WeChat on the phone: the user is told, nothing is opened.
        d.page("weixin://wap/pay?prepayid=1");
        assertEquals("手机没有安装微信，请先安装微信", d.lastToast());
        assertEquals(before, d.outside.size());

        // WeChat counts as present through its package alone, while Alipay gets an activity with a
        // VIEW filter on the alipays scheme in the default category, so a VIEW intent for such a
        // link can resolve to it.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(d.app().getPackageManager()).installPackage(wechat);
        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "Pay");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("alipays");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(d.app().getPackageManager()).addActivityIfNotPresent(alipay);
        shadowOf(d.app().getPackageManager()).addIntentFilterForActivity(alipay, filter);

        d.page("weixin://wap/pay?prepayid=1");
        d.page("alipays://platformapi/startApp?appId=2");
        // The WeChat H5 address (the payurls prefix) is fetched and its weixin:// link opened.
        d.page(System.getProperty("game.server") + "/wxpay/" + orderId);
        // Three intents in order: the two direct links, then the one taken from the fetched page.
        d.await(() -> d.outside.size() == before + 3);
        List<Intent> handed = d.outside.subList(before, d.outside.size());
        assertEquals("weixin://wap/pay?prepayid=1", handed.get(0).getDataString());
        assertEquals("alipays://platformapi/startApp?appId=2", handed.get(1).getDataString());
        // Only the prefix is compared: the link's prepay id begins with the vendor order id.
        assertTrue(handed.get(2).getDataString(), handed.get(2).getDataString().startsWith("weixin://wap/pay?prepayid=" + orderId));
        for (Intent i : handed) assertEquals(Intent.ACTION_VIEW, i.getAction());
    }

    /** Accepts the terms and registers a new phone number through the login screens. */
    private static AppDriver register(String phone) {
        AppDriver d = AppDriver.launch();
        // These are button texts, not id names; tap falls back to a TextView whose text matches.
        d.tap("同意");
        d.tap("确认");
        // Grants the runtime permission request that follows the terms.
        d.permit("grant");
        d.login();
        d.registerPhone(phone, "secret88");
        return d;
    }

    /** Waits for the pay page and returns its address's query values. */
    private static Map<String, String> payPage(AppDriver d) {
        d.await(() -> d.find("game_view_pay_web") != null);
        String url = d.web().getUrl();
        Map<String, String> query = new HashMap<>();
        // Takes everything after the first '?', splits on '&' and each pair at its first '=';
        // values are URL-decoded, keys are not, and a later duplicate key replaces an earlier one.
        // For "...?orderid=V1&desc=60+gems" this yields orderid=V1 and desc="60 gems"; a pair
        // without '=' makes substring throw.
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            query.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
        }
        return query;
    }
}
