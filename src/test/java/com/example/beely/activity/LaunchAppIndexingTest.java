package com.example.beely.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchAppIndexingTest {

    @Test
    public void linkOpensHomeWithTheLinkAndCloses() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://beely.example/photoslideshow"));
        LaunchAppIndexing screen = Robolectric.buildActivity(LaunchAppIndexing.class, view).setup().get();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://beely.example/photoslideshow", next.getStringExtra("deeplinkurl"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void launchWithoutLinkOpensHomeWithoutTheExtra() {
        LaunchAppIndexing screen = Robolectric.buildActivity(LaunchAppIndexing.class, new Intent(Intent.ACTION_VIEW)).setup().get();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("deeplinkurl"));
    }
}
