/*
 * Robolectric test of the video story template flow, started from the home screen. Tapping the
 * first template in the CategoryFragment2 tab sets MyApplication.isVideoTemplateDownloading and
 * shows a dialog. The dialog's btn_downloading button becomes enabled when the download ends. By
 * then the flag is clear, the template is offline and its zip is non-empty. Clicking the button
 * stores an mp3 path and a bundle path, joined by '?', in lastTitle and starts
 * SlideshowGallaryActivity with extra_from_Editor set.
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

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.VideoStoryActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.foldergallery.activity.SlideshowGallaryActivity;
import com.example.beely.model.OnlineThemeModel;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.category.CategoryFragment2;

@RunWith(RobolectricTestRunner.class)
public class VideoTemplateClickListenerTest {

    @Test
    public void tapDownloadsTheTemplateInItsDialogWhoseButtonOpensTheVideoGallery() throws Exception {
        // Removes any files an earlier run left for t6101 before the screen opens.
        ThemeClickListenerTest.forget("t6101");
        VideoStoryActivity screen = (VideoStoryActivity) openFromHome(R.id.tvVideoStoryTempletAll);
        CategoryFragment2[] tab = new CategoryFragment2[1];
        RecyclerView[] list = new RecyclerView[1];
        // The fragment, its view and its first row appear only after loading, so each lookup
        // guards against null and is retried; the arrays carry the results out of the lambda.
        idleUntil(() -> {
            tab[0] = (CategoryFragment2) screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
            list[0] = tab[0] == null || tab[0].getView() == null ? null : tab[0].getView().findViewById(R.id.rv_recycler_view);
            return list[0] != null && list[0].findViewHolderForAdapterPosition(0) != null;
        });
        OnlineThemeModel theme = tab[0].themes.get(0);
        assertFalse(theme.isAvailableOffline());

        ((ThemeAdapter3.ThemeViewHolder) list[0].findViewHolderForAdapterPosition(0)).thumb.performClick();
        // The flag is already set when the tap returns, and the dialog is shown at the same time.
        assertTrue(MyApplication.isVideoTemplateDownloading);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Button open = dialog.findViewById(R.id.btn_downloading);
        // The enabled button is the signal that the download has finished.
        idleUntil(() -> open.isEnabled());
        assertFalse(MyApplication.isVideoTemplateDownloading);
        assertTrue(theme.isAvailableOffline());
        assertTrue(new File(theme.getZipLocalPath()).length() > 0);

        // Clearing earlier activity starts makes the next recorded start the one caused by the
        // button.
        shadowOf(screen.getApplication()).clearNextStartedActivities();
        open.performClick();
        // lastTitle holds an .mp3 path, then '?', then a .unity3d bundle path, and both must
        // exist.
        String[] paths = MyApplication.getInstance().lastTitle.split("\\?");
        assertTrue(paths[0], paths[0].endsWith(".mp3") && new File(paths[0]).exists());
        assertTrue(paths[1], paths[1].endsWith(".unity3d") && new File(paths[1]).exists());
        Intent[] opened = new Intent[1];
        // The gallery starts some time after the click, so the test polls for the intent.
        idleUntil(() -> (opened[0] = shadowOf(screen.getApplication()).getNextStartedActivity()) != null);
        assertEquals(SlideshowGallaryActivity.class.getName(), opened[0].getComponent().getClassName());
        assertTrue(opened[0].getBooleanExtra("extra_from_Editor", false));
    }
}
