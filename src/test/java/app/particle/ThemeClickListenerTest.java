/*
 * Robolectric test of the audio story theme flow, plus helpers shared by the other tests in this
 * package. idleUntil polls a condition while running the main looper, openFromHome reaches a
 * screen through a home screen see-all view, and forget with delete clears a theme's files. The
 * test clears t6701, opens AudioStoryActivity, waits for the first row of the
 * CategoryThemesFragment tab and taps it to download the zip under
 * MyApplication.isThemeDownloading. A second tap sends the watermark flag to ExportController and
 * stores an mp3 path and a bundle path in lastTitle. It also starts SlideshowGallaryActivity with
 * extra_from_Editor and finishes the screen.
 */
package app.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.AudioStoryActivity;
import com.example.beely.activity.HomeActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.foldergallery.activity.SlideshowGallaryActivity;
import com.example.beely.model.OnlineThemeModel;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bundle.BundleFiles;
import app.category.CategoryThemesFragment;
import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class ThemeClickListenerTest {

    /**
     * The condition is checked first, so one that is already true costs no waiting. After that,
     * each of up to 500 rounds checks again, which allows at most 25 s of looper time and at least
     * 10 s of real sleep before the "timed out" assertion fails.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        boolean finished = done.getAsBoolean();
        for (int i = 0; i < 500 && !finished; i++) {
            // Robolectric's main looper runs queued and delayed tasks only when told to; this runs
            // those due within the next 50 ms of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep lets work on other threads move on between rounds.
            Thread.sleep(20);
            finished = done.getAsBoolean();
        }
        assertTrue("timed out", finished);
    }

    /** Starts the app up to the home screen, taps the given "see all" view and opens the screen it starts. */
    static Activity openFromHome(int seeAll) throws Exception {
        // The app is launched until a HomeActivity appears, and the last activity returned is used
        // as the home screen.
        List<Activity> screens = AppStart.launch(activity -> activity instanceof HomeActivity, 60);
        Activity home = screens.get(screens.size() - 1);
        home.findViewById(seeAll).performClick();
        // Under Robolectric the click only records the intent, so the next screen is built by hand
        // from that same intent.
        Intent next = shadowOf(home.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /** Removes what an earlier run left of a theme in the app's folders, as on a fresh phone. */
    static void forget(String theme) {
        BundleFiles folders = new BundleFiles();
        // The zip may sit in both the data folder and the zip folder, and the unzipped copy is a
        // folder tree, so all three are removed.
        new File(folders.getDataDirPath(), theme + ".zip").delete();
        new File(folders.getZipDirPath(), theme + ".zip").delete();
        delete(new File(folders.getUnzipDirPath(), theme));
    }

    static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion;
        // children go first because File.delete cannot remove a folder that still has entries.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    @Test
    public void tapOnAThemeDownloadsItsZipThenASecondTapOpensTheGallery() throws Exception {
        forget("t6701");
        AudioStoryActivity screen = (AudioStoryActivity) openFromHome(R.id.tvAudioStoryAll);
        Application app = screen.getApplication();
        CategoryThemesFragment[] tab = new CategoryThemesFragment[1];
        idleUntil(() -> {
            tab[0] = (CategoryThemesFragment) screen.getSupportFragmentManager().findFragmentByTag("android:switcher:2131296989:0");
            return tab[0] != null && tab[0].recyclerView.getAdapter() != null && tab[0].recyclerView.getAdapter().getItemCount() > 0
                    && tab[0].recyclerView.findViewHolderForAdapterPosition(0) != null;
        });
        RecyclerView list = tab[0].recyclerView;
        OnlineThemeModel theme = tab[0].themes.get(0);
        // The tapped theme must start out not offline so that the first tap downloads it.
        assertFalse(theme.isAvailableOffline());

        ((ThemeAdapter.ThemeViewHolder) list.findViewHolderForAdapterPosition(0)).thumbnail.performClick();
        // The flag is already set when the tap returns.
        assertTrue(MyApplication.isThemeDownloading);
        idleUntil(() -> !MyApplication.isThemeDownloading);
        assertTrue(new File(theme.getZipLocalPath()).length() > 0);
        assertTrue(theme.isAvailableOffline());

        // Clearing earlier starts and messages makes the next recorded items the ones caused by
        // the second tap.
        shadowOf(app).clearNextStartedActivities();
        UnityPlayer.messages.clear();
        ((ThemeAdapter.ThemeViewHolder) list.findViewHolderForAdapterPosition(0)).thumbnail.performClick();
        // The second tap first tells ExportController whether the watermark may be removed, using
        // the current removeWatermarkFlag.
        assertEquals("ExportController.isWatermarkRemovable(" + MyApplication.removeWatermarkFlag + ")", UnityPlayer.messages.get(0).toString());
        // lastTitle holds an .mp3 path, then '?', then a .unity3d bundle path.
        String[] paths = MyApplication.getInstance().lastTitle.split("\\?");
        assertTrue(paths[0], paths[0].endsWith(".mp3") && new File(paths[0]).exists());
        assertTrue(paths[1], paths[1].endsWith(".unity3d") && new File(paths[1]).exists());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SlideshowGallaryActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("extra_from_Editor", false));
        // The audio story screen finishes as the gallery is started.
        assertTrue(screen.isFinishing());
    }
}
