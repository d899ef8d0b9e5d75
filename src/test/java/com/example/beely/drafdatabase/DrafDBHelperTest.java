/*
 * Robolectric tests of the drafts database. One saves an audio draft, reads it back field by
 * field, and deletes it by the id read back until the table is empty. The other saves a lyrics
 * draft with seventeen distinct values and checks that each getter returns the value given to its
 * matching setter, which would catch two columns swapped on write or read.
 */
package com.example.beely.drafdatabase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrafDBHelperTest {

    @Test
    public void savedAudioDraftIsReadBackAndDeleted() {
        // The helper opens its database through the test application's context.
        DrafDBHelper db = new DrafDBHelper(RuntimeEnvironment.getApplication());
        AudioDraf draf = new AudioDraf();
        draf.themeName = "Rain";
        draf.Image = "a.jpg";
        draf.Template = "t1";
        draf.Filter = "warm";
        draf.AudioMusicName = "song name";
        draf.Music = "song.mp3";
        draf.ZipCatchPath = "/cache/rain.zip";
        db.audioInsertDrafData(draf);

        ArrayList<AudioRetriveData> rows = db.getAudioData();
        // Exactly one row is expected, so the audio table must start empty in this test.
        assertEquals(1, rows.size());
        AudioRetriveData row = rows.get(0);
        assertEquals("Rain", row.getThemeName());
        assertEquals("a.jpg", row.getImage());
        assertEquals("t1", row.getTemplate());
        assertEquals("warm", row.getFilter());
        assertEquals("song name", row.getAudioMusicName());
        assertEquals("song.mp3", row.getMusic());
        assertEquals("/cache/rain.zip", row.getZipCatchPath());

        // The draft never set an id, so deletion uses the theme id read back from the row,
        // together with the table name constant.
        db.deletDrafItem(DrafDBHelper.TableNameAudio, row.getThemeId());
        assertTrue(db.getAudioData().isEmpty());
    }

    @Test
    public void savedLyricsDraftKeepsEachValueInItsOwnColumn() {
        DrafDBHelper db = new DrafDBHelper(RuntimeEnvironment.getApplication());
        LyricsDraf draf = new LyricsDraf();
        // All values differ, so a column written or read in the wrong place shows up as a mismatch
        // at that index.
        String[] values = {"5", "Love", "l.jpg", "BBL", "1.2", "true", "bg.png", "song.mp3", "2", "me.jpg", "Warm.png", "Fade", "clip.mp4", "{}", "40", "3", "Bold"};
        draf.setThemeId(values[0]);
        draf.setThemeName(values[1]);
        draf.setThemeImage(values[2]);
        draf.setThemeTag(values[3]);
        draf.setVideoZoom(values[4]);
        draf.setThemeWatermark(values[5]);
        draf.setSelectedBG(values[6]);
        draf.setSelectMusic(values[7]);
        draf.setSelectRatio(values[8]);
        draf.setSelectImage(values[9]);
        draf.setSelectFilter(values[10]);
        draf.setSelectedTrasition(values[11]);
        draf.setSelectVideo(values[12]);
        draf.setZipCatchPath(values[13]);
        draf.setS_BlackBg(values[14]);
        draf.setS_Gravity(values[15]);
        draf.setSelectedStyle(values[16]);
        db.lyricsInsertDrafData(draf);

        LyricsRetriveDraf row = db.getLyricsData().get(0);
        // The getters are listed in the same order as the setters above; some names differ between
        // the pair, for example setSelectedBG and getSelectBg.
        assertArrayEquals(values, new String[]{row.getThemeId(), row.getThemeName(), row.getThemeImage(), row.getThemeTag(),
                row.getVideoZoom(), row.getThemeWatermark(), row.getSelectBg(), row.getSelectMusic(), row.getSelectRatio(),
                row.getSelectImage(), row.getSelectFilter(), row.getSelectedTrasition(), row.getSelectedVideo(),
                row.getZipCatchPath(), row.getS_BlackBg(), row.getS_Gravity(), row.getSelectStyle()});
    }
}
