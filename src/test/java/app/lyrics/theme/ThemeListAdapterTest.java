/*
 * Robolectric test for a reels theme. Tapping its thumbnail downloads and unzips it, then sends
 * Unity the song and lyric JSON from the unzip folder. The tapped theme is also recorded as the
 * lyrics draft with tag "BBL".
 */
package app.lyrics.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.HomeActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.OnlineThemeModel;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ThemeListAdapterTest {

    @Test
    public void reelsThemeIsDownloadedAndItsSongSentToUnity() throws Exception {
        HomeActivity home = ThemeAdapterTest.home();
        OnlineThemeModel theme = home.reelsThemes.get(1);
        UnityPlayer.messages.clear();
        // Reels rows put their thumbnail under img_thumb, not the ivThumb id that the other home
        // rows use.
        ThemeAdapterTest.thumb(home.reelsRecycler, 1, R.id.img_thumb).performClick();
        ThemeAdapterTest.tapDoneWhenDownloaded();
        ThemeAdapterTest.runUntil(() -> LyricsThemeAdapterTest.sent("LoadAssetBundleWithSongBundleLyricAndTemplate") != null);

        // The payload here is a '?'-separated path list, not JSON. Slot 0 is the song and slot 1
        // the lyric JSON, both fixed file names inside the unzip folder.
        String[] data = LyricsThemeAdapterTest.sent("LoadAssetBundleWithSongBundleLyricAndTemplate").payload.split("\\?");
        assertEquals(theme.getUnZipPath() + "/song.mp3", data[0]);
        assertEquals(theme.getUnZipPath() + "/json.json", data[1]);
        assertTrue(theme.isAvailableOffline());
        assertEquals(String.valueOf(theme.getId()), MyApplication.lyricsDraft.getThemeId());
        assertEquals("BBL", MyApplication.lyricsDraft.getThemeTag());
    }
}
