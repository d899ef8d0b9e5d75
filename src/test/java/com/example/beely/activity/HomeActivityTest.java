/*
 * Drives HomeActivity under the Unity host on a prepared phone environment. Each test builds the
 * host and clears the start it queues, then opens home with home(), which polls until the loading
 * layout hides. click() presses a view and returns the activity that was started. The tests cover
 * the feature tiles, a missing host being restarted, the See all links, the top bar and back, deep
 * links forwarded by LaunchAppIndexing, Retry after a server failure, the cache interval, and a
 * three-part latest version.
 */
package com.example.beely.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import app.bundle.PrefsHelper;
import app.bundle.ThemeFileStore;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.foldergallery.activity.SlideshowGallaryActivity;
import com.example.beely.general_my_creation.activity.VideoCreationActivity;
import com.example.beely.retrofit.APIClient;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    Application app;

    @Before
    public void phone() throws Exception {
        app = AppStart.preparePhone();
        // The Unity host, under which the home screen opens; it starts the home screen itself.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // The host's own start of the home screen is dropped, so click() sees only starts that the
        // test causes.
        shadowOf(app).clearNextStartedActivities();
    }

    /** Opens the home screen as the Unity host does and waits until its rows or Retry show. */
    HomeActivity home(Intent intent) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // Polls at most 250 times, each round giving 20 ms of looper time and 20 ms of real sleep
        // so network threads can answer; after about 5 s of real waiting, home is returned as it
        // is.
        for (int i = 0; i < 250 && home.loadingLayout.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return home;
    }

    HomeActivity home() throws Exception {
        return home(new Intent(app, HomeActivity.class));
    }

    Intent click(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        // Every click under test must start an activity.
        assertNotNull(next);
        return next;
    }

    @Test
    public void featureTilesOpenTheirScreens() throws Exception {
        HomeActivity home = home();
        UnityPlayerActivity unity = MyApplication.unityPlayerActivity;

        assertEquals(MainActivity.class.getName(), click(home, R.id.llLyrical).getComponent().getClassName());
        // The lyrical tile puts the host into "livebg" mode with song title "BLS" before it opens
        // MainActivity.
        assertEquals("livebg", unity.settingsMode);
        assertEquals("BLS", unity.songTitle);

        Intent editor = click(home, R.id.llVideoEditor);
        assertEquals(SlideshowGallaryActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getBooleanExtra("extra_from_home", false));
        assertTrue(editor.getBooleanExtra("extra_from_Editor", false));
        assertTrue(PrefsHelper.obtain(app).getBoolean("pref_is_video_editor_new", false));

        Intent slideshow = click(home, R.id.llSlideshow);
        assertEquals(SlideshowGallaryActivity.class.getName(), slideshow.getComponent().getClassName());
        assertFalse(slideshow.hasExtra("extra_from_Editor"));
        // The slideshow tile starts a new slide draft whose theme id is nine characters long.
        assertEquals(9, MyApplication.slideDraft.getThemeId().length());

        Intent audio = click(home, R.id.llAudioStory);
        assertEquals(SongActivity.class.getName(), audio.getComponent().getClassName());
        assertTrue(audio.getBooleanExtra("extra_from_AudioStory", false));
        assertFalse(audio.getBooleanExtra("extra_from_preview", true));
    }

    @Test
    public void videoEditorWithoutTheUnityHostRestartsTheHost() throws Exception {
        HomeActivity home = home();
        // With the host reference cleared, the editor tile relaunches UnityPlayerActivity with
        // FLAG_ACTIVITY_CLEAR_TOP instead of opening the gallery.
        MyApplication.unityPlayerActivity = null;

        Intent next = click(home, R.id.llVideoEditor);
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void seeAllOpensEachSectionsScreen() throws Exception {
        HomeActivity home = home();

        assertEquals(LyricalAnimationActivity.class.getName(), click(home, R.id.tvLyricalStatusSeeAll).getComponent().getClassName());
        assertEquals(SlideshowActivity.class.getName(), click(home, R.id.tvPhotoSlideshowAll).getComponent().getClassName());
        assertEquals(AudioStoryActivity.class.getName(), click(home, R.id.tvAudioStoryAll).getComponent().getClassName());
        assertEquals(VideoStoryActivity.class.getName(), click(home, R.id.tvVideoStoryTempletAll).getComponent().getClassName());
        // After the See all clicks, home is finishing.
        assertTrue(home.isFinishing());
    }

    @Test
    public void topBarAndBackOpenTheirScreens() throws Exception {
        HomeActivity home = home();

        assertEquals(VideoCreationActivity.class.getName(), click(home, R.id.ivMyCreation).getComponent().getClassName());
        Intent language = click(home, R.id.ivLanguage);
        assertEquals(SelectCountryAndLanguage.class.getName(), language.getComponent().getClassName());
        assertTrue(language.getBooleanExtra("isFromMain", false));
        assertFalse(language.getBooleanExtra("isFromLyrics", true));
        assertEquals(PremiumActivity.class.getName(), click(home, R.id.ivPrimium).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), click(home, R.id.ivDrawer).getComponent().getClassName());
        home.onBackPressed();
        assertEquals(ExitAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deepLinkIsForwardedToHomeWhichOpensTheLinkedScreen() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://beely.example/audiostory"));
        // LaunchAppIndexing receives the web link and forwards it to HomeActivity, which opens the
        // screen the path names: audiostory opens SongActivity, and lyricalvideostatus (passed in
        // the deeplinkurl extra) opens MainActivity.
        Robolectric.buildActivity(LaunchAppIndexing.class, link).setup();
        Intent forwarded = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), forwarded.getComponent().getClassName());

        home(forwarded);
        assertEquals(SongActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        home(new Intent(app, HomeActivity.class).putExtra("deeplinkurl", "https://beely.example/lyricalvideostatus"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverFailureShowsRetryWhichLoadsTheRows() throws Exception {
        String server = APIClient.baseUrl;
        // A socket bound to port 0 gets a free port and is closed when the block ends, so the base
        // URL points at a port where nothing listens and the calls fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            APIClient.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/master/api/";
        }
        HomeActivity home = home();
        assertEquals(View.VISIBLE, home.retryLayout.getVisibility());

        // The real base URL is restored before Retry so the reload can succeed.
        APIClient.baseUrl = server;
        home.findViewById(R.id.btnRetry).performClick();
        for (int i = 0; i < 250 && home.loadingLayout.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals(View.GONE, home.retryLayout.getVisibility());
        assertTrue(home.lyricalRecycler.getAdapter().getItemCount() > 0);
    }

    @Test
    public void cacheIsShownWithinTheIntervalAndFetchedAgainAfterIt() throws Exception {
        // The first open fetches the rows and sets pref_last_load_time_home, which the steps below
        // change.
        home();
        // The lyrical row's cache emptied: a home opened within the interval shows the cache.
        ThemeFileStore.saveLyricalAnimationJson("[]", "newRelease");
        // An empty list shows that this open read the emptied cache and did not fetch from the
        // server.
        assertEquals(0, home().lyricalThemes.size());

        // stale is one minute past the interval; with a 30-minute interval it is 31 × 60,000 =
        // 1,860,000 ms before now.
        long stale = System.currentTimeMillis() - (MyApplication.dataApiCallInterval + 1) * 60_000L;
        PrefsHelper.obtain(app).putStringChecked("pref_last_load_time_home", String.valueOf(stale));
        assertTrue(home().lyricalThemes.size() > 0);

        // A stale cache with the server down: the cache is shown, not Retry.
        PrefsHelper.obtain(app).putStringChecked("pref_last_load_time_home", String.valueOf(stale));
        try (ServerSocket closed = new ServerSocket(0)) {
            APIClient.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/master/api/";
        }
        HomeActivity offline = home();
        assertEquals(View.GONE, offline.retryLayout.getVisibility());
        assertTrue(offline.lyricalThemes.size() > 0);
    }

    @Test
    public void aLatestVersionOfThreePartsStillOpensHome() throws Exception {
        // As a push stores it (MyFirebaseMessagingService), e.g. "1.0.1".
        PrefsHelper.obtain(app).putString("pref_key_latest_app_version", "1.0.1");
        // Home still loads its rows when the stored latest version has three dot-separated parts.
        assertTrue(home().lyricalThemes.size() > 0);
    }
}
