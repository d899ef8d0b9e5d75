/*
 * Robolectric test of a lyrical status shown in FavoriteStatusActivity. A favourite record for
 * 5802 is inserted into the drafts database, and the activity lists a status named "Falling
 * Petals" first. Tapping that row's thumb downloads the status's zip under
 * MyApplication.isLyricalThemeDownloading. After the flag clears, the listed status is offline and
 * its zip is non-empty.
 */
package app.particle;

import static com.example.beely.activity.SongActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.beely.activity.FavoriteStatusActivity;
import com.example.beely.activity.SongActivityTest;
import com.example.beely.application.MyApplication;
import com.example.beely.drafdatabase.DBHelper;
import com.example.beely.drafdatabase.FavorateModelClass;
import com.example.beely.model.OnlineThemeModel;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class ThemeGridAdapterTest {

    @Test
    public void aFavouriteStatusDownloadsInItsCardThenFreesTheNextDownload() throws Exception {
        AppStart.preparePhone();
        // The song picker fetches the home data, which stores the statuses' search list.
        SongActivityTest.launch();
        // Removes an earlier run's copy of t5802 so the status starts out not offline.
        SongActivityTest.forgetSong("t5802");
        // Clearing the static flag first means the assertTrue after the tap can pass only if the
        // tap set it.
        MyApplication.isLyricalThemeDownloading = false;
        // Stores the favourite record that the activity reads when it builds its list.
        new DBHelper(MyApplication.getInstance()).insert(new FavorateModelClass(5802, 0, 0));

        FavoriteStatusActivity activity = Robolectric.buildActivity(FavoriteStatusActivity.class).setup().get();
        // Waits until the list has laid out its first row.
        await(() -> activity.recyclerView.findViewHolderForAdapterPosition(0) != null);
        OnlineThemeModel theme = activity.favoriteStatuses.get(0);
        assertEquals("Falling Petals", theme.getName());
        assertFalse(theme.isAvailableOffline());

        ThemeGridAdapter.ThemeViewHolder row = (ThemeGridAdapter.ThemeViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(0);
        // The row's thumb view is reached through the holder's static getThumbView.
        ThemeGridAdapter.ThemeViewHolder.getThumbView(row).performClick();
        assertTrue(MyApplication.isLyricalThemeDownloading);
        await(() -> !MyApplication.isLyricalThemeDownloading);

        assertFalse(MyApplication.isLyricalThemeDownloading);
        // The test reads offline state from the activity's list again after the download.
        assertTrue(activity.favoriteStatuses.get(0).isAvailableOffline());
        assertTrue(new File(theme.getZipLocalPath()).length() > 0);
    }
}
