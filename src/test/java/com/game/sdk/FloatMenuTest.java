/*
 * Opens the float menu after a phone login, calls the GameFloat JavaScript methods the page would
 * call, and drives the native dialogs each one opens. Those dialogs cover password change, adding
 * a phone, binding a guest, the real-name check, a support report and its reply, a gift code,
 * change user and the head image. Results are checked on screen through toasts and views, on
 * requests AppDriver and the server recorded, and by asking the server directly over HTTP through
 * call. A JUnit temporary folder supplies picture files for the image picker.
 */
package com.game.sdk;

import static com.game.sdk.FloatBallTest.openMenu;
import static com.game.sdk.FloatBallTest.phoneLogin;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.game.sdk.external.GamePlatformData;
import com.game.sdk.utils.GameSpUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import standin.SupportDesk;
import start.AppDriver;

/** The float menu page's calls: account, real name, support, gifts, change user and head image. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A 1 x 1 PNG in a temp file. */
    private File picture() throws Exception {
        // Fixed name: newFile throws if the file exists, so a test calls picture() once and reuses
        // the file by path.
        File f = tmp.newFile("pic.png");
        // Writes fixed PNG bytes from base64 so the picker gets a real image file.
        Files.write(f.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        return f;
    }

    /** A form POST to the server stand-in, as another client of it would make. */
    private static JSONObject call(String path, String... pairs) throws Exception {
        // Builds a urlencoded body from name/value pairs, encoding values only; an odd count makes
        // pairs[i + 1] throw. ("appId","101","openId","a b") gives appId=101&openId=a+b.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        // The base URL comes from the game.server system property, with path appended as is.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("game.server") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an error status, so a failing call fails the test; the body
        // must be a JSON object.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static String openId(AppDriver d) {
        // The openId saved at login in the fast-account preferences, or an empty string when none
        // is stored.
        return (String) GameSpUtils.get(GamePlatformData.save_account_fast, d.app(), "openId", "");
    }

    private static JSONObject userInfo(String openId) throws Exception {
        // Asks the server for the account behind openId under app 101, to see what a menu action
        // stored.
        return call("/fire-login/api/account/getUserInfo", "appId", "101", "openId", openId);
    }

    private static void js(AppDriver d, String method, String... args) {
        // Runs the named method on the page's GameFloat interface with string arguments, as the
        // page's script would.
        d.js("GameFloat", method, args);
    }

    @Test
    public void changePasswordThenTheNewOneLogsIn() {
        AppDriver d = AppDriver.launch();
        String phone = phoneLogin(d, "secret88");
        openMenu(d);
        js(d, "pelnolio_updatePwd");
        d.type("game_ext_input_account", phone);
        d.tap("game_get_verification_code");
        d.type("game_ext_input_verify", AppDriver.server().lastSmsCode(phone));
        d.tap("game_change_password_ok");
        d.type("game_ext_input_new_password", "newpass9");
        // A different confirmation first: the dialog must refuse and stay open for the retry.
        d.type("game_ext_input_new_password_again", "newpass1");
        d.tap("game_set_password_ok");
        assertEquals("两次输入的密码不一致", d.lastToast());
        d.type("game_ext_input_new_password_again", "newpass9");
        d.tap("game_set_password_ok");
        assertEquals("密码修改成功", d.lastToast());
        // The code step's confirm button is gone once the password is saved.
        assertNull(d.find("game_change_password_ok"));

        d.logout();
        d.login();
        d.tap("game_home_other");
        d.type("game_other_login_etx_input_account", phone);
        d.type("game_other_login_etx_input_password", "newpass9");
        d.tap("game_other_login");
        // Settles so the asynchronous login answers before the event is read.
        d.settle(5000);
        assertTrue(d.lastEvent(), d.lastEvent().startsWith("login ok"));
    }

    @Test
    public void completePhoneStoresTheMobile() throws Exception {
        AppDriver d = AppDriver.launch();
        phoneLogin(d, "secret88");
        openMenu(d);
        js(d, "pelnolio_completePhone");
        d.type("game_ext_input_account", "13712345678");
        d.tap("game_get_verification_code");
        d.type("game_ext_input_verify", AppDriver.server().lastSmsCode("13712345678"));
        d.tap("game_complete_phone_ok");
        // The server, asked directly, now holds the new mobile for this account.
        assertEquals("13712345678", userInfo(openId(d)).getString("mobile"));
    }

    @Test
    public void perfectAccountBindsAPhoneToTheGuest() throws Exception {
        AppDriver d = AppDriver.launch();
        d.tap("同意");
        d.tap("确认");
        d.permit("grant");
        d.login();
        // Logs in as a guest instead, so the menu offers binding.
        d.tap("游客登录");
        d.tap("game_view_terms_btn");
        d.tap("game_visitors_login_fast");
        d.settle(5000);
        String guest = openId(d);
        openMenu(d);
        js(d, "pelnolio_completeUser");
        d.type("game_ext_input_account", "13787654321");
        d.tap("game_get_verification_code");
        d.type("game_ext_input_verify", AppDriver.server().lastSmsCode("13787654321"));
        d.tap("game_perfect_account_ok");
        d.type("game_ext_input_login_password", "guest123");
        d.tap("game_set_perfect_account_password_ok");
        assertEquals("绑定成功", d.lastToast());

        // Logs in with the bound phone and new password; the same openId proves the phone went to
        // the guest account, not a new one.
        JSONObject login = call("/fire-login/api/account/mobilelogin", "appId", "101", "packageId", "201",
                "phone", "13787654321", "password", "guest123");
        assertEquals(guest, login.getString("openId"));
    }

    @Test
    public void bindIdFromTheMenu() {
        AppDriver d = AppDriver.launch();
        String phone = phoneLogin(d, "secret88");
        openMenu(d);
        js(d, "pelnolio_bundIdnum");
        d.type("game_authentication_input_name", "王小明");
        d.type("game_authentication_input_id_card", "11010519491231002X");
        d.tap("game_authentication_submit");
        assertEquals("实名认证成功", d.lastToast());
        assertNull(d.find("game_authentication_submit"));
        // The cert request names the account by the phone it registered with.
        assertEquals(phone, AppDriver.lastSent("/fire-login/api/account/certSave").get("username"));
    }

    @Test
    public void contactGmUploadsThePictureAndSubmitsWithTheRole() throws Exception {
        AppDriver d = AppDriver.launch();
        phoneLogin(d, "secret88");
        d.role("enter", "r1", "张三", 10, 1, "一区");
        openMenu(d);
        js(d, "pelnolio_questionSubmit");
        d.tap("game_contact_gm_iv");
        d.pick(9090, picture());
        d.tap("game_contact_gm_btn_submit");
        // An empty description and then a missing upload are both refused, and nothing reaches the
        // save endpoint.
        assertEquals("问题描述不能为空", d.lastToast());
        d.type("game_contact_gm_etx_data", "卡在第三关");
        d.tap("game_contact_gm_btn_submit");
        assertEquals("请先上传图片", d.lastToast());
        assertTrue(AppDriver.server().received("/fire-service/gmcc/save").isEmpty());

        // Upload first, then submit: the save request carries the uploaded image's path.
        d.tap("game_contact_gm_btn_upload");
        d.tap("game_contact_gm_btn_submit");
        assertTrue(d.lastToast(), d.lastToast().startsWith("提交成功"));
        assertNull(d.find("game_contact_gm_btn_submit"));
        Map<String, String> sent = AppDriver.server().received("/fire-service/gmcc/save").get(0);
        assertTrue(sent.get("img"), sent.get("img").contains("/images/"));
        // Player and server names come from the role reported before the menu opened.
        assertEquals("张三", sent.get("playerName"));
        assertEquals("一区", sent.get("serverName"));

        // A new report starts with no picture, and a picture changed after its upload needs one again.
        js(d, "pelnolio_questionSubmit");
        d.type("game_contact_gm_etx_data", "又卡住了");
        d.tap("game_contact_gm_btn_submit");
        assertTrue(d.lastToast(), d.lastToast().startsWith("提交成功"));
        js(d, "pelnolio_questionSubmit");
        d.type("game_contact_gm_etx_data", "还是卡住");
        // The picture written earlier, reused by path because picture() would try to create the
        // same file again.
        File pic = new File(tmp.getRoot(), "pic.png");
        d.tap("game_contact_gm_iv");
        d.pick(9090, pic);
        d.tap("game_contact_gm_btn_upload");
        File other = tmp.newFile("other.png");
        // Same bytes under another name, picked after the upload, which the dialog treats as not
        // yet uploaded.
        Files.copy(pic.toPath(), other.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        d.tap("game_contact_gm_iv");
        d.pick(9090, other);
        d.tap("game_contact_gm_btn_submit");
        assertEquals("请先上传图片", d.lastToast());
    }

    @Test
    public void myQuestionSupplementAndRating() throws Exception {
        AppDriver d = AppDriver.launch();
        phoneLogin(d, "secret88");
        // Creates a report as another client and takes its id, so the menu can open that question
        // directly.
        String id = call("/fire-service/gmcc/save", "appId", "101", "openId", openId(d), "describes", "充值未到账").getString("id");
        // Answers the report on the server before the menu opens it.
        SupportDesk.answer(AppDriver.server(), id, "已补发");
        openMenu(d);
        js(d, "pelnolio_myQuestion", id);
        assertEquals("已补发", d.text("game_question_data_tex_answer"));
        d.tap("game_question_data_btn_replenish_submit");
        assertEquals("补充描述不能为空", d.lastToast());
        d.type("game_question_data_etx_replenish", "还差一单");
        d.tap("game_question_data_btn_replenish_submit");
        assertEquals("补充提交成功", d.lastToast());
        assertEquals("还差一单", d.text("game_question_data_tex_replenish_data"));

        // Closing the report on the server lets the reopened page offer the rating.
        SupportDesk.close(AppDriver.server(), id);
        d.tap("game_title_btn_return");
        js(d, "pelnolio_myQuestion", id);
        d.tap("game_question_data_star3");
        d.tap("game_question_data_btn_submit");
        // The third star sends rating 3 as elvl.
        assertEquals("3", AppDriver.server().received("/fire-service/gmcc/issueEvaluate").get(0).get("elvl"));
        // After a rating is sent, tapping another star leaves the same background drawable, so the
        // rating no longer changes.
        View star5 = d.need("game_question_data_star5");
        Drawable shown = star5.getBackground();
        d.tap("game_question_data_star5");
        assertSame(shown, star5.getBackground());
    }

    @Test
    public void giftCodeOpensItsDialogOrTheToastItsTypeNames() {
        AppDriver d = AppDriver.launch();
        phoneLogin(d, "secret88");
        openMenu(d);
        // Type 1 with an empty msg gives only the real-name toast and no code dialog.
        js(d, "pelnolio_getGiftCode", "{\"type\":\"1\",\"msg\":\"\"}");
        assertEquals("领取此福利需要先实名认证", d.lastToast());
        assertNull(d.find("game_gift_code_btn"));

        // Another type is the code itself and msg the text shown; the button copies the code to
        // the clipboard and closes the dialog.
        js(d, "pelnolio_getGiftCode", "{\"type\":\"XF2024GIFT\",\"msg\":\"新手礼包\"}");
        assertEquals("新手礼包", d.text("game_gift_code_tex_data"));
        d.tap("game_gift_code_btn");
        ClipboardManager cm = (ClipboardManager) d.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("XF2024GIFT", cm.getText().toString());
        assertNull(d.find("game_gift_code_btn"));
    }

    @Test
    public void changeUserEndsTheSession() {
        AppDriver d = AppDriver.launch();
        phoneLogin(d, "secret88");
        openMenu(d);
        js(d, "pelnolio_changeUser");
        assertNull(d.find("game_float_icon"));
        assertNull(d.find("game_float_web"));
        // Change user clears the stored openId, removes ball and menu, and tells the game logout.
        assertEquals("", openId(d));
        assertEquals("logout", d.lastEvent());
    }

    @Test
    public void headImageIsUploadedStoredAndTheMenuReloads() throws Exception {
        AppDriver d = AppDriver.launch();
        phoneLogin(d, "secret88");
        openMenu(d);
        // Reloads counted before the call, since the page may have reloaded already.
        int reloads = shadowOf(d.web()).getReloadInvocations();
        js(d, "pelnolio_saveHeadimg", "");
        d.pick(9091, picture());
        d.settle();
        assertTrue(userInfo(openId(d)).getString("headImage").contains("/images/"));
        // Exactly one reload once the stored head image changes.
        assertEquals(reloads + 1, shadowOf(d.web()).getReloadInvocations());
    }
}
