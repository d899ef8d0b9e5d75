/*
 * Robolectric tests for VideoGallaryActivity's video tab over the fake phone media store shared
 * with the slideshow picker tests. firstVideo() switches to the tab, waits for its one folder
 * fragment and for that folder's one row, and returns the row's view holder. One test checks a tap
 * opens the trim screen with the clip's URI. The other runs with MyApplication.unityPlayerActivity
 * cleared and checks an hour-long video's time text and that a tap still opens the trim screen.
 */
package com.example.beely.videogallary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.example.beely.Trimer.activity.VideoTrimActivityByTime;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.foldergallery.activity.PhoneMedia;
import com.example.beely.foldergallery.activity.SlideshowGallaryActivityTest;

import app.gallery.VideoFolderFragment;
import app.imageselect.LocalVideoFragment;
import gallery.SongAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoGallaryActivityTest {

    /** The video tab's only folder, once its one video shows. */
    static SongAdapter.MusicViewHolder firstVideo(VideoGallaryActivity screen) throws Exception {
        // Page 1 of the pager is the video tab, matching tabFragments index 1.
        screen.viewPager.setCurrentItem(1);
        LocalVideoFragment videos = (LocalVideoFragment) screen.tabFragments.get(1);
        // Folder fragments are added once videos are read, so the wait is for exactly one.
        SlideshowGallaryActivityTest.idleUntil(() -> videos.getChildFragmentManager().getFragments().size() == 1);
        VideoFolderFragment camera = (VideoFolderFragment) videos.getChildFragmentManager().getFragments().get(0);
        // The row appears only after the folder's videos load.
        SlideshowGallaryActivityTest.idleUntil(() -> camera.recyclerView.getChildCount() == 1);
        return (SongAdapter.MusicViewHolder) camera.recyclerView.findViewHolderForAdapterPosition(0);
    }

    @Test
    public void theVideoTabListsThePhonesVideoAndATapOpensTheTrimScreen() throws Exception {
        // A UnityPlayerActivity is set up before the gallery opens, unlike the second test, which
        // clears it.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        PhoneMedia.install();
        Uri clip = PhoneMedia.addVideo("Camera", "clip.mp4", 60000);
        VideoGallaryActivity screen = Robolectric.buildActivity(VideoGallaryActivity.class).setup().get();
        firstVideo(screen).imageLayout.performClick();

        Intent trim = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoTrimActivityByTime.class.getName(), trim.getComponent().getClassName());
        assertEquals(clip.toString(), trim.getStringExtra("SelectedVideoUri"));
    }

    @Test
    public void withNoUnityActivityAliveAnHourLongVideoShowsItsHoursAndATapStillOpensTheTrimScreen() throws Exception {
        // Cleared so the gallery runs with no editor activity recorded.
        MyApplication.unityPlayerActivity = null;
        PhoneMedia.install();
        // 3 725 000 ms is 3725 s, that is 1 h 2 min 5 s, shown as "01:02:05".
        PhoneMedia.addVideo("Camera", "long.mp4", 3_725_000);
        VideoGallaryActivity screen = Robolectric.buildActivity(VideoGallaryActivity.class).setup().get();
        SongAdapter.MusicViewHolder row = firstVideo(screen);
        assertEquals("01:02:05", row.endTimeText.getText().toString());
        row.imageLayout.performClick();

        Intent trim = shadowOf(screen).getNextStartedActivity();
        // The null check comes first in the same assertion so a missing intent fails it rather
        // than throwing.
        assertTrue(trim != null && VideoTrimActivityByTime.class.getName().equals(trim.getComponent().getClassName()));
    }
}
