/*
 * Robolectric tests of what the editor does when the engine asks for export, watermark removal,
 * text editing, a sound choice, a draft on back, image reordering and lyric images. editor()
 * reaches a real UnityPlayerActivity from home by downloading a reels theme until its template
 * load is sent. It then clears recorded messages and started activities, so each test's assertions
 * see only its own calls. shown() idles the main looper so queued fragment transactions commit
 * before a sheet is looked up by tag. Checks compare UnityPlayer.messages in printed form,
 * object.method(payload), in send order.
 */
package com.example.beely.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.Lyricsgallary.activity.LyricsGallaryActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.drafdatabase.DrafDBHelper;
import com.example.beely.foldergallery.activity.PhoneMedia;
import com.example.beely.foldergallery.activity.SampleCropActivityold;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.lyrics.theme.LyricsThemeAdapterTest;
import app.lyrics.theme.ThemeAdapterTest;

/** The engine's requests, called on the editor as the engine would once a theme from home has opened. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class UnityPlayerRequestsTest {

    /** From the start: home, a reels theme downloaded and handed to the engine. */
    public static UnityPlayerActivity editor() throws Exception {
        HomeActivity home = ThemeAdapterTest.home();
        ThemeAdapterTest.thumb(home.reelsRecycler, 1, R.id.img_thumb).performClick();
        ThemeAdapterTest.tapDoneWhenDownloaded();
        // Polls until the template load message is sent, the sign that the editor holds the theme.
        ThemeAdapterTest.runUntil(() -> LyricsThemeAdapterTest.sent("LoadAssetBundleWithSongBundleLyricAndTemplate") != null);
        UnityPlayer.messages.clear();
        // Forgets the activities started on the way here so tests read only their own starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return MyApplication.unityPlayerActivity;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(UnityPlayerActivity editor, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (T) editor.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void exportAt720StartsAndItsEndOpensTheShareScreen() throws Exception {
        UnityPlayerActivity editor = editor();
        MyApplication.getInstance().isAdCachingEnabled = true;
        editor.showExportDialog();
        Fragment sheet = shown(editor, "ExportQualityDialog");
        // The full HD button sends Export(720) then FinalExport and shows the loading view.
        sheet.getView().findViewById(R.id.btn_full_hd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[SettingController.Export(720), SettingController.FinalExport()]", UnityPlayer.messages.toString());
        assertEquals(View.VISIBLE, editor.loadingView.getVisibility());

        // The export's end hands the path to ShareActivity flagged as from preview and hides the
        // loading view.
        editor.shareVideo("/storage/emulated/0/Movies/Beely/Beely_1.mp4");
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("/storage/emulated/0/Movies/Beely/Beely_1.mp4", share.getStringExtra("videoPath"));
        assertTrue(share.getBooleanExtra("is_from_preview", false));
        assertEquals(View.GONE, editor.loadingView.getVisibility());
    }

    @Test
    public void watermarkGoesAfterTheAdThatTheWaitingSheetAwaitsAndStaysGoneInTheDraft() throws Exception {
        UnityPlayerActivity editor = editor();
        editor.showRemoveWatermarkDialog();
        Fragment sheet = shown(editor, "RemoveWatermarkDialog");
        sheet.getView().findViewById(R.id.button_watch_ad).performClick();
        // Commits the watch-ad tap's transaction now, so the waiting sheet is found added before
        // the looper runs.
        editor.getSupportFragmentManager().executePendingTransactions();
        assertTrue(editor.getSupportFragmentManager().findFragmentByTag("adsWaitingDailog").isAdded());

        // After idling, the ad has run, the waiting sheet is gone and the removal has reached the
        // engine.
        assertNull(shown(editor, "adsWaitingDailog"));
        assertEquals("[ExportController.isWatermarkRemoved(true)]", UnityPlayer.messages.toString());

        // A draft saved now reopens with the watermark removed.
        editor.onBackPressed();
        View draft = shown(editor, "DraftDialogFragment").getView();
        draft.findViewById(R.id.btndolater).performClick();
        draft.findViewById(R.id.btnSaveDraft).performClick();
        UnityPlayer.messages.clear();
        // Opening the saved draft's first row sends the removal to the engine again.
        DrafActivityTest.row(DrafActivityTest.launch(), 0).performClick();
        assertTrue(UnityPlayer.messages.toString().contains("ExportController.isWatermarkRemoved(true)"));
    }

    @Test
    public void textsFromTheEngineAndTheChosenSoundGoBack() throws Exception {
        UnityPlayerActivity editor = editor();
        // The two entries in 'data' give two editable rows; the title entry is not counted, and
        // the whole JSON goes back unchanged on done.
        String texts = "{\"data\":[\"Happy\",\"Birthday\"],\"_myTextData_Title\":{\"data\":[\"Title\"]}}";
        editor.showEditTextDialog(texts);
        Fragment sheet = shown(editor, "DateTextDialog");
        assertEquals(2, ((RecyclerView) sheet.getView().findViewById(R.id.rv_edit_group)).getAdapter().getItemCount());
        sheet.getView().findViewById(R.id.tvDone).performClick();
        editor.showSoundDialog();
        // Tapping the original-sound list asks the engine for the default song.
        shown(editor, "SoundSourceDialog").getView().findViewById(R.id.rvOrignal).performClick();

        assertEquals("[SettingController.EditedTextData(" + texts + "), SelectMusic.SetDefaultSong()]", UnityPlayer.messages.toString());
    }

    @Test
    public void backOffersTheDraftSheetThatSavesTheOpenedThemeAndGoesHome() throws Exception {
        UnityPlayerActivity editor = editor();
        editor.onBackPressed();
        View sheet = shown(editor, "DraftDialogFragment").getView();
        sheet.findViewById(R.id.btndolater).performClick();
        sheet.findViewById(R.id.btnSaveDraft).performClick();
        // Idles so the save and the move to home complete before checking.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one lyrics draft is saved.
        assertEquals(1, new DrafDBHelper(editor).getLyricsData().size());
        assertEquals("[SettingController.OnBackToStopAudio()]", UnityPlayer.messages.toString());
        assertEquals(HomeActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reorderAndLyricsImagesOpenTheirScreensWhoseChoicesReachTheEngine() throws Exception {
        UnityPlayerActivity editor = editor();
        editor.openImageSwap();
        Intent swap = shadowOf(editor).getNextStartedActivity();
        // Backing out of the reorder screen sends ReturnWithoutAnyChanges.
        Robolectric.buildActivity(ImageSwapActivity.class, swap).setup().get().onBackPressed();
        assertEquals("[LoadTemplate.ReturnWithoutAnyChanges()]", UnityPlayer.messages.toString());

        editor.changeLyricsImages();
        Intent gallery = shadowOf(editor).getNextStartedActivity();
        assertEquals(LyricsGallaryActivity.class.getName(), gallery.getComponent().getClassName());
        assertTrue(gallery.getBooleanExtra("extra_from_preview", false));
        LyricsGallaryActivity screen = Robolectric.buildActivity(LyricsGallaryActivity.class, gallery).setup().get();
        // What the gallery's "crop later" hands on for one picture.
        PhoneMedia.install();
        Uri picture = PhoneMedia.add("Camera", "lyrics.jpg", 400, 200);
        // Emptied so index 0 below is this picture's crop.
        MyApplication.cropPathMaps.clear();
        UnityPlayer.messages.clear();
        // Extras as the gallery's crop-later passes them: the picture, sequence 0, a 640x520
        // target, not new, and from preview.
        Intent crop = new Intent().putExtra("path", picture.toString()).putExtra("seq", "0")
                .putExtra("hw", new int[]{640, 520}).putExtra("isNew", "0").putExtra("extra_from_preview", true);
        SampleCropActivityold cropper = Robolectric.buildActivity(SampleCropActivityold.class, crop).setup().get();
        // Done is tapped only once the crop fragment is attached.
        ThemeAdapterTest.runUntil(() -> cropper.cropFragment.isAdded());
        cropper.findViewById(R.id.img_btn_done).performClick();
        ThemeAdapterTest.runUntil(() -> LyricsThemeAdapterTest.sent("LoadImageToLyrics") != null);

        JSONObject images = new JSONObject(LyricsThemeAdapterTest.sent("LoadImageToLyrics").payload);
        assertEquals(MyApplication.cropPathMaps.get(0).getCropPath(), images.getJSONArray("cropImagePath").getString(0));
        // The gallery closes and lyrics gallery mode is turned off.
        assertTrue(screen.isFinishing() && !UnityPlayerActivity.isLyricsGalleryMode);
    }
}
