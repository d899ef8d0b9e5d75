/*
 * Robolectric tests of UnityPlayerActivity routing: the screen or Unity message chosen after
 * export for each numeric choice, and what gallery results send to Unity or start. They also check
 * that ads end with the right screen or callback. The unity() helper builds the editor, drains its
 * looper, drops the activity it started while being created and clears recorded messages, so each
 * test sees only its own effects. messages() renders each recorded message as
 * object.method(payload) for comparison.
 */
package com.example.beely.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.example.beely.application.MyApplication;
import com.example.beely.foldergallery.activity.SlideshowGallaryActivity;
import com.root.bridge.AndroidPluginClass;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    UnityPlayerActivity unity() {
        UnityPlayerActivity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the intent the editor started during creation so later getNextStartedActivity
        // calls see only the test's starts.
        shadowOf(unity).getNextStartedActivity();
        UnityPlayer.messages.clear();
        return unity;
    }

    static List<String> messages() {
        List<String> sent = new ArrayList<>();
        UnityPlayer.messages.forEach(m -> sent.add(m.toString()));
        return sent;
    }

    @Test
    public void choicesReachUnityOrTheNextScreenAfterTheAd() {
        UnityPlayerActivity unity = unity();
        Activity picker = Robolectric.buildActivity(ExitAct.class).setup().get();

        // Choice 0 first marks an ad pending; only after the looper idles does the template reach
        // Unity and the picker finish.
        unity.navigateAfterExport("{\"theme\":1}", picker, 0);
        assertTrue(unity.adPending);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("LoadTemplate.LoadAssetBundleWithSongBundleLyricAndTemplate({\"theme\":1})", messages().get(0));
        assertTrue(picker.isFinishing());

        // Choice 6 opens the slideshow gallery flagged as coming from home.
        unity.navigateAfterExport("", picker, 6);
        shadowOf(Looper.getMainLooper()).idle();
        Intent gallery = shadowOf(unity).getNextStartedActivity();
        assertEquals(SlideshowGallaryActivity.class.getName(), gallery.getComponent().getClassName());
        assertTrue(gallery.getBooleanExtra("extra_from_home", false));

        // Choice 10 returns to HomeActivity.
        unity.navigateAfterExport("", picker, 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(), shadowOf(unity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void galleryResultsGoToUnityAndCloseTheGallery() {
        UnityPlayerActivity unity = unity();
        Activity gallery = Robolectric.buildActivity(ExitAct.class).setup().get();
        // Cleared so no gallery activity kept from another test sits in MyApplication.
        MyApplication.slideshowGallaryActivity = null;
        MyApplication.lyricsGallaryActivity = null;

        // Action '1' sends the image JSON to LoadNewImages and '4' a single path to
        // ReceiveSelectedSingleImagePath, both unchanged.
        unity.handleGalleryAction(gallery, "{\"images\":[]}", "1", null);
        unity.handleGalleryAction(gallery, "/sdcard/a.jpg", "4", null);
        assertEquals(List.of("SelectImage.LoadNewImages({\"images\":[]})",
                "SelectImage.ReceiveSelectedSingleImagePath(/sdcard/a.jpg)"), messages());

        Intent crop = new Intent(gallery, HomeActivity.class);
        // Action '2' starts the given intent from the gallery and finishes the gallery.
        unity.handleGalleryAction(gallery, "", "2", crop);
        assertEquals(crop, shadowOf(gallery).getNextStartedActivity());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void previewGoesOnOnceTheAdIsDismissed() {
        UnityPlayerActivity unity = unity();
        List<String> told = new ArrayList<>();
        // Replaces the callback so the test sees when the ad-dismiss path calls it.
        unity.adCallbackHandler = () -> told.add("dismissed");

        unity.showAdBeforePreview(unity, "0");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("dismissed"), told);
    }

    @Test
    public void afterCreationTheAdEndsOnHome() {
        Activity creation = Robolectric.buildActivity(ExitAct.class).setup().get();
        // The interstitial is loaded and the looper drained before asking to show it from the
        // creation screen.
        AndroidPluginClass.LoadIntAds(creation);
        shadowOf(Looper.getMainLooper()).idle();

        AndroidPluginClass.ShowIntAdFromCreation(creation, "yes");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(HomeActivity.class.getName(), shadowOf(creation).getNextStartedActivity().getComponent().getClassName());
        assertTrue(creation.isFinishing());
    }
}
