/*
 * Tests the songs screen against the phone set up by AppStart.preparePhone. It covers server tabs,
 * paging that grows a category's cache, a download that makes a song available offline, a failed
 * download, recreation, retry after a server failure, and going back home. idleUntil advances the
 * main looper and real time together, dragUp sends a finger gesture, lastRowShown names the lowest
 * bound row, and page finds a pager fragment by its tag. Unreachable addresses are made by binding
 * a ServerSocket to port 0 and closing it, so connections to that port are refused.
 */
package com.example.beely.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bundle.BundleFiles;
import app.bundle.ThemeFileStore;
import app.category.CategoryFragment;
import com.example.beely.model.MusicData;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.retrofit.APIClient;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.AppStart;

@RunWith(RobolectricTestRunner.class)
// A phone-sized screen, drawn as the start draws it.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class MainActivityTest {

    /**
     * Its queue of started activities shows which screen the back button opened.
     */
    Application app;

    @Before
    public void phone() throws Exception {
        app = AppStart.preparePhone();
    }

    static void idleUntil(BooleanSupplier done) throws Exception {
        // At most 250 rounds of 20 ms, about five seconds. When time runs out it returns quietly
        // and leaves the caller's assertion to fail.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    MainActivity songs() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The null check covers the time before the screen has set its loading view.
        idleUntil(() -> main.loadingLayout != null && main.loadingLayout.getVisibility() == View.GONE);
        return main;
    }

    /** The user's finger drags the list up by half its height, a frame at a time, and lets go. */
    public static void dragUp(View list) {
        long down = SystemClock.uptimeMillis();
        // The finger lands at the horizontal middle, three quarters of the way down.
        float x = list.getWidth() / 2f, y = list.getHeight() * 3 / 4f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 20; step++) {
            // Twenty moves, each 16 ms after the last and height/40 higher; a 1600 px list moves
            // 40 px per step and 800 px in all.
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, MotionEvent.ACTION_MOVE, x, y - step * list.getHeight() / 40f, 0));
        }
        // Lifts at half the height above the start, 320 ms after the down (20 steps of 16 ms).
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 320, MotionEvent.ACTION_UP, x, y - list.getHeight() / 2f, 0));
        // A second of looper time lets the scroll or fling that follows the lift settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** What the list's last row on screen shows: a song's name, or "loading" for the loading row. */
    public static String lastRowShown(RecyclerView list) {
        // The last child is the lowest row that is laid out.
        View row = list.getChildAt(list.getChildCount() - 1);
        TextView name = row.findViewById(R.id.tvMusicName);
        // A row without a name view but with a progress bar is the loading row; any other row
        // gives "".
        return name != null ? name.getText().toString() : row.findViewById(R.id.progressBar) != null ? "loading" : "";
    }

    CategoryFragment page(MainActivity main, int position) {
        return (CategoryFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    @Test
    public void songTabsComeFromTheServerWithTrendingFirst() throws Exception {
        MainActivity main = songs();

        assertEquals(3, main.tabLayout.getTabCount());
        assertEquals("Trending", main.tabLayout.getTabAt(0).getText());
        assertEquals("Love", main.tabLayout.getTabAt(1).getText());
        List<String> trending = new ArrayList<>();
        for (MusicData song : page(main, 0).musicList) {
            trending.add(song.track_displayName);
        }
        assertTrue(trending.toString(), trending.contains("Neon Nights") && trending.contains("Paper Boats"));
    }

    @Test
    public void reachingTheEndOfACategoryAppendsItsSecondPageToItsCache() throws Exception {
        MainActivity main = songs();
        // Selecting the second tab brings up the Love page.
        main.tabLayout.getTabAt(1).select();
        CategoryFragment love = page(main, 1);
        assertNotNull(love);
        // The first page holds 20 songs.
        assertEquals(20, love.musicList.size());
        // The user drags the category's list up to its end, past the first page's last song.
        for (int i = 0; i < 30 && !"Sweet Promise".equals(lastRowShown(love.recyclerView)); i++) {
            dragUp(love.recyclerView);
            idleUntil(() -> !love.isLoading);
        }

        // The stored Love JSON now holds 24 entries: the first page's 20 plus 4 from the second
        // page.
        assertEquals(24, new JSONArray(ThemeFileStore.loadAssetThemeJson("Love")).length());
        List<String> names = new ArrayList<>();
        for (MusicData song : love.musicList) {
            // Entries for which isEetraNative returns true are not counted as songs.
            if (!song.isEetraNative()) names.add(song.track_displayName);
        }
        assertEquals(24, names.size());
        // The second page's last song is the list's last row: no loading row below it.
        assertEquals("Sweet Promise", lastRowShown(love.recyclerView));
        // Returning false for a downward scroll means the list is at its end.
        assertFalse(love.recyclerView.canScrollVertically(1));
    }

    /** The songs screen's first tab, once its rows show; its first song's files are gone. */
    CategoryFragment trendingWithItsFirstSongNotOnThePhone() throws Exception {
        // The app keeps songs under fixed phone paths, which outlive a test here.
        new File(new BundleFiles().getDataDirPath(), "t1001.zip").delete();
        // Both copies are removed so the song starts out not available offline.
        new File(new BundleFiles().getZipDirPath(), "t1001.zip").delete();
        MainActivity main = songs();
        CategoryFragment trending = page(main, 0);
        idleUntil(() -> trending.recyclerView.getChildCount() > 0);
        return trending;
    }

    @Test
    public void downloadingASongMakesItAvailableOffline() throws Exception {
        CategoryFragment trending = trendingWithItsFirstSongNotOnThePhone();
        MusicData song = trending.musicList.get(0);
        assertFalse(song.isAvailableOffline);

        // Taps the download button on the first row and waits for the song to be marked offline.
        trending.recyclerView.getChildAt(0).findViewById(R.id.iv_dowload).performClick();
        idleUntil(() -> song.isAvailableOffline);

        assertTrue(song.isAvailableOffline);
        assertTrue(new File(song.getZipLocalPath()).isFile());
        // The global downloading flag is cleared once the download ends.
        assertFalse(MyApplication.isTrackDownloading);
    }

    @Test
    public void aSongWhoseDownloadFailsShowsItsDownloadButtonAgain() throws Exception {
        CategoryFragment trending = trendingWithItsFirstSongNotOnThePhone();
        MusicData song = trending.musicList.get(0);
        // The connection drops: the song's file can't be fetched.
        try (ServerSocket closed = new ServerSocket(0)) {
            // The socket closes when the try block ends, so this URL points at a port that refuses
            // connections.
            song.SongDownloadUri = "http://127.0.0.1:" + closed.getLocalPort() + "/t1001.zip";
        }

        trending.recyclerView.getChildAt(0).findViewById(R.id.iv_dowload).performClick();
        // The button hides as soon as the download starts.
        assertFalse(trending.recyclerView.getChildAt(0).findViewById(R.id.iv_dowload).isShown());
        idleUntil(() -> !MyApplication.isTrackDownloading);
        // Gives the main looper time to run the row updates posted after the flag clears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertFalse(song.isAvailableOffline);
        assertTrue(trending.recyclerView.getChildAt(0).findViewById(R.id.iv_dowload).isShown());
    }

    @Test
    public void songTabsAreRestoredWhenTheScreenIsRecreated() throws Exception {
        // The controller is kept so that the same screen can be recreated.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> controller.get().tabLayout != null && controller.get().tabLayout.getTabCount() > 0);

        // As after a configuration change or a restored process: the pages come back from the state.
        MainActivity main = controller.recreate().get();
        idleUntil(() -> main.tabLayout != null && main.tabLayout.getTabCount() > 0);
        // Waits for the restored second page to finish loading.
        idleUntil(() -> page(main, 1).loadingLayout.getVisibility() == View.GONE);

        assertEquals("Love", page(main, 1).categoryName);
        assertEquals(View.GONE, page(main, 1).loadingLayout.getVisibility());
        assertEquals(20, page(main, 1).musicList.size());
    }

    @Test
    public void serverFailureShowsRetryWhichLoadsTheTabs() throws Exception {
        // The real base URL is saved so it can be put back before the retry.
        String server = APIClient.baseUrl;
        try (ServerSocket closed = new ServerSocket(0)) {
            APIClient.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/master/api/";
        }
        // songs() returns once loading is hidden; with the server unreachable, the retry layout
        // shows instead of tabs.
        MainActivity main = songs();
        assertEquals(View.VISIBLE, main.retryLayout.getVisibility());

        APIClient.baseUrl = server;
        // With the base URL restored, retry loads the same three tabs as a first launch.
        main.retryButton.performClick();
        idleUntil(() -> main.tabLayout.getTabCount() > 0);
        assertEquals(View.GONE, main.retryLayout.getVisibility());
        assertEquals(3, main.tabLayout.getTabCount());
    }

    @Test
    public void backReturnsHome() throws Exception {
        MainActivity main = songs();
        main.backButton.performClick();

        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
