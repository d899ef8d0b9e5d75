/*
 * Follows the home screen's See all link for audio stories into AudioStoryActivity. It checks that
 * the first two categories are Trending and Poetry, that there is one tab per category, and that
 * back leads to HomeActivity.
 */
package com.example.beely.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.beely.Lyrics.videomaker.videoeditor.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class AudioStoryActivityTest {

    @Test
    public void seeAllOnHomeShowsTheAudioStatusTabsAndBackReturnsHome() throws Exception {
        List<Activity> screens = AppStart.launch(activity -> activity instanceof HomeActivity, 60);
        // The last activity that AppStart.launch returns is taken as the home screen the predicate
        // waited for.
        Activity home = screens.get(screens.size() - 1);
        home.findViewById(R.id.tvAudioStoryAll).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Robolectric only records the started intent, so the activity is built from it here, and
        // the main looper is idled so posted work is done before the checks.
        AudioStoryActivity audio = Robolectric.buildActivity(AudioStoryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Trending", audio.categories.get(0).getCat_Name());
        assertEquals("Poetry", audio.categories.get(1).getCat_Name());
        assertEquals(audio.categories.size(), audio.tabLayout.getTabCount());

        audio.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(audio).getNextStartedActivity().getComponent().getClassName());
    }
}
