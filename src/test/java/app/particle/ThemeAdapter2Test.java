/*
 * Robolectric test of a premium lyrical theme, opened from the home screen's lyrical status list.
 * The first theme in the CategoryThemesFragment2 tab must be premium ("1") and not offline.
 * Tapping it shows a WatchAdDialog instead of downloading, and isLyricalThemeDownloading stays
 * clear. Only after the dialog's tvWatchAd click is the theme's zip saved. A second tap then sends
 * UnityPlayer a LoadAssetBundle message whose JSON payload names a song and a LyricsStyle bundle,
 * both of which must exist on disk.
 */
package app.particle;

import static app.particle.ThemeClickListenerTest.idleUntil;
import static app.particle.ThemeClickListenerTest.openFromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.LyricalAnimationActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.OnlineThemeModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.category.CategoryThemesFragment2;
import app.dialogs.WatchAdDialog;

@RunWith(RobolectricTestRunner.class)
public class ThemeAdapter2Test {

    @Test
    public void premiumThemeDownloadsOnlyAfterTheRewardedAdThenOpensInUnity() throws Exception {
        // Removes an earlier run's files for t5801 before the screen opens.
        ThemeClickListenerTest.forget("t5801");
        LyricalAnimationActivity screen = (LyricalAnimationActivity) openFromHome(R.id.tvLyricalStatusSeeAll);
        CategoryThemesFragment2[] tab = new CategoryThemesFragment2[1];
        RecyclerView[] list = new RecyclerView[1];
        // The fragment and its view appear only after loading, so each lookup guards against null
        // and is retried; the arrays carry the results out of the lambda.
        idleUntil(() -> {
            tab[0] = (CategoryThemesFragment2) screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
            list[0] = tab[0] == null || tab[0].getView() == null ? null : tab[0].getView().findViewById(R.id.rv_recycler_view);
            return list[0] != null && list[0].findViewHolderForAdapterPosition(0) != null;
        });
        OnlineThemeModel theme = tab[0].themes.get(0);
        assertEquals("1", theme.getmIsPremium());
        assertFalse(theme.isAvailableOffline());

        ((ThemeAdapter2.ThemeViewHolder) list[0].findViewHolderForAdapterPosition(0)).thumbView.performClick();
        WatchAdDialog[] ad = new WatchAdDialog[1];
        // The dialog is found by the tag it is shown under, and its view must exist before its
        // button can be clicked.
        idleUntil(() -> (ad[0] = (WatchAdDialog) screen.getSupportFragmentManager().findFragmentByTag("Watch Video Ads")) != null && ad[0].getView() != null);
        // While the ad is only offered, no download has started.
        assertFalse(MyApplication.isLyricalThemeDownloading);

        ad[0].getView().findViewById(R.id.tvWatchAd).performClick();
        // The test waits on the theme itself, because the download flag reads false both before
        // and after this download.
        idleUntil(() -> theme.isAvailableOffline());
        assertFalse(MyApplication.isLyricalThemeDownloading);
        assertTrue(new File(theme.getZipLocalPath()).length() > 0);

        UnityPlayer.messages.clear();
        ((ThemeAdapter2.ThemeViewHolder) list[0].findViewHolderForAdapterPosition(0)).thumbView.performClick();
        // The test waits until a message has arrived and the first one recorded is the
        // LoadAssetBundle call.
        idleUntil(() -> !UnityPlayer.messages.isEmpty() && UnityPlayer.messages.get(0).method.startsWith("LoadAssetBundle"));
        // The payload is a JSON object whose Song and LyricsStyle fields are file paths.
        JsonObject data = JsonParser.parseString(UnityPlayer.messages.get(0).payload).getAsJsonObject();
        assertTrue(data.toString(), new File(data.get("Song").getAsString()).exists());
        assertTrue(data.toString(), data.get("LyricsStyle").getAsString().endsWith(".unity3d") && new File(data.get("LyricsStyle").getAsString()).exists());
    }
}
