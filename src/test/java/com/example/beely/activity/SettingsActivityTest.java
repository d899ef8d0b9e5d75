/*
 * Tests three rows of SettingsActivity. The language row opens the picker with the preview extras
 * and finishes. The notification row opens NewNotificationActivity and saves "0" for the
 * notification switch, and a new instance then shows the switch off. The rate-us row shows
 * RateUsDialog with its good option checked.
 */
package com.example.beely.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;

import com.beely.Lyrics.videomaker.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bundle.PrefsHelper;
import app.dialogs.RateUsDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void languageRowOpensThePickerInPreviewMode() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.llLanguage).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectCountryAndLanguage.class.getName(), next.getComponent().getClassName());
        // Each default is the opposite of the expected value, so a missing extra fails the check.
        assertTrue(next.getBooleanExtra("isPreview", false));
        assertTrue(next.getBooleanExtra("isFromMain", false));
        assertFalse(next.getBooleanExtra("isFromLyrics", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationRowTurnsTheSwitchOffAndTheNextScreenReadsItBack() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // With nothing saved yet, the switch starts checked.
        assertTrue(((SwitchCompat) activity.findViewById(R.id.swNotification)).isChecked());
        activity.findViewById(R.id.llNotification).performClick();

        assertEquals(NewNotificationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The setting is stored as the string "1" or "0". The default "1" makes a missing entry
        // fail this check.
        assertEquals("0", PrefsHelper.obtain(activity).getString("pref_is_notification_active", "1"));
        // A fresh instance reads the saved value during setup, so its switch reflects the earlier
        // click.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((SwitchCompat) again.findViewById(R.id.swNotification)).isChecked());
    }

    @Test
    public void rateUsRowShowsTheSheetWithTheGoodPanel() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.llRateUs).performClick();
        // Showing a DialogFragment commits a fragment transaction that runs on the main looper;
        // idling runs it so the lookup below finds the dialog.
        shadowOf(Looper.getMainLooper()).idle();

        // The rating sheet is registered under the tag "LanguageDialog".
        RateUsDialog dialog = (RateUsDialog) activity.getSupportFragmentManager().findFragmentByTag("LanguageDialog");
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(dialog.goodRadio.isChecked());
    }
}
