/*
 * Robolectric tests for tapping lyrical themes on the home screen. They cover a premium theme
 * unlocked by the rewarded ad, a subscriber who skips the ad while a second tap is refused, and a
 * restart of the Unity editor when none is alive. The tests reuse ThemeAdapterTest's helpers to
 * open home, lay out a row, pump the main looper and press the download dialog's button. `sent`
 * scans the shared UnityPlayer message list. Each test that reads it clears the list before
 * tapping, so a match can only come from that tap.
 */
package app.lyrics.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.HomeActivity;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.OnlineThemeModel;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.bundle.PrefsHelper;
import app.dialogs.WatchAdDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LyricsThemeAdapterTest {

    /**
     * Returns the first recorded Unity message whose method equals the given name, or null if
     * there is none. It holds the list's lock during the scan because downloads may append to the
     * shared list from another thread.
     */
    public static UnityPlayer.Message sent(String method) {
        synchronized (UnityPlayer.messages) {
            for (UnityPlayer.Message message : UnityPlayer.messages) {
                if (message.method.equals(method)) {
                    return message;
                }
            }
        }
        return null;
    }

    @Test
    public void premiumLyricalThemeAfterTheRewardedAdIsDownloadedAndSentToUnity() throws Exception {
        HomeActivity home = ThemeAdapterTest.home();
        OnlineThemeModel theme = home.lyricalThemes.get(0);
        assertEquals("1", theme.getmIsPremium());
        // Clears messages left over from launch, so the wait below cannot be met by a message sent
        // before the tap.
        UnityPlayer.messages.clear();
        ThemeAdapterTest.thumb(home.lyricalRecycler, 0).performClick();
        // The ad dialog is added to the fragment manager later, not during the click, so the test
        // waits for its tag.
        ThemeAdapterTest.runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("Watch Video Ads") != null);
        WatchAdDialog ad = (WatchAdDialog) home.getSupportFragmentManager().findFragmentByTag("Watch Video Ads");
        // Tapping the dialog's watch button runs the rewarded flow, and its reward is what opens
        // the download dialog.
        ad.getView().findViewById(R.id.tvWatchAd).performClick();
        ThemeAdapterTest.tapDoneWhenDownloaded();
        ThemeAdapterTest.runUntil(() -> sent("LoadAssetBundleWithSongBundleLyricAndTemplate") != null);

        // The payload is a JSON object holding four file paths. The first assert prints the whole
        // object if the song path is wrong.
        JSONObject data = new JSONObject(sent("LoadAssetBundleWithSongBundleLyricAndTemplate").payload);
        assertTrue(data.toString(), data.getString("Song").endsWith(".mp3"));
        assertTrue(data.getString("SongJson").endsWith(".json"));
        assertTrue(data.getString("LyricsStyle").endsWith(".unity3d"));
        assertTrue(data.getString("LiveBG").endsWith(".png"));
        assertTrue(theme.isAvailableOffline());
    }

    @Test
    public void subscriberDownloadsAPremiumThemeWithoutTheAdAndOneDownloadRunsAtATime() throws Exception {
        HomeActivity home = ThemeAdapterTest.home();
        // With the subscription flag set to "1", the premium theme goes straight to download, as
        // the null ad-dialog check below confirms.
        PrefsHelper.getInstance(home).putString("tag_beely_sub_active", "1");
        ThemeAdapterTest.thumb(home.lyricalRecycler, 0).performClick();
        // The second tap arrives while the first download is still running, so it only raises the
        // please-wait toast and theme 1 stays offline-unavailable.
        ThemeAdapterTest.thumb(home.lyricalRecycler, 1).performClick();

        assertEquals(home.getString(R.string.please_wait_untill), ShadowToast.getTextOfLatestToast());
        ThemeAdapterTest.tapDoneWhenDownloaded();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("Watch Video Ads"));
        assertTrue(home.lyricalThemes.get(0).isAvailableOffline());
        assertFalse(home.lyricalThemes.get(1).isAvailableOffline());
    }

    @Test
    public void withNoUnityActivityAliveATappedThemeIsDownloadedAndTheEditorStartedAgain() throws Exception {
        HomeActivity home = ThemeAdapterTest.home();
        PrefsHelper.getInstance(home).putString("tag_beely_sub_active", "1");
        // With no live editor, the finished download has to start a new UnityPlayerActivity and
        // finish home instead of messaging Unity.
        MyApplication.unityPlayerActivity = null;
        ThemeAdapterTest.thumb(home.lyricalRecycler, 0).performClick();
        ThemeAdapterTest.tapDoneWhenDownloaded();

        ThemeAdapterTest.nextStarted(UnityPlayerActivity.class);
        assertTrue(home.lyricalThemes.get(0).isAvailableOffline());
        assertTrue(home.isFinishing());
    }
}
