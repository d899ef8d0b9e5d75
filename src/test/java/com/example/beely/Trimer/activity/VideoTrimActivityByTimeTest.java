/*
 * Robolectric tests of VideoTrimActivityByTime. open adds a video of a given length to the fake
 * phone media and starts the screen with its URI and a Time of 30. It then fires the player's
 * prepared callback by hand for that duration. The tests check the starting selection text and
 * playhead, drag the range bar's end thumb with touch events, and press Done. A selection of a
 * second or more is sent to UnityPlayer and closes the screen, while a shorter or empty one only
 * shows a toast.
 */
package com.example.beely.Trimer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.Trimer.videotrimer.view.RangeSeekBarView;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.foldergallery.activity.PhoneMedia;
import com.example.beely.foldergallery.activity.SlideshowGallaryActivityTest;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import thumb.RangeThumb;

@RunWith(RobolectricTestRunner.class)
public class VideoTrimActivityByTimeTest {

    /** Opens the trim screen as the video tab does (a 30 s limit) on a video of the given length. */
    static VideoTrimActivityByTime open(int durationMs) throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        PhoneMedia.install();
        Uri video = PhoneMedia.addVideo("Camera", "clip.mp4", durationMs);
        Intent intent = new Intent().putExtra("SelectedVideoUri", video.toString()).putExtra("Time", 30);
        VideoTrimActivityByTime screen = Robolectric.buildActivity(VideoTrimActivityByTime.class, intent).setup().get();
        VideoView player = screen.findViewById(R.id.video_loader);
        // The shadow VideoView reports this duration, and onPrepared is called by hand because no
        // media plays under Robolectric; the tests read the starting selection right after it.
        shadowOf(player).setDuration(durationMs);
        shadowOf(player).getOnPreparedListener().onPrepared(new MediaPlayer());
        return screen;
    }

    static String selection(VideoTrimActivityByTime screen) {
        // Returns the selection text exactly as shown, for example "00:15 sec - 00:45 sec".
        return ((TextView) screen.findViewById(R.id.textTimeSelection)).getText().toString();
    }

    @Test
    public void theLimitIsCentredTheEndThumbMovesItAndDoneSendsTheClipToUnity() throws Exception {
        VideoTrimActivityByTime screen = open(60000);
        // A 60 s video with a 30 s limit gets a centred window: (60 - 30) / 2 = 15 s, so 00:15 to
        // 00:45.
        assertEquals("00:15 sec - 00:45 sec", selection(screen));

        // Drag the end thumb left, as a finger does.
        RangeSeekBarView bar = screen.findViewById(R.id.timeLineBar);
        RangeThumb end = bar.getThumbs().get(1);
        long t = SystemClock.uptimeMillis();
        // The down event lands one pixel right of the end thumb's position, so the touch falls on
        // that thumb.
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, end.pos + 1, 10, 0));
        // The move goes to where the value 60 sits on the bar's scale.
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, bar.valueToPos(60), 10, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.valueToPos(60), 10, 0));
        // The end time in ms is the thumb's value taken as a percentage of the 60000 ms video; a
        // value of 60 gives 60000 * 60 / 100 = 36000 ms, the 00:36 shown next.
        int endMs = (int) (60000 * end.value / 100L);
        assertEquals("00:15 sec - 00:36 sec", selection(screen));

        UnityPlayer.messages.clear();
        screen.findViewById(R.id.btnDone).performClick();
        // Done sends more than one message and the clip is the second, so the test waits for at
        // least two.
        SlideshowGallaryActivityTest.idleUntil(() -> UnityPlayer.messages.size() >= 2);

        UnityPlayer.Message clip = UnityPlayer.messages.get(1);
        assertEquals("SelectVideo.LoadVideoToLyrics", clip.object + "." + clip.method);
        // The payload is the copied file's path, the start in ms and the end in ms, joined by '?'.
        String[] parts = clip.payload.split("\\?");
        // The clip is copied where Unity can open it by path.
        assertEquals("temp.mp4", new File(parts[0]).getName());
        assertEquals(4, new File(parts[0]).length());
        // The start stays at 15000 ms because only the end thumb moved.
        assertEquals("15000", parts[1]);
        assertEquals(String.valueOf(endMs), parts[2]);
        assertEquals(true, screen.isFinishing());
    }

    @Test
    public void thePlayheadStartsAtTheStartOfTheSelection() throws Exception {
        // 15 s of a 60 s video, on the bar's 0..1000 scale.
        assertEquals(250, ((SeekBar) open(60000).findViewById(R.id.handlerTop)).getProgress());
    }

    @Test
    public void aVideoShorterThanTheLimitIsSelectedWhole() throws Exception {
        // A 20 s video fits within the 30 s limit, so the selection runs from 0 to 20 s.
        assertEquals("00:00 sec - 00:20 sec", selection(open(20000)));
    }

    /** Done refuses the selection: a toast, nothing sent to the engine, the screen stays. */
    static void assertDoneExportsNothing(VideoTrimActivityByTime screen) {
        UnityPlayer.messages.clear();
        screen.findViewById(R.id.btnDone).performClick();
        // Runs pending main-thread work so that anything the click posted has happened before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Please select atleast 1 sec", ShadowToast.getTextOfLatestToast());
        assertEquals(0, UnityPlayer.messages.size());
        assertEquals(false, screen.isFinishing());
    }

    @Test
    public void lessThanASecondIsNotExported() throws Exception {
        // At 900 ms the whole video is selected but it is still under one second, so Done must
        // refuse it.
        VideoTrimActivityByTime screen = open(900);
        assertDoneExportsNothing(screen);
    }

    @Test
    public void anEmptySelectionIsNotExported() throws Exception {
        VideoTrimActivityByTime screen = open(60000);
        // Drag the end thumb onto the start thumb: 00:15 to 00:15.
        RangeSeekBarView bar = screen.findViewById(R.id.timeLineBar);
        RangeThumb end = bar.getThumbs().get(1);
        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, end.pos + 1, 10, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, bar.valueToPos(0), 10, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.valueToPos(0), 10, 0));
        // The end thumb stops at the start thumb, so the selection becomes 15 s to 15 s, zero
        // length.
        assertEquals("00:15 sec - 00:15 sec", selection(screen));

        assertDoneExportsNothing(screen);
    }
}
