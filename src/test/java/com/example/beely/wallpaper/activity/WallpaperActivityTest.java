/*
 * Opens WallpaperActivity against the local content server that AppStart.preparePhone starts, and
 * checks three things: categories load, a category's wallpapers arrive page by page as the list
 * scrolls, and a page the server refuses is requested again on a later scroll. The await helper
 * pumps the main looper until a condition holds. The row helper lays a list out at a fixed size so
 * that a row's view exists.
 */
package com.example.beely.wallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.retrofit.APIClient;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {

    /**
     * Polls at most 150 times, each time running the main looper's queued work and then sleeping
     * 20 ms, so it gives up after a few seconds of wall time. It returns quietly when the
     * condition never holds, so the assertions that follow are what report the failure.
     */
    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            // Idling runs whatever the network threads have posted to the main looper. The sleep
            // gives those threads time to get the server's reply.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Without this measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition finds nothing for the requested position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // A position that the 1080×1920 layout did not bind has no holder, and reading itemView
        // then throws NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void categoriesAndTheirWallpapersComeFromTheServerPageByPage() throws Exception {
        AppStart.preparePhone();
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        await(() -> activity.wallpaperRecyclerView.getAdapter() != null);

        assertEquals(2, activity.categories.size());
        assertEquals("Nature", activity.categories.get(0).getName());
        // The server's pages hold eight wallpapers; scrolling to the end of the first page loads
        // the rest of Nature's ten.
        await(() -> WallpaperActivity.wallpapers.size() == 8);
        activity.wallpaperRecyclerView.scrollToPosition(7);
        await(() -> WallpaperActivity.wallpapers.size() == 10);
        assertEquals(10, WallpaperActivity.wallpapers.size());
        // The tenth wallpaper's thumbnail URL carries the local server's address, so the second
        // page also came from that server.
        assertTrue(WallpaperActivity.wallpapers.get(9).getBigThumb().startsWith("http://127.0.0.1:"));
        assertEquals(10, activity.wallpaperRecyclerView.getAdapter().getItemCount());

        // The click is followed by no await or idle, so the second category's four wallpapers must
        // already be in the list when performClick returns.
        row(activity.categoryRecyclerView, 1).performClick();
        assertEquals(1, activity.currentCategoryIndex);
        assertEquals(4, WallpaperActivity.wallpapers.size());
    }

    @Test
    public void aPageThatTheServerRefusesIsAskedForAgainOnTheNextScroll() throws Exception {
        AppStart.preparePhone();
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        await(() -> WallpaperActivity.wallpapers.size() == 8);
        // The real address is saved so that the finally block restores it even when an assertion
        // inside fails. Otherwise the later scrolls would keep asking the refused path.
        String server = APIClient.baseUrl;
        try {
            // The server answers the next page with an error status (404).
            APIClient.baseUrl = server.replace("/master/api/", "/nothing/");
            activity.wallpaperRecyclerView.scrollToPosition(7);
            // First waits for the request to start (Nature's flag goes true), then for the error
            // to clear it. The retry later relies on that flag being false again.
            await(() -> activity.loadingMap.get("Nature"));
            await(() -> !activity.loadingMap.get("Nature"));
            assertFalse(activity.loadingMap.get("Nature"));
        } finally {
            APIClient.baseUrl = server;
        }
        // Scrolling away and back makes the second scrollToPosition(7) a real move to the end
        // rather than a repeat of the current position.
        activity.wallpaperRecyclerView.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        activity.wallpaperRecyclerView.scrollToPosition(7);
        await(() -> WallpaperActivity.wallpapers.size() == 10);
        assertEquals(10, WallpaperActivity.wallpapers.size());
    }
}
