package com.example.beely.View;

import android.content.Context;
import android.util.AttributeSet;

import com.example.beely.songUtils.RoundProgressTextView;

/**
 * Download progress shown as a ring with the percentage inside. It is a RoundProgressTextView, so
 * one layout serves the adapters that cast its view to either class.
 */
public class DonutProgress extends RoundProgressTextView {

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws the ring for a value out of the max (100 unless setMax changes it) and writes it as a
     * whole percentage, without animation.
     */
    public void setProgress(float progress) {
        setProgressAnimated((int) progress, 0);
        setText((int) progress * 100 / getMaxProgress() + "%");
    }

    public void setMax(int max) {
        setMaxProgress(max);
    }

    /** The same as setProgress, for a value held as text. */
    public void setDonut_progress(String progress) {
        setProgress(Float.parseFloat(progress));
    }
}
