/*
 * Checks that FavoriteSlideshowActivity shows only the favourite slideshow ids that the saved
 * search list also holds. It also checks that un-favouriting removes the database row by theme id,
 * not by list position.
 */
package com.example.beely.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import app.bundle.ThemeFileStore;
import com.example.beely.drafdatabase.DBHelper;
import com.example.beely.drafdatabase.FavorateModelClass;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteSlideshowActivityTest {

    @Test
    public void favouriteSlideshowsAreListedAndRemovedByValue() throws Exception {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // 8 is a favourite whose theme the search list no longer holds.
        db.insert(new FavorateModelClass(0, 0, 7));
        db.insert(new FavorateModelClass(0, 0, 8));
        db.insert(new FavorateModelClass(0, 0, 9));
        ThemeFileStore.saveSlideshowJson(FavoriteVideoActivityTest.searchList(9, 5, 7), "searchlist");

        FavoriteSlideshowActivity activity = Robolectric.buildActivity(FavoriteSlideshowActivity.class).setup().get();
        // Theme 5 is left out because it is not a favourite, and id 8 because the search list
        // lacks it.
        assertEquals(List.of("Theme 9", "Theme 7"), FavoriteVideoActivityTest.names(activity.displayedThemes));

        FavoriteVideoActivityTest.unfavouriteFirst(activity.recyclerView);
        assertEquals(List.of("Theme 7"), FavoriteVideoActivityTest.names(activity.displayedThemes));
        // Because 8 is not shown, removing shown item 0 must delete id 9 and keep 7 and 8 in the
        // table.
        assertEquals(List.of(7, 8), db.getData("slideShowId"));

        FavoriteVideoActivityTest.unfavouriteFirst(activity.recyclerView);
        assertEquals(List.of(8), db.getData("slideShowId"));
        // The empty layout shows once nothing can be displayed, even though the table still holds
        // 8.
        assertEquals(View.VISIBLE, activity.emptyLayout.getVisibility());
    }
}
