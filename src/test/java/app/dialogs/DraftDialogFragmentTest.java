/*
 * Checks the dialog shown when leaving the editor. Continue keeps the user in the editor. Do later
 * reveals a second panel whose Save draft and No thanks buttons both start HomeActivity, and only
 * Save draft writes a slide draft to the database. The draft tests seed MyApplication's static
 * draft and path fields before showing the dialog, because the saved row is checked against them,
 * and they read it back through DrafDBHelper on the same host.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.HomeActivity;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.drafdatabase.DrafDBHelper;
import com.example.beely.drafdatabase.LyricsDraf;
import com.example.beely.drafdatabase.SlideDraf;
import com.example.beely.drafdatabase.SlideRetriveDrafData;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DraftDialogFragmentTest {

    /**
     * Static so each test can query the database and the started activities of the host that
     * shownAfterDoLater created.
     */
    static UnityPlayerActivity host;

    static View shownAfterDoLater() {
        host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Drops intents the host started during its own setup, so getNextStartedActivity later
        // returns the one the dialog starts.
        shadowOf(host).clearNextStartedActivities();
        UnityPlayer.messages.clear();
        DraftDialogFragment dialog = new DraftDialogFragment();
        dialog.show(host.getSupportFragmentManager(), "DraftDialogFragment");
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.getView();
        view.findViewById(R.id.btndolater).performClick();
        // Do later must bring up the draft panel before its Save draft and No thanks buttons can
        // be pressed.
        assertEquals(View.VISIBLE, view.findViewById(R.id.rlDraftDialog).getVisibility());
        return view;
    }

    @Test
    public void slideshowBeingEditedIsSavedAsADraftAndHomeOpens() {
        MyApplication.lyricsDraft = new LyricsDraf();
        MyApplication.slideDraft = new SlideDraf();
        // The stored row is expected to carry the theme tag PS rather than this id, together with
        // the image and music paths set below.
        MyApplication.slideDraft.setThemeId("12");
        MyApplication.tempPath = "/photos/a.jpg";
        MyApplication.videoPath = "/music/song.mp3";
        shownAfterDoLater().findViewById(R.id.btnSaveDraft).performClick();
        // Runs anything the click posted to the main looper before the database and intent checks.
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<SlideRetriveDrafData> drafts = new DrafDBHelper(host).getSlideData();
        assertEquals(1, drafts.size());
        assertEquals("PS", drafts.get(0).getThemeTag());
        assertEquals("/photos/a.jpg", drafts.get(0).getImage());
        assertEquals("/music/song.mp3", drafts.get(0).getMusic());
        // Unity is also told to stop the audio on the way out.
        assertEquals("[SettingController.OnBackToStopAudio()]", UnityPlayer.messages.toString());
        assertEquals(HomeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noThanksLeavesWithoutADraft() {
        MyApplication.lyricsDraft = new LyricsDraf();
        MyApplication.slideDraft = new SlideDraf();
        MyApplication.slideDraft.setThemeId("12");
        shownAfterDoLater().findViewById(R.id.btnNoThanks).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // No thanks leaves the draft table empty even though a draft with a theme id was in
        // memory.
        assertTrue(new DrafDBHelper(host).getSlideData().isEmpty());
        assertEquals(HomeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void continueStaysInTheEditor() {
        // Builds its own host without Do later, because Continue is on the first panel.
        host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnityPlayer.messages.clear();
        DraftDialogFragment dialog = new DraftDialogFragment();
        dialog.show(host.getSupportFragmentManager(), "DraftDialogFragment");
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getView().findViewById(R.id.btnContinue).performClick();
        assertEquals("[SettingController.OnExitPanelCancelClick()]", UnityPlayer.messages.toString());
    }
}
