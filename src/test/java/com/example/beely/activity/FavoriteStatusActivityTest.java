/*
 * FavoriteStatusActivity takes favourites from the statusId column and themes from the saved
 * lyrical search list, and shows only ids found in both. The test un-favourites the shown themes
 * one at a time and follows the table's contents.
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
public class FavoriteStatusActivityTest {

    @Test
    public void favouriteStatusesAreListedAndRemovedByValue() throws Exception {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // 8 is a favourite whose theme the search list no longer holds.
        db.insert(new FavorateModelClass(7, 0, 0));
        db.insert(new FavorateModelClass(8, 0, 0));
        db.insert(new FavorateModelClass(9, 0, 0));
        ThemeFileStore.saveLyricalAnimationJson(FavoriteVideoActivityTest.searchList(9, 5, 7), "searchlist");

        FavoriteStatusActivity activity = Robolectric.buildActivity(FavoriteStatusActivity.class).setup().get();
        // Only 9 and 7 show: 5 is not a favourite, and 8 has no theme in the list.
        assertEquals(List.of("Theme 9", "Theme 7"), FavoriteVideoActivityTest.names(activity.favoriteStatuses));

        FavoriteVideoActivityTest.unfavouriteFirst(activity.recyclerView);
        assertEquals(List.of("Theme 7"), FavoriteVideoActivityTest.names(activity.favoriteStatuses));
        // Un-favouriting the first shown theme deletes id 9, not whichever row comes first in the
        // table.
        assertEquals(List.of(7, 8), db.getData("statusId"));

        FavoriteVideoActivityTest.unfavouriteFirst(activity.recyclerView);
        assertEquals(List.of(8), db.getData("statusId"));
        // The favourite 8 left in the table does not stop the screen from showing as empty.
        assertEquals(View.VISIBLE, activity.emptyStatusLayout.getVisibility());
    }
}
