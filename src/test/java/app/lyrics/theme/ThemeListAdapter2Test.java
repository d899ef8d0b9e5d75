/*
 * Robolectric test for a video-story theme on the home screen. Tapping its thumbnail downloads it
 * and opens the gallery in editor mode. The test then checks that the bundle and song paths were
 * stored on the application and that Unity was asked about watermark removal.
 */
package app.lyrics.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.example.beely.activity.HomeActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.foldergallery.activity.SlideshowGallaryActivity;
import com.example.beely.model.OnlineThemeModel;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ThemeListAdapter2Test {

    @Test
    public void videoStoryThemeIsDownloadedThenOpensTheVideoGallery() throws Exception {
        HomeActivity home = ThemeAdapterTest.home();
        OnlineThemeModel theme = home.videoStoryThemes.get(0);
        // Clears old Unity messages, so the watermark check at the end only sees messages from
        // this tap.
        UnityPlayer.messages.clear();
        ThemeAdapterTest.thumb(home.videoStoryRecycler, 0).performClick();
        ThemeAdapterTest.tapDoneWhenDownloaded();

        Intent gallery = ThemeAdapterTest.nextStarted(SlideshowGallaryActivity.class);
        // The gallery is opened with the editor flag, unlike the slideshow theme, which uses the
        // home flag.
        assertTrue(gallery.getBooleanExtra("extra_from_Editor", false));
        assertTrue(MyApplication.fontPath, MyApplication.fontPath.endsWith(".unity3d"));
        assertTrue(MyApplication.videoPath, MyApplication.videoPath.endsWith(".mp3"));
        // The template draft records the tapped theme's id as a string.
        assertEquals(String.valueOf(theme.getId()), MyApplication.templateDraft.getThemeId());
        assertTrue(LyricsThemeAdapterTest.sent("isWatermarkRemovable") != null);
    }
}
