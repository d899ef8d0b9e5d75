package com.example.beely.drafdatabase;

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
        assertEquals(1, rows.size());
        AudioRetriveData row = rows.get(0);
        assertEquals("Rain", row.getThemeName());
        assertEquals("a.jpg", row.getImage());
        assertEquals("t1", row.getTemplate());
        assertEquals("warm", row.getFilter());
        assertEquals("song name", row.getAudioMusicName());
        assertEquals("song.mp3", row.getMusic());
        assertEquals("/cache/rain.zip", row.getZipCatchPath());

        db.deletDrafItem(DrafDBHelper.TableNameAudio, row.getThemeId());
        assertTrue(db.getAudioData().isEmpty());
    }
}
