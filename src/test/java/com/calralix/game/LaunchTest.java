package com.calralix.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calralix.game.activity.SplashActivity;
import com.game.mix.sdk.utils.platform.ActivityTool;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import start.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherShowsSplashThenStartsTheGameAndASecondLaunchOnlyForwards() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.findViewById(android.R.id.content));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // While the first still runs (the game activity has not closed it yet), a second launch
        // only hands its intent on and closes.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(second.isFinishing());
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void gameActivitySetsTheSdkGoing() {
        AppDriver d = AppDriver.launch();
        AppActivity game = d.activity(AppActivity.class);
        assertNotNull(game);
        // delayInit ran GameMixSdk.onCreate on the UI thread: the module's SDK asks for the terms.
        assertSame(game, ActivityTool.getActivity());
        d.need("game_terms_btn_ok");
    }
}
