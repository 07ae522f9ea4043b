package com.game.sdk;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Map;

import standin.PlayTime;
import standin.VendorServer;
import start.AppDriver;

/** The real-name check after a login and the anti-addiction rules for minors, up to what the game hears. */
@RunWith(RobolectricTestRunner.class)
public class RealNameAndAntiAddictionTest {
    private final VendorServer server = AppDriver.server();

    @After
    public void operatorDefaults() {
        server.realNameStatus = "0";
        server.minorDailyMinutes = 90;
    }

    @Test
    public void aRequiredRealNameCheckTakesNameAndIdNumberThenTheLoginCompletes() {
        AppDriver d = unverifiedGuest();
        // An unchanged count below shows a missing ID number is caught before any request.
        int saved = server.received("/fire-login/api/account/certSave").size();
        d.type("game_authentication_input_name", "张三");
        d.tap("game_authentication_submit");
        assertEquals("请输入身份证号码", d.lastToast());
        assertEquals(saved, server.received("/fire-login/api/account/certSave").size());

        // Someone 30 today, so the account is an adult and no play-time hint follows.
        String id = AppDriver.idNumber(LocalDate.now().minusYears(30));
        d.type("game_authentication_input_id_card", id);
        d.tap("game_authentication_submit");
        d.await(() -> d.lastEvent() != null);
        assertTrue(d.lastEvent(), d.lastEvent().startsWith("login ok"));
        Map<String, String> sent = AppDriver.lastSent("/fire-login/api/account/certSave");
        assertEquals("张三", sent.get("name"));
        assertEquals(id, sent.get("cert"));
        assertNull(d.find("game_authentication_submit"));
    }

    @Test
    public void cancellingARequiredRealNameCheckEndsTheLoginWithOnLoginFail() {
        AppDriver d = unverifiedGuest();
        d.tap("game_authentication_cancel");
        assertEquals("login fail 登录失败", d.lastEvent());
        assertNull(d.find("game_authentication_submit"));
    }

    @Test
    public void aPlayingMinorIsWarnedAtFiveMinutesAndLoggedOutAtNone() {
        // Five minutes a day, so the first hint appears right after login.
        server.minorDailyMinutes = 5;
        AppDriver d = unverifiedGuest();
        d.type("game_authentication_input_name", "张小明");
        d.type("game_authentication_input_id_card", AppDriver.idNumber(LocalDate.now().minusYears(12)));
        d.tap("game_authentication_submit");
        d.await(() -> d.lastEvent() != null);
        assertTrue(d.lastEvent(), d.lastEvent().startsWith("login ok"));
        d.await(() -> d.find("game_hint_btn_ok") != null);
        // The hint's text is compared with the app's own string resource.
        assertEquals(string(d, "game_authentication_logout5"), d.text("game_hint_text_msg"));
        d.tap("game_hint_btn_ok");

        // Adds five minutes under the openid the SDK sent with its time-left request, leaving
        // none; the next hint is the logout one, and tapping OK ends in a logout event.
        PlayTime.add(server, AppDriver.lastSent("/account/timeLeft").get("openid"), 5);
        d.await(() -> d.find("game_hint_btn_ok") != null);
        assertEquals(string(d, "game_authentication_logout"), d.text("game_hint_text_msg"));
        d.tap("game_hint_btn_ok");
        assertEquals("logout", d.lastEvent());
    }

    /** A new guest logs in while the operator requires the real-name check: the check opens. */
    private AppDriver unverifiedGuest() {
        server.realNameStatus = "1";
        AppDriver d = AppDriver.launch();
        d.tap("game_terms_btn_ok");
        d.login();
        d.tap("game_home_visitors");
        d.tap("game_view_terms_btn");
        d.tap("game_visitors_login_fast");
        // Waits until the real-name screen's submit button is on screen.
        d.await(() -> d.find("game_authentication_submit") != null);
        return d;
    }

    private static String string(AppDriver d, String name) {
        // Looks the string resource up by name in the app's package; an unknown name gives id 0,
        // and getString then throws.
        return d.app().getString(d.app().getResources().getIdentifier(name, "string", d.app().getPackageName()));
    }
}
