/*
 * Robolectric tests for the picker screen SlideshowGallaryActivity, run on a fake phone media
 * store. They check what it starts, shows and sends for the slideshow, audio story, lyrics and
 * editor-video flows. Most tests go through pick(), which adds three pictures, opens the screen,
 * waits for the grid to load, taps the given positions and presses Done. Tests then read the
 * started intent, the latest dialog or toast, or the first message in UnityPlayer.messages. State
 * shared through statics such as MyApplication.selectedImageUris, MyApplication.allImages and
 * UnityPlayer.messages survives between tests, so helpers clear it before they use it.
 */
package com.example.beely.foldergallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.Trimer.activity.VideoTrimActivityByTime;
import com.example.beely.Lyricsgallary.activity.LyricsGallaryActivity;
import com.example.beely.activity.HomeActivity;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.activity.UnityPlayerRequestsTest;
import com.example.beely.application.MyApplication;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.unity3d.player.UnityPlayer;

import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.gallery.VideoFolderFragment;
import app.imageselect.LocalVideoFragment;
import app.slideshow.select.ImageSelectionFragment;
import gallery.GalleryImageAdapter;
import gallery.SelectedImageAdapter;
import gallery.SongAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideshowGallaryActivityTest {

    /** Lets the looper (50 ms a turn) and the app's worker threads run until done holds, 300 turns at most. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Each turn moves the main looper on 50 ms and then sleeps 20 ms of real time, because
        // idleFor only runs main-thread work while the app's worker threads need wall-clock time.
        // 300 turns allow up to 15 s of looper time.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The wait ends without an error when it times out, so this assertion is what makes a
        // timeout fail the test at this point rather than later on a null.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Set by each call to pick() in the order the pictures are added, so tests can compare intent
     * extras and selections with the exact URIs in the store; every call replaces them.
     */
    static Uri first, second, third;

    /** Puts three pictures on the phone, opens the picker as home does, taps the given ones and Done. */
    static SlideshowGallaryActivity pick(int... positions) throws Exception {
        // Sets up a live UnityPlayerActivity before the picker opens; the video gallery test that
        // clears MyApplication.unityPlayerActivity covers the other case.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // What home does before it opens the picker.
        MyApplication.allImages.clear();
        // Both lists are static, so without clearing them a selection left by an earlier test
        // would be part of this one.
        MyApplication.selectedImageUris.clear();
        // The home flag picks the home flow of the screen, in which fewer than three pictures are
        // refused.
        return pick(new Intent().putExtra("extra_from_home", true), positions);
    }

    /** Puts three pictures on the phone, opens the picker that the intent names, taps the given ones and Done. */
    static SlideshowGallaryActivity pick(Intent intent, int... positions) throws Exception {
        // The pictures are added after the store is installed; the later one is added, the newer
        // it counts, which sets the grid order noted below.
        PhoneMedia.install();
        first = PhoneMedia.add("Camera", "a.jpg", 400, 300);
        second = PhoneMedia.add("Camera", "b.jpg", 300, 400);
        third = PhoneMedia.add("Trips", "c.jpg", 200, 200);
        // setup() takes the activity through create, start and resume, so its fragments exist;
        // index 0 is the image picker.
        SlideshowGallaryActivity screen = Robolectric.buildActivity(SlideshowGallaryActivity.class, intent).setup().get();
        ImageSelectionFragment picker = (ImageSelectionFragment) screen.fragments.get(0);
        // Thumbnails load off the main thread, so the grid only has three children once the
        // loading finishes.
        idleUntil(() -> picker.imageAlbumList != null && picker.imageAlbumList.getChildCount() == 3);
        // Recent photos, newest first: the grid shows third, second, first.
        RecyclerView grid = picker.imageAlbumList;
        // Position 2 is the last cell; waiting for its drawable makes sure every cell is bound
        // before the taps.
        idleUntil(() -> ((GalleryImageAdapter.ImageViewHolder) grid.findViewHolderForAdapterPosition(2)).imageView.getDrawable() != null);

        // Positions are adapter positions, and the taps run in the order given, which becomes the
        // selection order.
        for (int position : positions) {
            ((GalleryImageAdapter.ImageViewHolder) grid.findViewHolderForAdapterPosition(position)).imageView.performClick();
        }
        screen.findViewById(R.id.btnDone).performClick();
        // Runs the work that Done posts, such as the ratio sheet or a toast, before the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void threeImagesPickedFromTheMediaStoreGoToTheCropScreenInTheOrderTapped() throws Exception {
        // Grid positions 2, 0, 1 hold first, third, second, so the taps select them in that order.
        SlideshowGallaryActivity screen = pick(2, 0, 1);
        // The ratio sheet opened by Done; its later button goes straight to cropping.
        Dialog ratio = ShadowDialog.getLatestDialog();
        ratio.findViewById(R.id.btnDoLatter).performClick();

        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals(SampleCropActivityold.class.getName(), crop.getComponent().getClassName());
        // The path extra joins the tapped URIs with "?", and seq numbers them 0 to 2 in the same
        // order.
        assertEquals(first + "?" + third + "?" + second, crop.getStringExtra("path"));
        assertEquals("0?1?2", crop.getStringExtra("seq"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPictureTappedForTheAudioStoryOpensTheCropScreenWithNoLyricsGallery() throws Exception {
        // The flag is static, so the finally block turns it back off for the tests that follow.
        UnityPlayerActivity.isAudioStoryMode = true;
        MyApplication.lyricsGallaryActivity = null;
        try {
            // A single tap is enough in this mode, where the home flow would need three pictures.
            Intent crop = shadowOf(pick(1)).getNextStartedActivity();
            assertEquals(SampleCropActivityold.class.getName(), crop.getComponent().getClassName());
            assertEquals(second.toString(), crop.getStringExtra("path"));
        } finally {
            UnityPlayerActivity.isAudioStoryMode = false;
        }
    }

    @Test
    public void theGalleryShowsItsTitleAndEveryAlbumSideBySide() throws Exception {
        // No taps: only the title and the album row are checked, so what Done does with an empty
        // selection does not matter here.
        SlideshowGallaryActivity screen = pick();
        ImageSelectionFragment picker = (ImageSelectionFragment) screen.fragments.get(0);

        assertTrue(screen.findViewById(R.id.tvCatText).isShown());
        assertEquals("Photo Gallery", ((TextView) screen.findViewById(R.id.tvCatText)).getText().toString());
        // Recent photos, Camera and Trips fit on the screen together.
        assertEquals(3, picker.albumList.getChildCount());
    }

    @Test
    public void aPictureDraggedToAnotherSlotIsTheOneItsRemoveButtonTakesOut() throws Exception {
        SlideshowGallaryActivity screen = pick(2, 1);
        ImageSelectionFragment picker = (ImageSelectionFragment) screen.fragments.get(0);
        RecyclerView strip = picker.imagesList;
        // A RecyclerView only creates view holders once it is measured and laid out, so without
        // this findViewHolderForAdapterPosition would return null.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 300);
        // Dropping the first slot on the second, as the strip's drag does.
        picker.itemTouchCallback.onMoved(strip, strip.findViewHolderForAdapterPosition(0), 0, strip.findViewHolderForAdapterPosition(1), 1, 0, 0);
        // Taps at 2 and 1 selected first then second; the move swaps them.
        assertEquals(Arrays.asList(second, first), MyApplication.selectedImageUris.subList(0, 2));

        ((SelectedImageAdapter.SelectedViewHolder) strip.findViewHolderForAdapterPosition(1)).removeButton.performClick();
        // The remove button of slot 1 takes out first, the picture now in that slot; the slot
        // becomes null rather than the list shrinking, so second stays at index 0.
        assertEquals(second, MyApplication.selectedImageUris.get(0));
        assertNull(MyApplication.selectedImageUris.get(1));
    }

    @Test
    public void twoImagesAreNotEnough() throws Exception {
        // Two taps from home fall short of the three-picture minimum, so Done shows a toast
        // instead of the ratio sheet.
        pick(0, 1);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_atleast_three_img), ShadowToast.getTextOfLatestToast());
        // instanceof is false for null too, so this passes whether or not any dialog was shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
    }

    @Test
    public void continueCropsTheImagesToTheChosenRatioAndSendsTheSlideshowToUnity() throws Exception {
        SlideshowGallaryActivity screen = pick(2, 0, 1);
        // Chooses a ratio in the sheet before continuing; the payload below then carries videoSize
        // "0".
        ShadowDialog.getLatestDialog().findViewById(R.id.btnStatus).performClick();
        UnityPlayer.Message sent = continueToTheEngine();
        assertEquals("LoadTemplate.LoadSlideShowData", sent.object + "." + sent.method);
        JSONObject slideshow = new JSONObject(sent.payload);
        assertEquals("0", slideshow.getString("videoSize"));
        JSONArray images = slideshow.getJSONArray("imagesPath");
        assertEquals(3, images.length());
        // Each picture is written to its own crop file, and every frame comes out 720 by 1280
        // whatever its source size.
        for (int i = 0; i < 3; i++) {
            assertEquals(MyApplication.cropPathMaps.get(i).getCropPath(), images.getString(i));
            Bitmap frame;
            try (FileInputStream in = new FileInputStream(images.getString(i))) {
                frame = BitmapFactory.decodeStream(in);
            }
            assertEquals(720, frame.getWidth());
            assertEquals(1280, frame.getHeight());
            // The whole picture is fitted into the frame: the left edge of the wide one shows.
            if (i == 0) {
                assertTrue(Color.green(frame.getPixel(2, 640)) < 40);
            }
        }
        // The crop map keeps the source URI as well: index 0 is first, the picture tapped first at
        // grid position 2.
        assertEquals(first, MyApplication.cropPathMaps.get(0).getSelectionPath());
        assertTrue(screen.isFinishing());
    }

    /** Continue in the ratio sheet: the picked pictures are cropped and sent to the engine. */
    static UnityPlayer.Message continueToTheEngine() throws Exception {
        // The message list is static, so it is emptied first to make the next message the one this
        // Continue sends.
        UnityPlayer.messages.clear();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnContinue).performClick();
        // Cropping runs off the main thread, so the message only arrives after some looper turns.
        idleUntil(() -> !UnityPlayer.messages.isEmpty());
        return UnityPlayer.messages.get(0);
    }

    @Test
    public void aSlideshowAfterALyricsGalleryLeftWithBackIsSentAsASlideshow() throws Exception {
        // Walks the app's own path back home: the editor opens the lyrics gallery, back leaves it,
        // back on the editor shows the draft sheet, and its two buttons go home.
        UnityPlayerActivity editor = UnityPlayerRequestsTest.editor();
        editor.changeLyricsImages();
        Robolectric.buildActivity(LyricsGallaryActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get().onBackPressed();
        editor.onBackPressed();
        View sheet = UnityPlayerRequestsTest.shown(editor, "DraftDialogFragment").getView();
        sheet.findViewById(R.id.btndolater).performClick();
        sheet.findViewById(R.id.btnNoThanks).performClick();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        home.findViewById(R.id.llSlideshow).performClick();
        // Uses the intent home actually started, so nothing is reset by hand between the lyrics
        // gallery and the slideshow.
        pick(shadowOf(home).getNextStartedActivity(), 2, 0, 1);

        UnityPlayer.Message sent = continueToTheEngine();
        assertEquals("LoadTemplate.LoadSlideShowData", sent.object + "." + sent.method);
    }

    @Test
    public void theLyricsGalleryAfterASlideshowStartsEmptyAndSendsItsOwnPictures() throws Exception {
        // A slideshow is sent first, so any state it leaves behind is present when the lyrics
        // gallery opens.
        pick(2, 0, 1);
        continueToTheEngine();
        UnityPlayerActivity editor = UnityPlayerRequestsTest.editor();
        // Added last, so the newest picture; it sits at grid position 0 ahead of the three from
        // pick().
        Uri fourth = PhoneMedia.add("Camera", "d.jpg", 300, 300);
        editor.changeLyricsImages();
        LyricsGallaryActivity screen = Robolectric.buildActivity(LyricsGallaryActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        RecyclerView grid = screen.imageFragment.imageAlbumRecyclerView;
        // All four cells must exist and the last thumbnail must be drawn before the taps.
        idleUntil(() -> grid.getChildCount() == 4 && ((GalleryImageAdapter.ImageViewHolder) grid.findViewHolderForAdapterPosition(3)).imageView.getDrawable() != null);
        // None of the six entries has an imagePath set when the lyrics gallery starts.
        assertEquals(6, MyApplication.allImages.size());
        assertTrue(MyApplication.allImages.stream().allMatch(image -> image.imagePath == null));

        for (int position = 0; position < 4; position++) {
            ((GalleryImageAdapter.ImageViewHolder) grid.findViewHolderForAdapterPosition(position)).imageView.performClick();
        }
        screen.findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UnityPlayer.Message sent = continueToTheEngine();
        assertEquals("LyricsTransition.LoadImageToLyrics", sent.object + "." + sent.method);
        JSONArray images = new JSONObject(sent.payload).getJSONArray("orignalImagePath");
        // The taps go from position 0 to 3, so the newest picture, fourth, is sent first.
        assertEquals(fourth.toString(), images.getString(0));
        assertEquals(4, images.length());
    }

    @Test
    public void theVideoTabListsTheVideosByFolderAndATapOpensTheTrimScreen() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        PhoneMedia.install();
        // The .Statuses folder is listed under the tab named "Whatsapp Status".
        PhoneMedia.addVideo(".Statuses", "status.mp4", 20000);
        Uri clip = PhoneMedia.addVideo("Camera", "clip.mp4", 60000);
        // Camera holds two videos, yet only one row is expected below: the 5 s 3gp file is left
        // out of the list.
        PhoneMedia.addVideo("Camera", "clip.3gp", 5000);
        // As the editor opens it to add a video.
        SlideshowGallaryActivity screen = Robolectric.buildActivity(SlideshowGallaryActivity.class,
                new Intent().putExtra("extra_from_Editor", true)).setup().get();
        // The folder tabs are built once the videos are read, so the test waits for both.
        idleUntil(() -> screen.getVideoFragment() != null && screen.getVideoFragment().tabLayout.getTabCount() == 2);
        LocalVideoFragment videos = screen.getVideoFragment();
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            tabs.add(((TextView) videos.tabLayout.getTabAt(i).getCustomView().findViewById(R.id.textView1)).getText().toString());
        }
        // Tabs are sorted because the test does not depend on their order on screen.
        Collections.sort(tabs);
        assertEquals(Arrays.asList("Camera", "Whatsapp Status"), tabs);

        // Camera can be either tab, so its index is found from the tab text.
        int cameraTab = "Camera".equals(videos.tabLayout.getTabAt(0).getText()) ? 0 : 1;
        videos.tabLayout.getTabAt(cameraTab).select();
        // The child fragments are matched to their tab by tabIndex, not by list position.
        VideoFolderFragment camera = (VideoFolderFragment) videos.getChildFragmentManager().getFragments().stream()
                .filter(f -> ((VideoFolderFragment) f).tabIndex == cameraTab).findFirst().get();
        idleUntil(() -> camera.recyclerView.getChildCount() == 1);
        ((SongAdapter.MusicViewHolder) camera.recyclerView.findViewHolderForAdapterPosition(0)).imageLayout.performClick();

        Intent trim = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoTrimActivityByTime.class.getName(), trim.getComponent().getClassName());
        assertEquals(clip.toString(), trim.getStringExtra("SelectedVideoUri"));
        // The 60 000 ms clip is passed with a Time extra of 30.
        assertEquals(30, trim.getIntExtra("Time", 0));
    }
}
