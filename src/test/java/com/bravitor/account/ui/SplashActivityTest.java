/*
 * Runs SplashActivity under Robolectric and checks three ways out of it: tapping the ad view,
 * waiting out the timer, and a failed ad load. In each case MainActivity must start exactly once
 * and the splash must finish. show() builds, focuses and drains the activity.
 * assertJumpedOnceToGame then checks the first started intent and that no second one shows up
 * after more idle time.
 */
package com.bravitor.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.yd.accounttest.MainActivity;
import com.yd.accounttest.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static Activity show() {
        // Window focus is delivered after setup, as on a device. idle() then runs only the
        // main-looper tasks that are due now, without moving the clock.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private static void assertJumpedOnceToGame(Activity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Idling six more seconds lets any pending timer fire. A null next intent then proves that
        // a late timeout or callback did not start MainActivity a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void dismissingTheAdJumpsToTheGame() {
        Activity splash = show();
        splash.findViewById(R.id.splash_ad_view).performClick();
        assertJumpedOnceToGame(splash);
    }

    @Test
    public void theTimeoutJumpsWhileTheAdStaysUp() {
        Activity splash = show();
        // The two idles straddle five seconds. Nothing may be started at 4900 ms, and the jump
        // must have happened by 5100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertJumpedOnceToGame(splash);
    }

    @Test
    public void aLoadFailureJumpsToTheGame() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Removing the splash ad key from the application's manifest metadata before the activity
        // starts makes the ad load fail. That path must still jump to the game.
        shadowOf(pm).getInternalMutablePackageInfo("com.yd.accounttest").applicationInfo.metaData.remove("TopOnAppSplashKey");
        assertJumpedOnceToGame(show());
    }
}
