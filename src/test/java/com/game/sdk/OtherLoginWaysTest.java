/*
 * Reaches the login dialog with no SIM and drives each way in other than a phone code: email code
 * with a password for new addresses, guest login and binding a phone to it, phone or email with a
 * password, and finding a lost password. Two tests give the one-key login a SIM phone, one
 * succeeding and one with its server endpoint down. Each path ends in loggedIn, which waits for
 * the game's login event and returns the mix account, so a later login can be compared with the
 * first. Static SIM and one-key flags are reset in finally blocks because they outlive a test.
 */
package com.game.sdk;

import static org.junit.Assert.*;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.game.sdk.instance.GameSdkInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.VendorServer;
import start.AppDriver;

/** The ways in through HomeDialog besides the phone code, and the one-key login, each up to the game's login listener. */
@RunWith(RobolectricTestRunner.class)
public class OtherLoginWaysTest {
    /**
     * Prefix of the account endpoints whose last requests the tests read.
     */
    private static final String ACCOUNT = "/fire-login/api/account/";
    /**
     * Records the codes sent and requests received that the tests check; its down set makes
     * endpoints fail.
     */
    private final VendorServer server = AppDriver.server();

    @Test
    public void emailRegistersANewAddressLogsARegisteredOneStraightInAndRefusesANonEmail() {
        AppDriver d = home();
        d.tap("game_home_email");
        // No @ sign, so the code request is refused with a toast and no code is recorded.
        d.type("game_ext_input_account", "ann.example.com");
        d.tap("game_get_verification_code");
        assertEquals("请输入正确的邮箱", d.lastToast());
        assertNull(server.lastSmsCode("ann.example.com"));

        // A new address: after the code the dialog asks for a password and registers.
        emailCode(d, "ann@i4.example.com");
        d.type("game_ext_input_login_password", "secret88");
        d.tap("game_set_login_password_ok");
        String user = loggedIn(d);
        assertEquals("ann@i4.example.com", AppDriver.lastSent(ACCOUNT + "register").get("email"));

        d.logout();
        d.login();
        d.tap("game_home_email");
        emailCode(d, "ann@i4.example.com");
        // A registered address goes straight in with no password step, through smslogin, to the
        // same account.
        assertNull(d.find("game_set_login_password_ok"));
        assertEquals(user, loggedIn(d));
        assertEquals("ann@i4.example.com", AppDriver.lastSent(ACCOUNT + "smslogin").get("username"));
    }

    @Test
    public void aGuestLogsInShowingItsNameAndPerfectAccountBindsAPhoneAndLogsInWithIt() {
        AppDriver d = home();
        d.tap("game_home_visitors");
        String name = d.text("game_visitors_login_name");
        // The dialog shows a guest name ending in digits.
        assertTrue(name, name.matches("游客账号：游客\\d+"));
        d.tap("game_view_terms_btn");
        d.tap("game_visitors_login_fast");
        String guest = loggedIn(d);

        d.logout();
        d.login();
        d.tap("game_home_visitors");
        d.tap("game_view_terms_btn");
        // The second guest login takes the perfect path: bind a phone, set a password, then log in
        // with them.
        d.tap("game_visitors_login_perfect");
        d.type("game_ext_input_account", "13600001201");
        d.tap("game_get_verification_code");
        d.type("game_ext_input_verify", server.lastSmsCode("13600001201"));
        d.tap("game_perfect_account_ok");
        d.type("game_ext_input_login_password", "guest123");
        d.tap("game_set_perfect_account_password_ok");
        // The bound login keeps the guest's account.
        assertEquals(guest, loggedIn(d));
        assertEquals("13600001201", AppDriver.lastSent(ACCOUNT + "bind").get("phone"));
        assertEquals("guest123", AppDriver.lastSent(ACCOUNT + "mobilelogin").get("password"));
    }

    @Test
    public void accountAndPasswordLogsInAndShowsTheServersMessageForAWrongPassword() {
        AppDriver d = home();
        // Counted before registerPhone because the login event is already heard when it returns,
        // so loggedIn(d) would count too late.
        int before = d.events.size();
        d.registerPhone("13600001301", "secret88");
        String user = loggedIn(d, before);
        d.logout();
        d.login();
        d.tap("game_home_other");
        d.type("game_other_login_etx_input_account", "13600001301");
        d.type("game_other_login_etx_input_password", "wrong123");
        d.tap("game_other_login");
        assertEquals("账号或密码错误", d.lastToast());
        // Not a phone or email, so the dialog refuses with its format toast.
        d.type("game_other_login_etx_input_account", "ann");
        d.tap("game_other_login");
        assertEquals("请输入正确的手机号或邮箱", d.lastToast());

        d.type("game_other_login_etx_input_account", "13600001301");
        d.type("game_other_login_etx_input_password", "secret88");
        d.tap("game_other_login");
        assertEquals(user, loggedIn(d));
    }

    @Test
    public void findPasswordSetsANewPasswordThatLogsInWhereTheOldOneNoLongerDoes() {
        AppDriver d = home();
        int before = d.events.size();
        d.registerPhone("13600001401", "secret88");
        String user = loggedIn(d, before);
        d.logout();
        d.login();
        d.tap("game_home_other");
        d.tap("game_other_login_find_password");
        d.type("game_ext_input_account", "13600001401");
        d.tap("game_get_verification_code");
        d.type("game_ext_input_verify", server.lastSmsCode("13600001401"));
        d.tap("game_find_password_ok");
        // Reset requests so far; mismatched passwords must add none.
        int resets = server.received(ACCOUNT + "resetpassword").size();
        d.type("game_ext_input_new_password", "newpass9");
        d.type("game_ext_input_new_password_again", "newpass8");
        d.tap("game_set_password_ok");
        assertEquals("两次输入的密码不一致", d.lastToast());
        assertEquals(resets, server.received(ACCOUNT + "resetpassword").size());
        d.type("game_ext_input_new_password_again", "newpass9");
        d.tap("game_set_password_ok");
        assertEquals("密码修改成功", d.lastToast());
        assertNull(d.find("game_find_password_ok"));

        // After the reset the dialog is back at the password login, where the old password now
        // fails.
        d.type("game_other_login_etx_input_account", "13600001401");
        d.type("game_other_login_etx_input_password", "secret88");
        d.tap("game_other_login");
        assertEquals("账号或密码错误", d.lastToast());
        d.type("game_other_login_etx_input_password", "newpass9");
        d.tap("game_other_login");
        assertEquals(user, loggedIn(d));
    }

    @Test
    public void oneKeyLoginLogsInWithTheSimsPhoneAndItsOtherWayOpensHomeDialog() {
        // With a SIM phone, login opens the one-key screen showing the masked number instead of
        // HomeDialog.
        OneKeyLoginManager.simPhone = "13600001601";
        try {
            AppDriver d = AppDriver.launch();
            d.tap("game_terms_btn_ok");
            d.login();
            d.need("136****1601");
            d.tap("本机号码一键登录");
            // The one-key request carries appId sy101 and data holding the full number, which then
            // fills the account field.
            Map<String, String> sent = AppDriver.lastSent(ACCOUNT + "shanyanV2login");
            assertEquals("sy101", sent.get("shanyan_appId"));
            assertTrue(sent.get("data"), sent.get("data").contains("13600001601"));
            assertEquals("13600001601", d.text("game_login_account"));
            loggedIn(d);

            d.logout();
            d.login();
            d.tap("其他登录方式");
            d.need("game_home_phone");
        } finally {
            // A new process has no SIM and no one-key login ready.
            OneKeyLoginManager.simPhone = null;
            GameSdkInstance.syGetPhoneInfoState = false;
        }
    }

    @Test
    public void aOneKeyLoginTheServerCannotAnswerOpensTheOtherWays() {
        OneKeyLoginManager.simPhone = "13600001602";
        try {
            AppDriver d = AppDriver.launch();
            d.tap("game_terms_btn_ok");
            // With the one-key endpoint failing, the tap falls back to HomeDialog and its phone
            // way.
            server.down.add(ACCOUNT + "shanyanV2login");
            d.login();
            d.tap("本机号码一键登录");
            d.need("game_home_phone");
        } finally {
            OneKeyLoginManager.simPhone = null;
            GameSdkInstance.syGetPhoneInfoState = false;
        }
    }

    /** Accepts the terms and calls login: no SIM, so HomeDialog. */
    private static AppDriver home() {
        AppDriver d = AppDriver.launch();
        d.tap("game_terms_btn_ok");
        d.login();
        return d;
    }

    private void emailCode(AppDriver d, String email) {
        d.type("game_ext_input_account", email);
        d.tap("game_get_verification_code");
        d.tap("game_view_terms_btn");
        d.type("game_ext_input_verify", server.lastSmsCode(email));
        d.tap("game_email_login_ok");
    }

    /** Waits for the login the game hears and returns the mix account it names. */
    static String loggedIn(AppDriver d) {
        // Counts events now, so it suits actions that have not yet produced the login event.
        return loggedIn(d, d.events.size());
    }

    /** The same, for a login heard after the game had heard before events. */
    static String loggedIn(AppDriver d, int before) {
        d.await(() -> d.events.size() > before);
        // Event form "login ok <account> xianfeng <token>": "login ok 5012 xianfeng ab12..." gives
        // 5012.
        String[] ok = d.lastEvent().split(" ");
        // The message is the whole event, shown when it is not a login.
        assertEquals(d.lastEvent(), "login ok", ok[0] + " " + ok[1]);
        assertEquals("xianfeng", ok[3]);
        return ok[2];
    }
}
