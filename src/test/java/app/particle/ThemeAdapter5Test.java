/*
 * Robolectric test of a premium live background in ThemeAdapter5. The model S4Starry is built by
 * hand with its bundle paths under BundleFiles, its old bundle files are deleted, and it is added
 * to the editor's bundleList. The first tap opens a WatermarkBottomSheetFragment and starts no
 * download at once. The test then waits until the background is offline, with isLiveBgDownloading
 * clear again and a non-empty local bundle. A second tap sends LyricsTransition.LiveBGData the
 * catch path and the game object name joined by '?'.
 */
package app.particle;

import static app.particle.ParticleAdapterTest.show;
import static app.particle.ThemeClickListenerTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.OnlineThemeModel;
import com.example.beely.retrofit.APIClient;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bundle.BundleFiles;
import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class ThemeAdapter5Test {

    @Test
    public void premiumLiveBackgroundDownloadsAfterTheRewardThenASecondTapSendsIt() throws Exception {
        AppStart.preparePhone();
        UnityPlayerActivity editor = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        BundleFiles folders = new BundleFiles();
        String files = APIClient.baseUrl.replace("master/api/", "files/");
        OnlineThemeModel background = new OnlineThemeModel();
        background.setName("Starry Lines");
        background.setGameObjectName("S4Starry");
        // Marked premium with "1", which is why the first tap opens a sheet below.
        background.setmIsPremium("1");
        background.setThemeBundle(files + "t5801.zip");
        background.setSmallThumb(files + "t5801-small.png");
        background.setZipLocalPath(folders.getDataDirPath() + "/t5801.zip");
        background.setUnZipPath(folders.getUnzipDirPath() + "/t5801");
        background.setBundleLocalPath(folders.getAssetBundleStoragePath() + "/S4Starry.mbit");
        background.setBundleCatchPath(folders.getAssetBundlePath() + "/S4Starry.unity3d");
        // Deleting both bundle files keeps an earlier run's bundle from making the background
        // offline from the start.
        new File(background.getBundleLocalPath()).delete();
        new File(background.getBundleCatchPath()).delete();
        editor.bundleList.add(background);
        RecyclerView list = show(editor, new ThemeAdapter5(editor));

        ((ThemeAdapter5.ThemeViewHolder) list.findViewHolderForAdapterPosition(0)).thumbImage.performClick();
        // The sheet is added by a fragment transaction, which is run here so the tag lookup can
        // find it.
        editor.getSupportFragmentManager().executePendingTransactions();
        assertTrue(editor.getSupportFragmentManager().findFragmentByTag("WatermarkBottomSheetFragment") != null);
        // The tap alone starts nothing yet: no download flag is set and the background is still
        // not offline.
        assertFalse(MyApplication.isLiveBgDownloading || background.isDownloading() || background.isAvailableOffline());
        // Without further clicks, the test waits until the bundle arrives and the background turns
        // offline.
        idleUntil(() -> background.isAvailableOffline());
        assertFalse(MyApplication.isLiveBgDownloading);
        assertTrue(new File(background.getBundleLocalPath()).length() > 0);

        UnityPlayer.messages.clear();
        ((ThemeAdapter5.ThemeViewHolder) list.findViewHolderForAdapterPosition(0)).thumbImage.performClick();
        // The payload is the catch path, then '?', then S4Starry, the game object name set above.
        assertEquals("LyricsTransition.LiveBGData(" + background.getBundleCatchPath() + "?S4Starry)", UnityPlayer.messages.get(0).toString());
        assertTrue(new File(background.getBundleCatchPath()).length() > 0);
    }
}
