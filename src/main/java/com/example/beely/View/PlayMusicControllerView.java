package com.example.beely.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The local-music preview bar: a track over the song's length, the played part and a handle at
 * the start point. Dragging the handle picks the point playback restarts from.
 */
public class PlayMusicControllerView extends View {

    public interface OnMusicPlayControllerListener {
        void onPlayerReset();

        void onTotalTimeChanged(long totalTime);

        void onPlayProgressChanged(long progress);

        void onPlayCompleted();
    }

    public OnMusicPlayControllerListener listener;
    public long totalTime;
    public long endTime;
    public long startTime;
    public volatile long playProgress;
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint playedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PlayMusicControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.GRAY);
        playedPaint.setColor(Color.WHITE);
    }

    public void setOnMusicPlayControllerListener(OnMusicPlayControllerListener listener) {
        this.listener = listener;
    }

    /** A new song of totalTime ms, played up to endTime ms; the start point goes back to 0. */
    public void setDuration(long totalTime, long endTime) {
        this.totalTime = totalTime;
        this.endTime = endTime;
        this.startTime = 0;
        if (listener != null) listener.onTotalTimeChanged(totalTime);
        invalidate();
    }

    /** Shows the bar played from the start point. */
    public void startProgress() {
        playProgress = startTime;
        invalidate();
    }

    /** The player's position in ms; callable from any thread. */
    public void setPlayProgress(int position) {
        playProgress = position;
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (totalTime <= 0 || getWidth() == 0) return false;
        float x = Math.max(0, Math.min(event.getX(), getWidth()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                startTime = (long) (x / getWidth() * totalTime);
                playProgress = startTime;
                if (listener != null) listener.onPlayProgressChanged(startTime);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) listener.onPlayerReset();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float cy = getHeight() / 2f;
        float track = Math.max(2f, getHeight() / 8f);
        canvas.drawRect(0, cy - track / 2, w, cy + track / 2, trackPaint);
        if (totalTime <= 0) return;
        float start = w * startTime / totalTime;
        float end = w * Math.min(Math.max(playProgress, startTime), endTime > 0 ? endTime : totalTime) / totalTime;
        canvas.drawRect(start, cy - track / 2, end, cy + track / 2, playedPaint);
        canvas.drawCircle(start, cy, getHeight() / 3f, playedPaint);
    }
}
