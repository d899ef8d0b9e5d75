/*
 * Robolectric tests for the song search screen, driven through its public fields the way a user
 * taps it. Most tests reach it through the song picker's search icon and feed the started intent
 * to a new SongSearchActivity. Each then types a query, presses continue and polls with await
 * until results or the empty view appear. Before each test the phone is prepared, recorded Unity
 * messages and the static download flag are cleared, and song t1001 is forgotten. That way
 * download, favourite and toast outcomes from one test do not leak into the next.
 */
package com.example.beely.activity;

import static com.example.beely.activity.SongActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.category.CategorySongFragment;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.model.MusicData;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class SongSearchActivityTest {

    @Before
    public void setUp() throws Exception {
        AppStart.preparePhone();
        UnityPlayer.messages.clear();
        // isSongDownloading is static state on MyApplication; a leftover true would make a
        // download tap show the wait toast instead of starting.
        MyApplication.isSongDownloading = false;
        SongActivityTest.forgetSong("t1001");
    }

    /** Opened from the song picker's search icon, as the audio-story entry of home opens it. */
    static SongSearchActivity openFromSongPicker() throws Exception {
        SongActivity songs = SongActivityTest.launch();
        songs.searchButton.performClick();
        // The search icon only records a started intent under Robolectric, so the test takes that
        // intent to carry the picker's extras into the search screen.
        Intent intent = shadowOf(songs).getNextStartedActivity();
        return Robolectric.buildActivity(SongSearchActivity.class, intent).setup().get();
    }

    @Test
    public void serverSearchThenDownloadClearsTheBusyFlagAndUseSendsTheSongToUnity() throws Exception {
        SongSearchActivity search = openFromSongPicker();
        search.searchInput.setText("Moonlight");
        search.continueButton.performClick();
        // Waits for exactly one server match that is not yet offline and for its row to be drawn,
        // since that row is clicked next.
        await(() -> search.visibleSongs.size() == 1 && !search.visibleSongs.get(0).isAvailableOffline
                && search.resultList.getChildCount() == 1);
        MusicData song = search.visibleSongs.get(0);
        assertEquals("Moonlight Melody", song.track_displayName);

        View row = search.resultList.getChildAt(0);
        row.findViewById(R.id.iv_dowload).performClick();
        // The flag is already true right after the tap and is cleared only once the download ends,
        // which the following wait relies on.
        assertTrue(MyApplication.isSongDownloading);
        await(() -> !MyApplication.isSongDownloading && song.isAvailableOffline);
        assertFalse(MyApplication.isSongDownloading);
        assertTrue(new File(song.getZipLocalPath()).isFile());

        search.resultList.getChildAt(0).findViewById(R.id.LLMainClick).performClick();
        await(() -> !UnityPlayer.messages.isEmpty());
        UnityPlayer.Message message = UnityPlayer.messages.get(0);
        assertEquals("AudioStory.AudioStoryData", message.object + "." + message.method);
        // The payload is fields joined by '?', escaped because split takes a regex; fields 1 and 3
        // must be files on disk and field 4 the display name.
        String[] fields = message.payload.split("\\?");
        assertTrue(message.payload, new File(fields[1]).isFile());
        assertTrue(message.payload, new File(fields[3]).isFile());
        assertEquals("Moonlight Melody", fields[4]);
        assertTrue(search.isFinishing());
    }

    @Test
    public void aSongMadeFavouriteInThePickerIsShownAsFavouriteBySearch() throws Exception {
        SongActivity songs = SongActivityTest.launch();
        CategorySongFragment tab = (CategorySongFragment) songs.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        await(() -> tab.recyclerView != null && tab.recyclerView.getChildCount() > 0);
        String name = tab.MyDataSet.get(0).track_displayName;
        View favourite = tab.recyclerView.getChildAt(0).findViewById(R.id.ivFaverite);
        // Turns off a favourite left over from earlier, so the click after it always turns the
        // mark on.
        if (favourite.isSelected()) {
            favourite.performClick();
        }
        favourite.performClick();

        songs.searchButton.performClick();
        SongSearchActivity search = Robolectric.buildActivity(SongSearchActivity.class, shadowOf(songs).getNextStartedActivity()).setup().get();
        search.searchInput.setText(name);
        search.continueButton.performClick();
        // Polls until the first search result carries the favourite mark set in the picker,
        // showing the picker and the search share that state.
        await(() -> !search.visibleSongs.isEmpty() && search.visibleSongs.get(0).isFaverite);

        assertEquals(name, search.visibleSongs.get(0).track_displayName);
        assertTrue(search.visibleSongs.get(0).isFaverite);
    }

    @Test
    public void aSearchWithNoMatchShowsTheEmptyView() throws Exception {
        SongSearchActivity search = openFromSongPicker();
        search.searchInput.setText("zzz");
        search.continueButton.performClick();
        await(() -> search.findViewById(R.id.list_empty).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, search.findViewById(R.id.list_empty).getVisibility());
        assertEquals(View.GONE, search.resultList.getVisibility());
    }

    @Test
    public void whileADownloadRunsNoOtherStarts() throws Exception {
        SongSearchActivity search = openFromSongPicker();
        search.searchInput.setText("our");
        search.continueButton.performClick();
        // The query 'our' matches two songs; the wait also needs at least one drawn row to tap.
        await(() -> search.visibleSongs.size() == 2 && search.resultList.getChildCount() > 0);
        // Pretends another download is already running.
        MyApplication.isSongDownloading = true;

        search.resultList.getChildAt(0).findViewById(R.id.iv_dowload).performClick();

        assertEquals(search.getString(R.string.please_wait_untill), ShadowToast.getTextOfLatestToast());
        // The refused tap must leave the row's song not marked as downloading.
        assertFalse(search.visibleSongs.get(0).isDownloading);
    }

    @Test
    public void shortQueryIsNotSentAndBackWithoutTheExtraOpensMain() throws Exception {
        // Opened with no extras, so the back press below falls through to MainActivity.
        SongSearchActivity search = Robolectric.buildActivity(SongSearchActivity.class, new Intent()).setup().get();
        // Two letters is one short of the three-letter minimum, so no search runs and only the
        // toast appears.
        search.searchInput.setText("ab");
        search.continueButton.performClick();
        assertEquals("Enter minimum 3 letters to search", ShadowToast.getTextOfLatestToast());

        search.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }
}
