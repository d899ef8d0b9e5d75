/*
 * Update listener for the completion animation. It ignores every frame, so only that animation's
 * start and end listeners have any effect.
 */
package app.particle;

import android.animation.ValueAnimator;

public class NoOpUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final DownloadResultListener resultListener;

    public NoOpUpdateListener(DownloadResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
    }
}
