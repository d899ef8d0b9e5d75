/*
 * Shows a strip of video thumbnails. setVideo stores the uri and loads at once if the view already
 * has a size; otherwise onSizeChanged starts the load once a width is known. Frames are pulled on
 * a background thread with MediaMetadataRetriever. The finished list replaces frames only if the
 * uri is still the current one, and a redraw is then posted from that thread.
 */
package com.example.beely.Trimer.videotrimer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger;

/**
 * The trimmer's film strip: frames taken at even steps through the video, side by side across the
 * view, each as wide as the view is high.
 */
public class TimeLineView extends View {
    public Uri videoUri;
    /**
     * Volatile because the loader thread assigns a new list that onDraw reads on the UI thread;
     * the list is replaced whole and never changed in place.
     */
    public volatile List<Bitmap> frames = new ArrayList<>();

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideo(Uri videoUri) {
        this.videoUri = videoUri;
        if (getWidth() > 0 && getHeight() > 0) loadFrames(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reloads only when the width changes; a change of height alone keeps the old frames at
        // their old size.
        if (videoUri != null && w > 0 && h > 0 && w != oldw) loadFrames(w, h);
    }

    public final void loadFrames(final int width, final int height) {
        final Uri uri = videoUri;
        final Context context = getContext();
        new Thread(() -> {
            List<Bitmap> loaded = new ArrayList<>();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, uri);
                String length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The duration metadata is in milliseconds while getFrameAtTime takes
                // microseconds, hence the factor 1000; missing metadata gives 0, so every frame
                // comes from the start.
                long durationUs = length == null ? 0 : Long.parseLong(length) * 1000L;
                // Enough square frames to cover the width, and at least one. A 1000 by 120 view
                // needs ceil(8.33) = 9 frames, the last one drawn partly past the right edge.
                int count = Math.max(1, (int) Math.ceil((double) width / height));
                for (int i = 0; i < count; i++) {
                    // Frame i is taken at i/count of the duration, so the first is at 0 and the
                    // last one step before the end. OPTION_CLOSEST_SYNC takes the nearest sync
                    // frame, and a null frame is skipped, leaving the strip shorter.
                    Bitmap frame = retriever.getFrameAtTime(durationUs * i / count, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (frame != null) loaded.add(Bitmap.createScaledBitmap(frame, height, height, true));
                }
            } catch (RuntimeException e) {
                Logger.error("TimeLineView", "frames of " + uri + ": " + e.getMessage());
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            // A later setVideo may have changed videoUri while this thread ran; the result is then
            // dropped, so frames of an older video never replace the newer ones.
            if (uri == videoUri) {
                frames = loaded;
                postInvalidate();
            }
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int x = 0;
        for (Bitmap frame : frames) {
            canvas.drawBitmap(frame, x, 0, null);
            x += frame.getWidth();
        }
    }
}
