/*
 * Shared Robolectric helpers for the theme tests, plus a slideshow download test. `home` wipes the
 * theme folders, launches the app until a HomeActivity shows, drops activity starts queued during
 * launch and waits for the home rows to fill. `thumb` forces a fixed-size layout so RecyclerView
 * binds the view holders the tests tap. `runUntil` is the bounded polling loop that every other
 * wait uses. `tapDoneWhenDownloaded` and `nextStarted` both build on it to finish a download and
 * to catch the activity it opens.
 */
package app.lyrics.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.HomeActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.foldergallery.activity.SlideshowGallaryActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.bundle.BundleFiles;
import start.AppStart;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ThemeAdapterTest {

    public static HomeActivity home() throws Exception {
        // BundleFiles keeps the themes in fixed folders that outlive a test: start as a new phone.
        BundleFiles files = new BundleFiles();
        // Checks the data, zip and unzip folders. A folder that does not exist yet is skipped,
        // because Files.walk would throw on it.
        for (String dir : new String[]{files.getDataDirPath(), files.getZipDirPath(), files.getUnzipDirPath()}) {
            if (!new File(dir).exists()) {
                continue;
            }
            try (Stream<Path> paths = Files.walk(Paths.get(dir))) {
                // Files.walk lists a folder before its contents, and reverse ordering puts deeper
                // paths first. Files are therefore deleted before their folders, since File.delete
                // cannot remove a non-empty folder.
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        List<Activity> screens = AppStart.launch(activity -> activity instanceof HomeActivity, 60);
        // Forgets the activity starts recorded during launch, so nextStarted only sees starts
        // caused by the test's own taps.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The last activity returned by the launch is the home screen that the predicate accepted.
        HomeActivity home = (HomeActivity) screens.get(screens.size() - 1);
        // The home rows fill when the content server answers.
        runUntil(() -> home.lyricalThemes != null);
        return home;
    }

    static View thumb(RecyclerView row, int position) {
        return thumb(row, position, R.id.ivThumb);
    }

    public static View thumb(RecyclerView row, int position, int id) {
        // findViewHolderForAdapterPosition returns null for positions that were never laid out. An
        // exact 4000 by 800 pass lets a horizontal row bind several items at once, and position 1
        // or 2 would otherwise throw here.
        row.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 4000, 800);
        return row.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Lets the main looper, the downloader's thread and the ad stand-ins run until done, bounded. */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Polls at most 300 times. Each round advances the main looper by 100 ms of virtual time
        // and sleeps 20 ms of real time for background threads. That gives up to 30 s virtual and
        // about 6 s of real sleep.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Fails the test if the condition never held, so a stalled flow stops here instead of
        // failing later with a confusing null.
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the download dialog's button and taps it. */
    public static void tapDoneWhenDownloaded() throws InterruptedException {
        // The download dialog's button is enabled only once the download ends. The wait also
        // requires the latest dialog to be an AlertDialog, so an earlier dialog cannot match.
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_downloading).isEnabled());
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_downloading)).performClick();
    }

    static Intent nextStarted(Class<?> type) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // A one-slot array lets the lambda store its result, because captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        runUntil(() -> {
            // Drains the whole queue of started intents on each poll, keeping the last one aimed
            // at the wanted class. Intents without a component are skipped.
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void freeSlideshowThemeIsDownloadedThenOpensThePhotoGallery() throws Exception {
        HomeActivity home = home();
        assertEquals("Balloon Party", home.slideshowThemes.get(0).getName());
        thumb(home.slideshowRecycler, 0).performClick();
        tapDoneWhenDownloaded();

        Intent gallery = nextStarted(SlideshowGallaryActivity.class);
        assertTrue(gallery.getBooleanExtra("extra_from_home", false));
        assertTrue(home.slideshowThemes.get(0).isAvailableOffline());
        // lastTitle holds three paths joined by '?': transition, particle and song, in that order.
        String[] paths = MyApplication.getInstance().lastTitle.split("\\?");
        assertTrue(paths[0], paths[0].contains("/Transition/") && paths[1].contains("/Particle/") && paths[2].endsWith(".mp3"));
        assertEquals(String.valueOf(home.slideshowThemes.get(0).getId()), MyApplication.slideDraft.getThemeId());

        // Once on the phone, the theme opens again at once, with no download.
        ShadowDialog.reset();
        thumb(home.slideshowRecycler, 0).performClick();
        nextStarted(SlideshowGallaryActivity.class);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
