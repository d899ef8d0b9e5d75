/*
 * Checks the lyrical status screen in two ways. Opened through the home's "see all", it shows the
 * server's categories as tabs in their order and hides the loading view. Built directly, with no
 * categories saved, it shows the error layout instead.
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
public class LyricalAnimationActivityTest {

    @Test
    public void seeAllFromHomeShowsTheServersCategoriesAsTabs() throws Exception {
        LyricalAnimationActivity screen = ThemeScreens.openFromHome(R.id.tvLyricalStatusSeeAll, LyricalAnimationActivity.class);

        // The order matters: the tabs must follow the server's category order.
        assertEquals(Arrays.asList("Trending", "Romantic", "Sad"), ThemeScreens.tabNames(screen.tabLayout));
        assertEquals(View.VISIBLE, screen.tabLayout.getVisibility());
        assertEquals(View.GONE, screen.loadingLayout.getVisibility());
    }

    @Test
    public void withNoSavedCategoriesTheRetryShows() {
        // Built directly rather than through the home screen, so no categories have been loaded
        // beforehand.
        LyricalAnimationActivity screen = Robolectric.buildActivity(LyricalAnimationActivity.class).setup().get();

        assertEquals(View.VISIBLE, screen.errorLayout.getVisibility());
        assertEquals(View.GONE, screen.loadingLayout.getVisibility());
    }
}
