package com.example.beely.Trimer.videotrimer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import listener.RangeSeekListener;
import thumb.RangeThumb;

/**
 * The trim range over the video frames: two thumbs mark the start and the end of the selection,
 * the frames outside it are shaded. The bar between the thumbs' outer edges, one thumb width in
 * from each side, stands for the whole video; a thumb never passes the other.
 */
public class RangeSeekBarView extends View {
    public final List<RangeThumb> thumbs;
    public final List<RangeSeekListener> listeners = new ArrayList<>();
    public final Paint shadePaint = new Paint();
    public final Paint thumbPaint = new Paint();
    public boolean created;
    public int dragged = -1;

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int thumbWidth = Math.round(12 * getResources().getDisplayMetrics().density);
        thumbs = Arrays.asList(new RangeThumb(0, thumbWidth, 0f), new RangeThumb(1, thumbWidth, 100f));
        shadePaint.setColor(0x99000000);
        thumbPaint.setColor(Color.WHITE);
    }

    public void addOnRangeSeekBarListener(RangeSeekListener listener) {
        listeners.add(listener);
    }

    public List<RangeThumb> getThumbs() {
        return thumbs;
    }

    public void setThumbValue(int index, float percent) {
        RangeThumb thumb = thumbs.get(index);
        thumb.value = Math.max(0f, Math.min(100f, percent));
        thumb.pos = valueToPos(thumb.value);
        // Placed by the code, not dragged: listeners hear onCreate, as for the first placing.
        for (RangeSeekListener l : listeners) l.onCreate(this, index, thumb.value);
        invalidate();
    }

    public void refreshThumbs() {
        for (RangeThumb thumb : thumbs) thumb.pos = valueToPos(thumb.value);
        invalidate();
    }

    public final float barWidth() {
        return Math.max(0, getWidth() - 2 * thumbs.get(0).thumbWidth);
    }

    public final float valueToPos(float value) {
        return thumbs.get(0).thumbWidth + barWidth() * value / 100f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshThumbs();
        if (!created && w > 0) {
            created = true;
            for (RangeThumb thumb : thumbs)
                for (RangeSeekListener l : listeners) l.onCreate(this, thumb.index, thumb.value);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragged = thumbAt(x);
                if (dragged < 0) return false;
                for (RangeSeekListener l : listeners) l.onSeekStart(this, dragged, thumbs.get(dragged).value);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged < 0) return false;
                moveThumb(dragged, x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged < 0) return false;
                for (RangeSeekListener l : listeners) l.onSeekStop(this, dragged, thumbs.get(dragged).value);
                dragged = -1;
                return true;
            default:
                return dragged >= 0;
        }
    }

    /** The thumb drawn under x (the start thumb left of its point, the end thumb right of it), or -1. */
    public final int thumbAt(float x) {
        RangeThumb start = thumbs.get(0);
        RangeThumb end = thumbs.get(1);
        if (x >= end.pos && x <= end.pos + end.thumbWidth) return 1;
        if (x >= start.pos - start.thumbWidth && x <= start.pos) return 0;
        return -1;
    }

    /** Puts the thumb's point at x, kept on the bar and on its own side of the other thumb. */
    public final void moveThumb(int index, float x) {
        RangeThumb thumb = thumbs.get(index);
        float min = index == 0 ? valueToPos(0f) : thumbs.get(0).pos;
        float max = index == 0 ? thumbs.get(1).pos : valueToPos(100f);
        thumb.pos = Math.max(min, Math.min(max, x));
        float bar = barWidth();
        thumb.value = bar == 0 ? 0 : (thumb.pos - thumb.thumbWidth) * 100f / bar;
        for (RangeSeekListener l : listeners) l.onSeek(this, index, thumb.value);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RangeThumb start = thumbs.get(0);
        RangeThumb end = thumbs.get(1);
        int h = getHeight();
        canvas.drawRect(0, 0, start.pos, h, shadePaint);
        canvas.drawRect(end.pos, 0, getWidth(), h, shadePaint);
        canvas.drawRect(start.pos - start.thumbWidth, 0, start.pos, h, thumbPaint);
        canvas.drawRect(end.pos, 0, end.pos + end.thumbWidth, h, thumbPaint);
        float line = Math.max(2f, start.thumbWidth / 4f);
        canvas.drawRect(start.pos, 0, end.pos, line, thumbPaint);
        canvas.drawRect(start.pos, h - line, end.pos, h, thumbPaint);
    }
}
