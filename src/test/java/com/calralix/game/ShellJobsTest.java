/*
 * Robolectric tests that start the app with AppDriver.launch() and then drive it through the
 * driver's helpers. The tests check posted notifications and their tap target, battery reporting
 * and the receiver's removal, and the permission flow with its rationale and settings prompts.
 * They also check that the splash fragment covers AppActivity until it resumes, and that exit is
 * confirmed. Results are read from the driver's event list, the Robolectric shadows and the
 * intents sent out of the app.
 */
package com.calralix.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.calralix.game.fragment.SplashFragment;
import com.calralix.game.receivers.BatteryChangeReceiver;
import com.calralix.game.utils.Consts;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import start.AppDriver;

/** The shell's own jobs, asked for by the game through its activity. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
    @Test
    public void notificationShowsOnItsChannelAndOpensTheGame() throws Exception {
        AppDriver d = AppDriver.launch();
        // Two different ids are expected to stay side by side, hence the count of 2.
        d.notification(7, "残局挑战开始了");
        d.notification(8, "每日奖励已送达");
        NotificationManager nm = d.app().getSystemService(NotificationManager.class);
        assertEquals(2, nm.getActiveNotifications().length);
        Notification n = shadowOf(nm).getNotification(7);
        assertNotNull(n.getSmallIcon());
        assertEquals(Consts.NOTIFICATION_CHANNEL_ID, n.getChannelId());
        assertNotNull(nm.getNotificationChannel(Consts.NOTIFICATION_CHANNEL_ID));
        assertEquals("先锋象棋", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("残局挑战开始了", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent must be immutable.
        assertTrue(shadowOf(n.contentIntent).isImmutable());
        // Firing it must start AppActivity.
        n.contentIntent.send();
        assertEquals(AppActivity.class.getName(), shadowOf(d.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void batteryIsReportedUntilTheGameLeaves() throws Exception {
        AppDriver d = AppDriver.launch();
        d.battery(57, true);
        JSONObject info = d.activity(AppActivity.class).getBatteryInfo();
        // A battery value of 57 is expected to be reported as the fraction 0.57.
        assertEquals(0.57, info.getDouble("level"), 1e-9);
        assertTrue(info.getBoolean("charging"));
        d.activity(AppActivity.class).finish();
        d.settle();
        // After the activity finishes, the receiver singleton must no longer be registered.
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(d.app()).getRegisteredReceivers()) {
            assertNotSame(BatteryChangeReceiver.getInstance(), w.broadcastReceiver);
        }
    }

    @Test
    public void permissionSessionAsksAndReportsGrantedAndACancelledRequestAsDenied() {
        AppDriver d = AppDriver.launch();
        d.permission(Manifest.permission.POST_NOTIFICATIONS);
        // Cancelling the request counts as a denial.
        d.permit("cancel");
        assertEquals("permission denied", d.lastEvent());

        d.permission(Manifest.permission.POST_NOTIFICATIONS);
        // The second request must reach the system permission request with this permission.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(d.activity()).getLastRequestedPermission().requestedPermissions[0]);
        d.permit("grant");
        assertEquals("permission granted", d.lastEvent());
    }

    @Test
    public void permissionDeniedShowsRationaleThenSettings() {
        AppDriver d = AppDriver.launch();
        // The expected rationale comes from the string resource, so the test follows the resource
        // text.
        String why = d.app().getString(com.calralix.game.yxasg.R.string.permission_rationale);
        d.permission(Manifest.permission.POST_NOTIFICATIONS);
        d.permit("deny");
        d.need(why);
        d.tap("授权");
        // Retrying from the rationale must not report an event yet.
        assertTrue(d.events.isEmpty());
        d.permit("deny");
        d.tap("取消");
        assertEquals("permission denied", d.lastEvent());

        d.permission(Manifest.permission.POST_NOTIFICATIONS);
        // A permanent denial is reported, the second one in this test, and the rationale then
        // leads to settings.
        d.permit("never");
        assertEquals(2, java.util.Collections.frequency(d.events, "permission denied"));
        d.need(why);
        d.tap("去设置");
        // The last intent sent outside the app must open this package's details page in settings.
        Intent settings = d.outside.get(d.outside.size() - 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + d.app().getPackageName(), settings.getDataString());
    }

    @Test
    public void splashCoversTheGameWhileItLoads() {
        AppDriver.launch();
        ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class).create().start();
        ViewGroup content = c.get().findViewById(android.R.id.content);
        // Before the activity resumes, the splash fragment is the content view's only child.
        assertTrue(c.get().getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof SplashFragment);
        assertEquals(1, content.getChildCount());
        c.resume().visible();
        // Once resumed, visible and idle, the fragment must be gone and the content view empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(c.get().getSupportFragmentManager().findFragmentById(android.R.id.content));
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void exitIsConfirmed() {
        AppDriver d = AppDriver.launch();
        // Exiting is expected to go through a confirmation that ends in the "exit ok" event.
        d.exit();
        assertEquals("exit ok", d.lastEvent());
    }
}
