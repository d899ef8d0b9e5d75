/*
 * Checks that ExitAct's exit button finishes both ExitAct and an open UnityPlayerActivity and
 * counts one click on the application. Also checks that its rate button opens the app's market
 * listing.
 */
package com.example.beely.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitActTest {

    @Test
    public void exitClosesTheEditorHomeAndItself() {
        // The Unity host is built first so the exit click has an editor to close.
        UnityPlayerActivity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ExitAct exit = Robolectric.buildActivity(ExitAct.class).setup().get();

        exit.findViewById(R.id.btnExit).performClick();

        assertTrue(unity.isFinishing());
        assertTrue(exit.isFinishing());
        assertEquals(1, MyApplication.getInstance().clickCount);
    }

    @Test
    public void rateOpensTheStoreListing() {
        ExitAct exit = Robolectric.buildActivity(ExitAct.class).setup().get();

        exit.btnRate.performClick();

        Intent store = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The market URI is built from the package name at run time.
        assertEquals("market://details?id=" + exit.getPackageName(), store.getDataString());
    }
}
