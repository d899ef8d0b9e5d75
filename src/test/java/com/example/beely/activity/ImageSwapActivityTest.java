/*
 * Checks that dragging one crop image onto another in the swap screen changes the order of paths
 * sent to Unity when Done is tapped. The test fills the shared MyApplication.cropPathMaps list,
 * builds the activity and lays out its grid so row holders exist. It then reports a drop through
 * the screen's swipe callback, taps Done and reads the first message recorded by UnityPlayer.
 */
package com.example.beely.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.model.CropPathMap;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageSwapActivityTest {

    @Test
    public void draggingSwapsTheOrderThatDoneSendsToUnity() {
        MyApplication.cropPathMaps = new ArrayList<>();
        // The entry with a null path is left out of the grid, so these four entries give the three
        // rows counted below.
        for (String path : new String[]{"/crop/a.jpg", null, "/crop/b.jpg", "/crop/c.jpg"}) {
            CropPathMap map = new CropPathMap();
            map.setCropPath(path);
            MyApplication.cropPathMaps.add(map);
        }
        ImageSwapActivity screen = Robolectric.buildActivity(ImageSwapActivity.class).setup().get();
        RecyclerView grid = screen.imagesRecycler;
        // Without a measure and layout pass no rows are bound, and
        // findViewHolderForAdapterPosition would return null for both positions.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 2000);
        assertEquals(3, grid.getAdapter().getItemCount());

        // The drag helper reports a drop of the first image onto the second.
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = grid.findViewHolderForAdapterPosition(1);
        // Moving position 0 onto 1 turns the order a, b, c into b, a, c, which is the order the
        // payload below expects.
        screen.swipeCallback.onMoved(grid, first, 0, second, 1, 0, 0);
        // Messages sent while the screen was set up are dropped, so index 0 is the one sent by
        // Done.
        UnityPlayer.messages.clear();
        screen.findViewById(R.id.btnDone).performClick();
        // Runs the main-looper tasks that the click posted before the messages are read.
        shadowOf(Looper.getMainLooper()).idle();

        UnityPlayer.Message sent = UnityPlayer.messages.get(0);
        assertEquals("SelectImage.LoadNewImages", sent.object + "." + sent.method);
        assertEquals("{\"imagesPath\":[\"\\/crop\\/b.jpg\",\"\\/crop\\/a.jpg\",\"\\/crop\\/c.jpg\"],\"videoSize\":\"2\"}", sent.payload);
        assertEquals(true, screen.isFinishing());
    }
}
