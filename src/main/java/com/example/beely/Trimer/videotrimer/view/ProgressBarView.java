/*
 * Draws a two-layer bar: a gray rectangle for the selected trim range and a white one from the
 * range start up to the playback point. Range edges arrive through the RangeSeekListener callbacks
 * (thumb index 0 is the start, any other index the end). Playback arrives through
 * ProgressListener. Both are kept as percentages of the video's length, and every update redraws
 * the view.
 */
package com.example.beely.Trimer.videotrimer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import listener.ProgressListener;
import listener.RangeSeekListener;

/**
 * The thin bar under the trim frames: the selected range and, inside it, the part already played.
 * It follows the range bar's thumbs and the player's position, all as percentages of the video.
 */
public class ProgressBarView extends View implements RangeSeekListener, ProgressListener {
    /**
     * All three values are percentages from 0 to 100 of the view's width; the defaults show the
     * whole video selected and nothing played.
     */
    public float startPercent;
    public float endPercent = 100f;
    public float playedPercent;
    public final Paint rangePaint = new Paint();
    public final Paint playedPaint = new Paint();

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rangePaint.setColor(Color.GRAY);
        playedPaint.setColor(Color.WHITE);
    }

    @Override
    public void updateProgress(int position, int duration, float percent) {
        playedPercent = percent;
        invalidate();
    }

    @Override
    public void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value) {
        setRangeEdge(index, value);
    }

    @Override
    public void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value) {
        setRangeEdge(index, value);
    }

    @Override
    public void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value) {
        setRangeEdge(index, value);
    }

    @Override
    public void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value) {
        setRangeEdge(index, value);
    }

    /**
     * Every one of the four seek callbacks lands here, so the bar follows a thumb alike when it is
     * first placed, when a drag starts, while it moves and when it is released.
     */
    public final void setRangeEdge(int index, float value) {
        if (index == 0) startPercent = value;
        else endPercent = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float start = w * startPercent / 100f;
        float end = w * endPercent / 100f;
        // The played point is clamped into the range. With start 20, end 60 and played 75 it
        // becomes 60, so on a 500 px view the white part spans 100 to 300 px.
        float played = w * Math.max(startPercent, Math.min(endPercent, playedPercent)) / 100f;
        // The range is drawn first so that the played part paints over it.
        canvas.drawRect(start, 0, end, getHeight(), rangePaint);
        canvas.drawRect(start, 0, played, getHeight(), playedPaint);
    }
}
