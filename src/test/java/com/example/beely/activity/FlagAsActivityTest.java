/*
 * Checks FlagAsActivity: submit opens the report page with a VIEW intent only after the terms box
 * is ticked, and back returns to SettingsActivity.
 */
package com.example.beely.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.beely.Lyrics.videomaker.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlagAsActivityTest {

    @Test
    public void submitOpensTheReportPageOnlyOnceTheTermsAreAccepted() {
        // isHome is passed as false here; the back test gives no extra at all.
        Intent intent = new Intent().putExtra("isHome", false);
        FlagAsActivity activity = Robolectric.buildActivity(FlagAsActivity.class, intent).setup().get();
        activity.findViewById(R.id.tvSubmit).performClick();
        // With the terms unticked, submit starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((CheckBox) activity.findViewById(R.id.cbTerms)).setChecked(true);
        activity.findViewById(R.id.tvSubmit).performClick();

        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, report.getAction());
        assertEquals("http://vendor.example/report.html", report.getDataString());
    }

    @Test
    public void backReturnsToSettings() {
        FlagAsActivity activity = Robolectric.buildActivity(FlagAsActivity.class).setup().get();
        activity.onBackPressed();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
