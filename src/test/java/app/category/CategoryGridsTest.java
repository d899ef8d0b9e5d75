/*
 * Robolectric tests of paging in the category grids. After home has loaded, each test opens a
 * section through its see-all link and switches to the second tab. It scrolls the grid past its
 * first page of 8 themes and waits until the second page brings the total to 10. The category's
 * JSON file in that section's folder must then hold all 10, and the slideshow, lyrical and
 * video-story tests also check that no asset-theme JSON was written under the category name.
 */
package app.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.bundle.ThemeFileStore;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.AudioStoryActivity;
import com.example.beely.activity.HomeActivity;
import com.example.beely.activity.LyricalAnimationActivity;
import com.example.beely.activity.SlideshowActivity;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.activity.VideoStoryActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppStart;

/**
 * The theme grids of the section screens: scrolled to the end of its first page (8 themes, more
 * than a phone screen holds), a category fetches its second page from the content server and
 * writes it to its own section's folder.
 */
@RunWith(RobolectricTestRunner.class)
// A phone-sized screen.
@Config(qualifiers = "w411dp-h891dp")
public class CategoryGridsTest {

    HomeActivity home;

    @Before
    public void homeFilledTheCache() throws Exception {
        // Prepared before any activity is built; UnityPlayerActivity is set up ahead of
        // HomeActivity in this order.
        AppStart.preparePhone();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home hides its loading layout once its content has loaded; the tests start only after
        // that.
        idleUntil(() -> home.loadingLayout.getVisibility() == View.GONE);
    }

    static void idleUntil(BooleanSupplier done) throws Exception {
        // 250 turns of 20 ms give up to about 5 seconds of looper time.
        idleUntil(done, 250);
    }

    /**
     * Each turn advances the main looper and also sleeps in real time, so background threads can
     * deliver their results. The loop only stops early and never fails; the assertions after it
     * report a timeout.
     */
    static void idleUntil(BooleanSupplier done, int turns) throws Exception {
        for (int i = 0; i < turns && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    static int count(String json) {
        try {
            // Returns 0 both for a missing file (null) and for text that isn't a JSON array.
            return json == null ? 0 : new JSONArray(json).length();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Opens the section through home's see-all and shows the category's tab (the second). */
    Fragment category(int seeAll, Class<? extends FragmentActivity> type) throws Exception {
        home.findViewById(seeAll).performClick();
        // The see-all click only records the intent; the next screen is built from it so its
        // extras reach the activity.
        Intent next = shadowOf(home).getNextStartedActivity();
        FragmentActivity screen = Robolectric.buildActivity(type, next).setup().get();
        // One second of looper time for the screen's posted and delayed setup to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((ViewPager) screen.findViewById(R.id.mViewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Tag format that FragmentPagerAdapter gives its pages: "android:switcher:" + pager id +
        // ":" + position.
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":1");
    }

    /** Scrolls the grid to its end, as the user does, and waits for the next page. */
    static void scrollToEnd(Fragment grid, BooleanSupplier loaded) throws Exception {
        RecyclerView list = grid.getView().findViewById(R.id.rv_recycler_view);
        // The grid must be taller than the screen, or scrolling couldn't reach an end and trigger
        // the next page.
        assertTrue(list.computeVerticalScrollRange() > list.getHeight());
        // Scrolling by the whole range always reaches the bottom, whatever the current offset.
        list.scrollBy(0, list.computeVerticalScrollRange());
        idleUntil(loaded);
    }

    @Test
    public void slideshowGridPagesIntoTheSlideshowFolder() throws Exception {
        ThemeGridFragment birthday = (ThemeGridFragment) category(R.id.tvPhotoSlideshowAll, SlideshowActivity.class);
        // First page of 8; the second page adds 2, which gives 10.
        assertEquals(8, birthday.themes.size());
        scrollToEnd(birthday, () -> birthday.themes.size() == 10);

        assertEquals(10, count(ThemeFileStore.loadSlideshowJson("Birthday")));
        assertEquals(10, birthday.themes.size());
        // The page is written only into the section's folder, not as an asset theme under the
        // category's name.
        assertNull(ThemeFileStore.loadAssetThemeJson("Birthday"));
    }

    @Test
    public void lyricalGridPagesIntoTheLyricalAnimationFolder() throws Exception {
        CategoryThemesFragment2 romantic = (CategoryThemesFragment2) category(R.id.tvLyricalStatusSeeAll, LyricalAnimationActivity.class);
        assertEquals(8, romantic.themes.size());
        scrollToEnd(romantic, () -> romantic.themes.size() == 10);

        assertEquals(10, count(ThemeFileStore.loadLyricalAnimationJson("Romantic")));
        assertEquals(10, romantic.themes.size());
        assertNull(ThemeFileStore.loadAssetThemeJson("Romantic"));
    }

    @Test
    public void videoStoryGridPagesIntoTheVideoStoryFolder() throws Exception {
        CategoryFragment2 festival = (CategoryFragment2) category(R.id.tvVideoStoryTempletAll, VideoStoryActivity.class);
        assertEquals(8, festival.themes.size());
        scrollToEnd(festival, () -> festival.themes.size() == 10);

        assertEquals(10, count(ThemeFileStore.loadVideoStoryJson("Festival")));
        assertEquals(10, festival.themes.size());
        assertNull(ThemeFileStore.loadAssetThemeJson("Festival"));
    }

    @Test
    public void audioStatusGridPagesIntoTheAudioStatusFolder() throws Exception {
        CategoryThemesFragment poetry = (CategoryThemesFragment) category(R.id.tvAudioStoryAll, AudioStoryActivity.class);
        assertEquals(8, poetry.themes.size());
        scrollToEnd(poetry, () -> poetry.themes.size() == 10);

        // Same paging for the audio-status section, checked against its own folder.
        assertEquals(10, count(ThemeFileStore.loadAudioStatusJson("Poetry")));
        assertEquals(10, poetry.themes.size());
    }
}
