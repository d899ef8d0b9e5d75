/*
 * Robolectric tests of the video story screen: opened from the home screen's "see all" view, it
 * should show the category names "Trending" and "Festival" as tabs with the loading layout hidden.
 * Built directly with no saved categories, it should show the retry layout instead.
 */
package com.example.beely.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.beely.Lyrics.videomaker.videoeditor.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoStoryActivityTest {

    @Test
    public void seeAllFromHomeShowsTheServersCategoriesAsTabs() throws Exception {
        // ThemeScreens helps both here and in other theme tests: it opens the screen through the
        // home view with this id and reads the tab labels in order.
        VideoStoryActivity screen = ThemeScreens.openFromHome(R.id.tvVideoStoryTempletAll, VideoStoryActivity.class);

        assertEquals(Arrays.asList("Trending", "Festival"), ThemeScreens.tabNames(screen.tabLayout));
        assertEquals(View.VISIBLE, screen.tabLayout.getVisibility());
        assertEquals(View.GONE, screen.loadingLayout.getVisibility());
    }

    @Test
    public void withNoSavedCategoriesTheRetryShows() {
        // Nothing was loaded before this build, so the screen has no categories to show.
        VideoStoryActivity screen = Robolectric.buildActivity(VideoStoryActivity.class).setup().get();

        assertEquals(View.VISIBLE, screen.retryLayout.getVisibility());
        assertEquals(View.GONE, screen.loadingLayout.getVisibility());
    }
}
