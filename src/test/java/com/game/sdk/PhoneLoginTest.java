package com.game.sdk;

import static org.junit.Assert.*;

import android.Manifest;
import android.content.pm.PackageManager;

import com.game.mix.sdk.sdk.GameMixSdk;
import com.game.sdk.activity.GamePermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Map;

import start.AppDriver;

/** The vendor SDK's init, the phone login, logout and role reports, through SDKProxy. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    /**
     * Used twice in one test, so the second login finds an account that already exists.
     */
    private static final String PHONE = "13900002222";

    @Test
    public void firstRunAsksForTheTermsThenPermissionsAndLaterRunsDoNot() {
        AppDriver d = AppDriver.launch();
        // Taps the clickable span over that text inside the terms message; the opened page must
        // end in the matching policy path.
        d.link("game_terms_text_msg", "用户协议书");
        assertTrue(d.web().getUrl().endsWith("/policy.html"));
        d.tap("game_web_close");
        d.link("game_terms_text_msg", "隐私政策");
        assertTrue(d.web().getUrl().endsWith("/userpolicy.html"));
        d.tap("game_web_close");

        d.tap("game_terms_btn_ok");
        // Accepting the terms starts the permission activity, whose hint dialog must show its
        // confirm button.
        assertNotNull(d.activity(GamePermissionActivity.class));
        d.need("game_hint_btn_confirm");

        // A second launch in the same test shows no terms, so acceptance outlasts the static reset
        // that launch performs.
        AppDriver again = AppDriver.launch();
        assertNull(again.find("game_terms_btn_ok"));
    }

    @Test
    public void aPermissionNotYetAskedForIsAskedAlthoughOthersAreStoredAsDontAskAgain() {
        AppDriver d = AppDriver.launch();
        d.tap("game_terms_btn_ok");
        d.tap("game_hint_btn_confirm");
        // "never" answers with denial and no rationale to show again for every permission
        // requested.
        d.permit("never");
        // Notifications were not among the permissions requested before, so despite the stored
        // answers the hint and the system request must still come.
        GameMixSdk.getInstance().requestPermission(new String[]{Manifest.permission.POST_NOTIFICATIONS}, new String[]{"申请通知权限"});
        d.settle();
        d.tap("game_hint_btn_confirm");
        d.permit("grant");
        assertEquals(PackageManager.PERMISSION_GRANTED, d.app().checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS));
    }

    @Test
    public void newPhoneRegistersAndLogsInThenLogsOutAndLogsStraightInByCode() {
        AppDriver d = AppDriver.launch();
        d.tap("game_terms_btn_ok");
        d.login();
        d.tap("game_home_phone");
        d.type("game_ext_input_account", PHONE);
        d.tap("game_get_verification_code");
        d.tap("game_view_terms_btn");
        // A wrong code first: the screen stays, a toast is shown, and the right code then goes
        // into the same field.
        d.type("game_ext_input_verify", "000000");
        d.tap("game_phone_login_ok");
        assertEquals("验证码错误", d.lastToast());

        d.type("game_ext_input_verify", AppDriver.server().lastSmsCode(PHONE));
        d.tap("game_phone_login_ok");
        d.type("game_ext_input_login_password", "secret88");
        d.tap("game_set_login_password_ok");
        d.settle(4000);
        // The event reads "login ok <channelUserID> <loginChannel> <token>" split on spaces, so
        // ok[2] is the mix account, ok[3] the channel and ok[4] the token; a space inside any part
        // would shift them.
        String[] ok = d.lastEvent().split(" ");
        assertEquals("login ok", ok[0] + " " + ok[1]);
        assertEquals("xianfeng", ok[3]);
        String mixAccount = ok[2];
        assertFalse(ok[4].isEmpty());

        d.logout();
        assertEquals("logout", d.lastEvent());
        // Logging in again with the same number needs no password step and must give the same mix
        // account.
        d.login();
        d.tap("game_home_phone");
        d.type("game_ext_input_account", PHONE);
        d.tap("game_get_verification_code");
        d.tap("game_view_terms_btn");
        d.type("game_ext_input_verify", AppDriver.server().lastSmsCode(PHONE));
        d.tap("game_phone_login_ok");
        d.settle(4000);
        assertTrue(d.lastEvent(), d.lastEvent().startsWith("login ok " + mixAccount + " xianfeng"));
    }

    @Test
    public void roleReportsReachTheStatistics() {
        AppDriver d = AppDriver.launch();
        // role passes its fifth argument as vip and its sixth as roleName, yet the report checked
        // below carries them as serverId "3" and serverName "Knights".
        d.role("create", "r42", "Hero", 1, 3, "Knights");
        d.role("enter", "r42", "Hero", 2, 3, "Knights");
        Map<String, String> created = AppDriver.lastSent("/fire-statistics/api/role/create");
        assertEquals("r42", created.get("roleId"));
        assertEquals("Hero", created.get("roleName"));
        assertEquals("Knights", created.get("serverName"));
        assertEquals("3", created.get("serverId"));
        assertEquals("r42", AppDriver.lastSent("/fire-statistics/api/role/login").get("roleId"));
    }

    @Test
    public void aLoginTheServerRefusesEndsInOnLoginFail() {
        AppDriver.server().realNameStatus = "1";
        // Real-name check on and no daily minutes for minors, so a ten-year-old's login is
        // refused; finally restores 0 and 90 whether or not the checks pass.
        AppDriver.server().minorDailyMinutes = 0;
        try {
            AppDriver d = AppDriver.launch();
            d.tap("game_terms_btn_ok");
            d.login();
            d.registerPhone("13900003333", "secret88");
            d.type("game_authentication_input_name", "张小明");
            d.type("game_authentication_input_id_card", AppDriver.idNumber(LocalDate.now().minusYears(10)));
            d.tap("game_authentication_submit");
            d.need("您今日的游戏时间已用完，请明天再来");
            d.tap("game_hint_btn_ok");
            // Closing the hint ends the login with the failure message.
            assertEquals("login fail 登录失败", d.lastEvent());
        } finally {
            AppDriver.server().realNameStatus = "0";
            AppDriver.server().minorDailyMinutes = 90;
        }
    }
}
