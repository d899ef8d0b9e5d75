/*
 * Robolectric test for a favourite slideshow theme. The song picker is launched first so the home
 * data, including the slideshows' search list, is fetched and stored. Theme 5902 is then marked as
 * a favourite. Tapping its thumbnail sets the shared slideshow-download flag, the download runs,
 * and the flag clears once the zip is saved and the theme is offline.
 */
package app.particle;

import static com.example.beely.activity.SongActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.beely.activity.FavoriteSlideshowActivity;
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
public class FavoriteSlideshowAdapterTest {

    @Test
    public void aFavouriteSlideshowDownloadsInItsDialogThenFreesTheNextDownload() throws Exception {
        AppStart.preparePhone();
        // The song picker fetches the home data, which stores the slideshows' search list.
        SongActivityTest.launch();
        // Removes any earlier copy of theme 5902, so the theme starts offline-unavailable and the
        // tap has to download it.
        SongActivityTest.forgetSong("t5902");
        // The flag is static and survives earlier tests. A leftover true value would block the
        // tap's download.
        MyApplication.isSlideshowThemeDownloading = false;
        // Stores the slideshow favourite with id 5902 in the third constructor slot. The video
        // test uses the second slot instead.
        new DBHelper(MyApplication.getInstance()).insert(new FavorateModelClass(0, 0, 5902));

        FavoriteSlideshowActivity activity = Robolectric.buildActivity(FavoriteSlideshowActivity.class).setup().get();
        await(() -> activity.recyclerView.findViewHolderForAdapterPosition(0) != null);
        OnlineThemeModel theme = activity.displayedThemes.get(0);
        assertEquals("Candle Wish", theme.getName());
        assertFalse(theme.isAvailableOffline());

        FavoriteSlideshowAdapter.ThemeViewHolder.getThumbImage(
                (FavoriteSlideshowAdapter.ThemeViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(0)).performClick();
        // The flag is set at the moment of the click, before the download finishes. It is what
        // keeps a second download from starting.
        assertTrue(MyApplication.isSlideshowThemeDownloading);
        await(() -> !MyApplication.isSlideshowThemeDownloading);

        assertFalse(MyApplication.isSlideshowThemeDownloading);
        assertTrue(activity.displayedThemes.get(0).isAvailableOffline());
        // A non-empty zip at the theme's local path shows that the bytes were saved, not just the
        // offline flag.
        assertTrue(new File(theme.getZipLocalPath()).length() > 0);
    }
}
