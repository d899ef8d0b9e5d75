/*
 * Robolectric test of the older crop screen with the crop ratio preference set to "1:1". Two
 * pictures of different shapes are cropped one after the other with the done button. The test then
 * reads the Unity message payload and checks the song file, the image paths in crop order, and the
 * size of each cropped file. Waiting on currentIndex and the fragment before each click keeps the
 * done presses in step with the screen's own progress.
 */
package com.example.beely.foldergallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;

import app.bundle.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SampleCropActivityoldTest {

    @Test
    public void eachPickedImageIsCroppedToTheRatioAndTheSlideshowGoesToUnity() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        PhoneMedia.install();
        Uri wide = PhoneMedia.add("Camera", "wide.jpg", 400, 200);
        Uri tall = PhoneMedia.add("Camera", "tall.jpg", 200, 300);
        // With a 1:1 ratio the 400x200 and 200x300 pictures both crop to 200x200, their shorter
        // side, as checked below.
        PrefsHelper.obtain(RuntimeEnvironment.getApplication()).putStringChecked("pref_key_crop_ratio", "1:1");
        MyApplication.cropPathMaps.clear();
        UnityPlayer.messages.clear();
        // What the picker's "crop later" hands on.
        Intent intent = new Intent().putExtra("path", wide + "?" + tall).putExtra("seq", "0?1")
                .putExtra("hw", new int[]{640, 520}).putExtra("isNew", "0").putExtra("extra_from_preview", false);
        SampleCropActivityold screen = Robolectric.buildActivity(SampleCropActivityold.class, intent).setup().get();

        for (int image = 0; image < 2; image++) {
            int done = MyApplication.cropPathMaps.size();
            // A final copy of the loop index, for use inside the lambda.
            int shown = image;
            // Done comes back with the next image's crop, once the last copy is written.
            SlideshowGallaryActivityTest.idleUntil(() -> screen.currentIndex == shown && screen.cropFragment.isAdded());
            screen.findViewById(R.id.img_btn_done).performClick();
            SlideshowGallaryActivityTest.idleUntil(() -> MyApplication.cropPathMaps.size() > done);
        }
        SlideshowGallaryActivityTest.idleUntil(() -> !UnityPlayer.messages.isEmpty());

        UnityPlayer.Message sent = UnityPlayer.messages.get(0);
        assertEquals("LoadTemplate.LoadSlideShowData", sent.object + "." + sent.method);
        JSONObject slideshow = new JSONObject(sent.payload);
        // The test expects "2" in videoSize and a non-empty file at SongPath.
        assertEquals("2", slideshow.getString("videoSize"));
        assertTrue(new File(slideshow.getString("SongPath")).length() > 0);
        JSONArray images = slideshow.getJSONArray("imagesPath");
        assertEquals(2, images.length());
        for (int i = 0; i < 2; i++) {
            // The payload's image paths must match the recorded crop paths in the same order.
            assertEquals(MyApplication.cropPathMaps.get(i).getCropPath(), images.getString(i));
            BitmapFactory.Options size = new BitmapFactory.Options();
            // Only the header is decoded, which fills outWidth and outHeight without loading the
            // pixels.
            size.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(images.getString(i))) {
                BitmapFactory.decodeStream(in, null, size);
            }
            assertEquals(200, size.outWidth);
            assertEquals(size.outWidth, size.outHeight);
        }
        assertEquals(wide, MyApplication.cropPathMaps.get(0).getSelectionPath());
        assertEquals(tall, MyApplication.cropPathMaps.get(1).getSelectionPath());
        // Once the slideshow has been sent, the crop screen is expected to finish itself.
        assertTrue(screen.isFinishing());
    }
}
