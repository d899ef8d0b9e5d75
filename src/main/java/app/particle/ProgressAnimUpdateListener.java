/*
 * Frame listener for the post-download animator started by DownloadStateListener; it keeps that
 * listener as outer.
 */
package app.particle;

import android.animation.ValueAnimator;

public class ProgressAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final DownloadStateListener outer;

    public ProgressAnimUpdateListener(DownloadStateListener outer) {
        this.outer = outer;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
    }
}
