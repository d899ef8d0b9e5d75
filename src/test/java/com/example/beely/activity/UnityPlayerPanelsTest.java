/*
 * Robolectric tests of the editor's bottom panels, each opened on a UnityPlayerActivity reached
 * the way a user does. The path is home, a free lyrical theme tapped, its download accepted and
 * the template load sent to Unity. Each test shows one panel, reads item names from its
 * RecyclerViews, taps an item and checks the Unity message sent for a given object.method. Shared
 * helpers poll the main looper and the downloader thread with runUntil, force RecyclerView layout
 * so item views exist, and tap an item a second time when the first tap only downloads it. A fixed
 * screen size qualifier keeps these measurements stable.
 */
package com.example.beely.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import start.AppStart;

/** Each editor panel, as the engine opens it once a theme from home has reached the editor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class UnityPlayerPanelsTest {

    /**
     * Editor reached in setup; recorded messages are cleared once the template load arrives, so
     * each test sees only its own.
     */
    UnityPlayerActivity unity;

    /** From the start: home, a free lyrical theme tapped (downloaded when not yet on the phone), the editor. */
    @Before
    public void themeFromHomeInTheEditor() throws Exception {
        List<Activity> screens = AppStart.launch(AppStart.HomeActivity(), 60);
        HomeActivity home = (HomeActivity) screens.get(screens.size() - 1);
        // The home rows fill when the content server answers.
        runUntil(() -> home.lyricalThemes != null && home.lyricalThemes.size() > 1);
        // The theme at position 1 must be free ('0'), so tapping it needs no purchase.
        assertEquals("0", home.lyricalThemes.get(1).getmIsPremium());
        item(home.lyricalRecycler, 1).findViewById(R.id.ivThumb).performClick();
        // Each poll taps the download dialog's button once it is enabled, until the template load
        // message reaches Unity.
        runUntil(() -> {
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.btn_downloading).isEnabled()) {
                ShadowDialog.getLatestDialog().findViewById(R.id.btn_downloading).performClick();
            }
            return !sent("LoadTemplate.LoadAssetBundleWithSongBundleLyricAndTemplate").isEmpty();
        });
        unity = MyApplication.unityPlayerActivity;
        UnityPlayer.messages.clear();
    }

    static List<String> sent(String method) {
        List<String> found = new ArrayList<>();
        // Locks the shared message list while reading it, since the downloader's thread runs
        // during polling.
        synchronized (UnityPlayer.messages) {
            for (UnityPlayer.Message message : UnityPlayer.messages) {
                if ((message.object + "." + message.method).equals(method)) {
                    found.add(message.payload);
                }
            }
        }
        return found;
    }

    /** Lets the main looper and the downloader's thread run until done, bounded. */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 100 ms looper time, about 30 s in all, each with 20 ms real sleep so
        // background threads progress; the final assertion fails the test if the condition never
        // held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    static View item(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 4000 px width and at most 800 px height force a layout so holders for later
        // positions of horizontal lists get bound; without layout findViewHolderForAdapterPosition
        // can return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 4000, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> names(RecyclerView list, int textId) {
        List<String> names = new ArrayList<>();
        // Walks the adapter's full count, so every position must be bindable through item().
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) item(list, i).findViewById(textId)).getText().toString());
        }
        return names;
    }

    RecyclerView list(int id) {
        return unity.findViewById(id);
    }

    /** Taps the item and, when it must be downloaded first, taps it again once it is on the phone. */
    void choose(RecyclerView list, int position, int tapId, String method) throws InterruptedException {
        item(list, position).findViewById(tapId).performClick();
        // Stops once the message is sent or the row shows neither download icon nor progress, i.e.
        // the download finished; && binds tighter than ||, so both hidden views are needed for the
        // second case.
        runUntil(() -> !sent(method).isEmpty() || item(list, position).findViewById(R.id.ivDownload).getVisibility() != View.VISIBLE
                && item(list, position).findViewById(R.id.donut_progress).getVisibility() != View.VISIBLE);
        // The first tap only downloaded the item, so it is tapped again to use it.
        if (sent(method).isEmpty()) {
            item(list, position).findViewById(tapId).performClick();
        }
        runUntil(() -> !sent(method).isEmpty());
    }

    @Test
    public void lyricsSettingPanelShowsTheSavedStylesAndSendsTheChosenOne() throws Exception {
        unity.showLyricsSettingPanel();

        assertEquals(View.VISIBLE, unity.lyricsSettingPanel.getVisibility());
        assertEquals(List.of("Text"), names(list(R.id.rvStyleCategory), R.id.textView1));
        assertEquals(List.of("Typewriter", "Neon Script"), names(list(R.id.rvStyle), R.id.tvCatName));
        item(list(R.id.rvStyle), 0).performClick();
        runUntil(() -> !sent("LyricsTransition.LyricsStyleData").isEmpty());
        // The chosen style's name is the payload's last '?' field.
        assertTrue(sent("LyricsTransition.LyricsStyleData").get(0).endsWith("?Typewriter"));
    }

    @Test
    public void settingsModesShowTheirListsAndSendTheChosenItem() throws Exception {
        unity.showSettingsMode("particle");
        assertEquals(List.of("Sparkle"), names(list(R.id.rvSettingsCategory), R.id.textView1));
        assertEquals(List.of("Snow", "Hearts"), names(list(R.id.rvSettings), R.id.tvCatName));
        item(list(R.id.rvSettings), 1).performClick();
        runUntil(() -> !sent("ParticleEffect.LoadParticleNow").isEmpty());
        assertTrue(sent("ParticleEffect.LoadParticleNow").get(0).endsWith("?Hearts"));

        unity.showSettingsMode("livebg");
        assertEquals(List.of("Romantic", "Sad"), names(list(R.id.rvSettingsCategory), R.id.textView1));
        // Category 1 lists its own item; switching back to category 0 before choosing that
        // category's second item.
        item(list(R.id.rvSettingsCategory), 1).performClick();
        assertEquals(List.of("Grey Sky"), names(list(R.id.rvSettings), R.id.tvCatName));
        item(list(R.id.rvSettingsCategory), 0).performClick();
        // choose() is used because a live background may need downloading before its message is
        // sent.
        choose(list(R.id.rvSettings), 1, R.id.ivThumb, "LyricsTransition.LiveBGData");
        assertTrue(sent("LyricsTransition.LiveBGData").get(0).endsWith("FallingPetals.unity3d?FallingPetals"));

        unity.showSettingsMode("single");
        assertEquals(List.of("None", "Warm"), names(list(R.id.rvSettings), R.id.tvName));
        item(list(R.id.rvSettings), 1).performClick();
        assertTrue(sent("LyricsTransition.ImageFilterData").get(0).endsWith("WarmFilter.unity3d"));
    }

    @Test
    public void slideshowPanelShowsParticlesAndTransitions() throws Exception {
        // The slideshow's cropper names the theme's own transition before the panel shows.
        unity.currentText = "/t/Transition/BalloonParty.unity3d?BalloonParty";
        unity.showHomePanel();

        assertEquals(List.of("Snow", "Hearts"), names(list(R.id.rvSlideParticle), R.id.tvCatName));
        assertEquals(List.of("Fade"), names(list(R.id.rvSlideTransition), R.id.tvName));
        item(list(R.id.rvSlideTransition), 0).performClick();
        assertTrue(sent("LyricsTransition.TransitionData").get(0).endsWith("FadeTransition.unity3d?FadeTransition"));
    }

    @Test
    public void videoEditorPanelHoldsEffectsParticlesAndStickers() throws Exception {
        unity.showVideoEditorPanel();

        assertEquals(List.of("Light"), names(list(R.id.rvEffectCategory), R.id.textView1));
        assertEquals(List.of("Lens Flare", "Film Grain"), names(list(R.id.rvEffect), R.id.tvCatName));
        assertEquals(List.of("Snow", "Hearts"), names(list(R.id.rvParticle), R.id.tvCatName));
        View effect = item(list(R.id.rvEffect), 0);
        // A long press followed by a hand-made ACTION_UP at (0,0) with equal down and event times;
        // the effect name goes out once and one click-up is sent.
        effect.performLongClick();
        long now = SystemClock.uptimeMillis();
        effect.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(List.of("LensFlare"), sent("SelectVideo.videoEffectData"));
        assertEquals(1, sent("TimeLineManager.EffectClickUp").size());

        item(list(R.id.rvSticker), 0).performClick();
        assertTrue(sent("EditTextManager.AddSticker").get(0).endsWith("StarSticker.unity3d"));
    }

    @Test
    public void templatePanelShowsTheSavedVideoStoriesAndLoadsTheChosenOne() throws Exception {
        unity.showVideoTemplatePanel();

        assertEquals(List.of("Festival"), names(list(R.id.rvTemplateCategory), R.id.textView1));
        // Eight templates in the single Festival category.
        assertEquals(8, list(R.id.rvTemplate).getAdapter().getItemCount());
        choose(list(R.id.rvTemplate), 0, R.id.ivThumb, "SelectVideo.ChangeVideoTemplete");
        // The payload ends with the bundle file, then '?' and the shared videoPath.
        assertTrue(sent("SelectVideo.ChangeVideoTemplete").get(0).endsWith("LampLights.unity3d?" + MyApplication.videoPath));
    }

    @Test
    public void audioStoryBarShowsStoriesTemplatesAndFilters() throws Exception {
        // The audio-story editor is opened before its template bar is shown.
        unity.openAudioStoryEditor();
        unity.showAudioStoryTemplateBar();

        assertEquals(View.VISIBLE, unity.audioStoryBar.getVisibility());
        assertEquals(List.of("Wave", "Vinyl"), names(list(R.id.rvAudioStory), R.id.tvName));
        assertEquals(List.of("None", "Warm"), names(list(R.id.rvAudioFilter), R.id.tvName));
        assertEquals(List.of("Bedtime Tale", "Old Letters", "First Rain"), names(list(R.id.rvAudioStoryTemplate), R.id.tvName));
        item(list(R.id.rvAudioStory), 1).performClick();
        assertTrue(sent("AudioStory.AudioStoryData").get(0).endsWith("VinylAudioStory.unity3d"));
        // A template is downloaded first; its row then shows it is on the phone.
        RecyclerView templates = list(R.id.rvAudioStoryTemplate);
        // The first tap on the third template starts its download; the wait needs both the model
        // offline and the row's download icon gone before the second tap uses it.
        item(templates, 2).performClick();
        runUntil(() -> unity.audioStoryTemplates.get(2).isAvailableOffline() && item(templates, 2).findViewById(R.id.icDownload).getVisibility() == View.GONE);
        item(templates, 2).performClick();
        // The second AudioStoryData message, after Vinyl's at index 0.
        assertTrue(sent("AudioStory.AudioStoryData").get(1).endsWith("FirstRain.unity3d"));
    }
}
