/*
 * Robolectric test for a favourite video template. The song picker is launched first to fetch and
 * store the home data with the video stories' search list. Template 6102 is marked as a favourite.
 * Tapping its thumbnail sets the shared video-download flag, and the test waits until the flag
 * clears with the zip saved and the template marked offline.
 */
package app.particle;

import static com.example.beely.activity.SongActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.beely.activity.FavoriteVideoActivity;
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
public class OnlineThemeAdapterTest {

    @Test
    public void aFavouriteVideoTemplateDownloadsInItsDialogThenFreesTheNextDownload() throws Exception {
        AppStart.preparePhone();
        // The song picker fetches the home data, which stores the video stories' search list.
        SongActivityTest.launch();
        // Removes any stored copy of template 6102, so the tap has to download it.
        SongActivityTest.forgetSong("t6102");
        // The static flag may still be true from an earlier test, which would block this download.
        MyApplication.isVideoTemplateDownloading = false;
        // Stores the video favourite with id 6102 in the second constructor slot. The slideshow
        // test uses the third.
        new DBHelper(MyApplication.getInstance()).insert(new FavorateModelClass(0, 6102, 0));

        FavoriteVideoActivity activity = Robolectric.buildActivity(FavoriteVideoActivity.class).setup().get();
        await(() -> activity.recyclerView.findViewHolderForAdapterPosition(0) != null);
        OnlineThemeModel theme = activity.favoriteVideos.get(0);
        assertEquals("Colour Splash", theme.getName());
        assertFalse(theme.isAvailableOffline());

        ((OnlineThemeAdapter.ThemeViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(0)).getThumbView().performClick();
        // The flag is raised during the click itself, before any download work completes.
        assertTrue(MyApplication.isVideoTemplateDownloading);
        await(() -> !MyApplication.isVideoTemplateDownloading);

        assertFalse(MyApplication.isVideoTemplateDownloading);
        assertTrue(activity.favoriteVideos.get(0).isAvailableOffline());
        // The saved zip must be non-empty, not merely present.
        assertTrue(new File(theme.getZipLocalPath()).length() > 0);
    }
}
