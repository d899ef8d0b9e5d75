package com.example.beely.videogallary.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.example.beely.Trimer.activity.VideoTrimActivityByTime;
import com.example.beely.activity.UnityPlayerActivity;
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

    @Test
    public void theVideoTabListsThePhonesVideoAndATapOpensTheTrimScreen() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        PhoneMedia.install();
        Uri clip = PhoneMedia.addVideo("Camera", "clip.mp4", 60000);
        VideoGallaryActivity screen = Robolectric.buildActivity(VideoGallaryActivity.class).setup().get();
        screen.viewPager.setCurrentItem(1);
        LocalVideoFragment videos = (LocalVideoFragment) screen.tabFragments.get(1);
        SlideshowGallaryActivityTest.idleUntil(() -> videos.getChildFragmentManager().getFragments().size() == 1);
        VideoFolderFragment camera = (VideoFolderFragment) videos.getChildFragmentManager().getFragments().get(0);
        SlideshowGallaryActivityTest.idleUntil(() -> camera.recyclerView.getChildCount() == 1);
        ((SongAdapter.MusicViewHolder) camera.recyclerView.findViewHolderForAdapterPosition(0)).imageLayout.performClick();

        Intent trim = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoTrimActivityByTime.class.getName(), trim.getComponent().getClassName());
        assertEquals(clip.toString(), trim.getStringExtra("SelectedVideoUri"));
    }
}
