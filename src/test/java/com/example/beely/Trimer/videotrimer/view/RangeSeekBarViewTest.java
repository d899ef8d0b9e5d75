/*
 * Checks that RangeSeekBarView places its two thumbs by percentage and passes their values to a
 * registered ProgressBarView. It then sends a press, a drag and a release that pull the start
 * thumb past the end thumb, and checks that the start thumb stops at the end thumb.
 */
package com.example.beely.Trimer.videotrimer.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import thumb.RangeThumb;

@RunWith(RobolectricTestRunner.class)
public class RangeSeekBarViewTest {

    @Test
    public void thumbsMarkTheRangeAndTheStartCannotPassTheEnd() {
        RangeSeekBarView bar = new RangeSeekBarView(RuntimeEnvironment.getApplication(), null);
        ProgressBarView progress = new ProgressBarView(RuntimeEnvironment.getApplication(), null);
        bar.addOnRangeSeekBarListener(progress);
        // A layout 1000 px wide sets the track that the positions below are computed from.
        bar.layout(0, 0, 1000, 100);
        RangeThumb start = bar.getThumbs().get(0);
        RangeThumb end = bar.getThumbs().get(1);
        int w = start.getThumbWidth();

        // The bar between the thumbs' outer edges stands for the whole video.
        bar.setThumbValue(0, 25);
        bar.setThumbValue(1, 75);
        bar.refreshThumbs();
        // The track runs from w to 1000 - w, so a value of 25 sits a quarter of the way along it;
        // if the thumb were 40 wide, that is 40 + 920 × 0.25 = 270.
        assertEquals(w + (1000 - 2 * w) * 0.25f, start.pos, 0.01f);
        assertEquals(w + (1000 - 2 * w) * 0.75f, end.pos, 0.01f);
        assertEquals(25f, progress.startPercent, 0.01f);
        assertEquals(75f, progress.endPercent, 0.01f);

        // Dragging the start thumb far to the right stops it at the end thumb.
        long t = SystemClock.uptimeMillis();
        // Pressing one pixel left of the start position picks the start thumb, and all three
        // events share one timestamp.
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, start.pos - 1, 50, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 990, 50, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 990, 50, 0));
        assertEquals(end.pos, start.pos, 0.01f);
        // The clamp also sets the start thumb's value to the end thumb's 75, and the listener
        // receives that same 75.
        assertEquals(75f, start.value, 0.01f);
        assertEquals(75f, progress.startPercent, 0.01f);
    }
}
