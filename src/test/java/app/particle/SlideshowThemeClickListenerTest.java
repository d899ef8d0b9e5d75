/*
 * Robolectric test of the slideshow theme flow, started from the home screen. Tapping the first
 * theme in the ThemeGridFragment tab sets MyApplication.isSlideshowThemeDownloading and shows a
 * dialog. The dialog's btn_downloading button becomes enabled once the download ends, and by then
 * the flag is clear and the theme is offline. Clicking the button stores three '?'-separated file
 * paths in lastTitle and records the theme id in the slide draft. It also starts
 * SlideshowGallaryActivity with extra_from_home set.
 */
package app.particle;

import static app.particle.ThemeClickListenerTest.idleUntil;
import static app.particle.ThemeClickListenerTest.openFromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.SlideshowActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.foldergallery.activity.SlideshowGallaryActivity;
import com.example.beely.model.OnlineThemeModel;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.category.ThemeGridFragment;

@RunWith(RobolectricTestRunner.class)
public class SlideshowThemeClickListenerTest {

    @Test
    public void tapDownloadsTheSlideshowInItsDialogWhoseButtonOpensTheImageGallery() throws Exception {
        // Clears any files an earlier run left for t5901 before the tab loads.
        ThemeClickListenerTest.forget("t5901");
        SlideshowActivity screen = (SlideshowActivity) openFromHome(R.id.tvPhotoSlideshowAll);
        ThemeGridFragment[] tab = new ThemeGridFragment[1];
        // The tab, its list and the first row appear only after the theme data loads, so the
        // lookup repeats until all exist; the one-element array carries the fragment out of the
        // lambda.
        idleUntil(() -> {
            tab[0] = (ThemeGridFragment) screen.getSupportFragmentManager().findFragmentByTag("android:switcher:2131296989:0");
            return tab[0] != null && tab[0].recyclerView != null && tab[0].recyclerView.findViewHolderForAdapterPosition(0) != null;
        });
        OnlineThemeModel theme = tab[0].themes.get(0);
        assertFalse(theme.isAvailableOffline());

        ((ThemeAdapter6.ThemeViewHolder) tab[0].recyclerView.findViewHolderForAdapterPosition(0)).thumbImage.performClick();
        assertTrue(MyApplication.isSlideshowThemeDownloading);
        // The tap shows its progress in a dialog, which is the latest one Robolectric has seen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Button open = dialog.findViewById(R.id.btn_downloading);
        // The enabled button is the signal that the download has finished.
        idleUntil(() -> open.isEnabled());
        assertFalse(MyApplication.isSlideshowThemeDownloading);
        assertTrue(theme.isAvailableOffline());

        // Clearing earlier activity starts makes the next recorded start the one caused by the
        // button.
        shadowOf(screen.getApplication()).clearNextStartedActivities();
        open.performClick();
        // lastTitle holds the chosen files joined by '?': two .unity3d bundles, then an .mp3, and
        // each must exist.
        String[] paths = MyApplication.getInstance().lastTitle.split("\\?");
        assertTrue(paths[0], paths[0].endsWith(".unity3d") && new File(paths[0]).exists());
        assertTrue(paths[1], paths[1].endsWith(".unity3d") && new File(paths[1]).exists());
        assertTrue(paths[2], paths[2].endsWith(".mp3") && new File(paths[2]).exists());
        assertEquals(String.valueOf(theme.getId()), MyApplication.slideDraft.getThemeId());
        Intent[] opened = new Intent[1];
        // The gallery starts some time after the click, so the test polls for the intent.
        idleUntil(() -> (opened[0] = shadowOf(screen.getApplication()).getNextStartedActivity()) != null);
        assertEquals(SlideshowGallaryActivity.class.getName(), opened[0].getComponent().getClassName());
        assertTrue(opened[0].getBooleanExtra("extra_from_home", false));
    }
}
