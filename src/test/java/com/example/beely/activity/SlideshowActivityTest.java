/*
 * Tests the slideshow theme screen. Reached from home's see-all row, it must show the server's
 * three categories as tabs and hide the loading view. Built alone with no saved categories, it
 * must show retry instead.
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
public class SlideshowActivityTest {

    @Test
    public void seeAllFromHomeShowsTheServersCategoriesAsTabs() throws Exception {
        SlideshowActivity screen = ThemeScreens.openFromHome(R.id.tvPhotoSlideshowAll, SlideshowActivity.class);

        // Exact names in this order, so a missing, extra or reordered category fails.
        assertEquals(Arrays.asList("Trending", "Birthday", "Travel"), ThemeScreens.tabNames(screen.tabLayout));
        assertEquals(View.VISIBLE, screen.tabLayout.getVisibility());
        assertEquals(View.GONE, screen.loadingLayout.getVisibility());
    }

    @Test
    public void withNoSavedCategoriesTheRetryShows() {
        // Built directly, without the home flow, so no categories have been saved; retry is
        // expected and loading hidden.
        SlideshowActivity screen = Robolectric.buildActivity(SlideshowActivity.class).setup().get();

        assertEquals(View.VISIBLE, screen.retryLayout.getVisibility());
        assertEquals(View.GONE, screen.loadingLayout.getVisibility());
    }
}
