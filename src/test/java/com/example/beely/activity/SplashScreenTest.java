/*
 * Robolectric tests of how the splash screen hands over to the Unity editor: straight away for a
 * notification launch, and exactly once when both the interstitial and the waiting timer finish.
 */
package com.example.beely.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.bundle.PrefsHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void notificationLaunchGoesStraightToTheEditorWhenItsAdIsOff() {
        // The intent of the push notification (MyFirebaseMessagingService); its ad defaults to "off".
        Intent fromNotification = new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class)
                .putExtra("details", "from notification");
        // Only create() runs, so the editor start and finish checked below already happen during
        // onCreate.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, fromNotification).create().get();

        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void adAndTimerStartTheEditorOnlyOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // A 3000 ms waiting time; idling 4 s of looper time below lets the timer run out after the
        // ad has closed.
        PrefsHelper.getInstance(app).putString("pref_splash_waiting_time", "3000");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        // The interstitial loads, shows and closes; then the timer runs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A second start would show up here if both the ad close and the timer launched the
        // editor; null proves only one start.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
