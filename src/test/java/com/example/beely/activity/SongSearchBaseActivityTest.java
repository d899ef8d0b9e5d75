/*
 * Robolectric test of the base song search screen, opened with no extras over a live Unity host as
 * MainActivity opens it. It searches the server and downloads the single match while watching the
 * static downloadRunning flag. It then taps the row and checks the three Unity messages sent,
 * their order, the hidden host layout and that the search closes. Setup clears recorded messages
 * and the flag and forgets song t1012, so the match starts out not offline.
 */
package com.example.beely.activity;

import static com.example.beely.activity.SongActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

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

import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class SongSearchBaseActivityTest {

    @Before
    public void setUp() throws Exception {
        AppStart.preparePhone();
        UnityPlayer.messages.clear();
        MyApplication.downloadRunning = false;
        SongActivityTest.forgetSong("t1012");
    }

    /** As MainActivity opens it (no extras), over the Unity host. */
    @Test
    public void serverSearchThenDownloadClearsTheBusyFlagAndUseLoadsTheLyricsTemplate() throws Exception {
        // The host is created first; the final checks read its mainLayout through
        // MyApplication.unityPlayerActivity.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        SongSearchBaseActivity search = Robolectric.buildActivity(SongSearchBaseActivity.class, new Intent()).setup().get();
        search.searchInput.setText("Dance");
        search.continueButton.performClick();
        // Waits for one match that is not yet offline and for its row to be drawn before tapping
        // it.
        await(() -> search.displayList.size() == 1 && !search.displayList.get(0).isAvailableOffline
                && search.songList.getChildCount() == 1);
        MusicData song = search.displayList.get(0);
        assertEquals("Dance Floor", song.track_displayName);

        search.songList.getChildAt(0).findViewById(R.id.iv_dowload).performClick();
        assertTrue(MyApplication.downloadRunning);
        await(() -> !MyApplication.downloadRunning && song.isAvailableOffline);
        assertFalse(MyApplication.downloadRunning);
        assertTrue(song.isAvailableOffline);

        search.songList.getChildAt(0).findViewById(R.id.LLMainClick).performClick();
        // Three messages are expected: template load, watermark state and tag mark, checked in
        // that order below.
        await(() -> UnityPlayer.messages.size() >= 3);
        UnityPlayer.Message load = UnityPlayer.messages.get(0);
        assertEquals("LoadTemplate.LoadAssetBundleWithSongBundleLyricAndTemplate", load.object + "." + load.method);
        // Fields are split on '?' (escaped, as split takes a regex); the first two must be files
        // on disk and the fourth names the template kind.
        String[] fields = load.payload.split("\\?");
        assertTrue(load.payload, new File(fields[0]).isFile());
        assertTrue(load.payload, new File(fields[1]).isFile());
        assertEquals("LyricsTemplate", fields[3]);
        assertEquals("ExportController.isWatermarkRemovable", UnityPlayer.messages.get(1).object + "." + UnityPlayer.messages.get(1).method);
        assertEquals("TagMarkManager.AddTagMark", UnityPlayer.messages.get(2).object + "." + UnityPlayer.messages.get(2).method);
        assertEquals(View.GONE, MyApplication.unityPlayerActivity.mainLayout.getVisibility());
        assertTrue(search.isFinishing());
    }
}
