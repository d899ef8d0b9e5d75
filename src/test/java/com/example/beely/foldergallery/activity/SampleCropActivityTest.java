/*
 * Robolectric tests of the crop screen, using native graphics so that real bitmaps are decoded and
 * written. Pictures come from PhoneMedia as content Uris. The first test crops each one through
 * the toolbar's crop action, waiting on the fragment and then on MyApplication.cropPathMaps. It
 * then expects the slideshow to reach Unity as a LoadTemplate.LoadSlideShowData message. The
 * second test checks that back opens the picture list and that back there finishes it.
 */
package com.example.beely.foldergallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.core.view.MenuItemCompat;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SampleCropActivityTest {

    @Test
    public void thePickersContentUrisAreCroppedAndTheSlideshowGoesToUnity() throws Exception {
        // The Unity screen is set up before the crop screen in both tests, since the finished
        // slideshow is sent through UnityPlayer.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        PhoneMedia.install();
        Uri first = PhoneMedia.add("Camera", "first.jpg", 400, 200);
        Uri second = PhoneMedia.add("Camera", "second.png", 200, 300);
        // Both lists are static and outlive a test, so they are cleared before the count-based
        // waits below.
        MyApplication.cropPathMaps.clear();
        UnityPlayer.messages.clear();
        // What the old picker's "Do later" hands on.
        Intent intent = new Intent().putExtra("path", first + "?" + second).putExtra("seq", "0?1")
                .putExtra("hw", new int[]{640, 520}).putExtra("extra_from_preview", false);
        SampleCropActivity screen = Robolectric.buildActivity(SampleCropActivity.class, intent).setup().get();

        for (int image = 0; image < 2; image++) {
            // The count is taken before the click, so the wait that follows ends only when this
            // image's crop has been recorded.
            int done = MyApplication.cropPathMaps.size();
            SlideshowGallaryActivityTest.idleUntil(() -> screen.cropFragment.isAdded());
            // The crop menu item uses an action view, so the click goes to that view and not to
            // the menu item.
            MenuItemCompat.getActionView(screen.toolbar.getMenu().findItem(R.id.menu_crop)).performClick();
            SlideshowGallaryActivityTest.idleUntil(() -> MyApplication.cropPathMaps.size() > done);
        }
        SlideshowGallaryActivityTest.idleUntil(() -> !UnityPlayer.messages.isEmpty());

        assertEquals("LoadTemplate.LoadSlideShowData", UnityPlayer.messages.get(0).object + "." + UnityPlayer.messages.get(0).method);
        assertEquals(first, MyApplication.cropPathMaps.get(0).getSelectionPath());
        assertEquals(second, MyApplication.cropPathMaps.get(1).getSelectionPath());
        // The second file's name ends in .png, and its crop copy keeps that extension and is not
        // empty.
        assertTrue(MyApplication.cropPathMaps.get(1).getCropPath().endsWith(".png"));
        assertTrue(new File(MyApplication.cropPathMaps.get(1).getCropPath()).length() > 0);
    }

    @Test
    public void backFromTheCropOpensThePictureListAndBackLeavesThatToo() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        PhoneMedia.install();
        Uri picture = PhoneMedia.add("Camera", "back.jpg", 400, 200);
        UnityPlayerActivity.isLyrical = false;
        Intent intent = new Intent().putExtra("path", picture.toString()).putExtra("seq", "0")
                .putExtra("hw", new int[]{640, 520}).putExtra("extra_from_preview", false);
        SampleCropActivity screen = Robolectric.buildActivity(SampleCropActivity.class, intent).setup().get();

        screen.onBackPressed();
        // Pressing back should start the picture list screen; the next started intent is then used
        // to build that screen.
        Intent pictures = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageSelectionActivity.class.getName(), pictures.getComponent().getClassName());
        ImageSelectionActivity list = Robolectric.buildActivity(ImageSelectionActivity.class, pictures).setup().get();
        list.onBackPressed();

        assertTrue(list.isFinishing());
    }
}
