/*
 * Puts four empty files with chosen modification times into the first status folder that
 * FolderSetup names, then opens MainStatusActivity. It checks that videos and images are counted
 * apart and that the newest video comes first. Tapping that video must start
 * VideoPlayerActivityNew with the file's path, and that viewer's button must copy the file into
 * FolderSetup's saved folder.
 */
package com.example.beely.wsstatus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;

import core.media.app.status.util.FolderSetup;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainStatusActivityTest {

    /**
     * Creates the folder and an empty file, then stamps the given time on it. Only the name's
     * extension and the time matter to the lists. If the file already exists, createNewFile leaves
     * it alone and only the time is reset.
     */
    static File status(String name, long modified) throws Exception {
        File folder = FolderSetup.statusFolders()[0];
        folder.mkdirs();
        File file = new File(folder, name);
        file.createNewFile();
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void statusesOfWhatsAppsFolderAreListedNewestFirstAndOneIsSavedFromTheViewer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The two media-read permissions are granted before the activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        status("old.mp4", 1_000_000L);
        File newest = status("new.mp4", 2_000_000L);
        status("photo.jpg", 1_500_000L);
        // Times in order: new 2,000,000, photo and notes 1,500,000, old 1,000,000. The counts
        // below (two videos, one image) mean notes.txt lands in neither list.
        status("notes.txt", 1_500_000L);

        MainStatusActivity activity = Robolectric.buildActivity(MainStatusActivity.class).setup().get();
        // Runs the work the activity posted while being set up, which is what fills both
        // fragments' lists.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView videos = (RecyclerView) activity.videoFragment.getView();
        assertEquals(2, videos.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) activity.imageFragment.getView()).getAdapter().getItemCount());

        videos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        videos.layout(0, 0, 1080, 1920);
        // Position 0 must be new.mp4, since 2,000,000 is later than 1,000,000. The check on the
        // "pos" extra is what proves newest-first order.
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayerActivityNew.class.getName(), started.getComponent().getClassName());
        assertEquals(newest.getPath(), started.getStringExtra("pos"));

        // The viewer's download button saves a copy into the saver's folder.
        VideoPlayerActivityNew viewer = Robolectric.buildActivity(VideoPlayerActivityNew.class, started).setup().get();
        viewer.findViewById(R.id.ivDeleteStatus).performClick();
        assertTrue(new File(FolderSetup.savedFolder(), "new.mp4").exists());
        assertEquals(viewer.getString(R.string.del_btn), ((TextView) viewer.findViewById(R.id.tvDelete)).getText().toString());
    }
}
