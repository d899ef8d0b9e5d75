/*
 * Tests SongActivity, the song picker opened for an audio story over the Unity host. It covers
 * tabs built from the server's home data, a download that sets and clears
 * MyApplication.isTrackDownloading, preview playback through AudioPlayer, and the messages sent to
 * Unity on a pick or on back, which tests read from UnityPlayer.messages. forgetSong, await and
 * launch are public static because OfflineSearchActivityTest calls them. setUp resets the static
 * state all these tests share.
 */
package com.example.beely.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.bundle.BundleFiles;
import app.category.CategorySongFragment;
import app.media.AudioPlayer;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.model.MusicData;
import com.example.beely.retrofit.APIClient;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class SongActivityTest {

    @Before
    public void setUp() throws Exception {
        // Clears recorded Unity messages and the busy flag, and deletes song t1001's files, so
        // each test starts with that song not offline.
        AppStart.preparePhone();
        UnityPlayer.messages.clear();
        MyApplication.isTrackDownloading = false;
        forgetSong("t1001");
    }

    /** The app keeps songs under fixed phone paths, which outlive a test here: start without this one. */
    public static void forgetSong(String name) throws IOException {
        // Removes the song's zip from both the data and zip folders and deletes its unzipped
        // folder; deleteIfExists ignores files already gone.
        BundleFiles files = new BundleFiles();
        Files.deleteIfExists(Paths.get(files.getDataDirPath(), name + ".zip"));
        Files.deleteIfExists(Paths.get(files.getZipDirPath(), name + ".zip"));
        Path unzipped = Paths.get(files.getUnzipDirPath(), name);
        if (Files.exists(unzipped)) {
            try (Stream<Path> walk = Files.walk(unzipped)) {
                // Reverse order puts children before their parents, because File.delete fails on a
                // directory that still has entries.
                walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    /** Lets posted work, the HTTP client and the downloader run until {@code done}, bounded. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 300 turns, each advancing the looper clock 50 ms and sleeping 20 ms. It returns
        // silently at the bound, so callers assert the condition afterwards.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** As HomeActivity opens it for an audio story, over the Unity host. */
    public static SongActivity launch() throws InterruptedException {
        // The Unity host is set up first; the controller it returns is not kept.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Intent intent = new Intent().putExtra("extra_from_AudioStory", true).putExtra("extra_from_preview", false);
        SongActivity activity = Robolectric.buildActivity(SongActivity.class, intent).setup().get();
        // categories stays null until the home data has been handled, so returning after this
        // means the tabs can be built.
        await(() -> activity.categories != null);
        return activity;
    }

    @Test
    public void serverErrorOffersRetry() throws Exception {
        // The server answers, with an error status (404).
        APIClient.baseUrl = APIClient.baseUrl.replace("/master/api/", "/nothing/");
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        SongActivity activity = Robolectric.buildActivity(SongActivity.class, new Intent().putExtra("extra_from_AudioStory", true)).setup().get();
        // Both views are read after the wait: retry must show and loading must be hidden.
        await(() -> activity.retryLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.retryLayout.getVisibility());
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
    }

    @Test
    public void tabsComeFromTheServersHomeDataWithTrendingFirst() throws Exception {
        SongActivity activity = launch();

        // The static flag is expected to be set from the extra_from_AudioStory extra.
        assertTrue(SongActivity.isFromAudioStory);
        assertEquals("Trending", activity.categories.get(0).getCat_Name());
        assertEquals("Love", activity.categories.get(1).getCat_Name());
        // One tab for each category.
        assertEquals(activity.categories.size(), activity.tabLayout.getTabCount());
    }

    @Test
    public void downloadClearsTheBusyFlagAndUsingTheSongSendsItToTheAudioStory() throws Exception {
        SongActivity activity = launch();
        CategorySongFragment tab = (CategorySongFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        // Waits until rows are laid out, so getChildAt(0) below has a view to click.
        await(() -> tab.recyclerView != null && tab.recyclerView.getChildCount() > 0);
        MusicData song = tab.MyDataSet.get(0);
        // This holds because setUp deleted the song's files.
        assertFalse(song.isAvailableOffline);

        tab.recyclerView.getChildAt(0).findViewById(R.id.iv_dowload).performClick();
        // The busy flag is expected to be set as soon as the click is handled, before the download
        // finishes.
        assertTrue(MyApplication.isTrackDownloading);
        await(() -> !MyApplication.isTrackDownloading && song.isAvailableOffline);
        assertFalse(MyApplication.isTrackDownloading);
        assertTrue(song.isAvailableOffline);

        // Play previews the downloaded song; a second tap stops it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getTrack_data()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        // Robolectric's MediaPlayer prepares only a source with registered media info; the one
        // above gives 30000 ms of length and 0 ms of prepare delay.
        tab.recyclerView.getChildAt(0).findViewById(R.id.LLplaypause).performClick();
        await(() -> AudioPlayer.mediaPlayer != null && AudioPlayer.mediaPlayer.isPlaying());
        assertEquals(song.getTrack_data(), AudioPlayer.currentUrl);
        // Playback uses the downloaded local file, not a remote URL.
        assertTrue(new File(AudioPlayer.currentUrl).isFile());
        tab.recyclerView.getChildAt(0).findViewById(R.id.LLplaypause).performClick();
        await(() -> !AudioPlayer.mediaPlayer.isPlaying());
        assertFalse(AudioPlayer.mediaPlayer.isPlaying());
        // Stopping clears currentUrl to the empty string.
        assertEquals("", AudioPlayer.currentUrl);

        tab.recyclerView.getChildAt(0).findViewById(R.id.LLMainClick).performClick();
        await(() -> !UnityPlayer.messages.isEmpty());
        UnityPlayer.Message message = UnityPlayer.messages.get(0);
        assertEquals("AudioStory.AudioStoryData", message.object + "." + message.method);
        // The payload is '?'-separated: field 1 must be an existing file, and field 4 must be the
        // song's display name.
        String[] fields = message.payload.split("\\?");
        assertTrue(message.payload, new File(fields[1]).isFile());
        // The audio story's picture, from the song's zip.
        assertTrue(message.payload, new File(fields[3]).isFile());
        assertEquals(song.track_displayName, fields[4]);
    }

    @Test
    public void searchOpensSongSearchForPreviewAndStorageOpensLocalMusic() throws Exception {
        SongActivity activity = launch();

        activity.searchButton.performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen is expected to receive the preview flag under
        // SongActivity.previewExtraKey.
        assertTrue(search.getBooleanExtra(SongActivity.previewExtraKey, false));

        activity.storageTab.performClick();
        // The storage tab opens the local music pager.
        assertEquals(LocalMusicPagerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTellsUnityNoSongWasChosen() throws Exception {
        SongActivity activity = launch();

        activity.findViewById(R.id.iv_back).performClick();

        assertTrue(activity.isFinishing());
        // Back is expected to send two messages in this order: first ReturnWithoutAnyChanges to
        // LoadTemplate, then GetNullSong to SelectMusic.
        assertEquals("LoadTemplate.ReturnWithoutAnyChanges", UnityPlayer.messages.get(0).object + "." + UnityPlayer.messages.get(0).method);
        assertEquals("SelectMusic.GetNullSong", UnityPlayer.messages.get(1).object + "." + UnityPlayer.messages.get(1).method);
    }
}
