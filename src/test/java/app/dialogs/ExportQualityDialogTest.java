/*
 * Checks the export quality chooser shown over the editor. Picking a quality stores it under
 * pref_export_qulity and sends Unity an Export call with that value, followed by FinalExport.
 * Standard goes straight through and dismisses the dialog. Full HD with ad caching off first swaps
 * the quality list for a watch-video panel and exports only after the rewarded ad, which also
 * removes the watermark.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bundle.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class ExportQualityDialogTest {

    static ExportQualityDialog shownOverTheEditor() {
        UnityPlayerActivity host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnityPlayer.messages.clear();
        ExportQualityDialog dialog = ExportQualityDialog.newInstance(host, 0, "");
        dialog.show(host.getSupportFragmentManager(), "ExportQualityDialog");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Returns the last count recorded messages, so anything sent before the click doesn't matter;
     * with fewer than count messages, subList throws IndexOutOfBoundsException.
     */
    static String lastMessages(int count) {
        int size = UnityPlayer.messages.size();
        return UnityPlayer.messages.subList(size - count, size).toString();
    }

    @Test
    public void standardQualityIsSavedAndExported() {
        ExportQualityDialog dialog = shownOverTheEditor();
        dialog.getView().findViewById(R.id.btn_standard).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The default given to getString differs from the expected value, so this passes only if
        // the dialog really wrote 480.
        assertEquals("480", PrefsHelper.obtain(dialog.context).getString("pref_export_qulity", "720"));
        assertEquals("[SettingController.Export(480), SettingController.FinalExport()]", lastMessages(2));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void fullHdWithoutCachedAdsExportsAfterTheRewardedAd() {
        // Ad caching is a field on the shared application instance; with it off, Full HD leads to
        // the watch-video panel instead of exporting at once.
        MyApplication.getInstance().isAdCachingEnabled = false;
        ExportQualityDialog dialog = shownOverTheEditor();
        dialog.getView().findViewById(R.id.btn_full_hd).performClick();
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.llWatchVideo).getVisibility());
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.llQuality).getVisibility());

        dialog.getView().findViewById(R.id.btnWatchVideoAds).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[ExportController.isWatermarkRemoved(true), SettingController.Export(720), SettingController.FinalExport()]", lastMessages(3));
        // Here the default is 480, so only a real write of 720 passes.
        assertEquals("720", PrefsHelper.obtain(dialog.context).getString("pref_export_qulity", "480"));
    }
}
