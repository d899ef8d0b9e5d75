/*
 * Checks the offline search screen end to end. A song is first downloaded through the first
 * category tab of SongActivity. OfflineSearchActivity is then built and must list that song with
 * its zip on disk and narrow the list to a typed name. A tap on a row must send the
 * template-loading message recorded in UnityPlayer.messages and finish the screen.
 */
package com.example.beely.activity;

import static com.example.beely.activity.SongActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.category.CategorySongFragment;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.model.MusicData;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class OfflineSearchActivityTest {

    @Before
    public void setUp() throws Exception {
        // Resets static state that tests share: recorded Unity messages, the download-busy flag
        // and the stored files of song t1001, so the first song is not already offline.
        AppStart.preparePhone();
        UnityPlayer.messages.clear();
        MyApplication.isTrackDownloading = false;
        SongActivityTest.forgetSong("t1001");
    }

    /** Nothing in the app opens this screen; it lists the downloaded songs of the search list. */
    @Test
    public void listsOnlyDownloadedSongsAndATapLoadsTheLyricsTemplate() throws Exception {
        SongActivity picker = SongActivityTest.launch();
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // finds the fragment of the first tab.
        CategorySongFragment tab = (CategorySongFragment) picker.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        await(() -> tab.MyDataSet.size() > 0);
        MusicData downloaded = tab.MyDataSet.get(0);
        tab.downloadSong(downloaded);
        // The wait needs both the busy flag dropped and the song marked offline. await returns
        // silently at its bound, so the file checks below catch a download that never finished.
        await(() -> !MyApplication.isTrackDownloading && downloaded.isAvailableOffline);

        OfflineSearchActivity offline = Robolectric.buildActivity(OfflineSearchActivity.class).setup().get();
        List<String> names = new ArrayList<>();
        for (MusicData song : offline.visibleSongs) {
            names.add(song.track_displayName);
            // A listed song counts as downloaded if its zip exists at either the local path or the
            // cache path.
            assertTrue(song.track_displayName, new File(song.getZipLocalPath()).isFile() || new File(song.getZipCatchPath()).isFile());
        }
        assertTrue(names.toString(), names.contains(downloaded.track_displayName));

        // The search input is expected to be shown only after the icon is tapped.
        offline.searchIcon.performClick();
        assertTrue(offline.searchInput.isShown());
        offline.searchInput.setText(downloaded.track_displayName);
        // Filtering can be posted rather than applied at once, so the wait needs rows present and
        // every visible song to carry the typed name.
        await(() -> offline.songListView.getChildCount() > 0
                && offline.visibleSongs.stream().allMatch(song -> song.track_displayName.equals(downloaded.track_displayName)));
        for (MusicData song : offline.visibleSongs) {
            assertEquals(downloaded.track_displayName, song.track_displayName);
        }
        offline.songListView.getChildAt(0).findViewById(R.id.LLMainClick).performClick();

        UnityPlayer.Message message = UnityPlayer.messages.get(0);
        assertEquals("LoadTemplate.LoadAssetBundleWithSongBundleLyricAndTemplate", message.object + "." + message.method);
        // The payload is '?'-separated; its first field must be a path to an existing file.
        assertTrue(message.payload, new File(message.payload.split("\\?")[0]).isFile());
        assertTrue(offline.isFinishing());
    }
}
