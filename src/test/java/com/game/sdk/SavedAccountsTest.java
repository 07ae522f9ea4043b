/*
 * Checks the accounts the SDK remembers after a login: the token login on the next login call, the
 * way back to the normal login screens, the result when the server cannot answer, and the
 * switch-account list with its choose and delete actions. Each test launches, logs in as a guest
 * through guestLogin and reads the logged-in account with loggedIn. The list helpers search the
 * windows from the top for the first ListView and read its adapter's items as strings.
 */
package com.game.sdk;

import static com.game.sdk.OtherLoginWaysTest.loggedIn;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.VendorServer;
import start.AppDriver;

/** The accounts the SDK keeps: the token login through LoginDialog, its switch button, and SwitchAccountDialog. */
@RunWith(RobolectricTestRunner.class)
public class SavedAccountsTest {
    private final VendorServer server = AppDriver.server();

    @Test
    public void theNextLoginUsesTheSavedTokenAndLoginDialogsSwitchGoesBackToTheNormalLogin() {
        AppDriver d = AppDriver.launch();
        d.tap("game_terms_btn_ok");
        d.login();
        String guest = guestLogin(d);
        // Counted so the next login can be shown to send exactly one tokenlogin request.
        int tokenLogins = server.received("/fire-login/api/account/tokenlogin").size();

        // With an account saved, login goes through tokenlogin, shows a guest name and logs in the
        // same account.
        d.login();
        assertEquals(tokenLogins + 1, server.received("/fire-login/api/account/tokenlogin").size());
        assertTrue(d.text("game_login_account").startsWith("游客"));
        assertEquals(guest, loggedIn(d));

        d.login();
        int heard = d.events.size();
        // Switching back to the normal login must not report anything to the game: after four
        // seconds the event count is unchanged.
        d.tap("game_login_switch_account");
        d.need("game_home_visitors");
        d.settle(4000);
        assertEquals(heard, d.events.size());
    }

    @Test
    public void aTokenLoginTheServerCannotAnswerFailsOrFallsBackToTheNormalLogin() {
        AppDriver d = AppDriver.launch();
        d.tap("game_terms_btn_ok");
        d.login();
        guestLogin(d);
        // The account's state after the token login can't be had: the game hears the login failed.
        server.down.add("/fire-login/api/auth/identity/compulsoryStatus");
        int heard = d.events.size();
        d.login();
        d.await(() -> d.events.size() > heard);
        assertEquals("login fail 登录失败", d.lastEvent());
        // The failed token login leaves no switch button on screen.
        assertNull(d.find("game_login_switch_account"));

        // With tokenlogin itself down as well, the normal login home is shown instead of a
        // failure.
        server.down.add("/fire-login/api/account/tokenlogin");
        d.login();
        d.need("game_home_visitors");
    }

    @Test
    public void switchAccountListsTheSavedAccountsLogsInWithTheChosenOneAndDeletesOne() {
        AppDriver d = AppDriver.launch();
        d.tap("game_terms_btn_ok");
        d.login();
        String guest = guestLogin(d);
        d.logout();
        d.login();
        // The event count from before registering is passed to loggedIn along with the new login.
        int before = d.events.size();
        d.registerPhone("13600002101", "secret88");
        String phone = loggedIn(d, before);
        assertNotEquals(guest, phone);
        d.logout();

        d.login();
        // From the token login, the title's return button leads to the screen whose text names the
        // account shown first.
        d.tap("game_title_btn_return");
        String shown = d.text("game_switch_account_text");
        d.tap("game_switch_account_btn");
        List<String> saved = rows(d);
        assertEquals(2, saved.size());
        assertTrue(saved.toString(), saved.contains("13600002101") && saved.contains(shown));
        // With exactly two rows, 1 - indexOf(shown) picks the other: index 0 gives 1, index 1
        // gives 0.
        String chosen = saved.get(1 - saved.indexOf(shown));
        d.tap(chosen);
        assertEquals(chosen, d.text("game_switch_account_text"));
        d.tap("game_switch_account_ok");
        // The expected account depends on which row was chosen.
        assertEquals(chosen.equals("13600002101") ? phone : guest, loggedIn(d));
        d.logout();

        d.login();
        d.tap("game_title_btn_return");
        d.tap("game_switch_account_btn");
        // The adapter position serves as the child index, which matches while the list's first row
        // is its first child.
        View row = list(d).getChildAt(rows(d).indexOf("13600002101"));
        row.findViewById(d.app().getResources().getIdentifier("game_item_switch_account_delete", "id", d.app().getPackageName())).performClick();
        d.settle();
        // The expected rows are the saved ones without the phone number, in the same order.
        List<String> left = new ArrayList<>(saved);
        left.remove("13600002101");
        assertEquals(left, rows(d));
        // Back closes the drop-down; reopening it must show the same list, so the deletion is kept
        // and not just hidden.
        d.back();
        d.tap("game_switch_account_btn");
        assertEquals(left, rows(d));
    }

    /**
     * Logs in as a guest from the login home and returns the account loggedIn reads.
     */
    private static String guestLogin(AppDriver d) {
        d.tap("game_home_visitors");
        d.tap("game_view_terms_btn");
        d.tap("game_visitors_login_fast");
        return loggedIn(d);
    }

    /** The list the switch-account drop-down shows, in the topmost window that has one. */
    private static ListView list(AppDriver d) {
        List<View> w = d.windows();
        // From the top window down, so the drop-down wins over any list below it.
        for (int i = w.size() - 1; i >= 0; i--) {
            ListView l = find(w.get(i));
            if (l != null) return l;
        }
        // Failing here also prints the screen, window by window.
        throw new AssertionError("no list on screen\n" + d.screen());
    }

    /**
     * Depth-first in child order: returns the first ListView found under v, or null.
     */
    private static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = find(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    private static List<String> rows(AppDriver d) {
        ListView l = list(d);
        List<String> names = new ArrayList<>();
        // Items are cast to String, so the adapter must hold strings; the checks compare them with
        // account names such as the phone number.
        for (int i = 0; i < l.getAdapter().getCount(); i++) names.add((String) l.getAdapter().getItem(i));
        return names;
    }
}
