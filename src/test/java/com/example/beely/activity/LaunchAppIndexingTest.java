/*
 * Checks that a view intent first reaches the Unity host screen, and that the host then starts the
 * home screen with the link in the "deeplinkurl" extra. The first test follows a link all the way
 * to the home list starting SongActivity. The second checks that a launch without a link carries
 * no extra.
 */
package com.example.beely.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class LaunchAppIndexingTest {

    @Test
    public void linkWithTheAppNotRunningGoesThroughTheUnityHostToTheHome() throws Exception {
        // The returned application's queue of started activities is read further down to see what
        // each screen launched.
        Application app = AppStart.preparePhone();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("beely://audiostory"));
        LaunchAppIndexing screen = Robolectric.buildActivity(LaunchAppIndexing.class, view).setup().get();
        Intent unity = shadowOf(screen).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), unity.getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // The host is built with the intent it was forwarded, so it sees the same link.
        Robolectric.buildActivity(UnityPlayerActivity.class, unity).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("beely://audiostory", next.getStringExtra("deeplinkurl"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // Polls at most 250 times: each round runs 20 ms of main-looper time and also sleeps 20 ms
        // of real time, so work on other threads can progress until loading is hidden.
        for (int i = 0; i < 250 && home.loadingLayout.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(home.lyricalRecycler.getChildCount() > 0);
        // Once its list is filled, the home screen acts on the audio-story link by starting
        // SongActivity.
        assertEquals(SongActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchWithoutLinkOpensTheUnityHostWithoutTheExtra() {
        // A view action with no data URI stands for a plain launch.
        LaunchAppIndexing screen = Robolectric.buildActivity(LaunchAppIndexing.class, new Intent(Intent.ACTION_VIEW)).setup().get();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("deeplinkurl"));
    }
}
