/*
 * Exercises DrafActivity, which lists drafts from the slideshow, audio and lyrics tables of
 * DrafDBHelper. Rows are put straight into the database, then the activity is built and its looper
 * idled, and list rows are reached after a forced layout of the RecyclerView. Opening an audio or
 * a lyrics draft is checked through the UnityPlayer.messages log and the static fields of
 * MyApplication, and each of those tests finds the draft's row gone afterwards. Deleting a draft
 * through its confirmation dialog empties the list.
 */
package com.example.beely.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bundle.PrefsHelper;
import app.bundle.ThemeFileStore;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.drafdatabase.AudioDraf;
import com.example.beely.drafdatabase.DrafDBHelper;
import com.example.beely.drafdatabase.LyricsDraf;
import com.example.beely.drafdatabase.SlideDraf;
import com.example.beely.model.OnlineThemeModel;
import com.example.beely.retrofit.APIClient;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class DrafActivityTest {

    /** An audio-story draft as the save dialog writes it: the theme as JSON, music as "song?json". */
    static void saveAudioDraft(String id) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        OnlineThemeModel theme = new OnlineThemeModel();
        theme.setZipLocalPath(new File(dir, "rain.mbit").getPath());
        theme.setZipCatchPath(new File(dir, "rain.zip").getPath());
        theme.setUnZipPath(new File(dir, "rain").getPath());
        // The zip file and the unzip folder are created on disk; the .mbit file at zipLocalPath is
        // not.
        new File(dir, "rain.zip").createNewFile();
        new File(dir, "rain").mkdirs();
        AudioDraf draf = new AudioDraf();
        draf.setThemeId(id);
        draf.setThemeName(id);
        draf.setThemeTag("Audio");
        draf.setThemeWatermark("false");
        draf.setZipCatchPath(new Gson().toJson(theme));
        draf.setImage("/photos/a.jpg");
        draf.setTemplate("/t/Frame.png");
        draf.setFilter("/f/Warm.png");
        draf.setAudioMusicName("Rain Song");
        // Music is stored as the song path and the JSON path joined by '?'; opening the draft
        // splits it back into Song and SongJson.
        draf.setMusic("/music/rain.mp3?/music/rain.json");
        new DrafDBHelper(RuntimeEnvironment.getApplication()).audioInsertDrafData(draf);
    }

    static DrafActivity launch() {
        DrafActivity activity = Robolectric.buildActivity(DrafActivity.class).setup().get();
        // Idling runs the work the activity posted during setup before the test looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static View row(DrafActivity activity, int position) {
        RecyclerView list = activity.recyclerView;
        // A RecyclerView creates its view holders only during a layout pass, so the list is
        // measured and laid out at 1080 × 1920 before findViewHolderForAdapterPosition is called;
        // without this the lookup returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void withoutDraftsTheEmptyStateShowsAndCreateNewGoesHome() {
        DrafActivity activity = launch();
        // With no rows in any table, the empty layout takes the place of the list.
        assertEquals(View.VISIBLE, activity.noItemLayout.getVisibility());
        assertEquals(View.GONE, activity.recyclerView.getVisibility());

        activity.createButton.performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void draftsOfEachTableAreListedWithTheirKind() throws Exception {
        SlideDraf slide = new SlideDraf();
        slide.setThemeId("1");
        slide.setThemeName("Summer");
        slide.setThemeTag("PS");
        new DrafDBHelper(RuntimeEnvironment.getApplication()).slideInsertDrafData(slide);
        saveAudioDraft("2");

        DrafActivity activity = launch();

        assertEquals(View.VISIBLE, activity.recyclerView.getVisibility());
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
        // There is one row per table, slideshow first and audio second, and each label is the
        // kind, then " - ", then the theme name.
        assertEquals("SlideShow - Summer", ((TextView) row(activity, 0).findViewById(R.id.tvDrafThemeName)).getText().toString());
        assertEquals("Audio - 2", ((TextView) row(activity, 1).findViewById(R.id.tvDrafThemeName)).getText().toString());
    }

    @Test
    public void openingAnAudioDraftRestoresItAndSendsItToUnity() throws Exception {
        // The checks below read this host's selectedFilter and colorSeekBar through
        // MyApplication.unityPlayerActivity.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        saveAudioDraft("3");
        DrafActivity activity = launch();
        // Clearing the log leaves only the messages that the row click sends.
        UnityPlayer.messages.clear();

        row(activity, 0).performClick();

        UnityPlayer.Message sent = null;
        // The loop keeps the last LoadAudioStoryDraftTheme message seen.
        for (UnityPlayer.Message message : UnityPlayer.messages) {
            if (message.method.equals("LoadAudioStoryDraftTheme")) {
                sent = message;
            }
        }
        assertEquals("AudioStory", sent.object);
        JSONObject payload = new JSONObject(sent.payload);
        // "/music/rain.mp3?/music/rain.json" splits at '?' into Song "/music/rain.mp3" and
        // SongJson "/music/rain.json".
        assertEquals("/music/rain.mp3", payload.getString("Song"));
        assertEquals("/music/rain.json", payload.getString("SongJson"));
        assertEquals("Rain Song", payload.getString("SongTitle"));
        // The draft's fields land in MyApplication: the music name in previewPath, the filter in
        // logoPath, the image in tempPath and the whole draft in audioDraft.
        assertEquals("Rain Song", MyApplication.previewPath);
        assertEquals("/f/Warm.png", MyApplication.logoPath);
        assertEquals("/photos/a.jpg", MyApplication.tempPath);
        assertEquals("3", MyApplication.audioDraft.getThemeId());
        // The filter path "/f/Warm.png" reaches the editor as the bare name "Warm", without folder
        // or extension.
        assertEquals("Warm", MyApplication.unityPlayerActivity.selectedFilter);
        assertTrue(new DrafDBHelper(activity).getAudioData().isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void discardingADraftDeletesItsRow() throws Exception {
        saveAudioDraft("4");
        DrafActivity activity = launch();

        row(activity, 0).findViewById(R.id.ivDeleteTheme).performClick();
        // The trash icon opens a dialog, and clicking its delete view confirms the removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();

        assertTrue(new DrafDBHelper(activity).getAudioData().isEmpty());
        assertEquals(View.VISIBLE, activity.noItemLayout.getVisibility());
    }

    @Test
    public void openingALyricsDraftPreparesItsDownloadedThemeForUnity() throws Exception {
        AppStart.preparePhone();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // The theme as the lyrical list parses it from the server, its bundle downloaded as is.
        String host = APIClient.baseUrl.substring(0, APIClient.baseUrl.indexOf("/master/"));
        JSONObject answer = new JSONObject(read(new URL(APIClient.baseUrl + "v4/getallthemes?Application_Id=58&page=0&languages=31&category_id=581")));
        JSONArray themes = answer.getJSONArray("data").getJSONObject(0).getJSONArray("themes");
        // The themes array is parsed the way the lyrical list parses it, and the first theme
        // supplies the paths and names the draft refers to.
        OnlineThemeModel theme = ThemeFileStore.parseOnlineThemesByBundle(themes.toString(), "data").get(0);
        try (InputStream in = new URL(host + "/files/" + theme.getUniqueName()).openStream()) {
            // The bundle bytes are written unchanged to the theme's zipLocalPath, so opening the
            // draft finds the bundle where a download leaves it.
            Files.write(new File(theme.getZipLocalPath()).toPath(), in.readAllBytes());
        }
        LyricsDraf draf = new LyricsDraf();
        draf.setThemeId("6");
        draf.setThemeName("6");
        draf.setThemeTag("PLS");
        draf.setThemeWatermark("false");
        draf.setZipCatchPath(new Gson().toJson(theme));
        // No own photos, video, background, transition, style or other song: the theme's own.
        draf.setVideoZoom("");
        draf.setSelectedBG("");
        draf.setSelectMusic("");
        draf.setSelectImage("");
        draf.setSelectedTrasition("");
        draf.setSelectVideo("");
        draf.setSelectedStyle("");
        // Ratio "0", black background "40" and gravity "3" come back below as the 9:16 crop
        // preference, the BlackOverlay value and the colour seek bar's progress of 3.
        draf.setSelectRatio("0");
        draf.setSelectFilter("/f/Warm.png");
        draf.setS_BlackBg("40");
        draf.setS_Gravity("3");
        new DrafDBHelper(RuntimeEnvironment.getApplication()).lyricsInsertDrafData(draf);
        DrafActivity activity = launch();
        // Clearing here drops the messages sent while the activity was starting.
        UnityPlayer.messages.clear();

        row(activity, 0).performClick();

        JSONObject payload = null;
        for (UnityPlayer.Message message : UnityPlayer.messages) {
            if (message.method.equals("LoadLyricsDraftTheme")) {
                payload = new JSONObject(message.payload);
            }
        }
        String name = theme.getGameObjectName();
        // With no song of its own, the draft uses the theme's sound from its unzip folder:
        // Sound/<GameobjectName>.mp3, with the matching .json beside it.
        assertEquals(new File(theme.getUnZipPath(), "Sound/" + name + ".mp3").getPath(), payload.getString("Song"));
        assertEquals(new File(theme.getUnZipPath(), "Sound/" + name + ".json").getPath(), payload.getString("SongJson"));
        assertEquals("40", payload.getString("BlackOverlay"));
        // The theme's animation bundle is stored for Unity under the app's own encryption.
        assertTrue(new File(ThemeFileStore.getParticlesDir(), name + ".mbit").length() > 0);
        assertEquals("9:16", PrefsHelper.obtain(activity).getString("pref_key_crop_ratio", ""));
        assertEquals(3, MyApplication.unityPlayerActivity.colorSeekBar.getProgress());
        assertEquals("/f/Warm.png", MyApplication.logoPath);
        assertTrue(new DrafDBHelper(activity).getLyricsData().isEmpty());
    }

    /**
     * Reads the whole response as UTF-8; try-with-resources closes the stream even if the read
     * fails.
     */
    static String read(URL url) throws Exception {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
