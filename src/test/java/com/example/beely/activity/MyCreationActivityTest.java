/*
 * Tests the creations screen. creation() writes a video row into the media database of the
 * provider shared with VideoCreationActivityTest and can create the file in the app's data folder.
 * The screen must list only creations whose name starts with Beely_Lyrics and whose file exists,
 * newest first. Tapping play then opens MyCreationPlayer on that video's path.
 */
package com.example.beely.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.log.NetworkUtil;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.general_my_creation.activity.VideoCreationActivityTest.MediaStoreProvider;
import com.example.beely.model.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {

    /** A creation saved by the app into its folder, as the media store lists it. */
    static File creation(long id, String title, long taken, boolean onDisk) throws Exception {
        // The file sits in NetworkUtil.appDataFile, the folder the screen reads creations from.
        File file = new File(NetworkUtil.appDataFile, title + ".mp4");
        file.getParentFile().mkdirs();
        // With onDisk false only the row exists; the file is missing.
        if (onDisk) {
            file.createNewFile();
        }
        // Values are passed as bound arguments; duration is fixed at 1000.
        MediaStoreProvider.db.execSQL("INSERT INTO video (_id, _display_name, duration, datetaken, _data, title) VALUES (?, ?, 1000, ?, ?, ?)",
                new Object[]{id, title + ".mp4", taken, file.getPath(), title});
        return file;
    }

    @Test
    public void lyricsCreationsAreListedNewestFirstAndPlayOpensThatVideo() throws Exception {
        // The provider is set up under the "media" authority before any rows are added.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File older = creation(1, "Beely_Lyrics_1", 100, true);
        creation(2, "Beely_Lyrics_2", 300, true);
        // Times taken are 100, 300, 400 and 200. The row taken at 400 is the newest, but its file
        // is missing, and Other_video is not a lyrics creation, so the list is 2 then 1.
        creation(3, "Beely_Lyrics_gone", 400, false);
        creation(4, "Other_video", 200, true);

        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        List<String> titles = new ArrayList<>();
        for (VideoItem video : activity.videos) {
            titles.add(video.title);
        }
        assertEquals(List.of("Beely_Lyrics_2", "Beely_Lyrics_1"), titles);

        RecyclerView list = activity.findViewById(R.id.rvAlubmPhotos);
        // A measure and layout pass binds rows so the holder at position 1 can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Position 1 is the older creation, Beely_Lyrics_1.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivPlay).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyCreationPlayer.class.getName(), started.getComponent().getClassName());
        // create() alone is enough for the player to have read its video path from the intent.
        MyCreationPlayer player = Robolectric.buildActivity(MyCreationPlayer.class, started).create().get();
        assertEquals(older.getPath(), player.videoPath);
    }
}
