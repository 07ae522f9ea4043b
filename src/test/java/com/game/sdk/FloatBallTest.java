/*
 * Logs in with a new phone account through the SDK's own screens and checks the float ball after
 * it. Tapping the ball plays an effect added to the content view and opens the menu web page with
 * the account's openId and a GameFloat JavaScript interface. A server switch keeps the ball
 * hidden, dragging it into the bottom delete zone asks whether to hide it, and logout removes ball
 * and menu. phoneLogin and openMenu are shared with the menu tests in the same package.
 */
package com.game.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.game.sdk.external.GamePlatformData;
import com.game.sdk.utils.GameJavaScriptFunction;
import com.game.sdk.utils.GameSpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import start.AppDriver;

/** The float ball after a login: shown by the server's switch, dragged away, tapped open, and gone on logout. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    /**
     * Static counter, so each phoneLogin call in the JVM builds a different number: the first
     * gives 13766000001, the second 13766000002.
     */
    private static int phones;

    /** Launches, accepts the terms and registers a new phone account through the SDK's screens; returns its number. */
    static String phoneLogin(AppDriver d, String password) {
        String phone = "1376600" + String.format("%04d", ++phones);
        // Accepts the terms, confirms and grants the permission before login opens the SDK's
        // screens.
        d.tap("同意");
        d.tap("确认");
        d.permit("grant");
        d.login();
        d.registerPhone(phone, password);
        // Shows the actual last event when it is not a login.
        assertTrue(d.lastEvent(), d.lastEvent().startsWith("login ok"));
        return phone;
    }

    /** Taps the ball and lets the menu open. */
    static void openMenu(AppDriver d) {
        // A touch at 100,100 with no further points taps the ball.
        d.touch("game_float_icon", 100, 100);
    }

    @Test
    public void ballShowsAfterLoginAndItsTapOpensTheMenuPage() {
        AppDriver d = AppDriver.launch();
        phoneLogin(d, "secret88");
        ViewGroup content = d.activity().findViewById(android.R.id.content);
        final List<View> particles = new ArrayList<>();
        // Records each view added to the content view from here on; the tap effect is the single
        // child expected.
        content.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                particles.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

        openMenu(d);
        assertEquals("particles played", 1, particles.size());
        WebView page = d.web();
        // The openId saved at login; the menu URL must carry it.
        String openId = (String) GameSpUtils.get(GamePlatformData.save_account_fast, d.app(), "openId", "");
        // Only the prefix up to appkey is checked, so the key's value is not pinned.
        assertTrue(page.getUrl(), page.getUrl().startsWith("https://shphere.vendor.example/home/index?appId=101&openId=" + openId + "&appkey="));
        assertTrue(shadowOf(page).getJavascriptInterface("GameFloat") instanceof GameJavaScriptFunction);
    }

    @Test
    public void ballStaysHiddenWhenTheServerSwitchesItOff() {
        // The server reports the float switch off for this test; finally restores it so later
        // tests see the ball.
        AppDriver.server().floatBall = false;
        try {
            AppDriver d = AppDriver.launch();
            phoneLogin(d, "secret88");
            assertNull(d.find("game_float_icon"));
        } finally {
            AppDriver.server().floatBall = true;
        }
    }

    @Test
    public void ballDraggedToTheBottomAsksThenHidesOrStays() {
        AppDriver d = AppDriver.launch();
        phoneLogin(d, "secret88");
        Activity a = d.activity();
        DisplayMetrics m = a.getResources().getDisplayMetrics();
        int w = a.getWindowManager().getDefaultDisplay().getWidth();
        int h = a.getWindowManager().getDefaultDisplay().getHeight();
        // The delete zone: 120 x 80 dp, centred, 40 dp above the bottom.
        d.touch("game_float_icon", 100, 100, w / 2f, h / 2f, w / 2f, h - 70 * m.density);
        // Cancelling the prompt keeps the ball; need fails if it is gone.
        d.tap("xf_iv_float_cancel");
        d.need("game_float_icon");

        d.touch("game_float_icon", 100, 100, w / 2f, h / 2f, w / 2f, h - 70 * m.density);
        d.tap("xf_iv_float_hidden");
        assertNull(d.find("game_float_icon"));
    }

    @Test
    public void logoutRemovesBallAndMenu() {
        AppDriver d = AppDriver.launch();
        phoneLogin(d, "secret88");
        openMenu(d);
        // The menu page must be open so logout is seen removing it too.
        d.need("game_float_web");

        d.logout();
        assertNull(d.find("game_float_icon"));
        assertNull(d.find("game_float_web"));
    }
}
